package unnamed;

/**
 * GameFlow's base: holds the current screen and the one to show next, and turns every event into
 * handleCommand(widget id, item id).
 */
abstract class GameScreen implements Game
{
    public Widget currentWidget;
    public Widget pendingScreen;

    public abstract void handleCommand(int command, int option);

    public void onEvent(Drawable source, Drawable item)
    {
        // The widget id becomes the command and the item id the option.
        handleCommand(source.id, item.id);
    }

    /**
     * The old screen is stopped before the new one starts. A null pendingScreen leaves no screen
     * current.
     */
    public final void showPending()
    {
        if(currentWidget != null)
            currentWidget.stop();
        currentWidget = pendingScreen;
        if(currentWidget != null)
            currentWidget.start();
    }
}
