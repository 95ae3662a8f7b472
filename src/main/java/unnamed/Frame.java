package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The border of a screen: the image imageId at the frame's place, then each corner piece
 * cornerIds[i] at cornerPositions[i].
 */
public final class Frame extends Drawable
{
    public int imageId;
    public int[] cornerIds;
    public int[][] cornerPositions;

    public Frame()
    {
        // Id -1.
        super(-1);
    }

    public final void draw(Graphics g)
    {
        try
        {
            // imageId is passed whole to Resources.image.
            g.drawImage(Resources.image(imageId), x, y, 0);
            // Any ArrayIndexOutOfBoundsException ends drawing, and the pieces drawn before it stay
            // on screen. cornerPositions needs at least as many rows as cornerIds for every piece
            // to show.
            for(int i = -1; ++i < cornerIds.length; )
                g.drawImage(Resources.image(cornerIds[i]), cornerPositions[i][0], cornerPositions[i][1], 0);
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
    }
}
