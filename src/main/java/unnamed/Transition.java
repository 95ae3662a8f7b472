/*
 * Paints the loading screen over a white fill: start resets steps, each tick advances it, and draw
 * clips the fill image to the share of totalSteps reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The loading screen: the logo (logoImage) when showLogo is set, and a bar that fills with the
 * tick() calls made since it was shown, against totalSteps.
 */
public final class Transition extends Widget
{
    public Image logoImage, barImage, fillImage;
    public boolean showLogo;
    public int totalSteps = 1;
    public int steps;

    public Transition(Game game)
    {
        super(-1, game);
        setBounds(new int[] { 0, 0, 176, 205 });
    }

    public final void start()
    {
        super.start();
        steps = 0;
    }

    public final void tick()
    {
        // Capping steps keeps the bar from overfilling when more ticks arrive than expected.
        if(steps < totalSteps)
            steps++;
    }

    public final void draw(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        if(showLogo && logoImage != null)
            g.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        if(barImage == null || fillImage == null)
            return;
        int barX = (width - barImage.getWidth()) / 2, barY = height - 40;
        g.drawImage(barImage, barX, barY, 0);
        // For a fill image 100 pixels wide at 3 of 4 steps this is 75; a totalSteps of zero is
        // treated as 1.
        int fill = fillImage.getWidth() * steps / (totalSteps > 0 ? totalSteps : 1);
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // The clip starts where the fill image is centred in the bar and is as wide as the filled
        // part.
        g.clipRect(barX + (barImage.getWidth() - fillImage.getWidth()) / 2, barY, fill, barImage.getHeight());
        g.drawImage(fillImage, barX + (barImage.getWidth() - fillImage.getWidth()) / 2, barY + (barImage.getHeight() - fillImage.getHeight()) / 2, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
