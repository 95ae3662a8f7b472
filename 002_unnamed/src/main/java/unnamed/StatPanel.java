package unnamed;

/**
 * The stats (id 5). SKELETON: to be written.
 */
public final class StatPanel extends Widget
{
    public TextItem[] buttons = new TextItem[5];
    public int buttonImage, cellImage, valueFont;
    public Animation icons;
    public ItemSlot[] rows = new ItemSlot[5];
    public int[] stats;
    public int points;

    public StatPanel(int id, Game listener)
    {
        super(id, listener);
        for(int i = -1; ++i < rows.length; rows[i] = new ItemSlot(i, listener));
    }

    public final void setStats(int[] stats) { }
    public final void setPoints(int points) { }
}
