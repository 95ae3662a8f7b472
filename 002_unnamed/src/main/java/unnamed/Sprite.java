package unnamed;

/**
 * ChaserSprite's base. SKELETON: to be written.
 */
public class Sprite extends Drawable
{
    public int moveSpeed;
    public int posX, posY;
    public int velX, velY;
    public int timer, interval;
    public boolean paused, finished;
    public BoardLayer listener;
    public int speedValue;
    public int phase;

    public Sprite(int id, int phases)
    {
        super(id);
    }

    public final int computeSpeed(int velocity) { return 0; }
    public final int getPhase() { return 0; }
    public final void activate() { }
}
