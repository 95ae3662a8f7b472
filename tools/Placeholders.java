import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes the placeholder data of src/main/resources: flat images with a one-pixel
 * border, their frame tables, the trig table, the font strips with their glyph tables (DejaVu
 * Sans) and silent sounds. Run from the repository root: java tools/Placeholders.java
 */
public class Placeholders
{
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws Exception
    {
        // transition fill, bar and logo (also the dialogs' background), splash, loading
        image(0, 1, 1, 1, 120, 6, 0x3c9a3c, -1);
        image(0, 2, 1, 1, 126, 10, 0x606060, -1);
        image(0, 3, 1, 1, 176, 205, 0xf4ecc8, -1);
        image(0, 7, 1, 1, 120, 80, 0x5a8fd0, -1);
        image(0, 8, 1, 1, 120, 80, 0x8f5ad0, -1);
        // help arrows down, left, right, up; records icons (15 unlocked, 15 locked); menu header;
        // help header; menu highlight strip; tutorial pictures
        image(1, 0, 1, 2, 16, 16, 0xd07a2a, -1);
        image(1, 2, 1, 2, 16, 16, 0xd07a2a, -1);
        image(1, 4, 1, 2, 16, 16, 0xd07a2a, -1);
        image(1, 5, 1, 2, 16, 16, 0xd07a2a, -1);
        image(1, 6, 15, 2, 24, 24, 0xe0b030, 7);
        image(1, 8, 1, 1, 136, 28, 0x2a6ad0, -1);
        image(1, 9, 1, 1, 116, 16, 0x9ad0f0, -1);
        image(1, 10, 8, 1, 12, 20, 0xf0d020, -1);
        int[][] pictures = { { 11, 48, 20 }, { 12, 64, 40 }, { 13, 64, 40 }, { 14, 80, 56 }, { 15, 80, 56 }, { 16, 64, 40 }, { 17, 32, 20 }, { 18, 80, 56 } };
        for(int[] p : pictures)
            image(1, p[0], 1, 1, p[1], p[2], 0x70b070 + p[0] * 0x0a0008, -1);
        // buttons (3 states), soft keys (2), OK and arrow keys, map cursor, icon sheet, panels,
        // menu button (2), popup highlight strip
        image(2, 1, 1, 3, 160, 16, 0xc8a060, -1);
        image(2, 2, 1, 2, 20, 16, 0x50a050, -1);
        image(2, 3, 1, 2, 20, 16, 0xa05050, -1);
        image(2, 4, 1, 3, 20, 16, 0x50a0a0, -1);
        image(2, 5, 1, 3, 20, 16, 0x5050a0, -1);
        image(2, 8, 1, 1, 16, 16, 0xff3030, -1);
        image(2, 9, 8, 4, 16, 16, 0xd04040, 10);
        panel(2, 11, 12, 0xe8d8a8);
        panel(2, 13, 14, 0xd8e8a8);
        panel(2, 15, -1, 0xa8c8e8);
        image(2, 16, 1, 2, 120, 20, 0xe09040, -1);
        image(2, 17, 1, 1, 16, 8, 0x40a040, -1);
        // screen frame and its four side pieces; board background tile
        image(3, 4, 1, 1, 176, 4, 0x804020, -1);
        image(3, 5, 1, 1, 4, 103, 0x804020, -1);
        image(3, 6, 1, 1, 4, 102, 0x804020, -1);
        image(3, 7, 1, 1, 4, 103, 0x804020, -1);
        image(3, 8, 1, 1, 4, 102, 0x804020, -1);
        image(3, 10, 1, 1, 176, 205, 0x8cc070, -1);
        // board: top bar, rock, bottom bar, row image, coin, slot, sprites (pest walking down, up,
        // left, right, eating; leaf, shadow; 4 piles; 5 throws; 2 flowers), slot, preview, stat
        // button, marker, counter, effect
        image(4, 3, 1, 1, 176, 16, 0x9c7a4a, -1);
        image(4, 13, 1, 1, 24, 16, 0x7a7a7a, -1);
        image(4, 14, 1, 1, 176, 24, 0x4a7a9c, -1);
        image(4, 27, 1, 1, 164, 21, 0xf0e0c0, -1);
        image(4, 31, 1, 1, 12, 12, 0xf0c000, -1);
        image(4, 46, 1, 2, 24, 24, 0xa0a0f0, -1);
        // 18 frames of {x, y, w, h}; grey 18 equals the count, so every frame keeps its
        // saturation.
        sheet(4, 51, 112, 48, 0x905020, 52, false, new int[] { 0, 0, 16, 16, 16, 0, 16, 16, 32, 0, 16, 16, 48, 0, 16, 16, 64, 0, 16, 16,
            80, 0, 16, 10, 96, 0, 12, 4, 0, 16, 20, 20, 20, 16, 20, 20, 40, 16, 20, 20, 60, 16, 20, 20, 0, 36, 8, 8, 8, 36, 8, 8,
            16, 36, 8, 8, 24, 36, 8, 8, 32, 36, 8, 8, 40, 36, 12, 12, 52, 36, 12, 12 }, 18);
        image(4, 53, 1, 1, 24, 24, 0xc0c0c0, -1);
        image(4, 54, 21, 1, 16, 16, 0xd04040, 55);
        image(4, 61, 1, 1, 18, 19, 0x60c0f0, -1);
        image(4, 62, 1, 1, 8, 8, 0xff00ff, -1);
        image(4, 64, 1, 3, 60, 16, 0xf0f0a0, -1);
        image(4, 67, 4, 1, 24, 24, 0xffffff, 68);
        // map: cursor, title (5 states), level text (2), marker, digits, upgrade icon
        image(6, 19, 4, 1, 24, 24, 0xff3030, 20);
        image(6, 21, 1, 5, 120, 20, 0xe09040, -1);
        image(6, 22, 1, 2, 56, 16, 0x50a0a0, -1);
        image(6, 25, 1, 1, 12, 12, 0x3030ff, -1);
        image(6, 31, 4, 1, 16, 16, 0x40d040, 32);
        trig();
        fonts();
        for(int i = -1; ++i < 4; )
            wav(i);
    }

    static File file(int pack, int entry, String ext) throws IOException
    {
        // Files are named by entry << 16 in decimal, so entry 4 of pack 0 is p0/262144; a negative
        // pack writes into sound/.
        File f = new File(OUT + (pack < 0 ? "sound" : "p" + pack) + "/" + (entry << 16) + ext);
        f.getParentFile().mkdirs();
        return f;
    }

    /** cols x rows frames of fw x fh; one column of frames is the states of a button, a second row of 15 the locked records. */
    static void image(int pack, int entry, int cols, int rows, int fw, int fh, int rgb, int table) throws IOException
    {
        // Frames run row by row: frame i is at column i % cols and row i / cols.
        int[] frames = new int[cols * rows * 4];
        for(int i = 0; i < cols * rows; i++)
        {
            frames[4 * i] = i % cols * fw;
            frames[4 * i + 1] = i / cols * fh;
            frames[4 * i + 2] = fw;
            frames[4 * i + 3] = fh;
        }
        // A single column with no table counts as button states. With two rows the second row
        // turns grey, e.g. frames 15..29 of the records icons; other shapes pass the full frame
        // count, so nothing turns grey.
        sheet(pack, entry, cols * fw, rows * fh, rgb, table, cols == 1 && table < 0, frames, rows == 2 ? cols : rows * cols);
    }

    /** Each frame {x, y, w, h} a flat colour with a border: states darken, other frames turn the hue, from frame grey on grey. */
    static void sheet(int pack, int entry, int w, int h, int rgb, int table, boolean states, int[] frames, int grey) throws IOException
    {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        float[] hsb = Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null);
        StringBuilder lines = new StringBuilder();
        for(int i = 0; i < frames.length / 4; i++)
        {
            int x = frames[4 * i], y = frames[4 * i + 1], fw = frames[4 * i + 2], fh = frames[4 * i + 3];
            // States dim 18% per frame (100%, 82%, 64%). Other frames turn the hue 0.07 each,
            // wrapping past 1.0, and frames from index grey on lose all saturation.
            Color c = states ? Color.getHSBColor(hsb[0], hsb[1], hsb[2] * (1 - i * 0.18f)) : Color.getHSBColor(hsb[0] + i * 0.07f, i < grey ? hsb[1] : 0, hsb[2]);
            g.setColor(c);
            g.fillRect(x, y, fw, fh);
            g.setColor(c.darker().darker());
            // drawRect covers one pixel more than its width and height, so the -1 keeps the border
            // inside the frame.
            g.drawRect(x, y, fw - 1, fh - 1);
            lines.append(x + " " + y + " " + fw + " " + fh + "\n");
        }
        ImageIO.write(image, "png", file(pack, entry, ".png"));
        if(table >= 0)
            Files.writeString(file(pack, table, "").toPath(), lines);
    }

    /** A 24 x 24 bordered square cut into the nine 8 x 8 pieces of a panel. */
    static void panel(int pack, int entry, int table, int rgb) throws IOException
    {
        image(pack, entry, 1, 1, 24, 24, rgb, -1);
        StringBuilder frames = new StringBuilder();
        // Nine 8 x 8 pieces, row by row from the top left of the 24 x 24 square.
        for(int i = 0; i < 9; i++)
            frames.append(i % 3 * 8 + " " + i / 3 * 8 + " 8 8\n");
        if(table >= 0)
            Files.writeString(file(pack, table, "").toPath(), frames);
    }

    /** Group 0 entry 0: a quarter turn of sine, 2049 signed shorts, 32767 for 1.0. */
    static void trig() throws IOException
    {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file(0, 0, "")));
        // i * PI / 4096 spans 0 to PI / 2 in 2048 steps with both ends included, so the last short
        // is 32767.
        for(int i = 0; i <= 2048; i++)
            out.writeShort((int)Math.round(Math.sin(i * Math.PI / 4096) * 32767));
        out.close();
    }

    /** Slots 0, 2 (bold) share the glyph table of entry 5, slots 1, 3 (bold) that of entry 10. */
    static void fonts() throws Exception
    {
        TreeSet<Integer> chars = new TreeSet<>();
        // The filter drops line breaks and other controls. The TreeSet keeps one entry per code in
        // ascending order, which is the glyph table's order.
        for(int c = 32; c < 127; c++)
            chars.add(c);
        "ÄÖÜäöüß".chars().forEach(chars::add);
        for(String code : new String[] { "en", "de" })
        {
            File f = new File(OUT + "locale_" + code + ".txt");
            if(f.exists())
                Files.readString(f.toPath()).chars().filter(c -> c >= 32).forEach(chars::add);
        }
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        // Height 12, baseline 9, regular strip 4, bold 6, table 5; the 8 pt font uses 10, 8 and
        // entries 9, 11, 10.
        strip(font.deriveFont(10f), chars, 12, 9, 4, 6, 5);
        strip(font.deriveFont(8f), chars, 10, 8, 9, 11, 10);
        digits();
        // the map's digit strip: 0..9 in 6 x 8 cells, dark on transparent
        BufferedImage strip = new BufferedImage(60, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = render(strip, font.deriveFont(Font.BOLD, 9f));
        g.setColor(new Color(0x302010));
        for(int i = 0; i < 10; i++)
            g.drawString("" + i, i * 6 + (6 - g.getFontMetrics().charWidth('0' + i)) / 2, 8);
        ImageIO.write(strip, "png", file(6, 29, ".png"));
    }

    static void strip(Font font, TreeSet<Integer> chars, int height, int baseline, int entry, int boldEntry, int table) throws IOException
    {
        TreeMap<Integer, int[]> ink = new TreeMap<>();
        int width = 0;
        for(int c : chars)
        {
            // the glyph's inked columns {first, count}; a space keeps its advance
            BufferedImage one = new BufferedImage(3 * height, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = render(one, font);
            g.drawString(new String(Character.toChars(c)), height, baseline);
            int first = -1, last = -1;
            for(int x = 0; x < one.getWidth(); x++)
            {
                for(int y = 0; y < height; y++)
                {
                    // Pixels under alpha 64 do not count as ink.
                    if((one.getRGB(x, y) >>> 24) >= 64)
                    {
                        first = first < 0 ? x : first;
                        last = x;
                    }
                }
            }
            // With no ink, as for a space, the cell is the advance less one.
            int[] bounds = first < 0 ? new int[] { 0, g.getFontMetrics().charWidth(c) - 1 } : new int[] { first - height, last - first + 1 };
            ink.put(c, bounds);
            width += bounds[1];
        }
        StringBuilder glyphs = new StringBuilder();
        BufferedImage[] images = { new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB) };
        for(int b = 0; b < 2; b++)
        {
            // the bold strip draws each glyph twice, one pixel apart, in the same place
            Graphics2D g = render(images[b], font);
            int x = 0;
            for(int c : chars)
            {
                int[] bounds = ink.get(c);
                // Glyphs are packed edge to edge. Shifting by bounds[0] puts the first inked
                // column at x, and the clip keeps overflow out of the neighbours.
                g.setClip(x, 0, bounds[1], height);
                // d = 1 adds a copy one pixel right. Its extra column is clipped, so bold keeps
                // the regular widths and shares the table.
                for(int d = 0; d <= b; d++)
                    g.drawString(new String(Character.toChars(c)), x - bounds[0] + d, baseline);
                if(b == 0)
                    glyphs.append(c + " " + x + " " + bounds[1] + "\n");
                x += bounds[1];
            }
        }
        ImageIO.write(images[0], "png", file(0, entry, ".png"));
        ImageIO.write(images[1], "png", file(0, boldEntry, ".png"));
        Files.writeString(file(0, table, "").toPath(), glyphs);
    }

    static Graphics2D render(BufferedImage image, Font font)
    {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(Color.WHITE);
        return g;
    }

    /** Slot 4 (6 high): digits and a few signs drawn from 3 x 5 pixel patterns. */
    static void digits() throws IOException
    {
        String chars = "0123456789+-/:x%";
        int[] bits = { 31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695, 1488, 448, 4772, 1040, 2728, 21157 };
        BufferedImage image = new BufferedImage(chars.length() * 4, 6, BufferedImage.TYPE_INT_ARGB);
        StringBuilder glyphs = new StringBuilder();
        for(int i = 0; i < chars.length(); i++)
        {
            for(int p = 0; p < 15; p++)
            {
                // 15 bits per pattern, highest first, fill 3 columns by 5 rows. Cells are 4 wide,
                // leaving a one-pixel gap, and the sixth row stays empty.
                if((bits[i] >> 14 - p & 1) != 0)
                    image.setRGB(i * 4 + p % 3, p / 3, 0xffffffff);
            }
            glyphs.append((int)chars.charAt(i) + " " + i * 4 + " 3\n");
        }
        ImageIO.write(image, "png", file(0, 12, ".png"));
        Files.writeString(file(0, 13, "").toPath(), glyphs);
    }

    /** 0.1 s of silence, 8 kHz mono 8-bit PCM. */
    static void wav(int entry) throws IOException
    {
        // 800 samples at 8000 Hz make 0.1 s; unsigned 8-bit silence is the midpoint 128.
        byte[] silence = new byte[800];
        Arrays.fill(silence, (byte)128);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 8, 1, false, false), 800), AudioFileFormat.Type.WAVE, file(-1, entry, ""));
    }
}
