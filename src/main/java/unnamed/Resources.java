package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loaded images and data of the resource groups in GameData.groupResources. Group g comes from
 * the pack folder GameData.packNames[g] of the JAR, one file an entry: an image "id.png", a data
 * entry "id". An id in the code is group << 24 | entry << 16.
 */
public final class Resources
{
    public static Vector items = new Vector();
    public static boolean loading = false;
    private static Vector keys = new Vector();
    private static Vector queue = new Vector();
    private static String pack = "";

    /** Queues every entry of the groups that is neither loaded nor queued yet. */
    public static void loadGroups(int[] groups)
    {
        for(int g = -1; ++g < groups.length; )
        {
            int[][] rows = GameData.groupResources[groups[g]];
            for(int i = -1; ++i < rows.length; )
            {
                // A row is {kind, id}. Only loaded entries are checked here, so an entry may be
                // queued twice.
                if(indexOf(groups[g], rows[i][1]) < 0)
                    queue.addElement(new int[] { groups[g], rows[i][0], rows[i][1] });
            }
        }
        loading = !queue.isEmpty();
    }

    /** Loads one queued entry; an entry that cannot be read is dropped. */
    public static void continueLoading()
    {
        if(!queue.isEmpty())
        {
            int[] entry = (int[])queue.elementAt(0);
            queue.removeElementAt(0);
            // A second queue entry for a key that has loaded by now is skipped.
            if(indexOf(entry[0], entry[2]) < 0)
            {
                try
                {
                    String name = "/" + GameData.packNames[entry[0]] + "/" + entry[2];
                    // Kind 0 is an image "id.png"; any other kind is the raw bytes of "id". items
                    // and keys grow and shrink together, so one index serves both.
                    items.addElement(entry[1] == 0 ? (Object)Image.createImage(name + ".png") : read(name));
                    keys.addElement(new Integer(entry[0] << 24 | entry[2]));
                }
                catch(IOException exception) { }
            }
        }
        loading = !queue.isEmpty();
    }

    /** The index of a loaded entry in items, -1 when it is not loaded. */
    public static int indexOf(int group, int id)
    {
        return keys.indexOf(new Integer(group << 24 | id));
    }

    /** A loaded image by its full id (group << 24 | entry << 16). */
    public static Image image(int imageId)
    {
        // An entry that is not loaded gives index -1, and elementAt(-1) throws
        // ArrayIndexOutOfBoundsException; SpriteItem relies on that.
        return (Image)items.elementAt(indexOf(imageId >> 24, imageId & 0xffffff));
    }

    public static void unload(int group, int id)
    {
        int i = indexOf(group, id);
        if(i >= 0)
        {
            items.removeElementAt(i);
            keys.removeElementAt(i);
        }
    }

    public static void openPack(String name)
    {
        pack = name;
    }

    public static byte[] readData(int id) throws IOException
    {
        return read("/" + pack + "/" + id);
    }

    public static Image readImage(int id) throws IOException
    {
        return Image.createImage("/" + pack + "/" + id + ".png");
    }

    private static byte[] read(String name) throws IOException
    {
        InputStream in = Resources.class.getResourceAsStream(name);
        if(in == null)
            throw new IOException(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops when read returns 0 or -1.
        for(int n; (n = in.read(buffer)) > 0; out.write(buffer, 0, n));
        in.close();
        return out.toByteArray();
    }

    /**
     * A frame table: one line a frame, its x, y, width and height as decimal numbers separated by
     * spaces.
     */
    public static int[][] decode(byte[] data)
    {
        String[] lines = split(new String(data), '\n');
        Vector frames = new Vector();
        for(int i = -1; ++i < lines.length; )
        {
            String[] values = split(lines[i].trim(), ' ');
            // Lines with fewer than four values, such as a trailing empty line, are skipped;
            // values past the fourth are ignored.
            if(values.length < 4)
                continue;
            int[] frame = new int[4];
            for(int j = -1; ++j < 4; frame[j] = Integer.parseInt(values[j]));
            frames.addElement(frame);
        }
        int[][] result = new int[frames.size()][];
        frames.copyInto(result);
        return result;
    }

    /** One text entry a line of the UTF-8 file "/name.txt", from entry first on; "\n" is a line break. */
    public static String[] loadStrings(String name, int first, String encoding) throws IOException
    {
        String[] lines = split(new String(read("/" + name + ".txt"), encoding), '\n');
        // first must not exceed the line count, or the array size goes negative.
        String[] strings = new String[lines.length - first];
        for(int i = -1; ++i < strings.length; )
        {
            StringBuffer text = new StringBuffer();
            String line = lines[i + first];
            for(int j = -1; ++j < line.length(); )
            {
                char c = line.charAt(j);
                // A backslash followed by 'n' becomes a line break; any other backslash is kept.
                // '\r' is dropped so CRLF files read the same.
                if(c == '\\' && j + 1 < line.length() && line.charAt(j + 1) == 'n')
                {
                    text.append('\n');
                    j++;
                }
                else if(c != '\r')
                    text.append(c);
            }
            strings[i] = text.toString();
        }
        return strings;
    }

    /** Splits at every separator; the pieces keep empty ones. */
    public static String[] split(String text, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        // "a,,b" gives "a", "", "b"; empty text gives one empty piece, and a trailing separator a
        // trailing empty piece.
        for(int i; (i = text.indexOf(separator, start)) >= 0; start = i + 1)
            parts.addElement(text.substring(start, i));
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
