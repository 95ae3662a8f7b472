package unnamed;

/**
 * The map (id 2). SKELETON: to be written.
 */
public final class ListPanel extends Widget implements Game
{
    public int selection;

    public ListPanel(Game listener)
    {
        super(2, listener);
    }

    public final void setMapData(byte[] data) { }
    public final void setRouteData(byte[] data) { }
    public final void setNodeData(byte[] data) { }
    public final void setLabelData(byte[] data) { }
    public final void setMarkerImage(int imageId) { }
    public final void setCursor(Animation cursor) { }
    public final void layoutMap() { }
    public final void setTitleText(TextItem title) { }
    public final void setInfoText(TextItem info) { }
    public final void setPartyMenu(Widget menu) { }
    public final void setConfirmMenu(Widget menu) { }
    public final void setProgress(int[] progress) { }
    public final void clear() { }
    public final void refresh() { }
    public final void refreshGold() { }
    public final void recordResult(int level, int result) { }
    public final void onEvent(Drawable source, Drawable item) { }
}
