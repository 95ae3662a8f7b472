/*
 * Starts the game once: the first startApp builds the canvas, shows it and runs it on a thread of
 * its own, and destroyApp stops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows one full-screen MainCanvas and ends once the exit is confirmed in GameFlow.
 */
public final class GameMIDlet extends MIDlet
{
    private MainCanvas canvas;

    protected final void startApp()
    {
        if(canvas == null)
        {
            String version = getAppProperty("MIDlet-Version");
            // A space followed by the version, or an empty string when the descriptor has no such
            // property.
            GameFlow.localeSuffix = version == null ? "" : " " + version;
            canvas = new MainCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
        if(canvas != null)
            canvas.stop();
    }
}
