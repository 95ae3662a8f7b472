package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A panel drawn from one image. With frames, layout names the frames of the nine pieces (corners,
 * edges, middle, row by row) and the panel is built to its bounds from them; without, the image
 * is repeated over the bounds. highlightId, when set, is a strip drawn across the panel's top. A panel is not
 * selectable.
 */
public class SpriteItem extends Drawable
{
    public int imageId;
    public byte[] layout;
    public int[][] frames;
    public int highlightId;

    public SpriteItem(int id)
    {
        super(id);
        selectable = false;
    }

    public final void setFrames(int imageId, byte[] layout, int[][] frames)
    {
        this.imageId = imageId;
        this.layout = layout;
        this.frames = frames;
    }

    private static void piece(Graphics g, Image image, int[] frame, int px, int py, int w, int h)
    {
        // Repeats the frame over w by h, cutting the last row and column to fit. The frame's width
        // and height must be positive or the loop never ends.
        for(int top = py; top < py + h; top += frame[3])
        {
            for(int left = px; left < px + w; left += frame[2])
                g.drawRegion(image, frame[0], frame[1], Math.min(frame[2], px + w - left), Math.min(frame[3], py + h - top), 0, left, top, 0);
        }
    }

    public void draw(Graphics g)
    {
        Image image;
        try
        {
            // An image that is not loaded throws here, and the panel is then not drawn.
            image = Resources.image(imageId);
        }
        catch(ArrayIndexOutOfBoundsException absent)
        {
            return;
        }
        if(frames == null || layout == null)
        {
            piece(g, image, new int[] { 0, 0, image.getWidth(), image.getHeight() }, x, y, width, height);
        }
        else
        {
            // Left width comes from layout[0], top height from layout[1], right width from
            // layout[2] and bottom height from layout[7].
            int[] left = frames[layout[0]], top = frames[layout[1]], right = frames[layout[2]];
            int[] bottom = frames[layout[7]];
            // Width 100 with 8-pixel sides leaves a middle 84 wide.
            int middleW = width - left[2] - right[2], middleH = height - top[3] - bottom[3];
            int[] columns = { x, x + left[2], x + width - right[2] };
            int[] rows = { y, y + top[3], y + height - bottom[3] };
            int[] widths = { left[2], middleW, right[2] };
            int[] heights = { top[3], middleH, bottom[3] };
            // Piece i sits in column i % 3 and row i / 3: i 5 is the right edge of the middle row.
            for(int i = -1; ++i < 9; )
                piece(g, image, frames[layout[i]], columns[i % 3], rows[i / 3], widths[i % 3], heights[i / 3]);
        }
        if(highlightId != 0)
        {
            try
            {
                Image strip = Resources.image(highlightId);
                // The strip is inset 4 pixels on each side and is one strip image high.
                piece(g, strip, new int[] { 0, 0, strip.getWidth(), strip.getHeight() }, x + 4, y + 4, width - 8, strip.getHeight());
            }
            catch(ArrayIndexOutOfBoundsException absent) { }
        }
    }
}
