package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The board (id 1). SKELETON: to be written.
 */
public final class BoardLayer extends Widget implements Game
{
    public static int pendingScore;
    public static int levelIndex;
    public Animation iconSheet;
    public Animation effect;
    public TextItem counterText = new TextItem(-1, -1, (byte)1, 4);
    public int[] inventory, equipment, stats;
    public int gold, points;
    public boolean shopMode;

    public BoardLayer(Game listener)
    {
        super(1, listener);
    }

    public static int score() { return 0; }
    public final void setFrame(Frame frame) { }
    public final void setBackground(int imageId) { }
    public final void loadSprites(int imageId, int[][] frames) { }
    public final void setTiles(int tiles, int decorations, int border) { }
    public final void setMessagePanel(SpriteItem panel, TextItem ok, Label message, Label title, Label goal) { }
    public final void setTextPanel(SpriteItem panel, TextItem text) { }
    public final void setActionPanel(SpriteItem panel, TextItem ok, Label prompt) { }
    public final void setPreview(Animation preview, Image slot, Animation highlight) { }
    public final void setMarker(int imageId) { }
    public final void setCursor(int imageId) { }
    public final void setConfirmPanel(SpriteItem panel, TextItem ok) { }
    public final void setButtonPanel(SpriteItem panel, TextItem button) { }
    public final void setPauseMenu(Widget menu) { }
    public final void setListMenu(Widget menu) { }
    public final boolean startLevel(int level, byte[] saved) { return false; }
    public final void setRunning(boolean paused) { }
    public final void setSuspended(boolean suspended) { }
    public final void setMenuOpen(boolean open) { }
    public final void applyUpgrades(int[] levels) { }
    public final void applyStats(int[] stats, int points) { }
    public final void refreshStats() { }
    public final void setInventory(int[] inventory) { }
    public final void setEquipment(int[] equipment) { }
    public final void setGold(int gold) { }
    public final byte[] saveState() { return null; }
    public final int result() { return 0; }
    public final int collectGold() { return 0; }
    public final void onPressed(int id) { }
    public final void onAction(int action, int value, int id) { }
    public final void onMoveEnd(int id, int event) { }
    public final void onTimeout(int id) { }
    public final void onEvent(Drawable source, Drawable item) { }
}
