package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A thrown object: moves at moveSpeed pixels a second along its direction (velX, velY, 2048 for
 * 1.0) and finishes when its timer runs out. It shows the frame phase of its image, one of phases
 * headings from far left to far right.
 */
public class Sprite extends Drawable
{
    public int moveSpeed;
    public int posX, posY;
    public int velX, velY;
    public int timer, interval;
    public boolean paused, finished = true;
    public BoardLayer listener;
    public int speedValue;
    public int phase;
    public int phases;
    public Animation image;

    public Sprite(int id, int phases)
    {
        super(id);
        this.phases = phases;
    }

    /** The signed speed in pixels a second along an axis whose direction part is velocity. */
    public final int computeSpeed(int velocity)
    {
        // 2048 stands for 1.0: velocity 2048 with moveSpeed 100 gives 100, and -1024 gives -50.
        return velocity * moveSpeed >> 11;
    }

    /** The heading from speedValue: 0 for far left, phases - 1 for far right. */
    public final int getPhase()
    {
        // speedValue runs from -moveSpeed to moveSpeed. With phases 5, moveSpeed 100 and
        // speedValue 0, the phase is 100 * 4 / 200 = 2, the middle. moveSpeed 0 divides by zero.
        return (speedValue + moveSpeed) * (phases - 1) / (2 * moveSpeed);
    }

    public final void activate()
    {
        // Positions are kept with 11 fraction bits so small per-tick moves are not lost.
        fixedX = posX << 11;
        fixedY = posY << 11;
        timer = interval;
        paused = false;
        finished = false;
    }

    public void draw(Graphics g)
    {
        if(finished || image == null)
            return;
        image.setPosition(posX, posY);
        image.setFrame(phase);
        image.paint(g);
    }

    public void update(long tick)
    {
        if(paused || finished)
            return;
        // tick is in milliseconds: velX 2048, moveSpeed 100 and tick 50 add 10240, 5 pixels.
        fixedX += velX * moveSpeed * tick / 1000;
        fixedY += velY * moveSpeed * tick / 1000;
        posX = fixedX >> 11;
        posY = fixedY >> 11;
        // timer counts down in the same milliseconds as tick.
        timer -= tick;
        if(timer <= 0)
            finished = true;
    }
}
