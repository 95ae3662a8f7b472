/*
 * Builds its six entries once, on the first start, from the last TextItem among the menu's items;
 * that item's textId is the first of six consecutive text ids, and entry k gets id k and text
 * textId + k. The update method adds the elapsed time to idleTime, and a key or tap with no child
 * open resets it to -1. The draw method tiles the background, paints the items and the frame, then
 * draws the current highlight frame on both sides of the focused entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu (id 0): under the header, one entry for each option of command 0 (play, options,
 * tutorial, records, exit, settings), styled like the template item and stacked from menuTop
 * down; the focused one is marked on both sides by the highlight strip, whose frames run while
 * the menu is idle (idleTime, -1 restarts it).
 */
public final class MenuLayer extends Widget
{
    public int backgroundImage, highlightImage;
    public int frameCount, frameWidth, frameHeight;
    public Frame frame;
    public int menuTop;
    public long idleTime = -1L;
    private TextItem[] entries;

    public MenuLayer(Game listener)
    {
        super(0, listener);
    }

    public final void start()
    {
        if(entries == null)
        {
            TextItem template = null;
            for(int i = -1; ++i < items.size(); )
            {
                if(itemAt(i) instanceof TextItem)
                    template = (TextItem)itemAt(i);
            }
            // Assumes at least one TextItem has been added before start. Subtracting half its
            // height centres the first entry on menuTop.
            int top = menuTop - template.height / 2;
            // The step is the smaller of an even share of the space down to 205 and 1.25 rows. For
            // example, with menuTop 100 and height 16, top is 92, (205 - 92) / 6 = 18, and 16 * 5
            // / 4 = 20, so the step is 18.
            int step = (205 - top) / 6 < template.height * 5 / 4 ? (205 - top) / 6 : template.height * 5 / 4;
            entries = new TextItem[6];
            for(int k = -1; ++k < 6; )
            {
                entries[k] = new TextItem(template, k, template.textId + k, (byte)1);
                entries[k].y = top + k * step;
                add(entries[k]);
            }
        }
        idleTime = -1L;
        super.start();
    }

    public final void update(long time)
    {
        // A reset value of -1 makes the first update afterwards start counting at 0 instead of
        // adding that update's elapsed time.
        idleTime = idleTime < 0 ? 0 : idleTime + time;
        super.update(time);
    }

    public final void draw(Graphics g)
    {
        try
        {
            Image back = Resources.image(backgroundImage);
            for(int top = 0; top < height; top += back.getHeight())
            {
                for(int left = 0; left < width; left += back.getWidth())
                    g.drawImage(back, left, top, 0);
            }
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
        super.draw(g);
        if(frame != null)
            frame.paint(g);
        Drawable entry = itemAt(focusIndex);
        if(entry == null || frameCount <= 0)
            return;
        try
        {
            Image strip = Resources.image(highlightImage);
            // The frame advances every 100 ms. For example, with idleTime 750 and frameCount 4,
            // the frame is 7 % 4 = 3, so frameX is 3 * frameWidth.
            int frameX = (int)(idleTime / 100 % frameCount) * frameWidth;
            int top = y + entry.y + (entry.height - frameHeight) / 2;
            // One copy is drawn 2 px left of the entry and one 2 px right of it, both in the
            // menu's screen coordinates.
            int[] lefts = { x + entry.x - frameWidth - 2, x + entry.x + entry.width + 2 };
            for(int i = -1; ++i < 2; g.drawRegion(strip, frameX, 0, frameWidth, frameHeight, 0, lefts[i], top, 0));
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
    }

    public final boolean keyPressed(int keyCode)
    {
        // While a child is open, its input does not restart the highlight animation.
        if(child == null)
            idleTime = -1L;
        return super.keyPressed(keyCode);
    }

    public final boolean pointerPressed(int px, int py)
    {
        if(child == null)
            idleTime = -1L;
        return super.pointerPressed(px, py);
    }
}
