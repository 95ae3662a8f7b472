package unnamed;

/**
 * The help screen (id 15). SKELETON: to be written.
 */
public final class HelpLayer extends Widget
{
    public HelpLayer(Game listener)
    {
        super(15, listener);
    }

    public final void setLineHeight(int lineHeight)
    {
    }

    public final void setArrows(TextItem up, TextItem down, TextItem left, TextItem right)
    {
    }

    public static int result()
    {
        return 0;
    }
}
