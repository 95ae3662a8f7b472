package unnamed;

/**
 * Takes the activation of an item: source is the widget that holds it, item the item itself.
 */
public interface Game
{
    /**
     * Gets both the holding widget and the activated item; the item's id tells which entry was
     * used.
     */
    public void onEvent(Drawable source, Drawable item);
}
