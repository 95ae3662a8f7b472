package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tutorial (id 21): one page at a time, clipped above bottom, turned with LEFT and RIGHT or a
 * tap on the left or right half; the pages report to it, and a page's report turns to the next.
 * Its soft key item (id 0: FIRE, a soft key or a tap) returns to the menu.
 */
public final class SelectLayer extends Widget implements Game
{
    public int bottom;
    private Vector pages = new Vector();
    private int page;

    public SelectLayer(Game listener)
    {
        super(21, listener);
    }

    public final void addPage(Widget page)
    {
        pages.addElement(page);
    }

    private void turn(int to)
    {
        if(to >= 0 && to < pages.size())
            page = to;
    }

    public final void start()
    {
        super.start();
        page = 0;
    }

    public final void draw(Graphics g)
    {
        // Item 0 is painted first, under the page; the other items go on top at 549.
        itemAt(0).paint(g);
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // clipRect intersects the current clip; the saved clip is restored at 545 so later
        // painting is not cut to bottom.
        g.clipRect(0, 0, width, bottom);
        if(page < pages.size())
            ((Widget)pages.elementAt(page)).paint(g);
        g.setClip(clipX, clipY, clipW, clipH);
        GameFont f = GameFont.get(-1);
        g.setColor(0);
        // Page counter such as "2/5", fixed near y 205.
        f.drawString(g, 1, (page + 1) + "/" + pages.size(), 8, 205 - f.lineHeight(1), 0);
        for(int i = 0; ++i < items.size(); itemAt(i).paint(g));
    }

    public final boolean keyPressed(int keyCode)
    {
        switch(keyCode)
        {
        case -3:
        case -4:
            // turn ignores a step past either end, so the first and last pages stay put.
            turn(page + (keyCode == -3 ? -1 : 1));
            return true;
        case -6:
        case -7:
            // Both soft keys activate item 1.
            activate(itemAt(1));
            return true;
        }
        return super.keyPressed(keyCode);
    }

    public final boolean pointerReleased(int px, int py)
    {
        if(super.pointerReleased(px, py))
            return true;
        // Any release no item took turns the page: the left half goes back, the right half goes
        // forward.
        turn(page + (px < width / 2 ? -1 : 1));
        return true;
    }

    public final void onEvent(Drawable source, Drawable item)
    {
        turn(page + 1);
    }
}
