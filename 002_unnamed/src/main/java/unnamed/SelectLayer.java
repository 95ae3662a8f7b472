package unnamed;

/**
 * The tutorial (id 21). SKELETON: to be written.
 */
public final class SelectLayer extends Widget implements Game
{
    public int bottom;

    public SelectLayer(Game listener)
    {
        super(21, listener);
    }

    public final void addPage(Widget page)
    {
    }

    public final void onEvent(Drawable source, Drawable item)
    {
    }
}
