package unnamed;

/**
 * The options menu (id 11). SKELETON: to be written.
 */
public final class MenuGroup extends Widget
{
    public MenuGroup(Game listener)
    {
        super(11, listener);
    }
}
