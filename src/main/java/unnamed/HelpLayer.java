package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The help (id 15), opened over the settings: the header row names the page, the side arrows
 * (LEFT, RIGHT) turn the pages, the up and down arrows (UP, DOWN) scroll its text. Items:
 * background 0, header 1, OK 2 (id 0, FIRE or the left soft key), cancel 3 (id 1, the right soft
 * key). The arrows are drawn in screen coordinates.
 */
public final class HelpLayer extends Widget
{
    /** Rows {title text id, text id} of the pages. */
    private static final int[][] pages = { { 300, 301 }, { 302, 303 }, { 304, 305 } };
    /**
     * Static, so the page outlives this instance and result() can still report it.
     */
    private static int page;
    private int lineHeight;
    private TextItem up, down, left, right;
    private Vector lines = new Vector();
    private int scroll;

    public HelpLayer(Game listener)
    {
        super(15, listener);
    }

    public final void setLineHeight(int lineHeight)
    {
        this.lineHeight = lineHeight;
    }

    /** Places the up and down arrows at the right of the text, between the header and the buttons. */
    public final void setArrows(TextItem up, TextItem down, TextItem left, TextItem right)
    {
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
        up.setPosition(x + width - up.width - 6, y + textTop());
        // The down arrow's bottom sits 2 px above the OK button (item 2).
        down.setPosition(x + width - down.width - 6, y + itemAt(2).y - 2 - down.height);
    }

    public static int result()
    {
        return page;
    }

    private int textTop()
    {
        return itemAt(1).y + lineHeight + 2;
    }

    private int visibleLines()
    {
        // The text area runs from textTop to 2 px above OK and is counted in slot 1 lines. The
        // header itself uses this.lineHeight.
        return (itemAt(2).y - 2 - textTop()) / GameFont.get(-1).lineHeight(1);
    }

    private void turn(int to)
    {
        // Clamped to the valid pages, so an arrow at either end reloads the same page and resets
        // the scroll.
        page = to < 0 ? 0 : to >= pages.length ? pages.length - 1 : to;
        ((TextItem)itemAt(1)).setTextId(pages[page][0]);
        // Leaves 26 px plus the up arrow's width free on the right, so setArrows must run before
        // start.
        lines = GameFont.get(-1).wrapText(1, GameFlow.getString(pages[page][1]), width - 26 - up.width);
        scroll = 0;
    }

    private void scrollBy(int step)
    {
        scroll += step;
        // Cap first, then floor. When the text fits, size minus visible is negative and scroll
        // ends at 0.
        if(scroll > lines.size() - visibleLines())
            scroll = lines.size() - visibleLines();
        if(scroll < 0)
            scroll = 0;
    }

    public final void start()
    {
        super.start();
        turn(OptionsLayer.helpPage);
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        GameFont f = GameFont.get(-1);
        g.setColor(0);
        // drawString takes the bottom of a line, so the first bottom lies one line below the text
        // top.
        int bottom = y + textTop() + f.lineHeight(1);
        for(int i = scroll - 1; ++i < lines.size() && i < scroll + visibleLines(); bottom += f.lineHeight(1))
            f.drawString(g, 1, (String)lines.elementAt(i), x + 10, bottom, 0);
        if(scroll > 0)
            up.paint(g);
        if(scroll < lines.size() - visibleLines())
            down.paint(g);
        if(page > 0)
            left.paint(g);
        if(page < pages.length - 1)
            right.paint(g);
    }

    public final boolean keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        case -1:
        case -2:
            scrollBy(keyCode == -1 ? -1 : 1);
            return true;
        case -3:
        case -4:
            turn(page + (keyCode == -3 ? -1 : 1));
            return true;
        case -6:
        case -7:
            activate(itemAt(keyCode == -6 ? 2 : 3));
            return true;
        }
        return super.keyPressed(keyCode);
    }

    public final boolean pointerPressed(int px, int py)
    {
        // The order matches the key codes: arrow i sends -1 - i, which is UP, DOWN, LEFT, RIGHT.
        TextItem[] arrows = { up, down, left, right };
        for(int i = -1; ++i < 4; )
        {
            if(arrows[i].contains(px, py))
                return keyPressed(-1 - i);
        }
        return super.pointerPressed(px, py);
    }
}
