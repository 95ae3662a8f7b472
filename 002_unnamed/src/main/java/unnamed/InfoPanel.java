package unnamed;

/**
 * The upgrades (id 8). SKELETON: to be written.
 */
public final class InfoPanel extends Widget implements Game
{
    public static int[] upgradeLevels = new int[0];
    public static Label hintLabel;

    public InfoPanel(Game listener)
    {
        super(8, listener);
    }

    public static void setUpgrades(int[] upgrades) { upgradeLevels = upgrades; }
    public final void setPortrait(Animation portrait) { }
    public final void setDigitFont(int imageId) { }
    public final void setIcon(Animation icon) { }
    public final void setLevelText(TextItem text) { }
    public final void layoutItems() { }
    public final void resetSelection() { }
    public final void refresh() { }
    public final void setConfirmMenu(Widget menu) { }
    public final void setHint(Label hint) { }
    public final void setTeam(int team) { }
    public final void setGold(int gold) { }
    public final int getGold() { return 0; }
    public final void onEvent(Drawable source, Drawable item) { }
}
