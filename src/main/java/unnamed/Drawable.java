package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Every element on screen: bounds, an id that handleCommand sees, and the hooks a widget calls.
 */
public class Drawable
{
    public int id;
    /**
     * contains reads these four fields, so hit tests through it use x and y, not any other
     * position a subclass keeps.
     */
    public int x, y, width, height;
    /** Positions in 11-bit fixed point, for objects that move in fractions of a pixel. */
    public int fixedX, fixedY;
    /** When set, takes this item's activation instead of its widget's listener. */
    public Game listener;
    /** Told when this item's option or toggle changes. */
    public Widget owner;
    /** An item with no look of its own whose bounds only catch taps. */
    public boolean touchArea;
    public boolean selectable = true;
    public boolean focused;

    /**
     * The id is fixed at construction.
     */
    public Drawable(int id)
    {
        this.id = id;
    }

    /**
     * Needs at least four entries, in the order x, y, width, height.
     */
    public void setBounds(int[] bounds)
    {
        x = bounds[0];
        y = bounds[1];
        width = bounds[2];
        height = bounds[3];
    }

    public final void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public final boolean contains(int px, int py)
    {
        // Half-open: the left and top edges are inside, the right and bottom ones are not, so a
        // 10-wide item at x 0 takes px 0 to 9. A zero or negative size contains nothing.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public void paint(Graphics g)
    {
        // paint only forwards to draw, so subclasses give their look by overriding draw.
        draw(g);
    }

    public void draw(Graphics g)
    {
    }

    public void update(long time)
    {
    }

    public void start()
    {
    }

    public void stop()
    {
    }

    /**
     * Input hooks return true when the event was used; these defaults use nothing and return
     * false.
     */
    public boolean keyPressed(int keyCode)
    {
        return false;
    }

    public boolean keyReleased(int keyCode)
    {
        return false;
    }

    public boolean pointerPressed(int px, int py)
    {
        return false;
    }

    public boolean pointerDragged(int px, int py)
    {
        return false;
    }

    public boolean pointerReleased(int px, int py)
    {
        return false;
    }
}
