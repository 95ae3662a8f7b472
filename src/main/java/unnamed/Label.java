/*
 * Draws the string for textId in its font slot and colour. lines() keeps the wrapped lines with
 * the text they came from and wraps again only when that text changes or setFont clears the cache.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The string textId, wrapped to the bounds' width. alignment 0 puts the lines at the left and
 * top, 2 centres each line, 4 also centres the block in the height.
 */
public final class Label extends Drawable
{
    public int textId = -1;
    public int font;
    public int color;
    public int alignment;
    private String wrapped;
    private Vector lines;

    public Label()
    {
        super(-1);
    }

    public final void setFont(int font)
    {
        this.font = font;
        // Makes the next lines() call wrap again in the new font.
        wrapped = null;
    }

    public final Vector lines()
    {
        String text = GameFlow.getString(textId);
        if(!text.equals(wrapped) || lines == null)
        {
            lines = GameFont.get(-1).wrapText(font, text, width);
            wrapped = text;
        }
        return lines;
    }

    public final void draw(Graphics g)
    {
        Vector lines = lines();
        GameFont f = GameFont.get(-1);
        int lineHeight = f.lineHeight(font);
        int bottom = y + lineHeight;
        if(alignment == 4)
            bottom += (height - lineHeight * lines.size()) / 2;
        g.setColor(color);
        for(int i = -1; ++i < lines.size(); bottom += lineHeight)
        {
            String line = (String)lines.elementAt(i);
            // Any alignment other than 0 centres each line on the middle of the bounds.
            if(alignment == 0)
                f.drawString(g, font, line, x, bottom, 0);
            else
                f.drawString(g, font, line, x + width / 2, bottom, Graphics.HCENTER);
        }
    }
}
