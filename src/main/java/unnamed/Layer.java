/*
 * Fills its whole bounds with colour, then draws image imageId centred on them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A splash screen: its image centred on a background colour.
 */
public final class Layer extends Widget
{
    public int imageId;
    public int colour;

    public Layer(int id, Game listener, int imageId, int colour)
    {
        super(id, listener);
        this.imageId = imageId;
        this.colour = colour;
    }

    public final void draw(Graphics g)
    {
        g.setColor(colour);
        g.fillRect(x, y, width, height);
        // If fetching the image fails with an index error, only the colour is shown.
        try
        {
            g.drawImage(Resources.image(imageId), x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        catch(ArrayIndexOutOfBoundsException absent) { }
    }
}
