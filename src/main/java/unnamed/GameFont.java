package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap fonts: each slot is a strip of white glyphs and a glyph table, one line a glyph, "code x
 * width". Text is drawn in the colour set on the Graphics, from a tinted copy of the strip.
 */
public final class GameFont
{
    /**
     * There is only one instance; get creates it on first use and the argument plays no part in
     * that.
     */
    private static GameFont font;

    /**
     * Five slots, so slot must be 0..4. Glyph tables map a character code to {x in the strip,
     * width}.
     */
    private Image[] strips = new Image[5];
    private Hashtable[] glyphs = new Hashtable[5];
    private int[] spacing = new int[5];
    private int[] heights = new int[5];
    private Hashtable tinted = new Hashtable();

    /** There is one set of fonts; the argument is not used to choose it. */
    public static GameFont get(int n)
    {
        if(font == null)
            font = new GameFont();
        return font;
    }

    public final void define(int slot, Image strip, byte[] data, byte spacing, byte height)
    {
        strips[slot] = strip;
        this.spacing[slot] = spacing;
        heights[slot] = height;
        glyphs[slot] = new Hashtable();
        String[] lines = Resources.split(new String(data), '\n');
        for(int i = -1; ++i < lines.length; )
        {
            String[] values = Resources.split(lines[i].trim(), ' ');
            // Lines that do not split into exactly three values are skipped. Lines with three
            // values must all be numbers, or parseInt throws.
            if(values.length == 3)
                glyphs[slot].put(new Integer(Integer.parseInt(values[0])), new int[] { Integer.parseInt(values[1]), Integer.parseInt(values[2]) });
        }
        // Tinted copies were made from the old strips, so redefining any slot drops them all.
        tinted.clear();
    }

    public final int lineHeight(int slot)
    {
        return heights[slot];
    }

    private int[] glyph(int slot, char c)
    {
        return glyphs[slot] == null ? null : (int[])glyphs[slot].get(new Integer(c));
    }

    public final int stringWidth(int slot, String text)
    {
        int width = 0;
        for(int i = -1; ++i < text.length(); )
        {
            int[] g = glyph(slot, text.charAt(i));
            // A character with no glyph still takes half the line height. For example, height 12
            // and spacing 1 advance 6 + 1 = 7.
            width += (g == null ? heights[slot] / 2 : g[1]) + spacing[slot];
        }
        return width;
    }

    private Image strip(int slot, int colour)
    {
        colour &= 0xffffff;
        // Slot sits in the low 3 bits (0..4 fits) and the 24-bit colour above it, so every slot
        // and colour pair gets its own cache entry.
        Integer key = new Integer(colour << 3 | slot);
        Image image = (Image)tinted.get(key);
        if(image == null)
        {
            Image source = strips[slot];
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            // Keeps each pixel's alpha and replaces its RGB with the colour. Because the glyphs
            // are white, the result is the glyph shape in that colour.
            for(int i = -1; ++i < pixels.length; pixels[i] = pixels[i] & 0xff000000 | colour);
            image = Image.createRGBImage(pixels, source.getWidth(), source.getHeight(), true);
            tinted.put(key, image);
        }
        return image;
    }

    /**
     * y is the bottom of the line; anchor Graphics.HCENTER centres the text on x, Graphics.RIGHT
     * ends it there, anything else starts it there.
     */
    public final void drawString(Graphics g, int slot, String text, int x, int y, int anchor)
    {
        if(strips[slot] == null || text == null)
            return;
        if((anchor & Graphics.HCENTER) != 0)
            x -= stringWidth(slot, text) / 2;
        else if((anchor & Graphics.RIGHT) != 0)
            x -= stringWidth(slot, text);
        Image image = strip(slot, g.getColor());
        int top = y - heights[slot];
        for(int i = -1; ++i < text.length(); )
        {
            int[] c = glyph(slot, text.charAt(i));
            if(c != null)
                g.drawRegion(image, c[0], 0, c[1], image.getHeight(), 0, x, top, 0);
            // Must advance exactly as stringWidth does, or centred and right-aligned text lands
            // off.
            x += (c == null ? heights[slot] / 2 : c[1]) + spacing[slot];
        }
    }

    /** Breaks text into lines no wider than width, at spaces and at line breaks. */
    public final Vector wrapText(int slot, String text, int width)
    {
        Vector lines = new Vector();
        String[] paragraphs = Resources.split(text, '\n');
        for(int p = -1; ++p < paragraphs.length; )
        {
            String[] words = Resources.split(paragraphs[p], ' ');
            // A word wider than width is never broken; it gets a line of its own.
            String line = words[0];
            for(int i = 0; ++i < words.length; )
            {
                if(stringWidth(slot, line + " " + words[i]) > width)
                {
                    lines.addElement(line);
                    line = words[i];
                }
                else
                    line = line + " " + words[i];
            }
            lines.addElement(line);
        }
        return lines;
    }
}
