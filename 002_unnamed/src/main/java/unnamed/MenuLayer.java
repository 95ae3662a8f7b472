package unnamed;

/**
 * The main menu (id 0). SKELETON: to be written.
 */
public final class MenuLayer extends Widget
{
    public int cursorImage, highlightImage;
    public int frameCount, frameWidth, frameHeight;
    public Frame frame;
    public int menuTop;
    public long idleTime = -1L;

    public MenuLayer(Game listener)
    {
        super(0, listener);
    }
}
