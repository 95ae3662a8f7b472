/*
 * Runs the game loop on its own thread and passes every input callback to whichever widget
 * GameFlow currently holds. The loop thread and all paint and input callbacks synchronize on the
 * same GameFlow object, so an update, a paint and a key or pointer event never run at the same
 * time. The loop ends when stop clears the running flag, or when the flow reports a confirmed
 * exit, in which case the MIDlet is destroyed. When the canvas is hidden, the flow's overlay is
 * switched on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The program's canvas: runs the loop (GameFlow.update with the milliseconds since the last call,
 * then a repaint of the current widget) and hands keys and pointer events to the current widget.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    private final GameMIDlet midlet;
    public final GameFlow flow = new GameFlow();
    /**
     * Volatile because stop is called from a thread other than the one running the loop that reads
     * it.
     */
    private volatile boolean running = true;

    public MainCanvas(GameMIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public final void run()
    {
        // Starting from the current time makes the first update receive an elapsed time close to
        // zero.
        long last = System.currentTimeMillis();
        while(running)
        {
            long now = System.currentTimeMillis();
            synchronized(flow)
            {
                // The elapsed time includes the 40 ms pause plus the frame's own work, so a frame
                // that takes 5 ms passes about 45.
                flow.update(now - last);
            }
            last = now;
            // Checked right after the update, so an exit confirmed during it ends the loop without
            // painting another frame.
            if(flow.isExitConfirmed())
            {
                running = false;
                midlet.notifyDestroyed();
                return;
            }
            repaint();
            serviceRepaints();
            try
            {
                // The fixed pause limits the loop to at most about 25 frames a second.
                Thread.sleep(40);
            }
            catch(InterruptedException interrupted) { }
        }
    }

    public final void stop()
    {
        running = false;
    }

    protected final void paint(Graphics g)
    {
        // Clears the whole screen to black first, so any area the widget does not cover stays
        // black.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.paint(g);
        }
    }

    protected final void keyPressed(int keyCode)
    {
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.keyPressed(keyCode);
        }
    }

    protected final void keyReleased(int keyCode)
    {
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.keyReleased(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.pointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y)
    {
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.pointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        synchronized(flow)
        {
            if(flow.currentWidget != null)
                flow.currentWidget.pointerReleased(x, y);
        }
    }

    protected final void hideNotify()
    {
        synchronized(flow)
        {
            flow.setOverlayVisible(true);
        }
    }
}
