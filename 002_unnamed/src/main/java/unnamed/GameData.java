package unnamed;

/**
 * The game's tables. An image or data id is group << 24 | entry << 16; groupResources[g] lists
 * group g as rows {kind (0 image, 1 data), entry id}, loaded from the pack packNames[g].
 */
interface GameData
{
    // ---- resources (owned by the resources issue)
    public static final String[] packNames = { "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9" };
    public static final int[][][] groupResources = { {}, {}, {}, {}, {}, {}, {} };
    public static final String[] localeCodes = { "en", "de" };
    /** Rows {data entry in the pack "sound", sound number that Sound.play takes}. */
    public static final int[][] soundIds = {};
    public static final int soundCount = 0;
    /** The frames of the nine pieces of a panel, row by row. */
    public static final byte[] panelFrame = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /** Text insets {left, top, right, bottom} of the button styles. */
    public static final byte[] buttonLayout = { 2, 2, 2, 2 };
    public static final byte[] menuButtonLayout = { 2, 2, 2, 2 };
    public static final byte[] softKeyLayout = { 0, 0, 0, 0 };
    public static final byte[] slotLayout = { 2, 2, 2, 2 };
    public static final byte[] teamTextLayout = { 2, 2, 2, 2 };
    public static final byte[] infoTextLayout = { 2, 2, 2, 2 };
    public static final byte[] helpLayout = { 0, 0, 0, 0 };
    public static final int[][][] tutorialPositions = {
        { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } },
        { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 }, { 0, 0 } },
        { { 0, 0 } } };

    // ---- records (LevelSelect): the 15 icon positions, and the text ids {tapped, unlocked} of each
    public static final int[][] k = new int[15][2];
    public static final int[][] v = new int[15][2];

    // ---- items and stats (ItemGrid, StatPanel): rows {price, ...} of items 0..20, equipment values
    public static final int[][] itemValues = new int[21][1];
    public static final int[] equipValues = new int[4];

    // ---- map and upgrades (ListPanel, InfoPanel)

    // ---- board (BoardLayer)
}
