package unnamed;

/**
 * The game's tables. An image or data id is group << 24 | entry << 16; groupResources[g] lists
 * group g as rows {kind (0 image, 1 data), entry id}, loaded from the pack packNames[g].
 */
interface GameData
{
    // ---- resources
    public static final String[] packNames = { "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9" };
    /**
     * Row g is group g, for groups 0 to 6. Group 5 is empty, so loading or unloading it does
     * nothing and its length adds 0 to the progress budgets. In group 0 the kind-1 rows, entries
     * 0, 327680, 655360 and 851968, are the data GameFlow reads as byte arrays; the rest are
     * images. Example: {0, 131072} is image entry 2.
     */
    public static final int[][][] groupResources = {
        { { 1, 0 }, { 0, 65536 }, { 0, 131072 }, { 0, 196608 }, { 0, 262144 }, { 1, 327680 }, { 0, 393216 }, { 0, 458752 },
            { 0, 524288 }, { 0, 589824 }, { 1, 655360 }, { 0, 720896 }, { 0, 786432 }, { 1, 851968 } },
        { { 0, 0 }, { 0, 131072 }, { 0, 262144 }, { 0, 327680 }, { 0, 393216 }, { 0, 524288 }, { 0, 589824 }, { 0, 655360 },
            { 0, 720896 }, { 0, 786432 }, { 0, 851968 }, { 0, 917504 }, { 0, 983040 }, { 0, 1048576 }, { 0, 1114112 }, { 0, 1179648 } },
        { { 0, 65536 }, { 0, 131072 }, { 0, 196608 }, { 0, 262144 }, { 0, 327680 }, { 0, 524288 }, { 0, 589824 }, { 0, 720896 },
            { 0, 851968 }, { 0, 983040 }, { 0, 1048576 }, { 0, 1114112 } },
        { { 0, 262144 }, { 0, 327680 }, { 0, 393216 }, { 0, 458752 }, { 0, 524288 }, { 0, 655360 } },
        { { 0, 196608 }, { 0, 851968 }, { 0, 917504 }, { 0, 1769472 }, { 0, 2031616 }, { 0, 3014656 }, { 0, 3342336 }, { 0, 3473408 },
            { 0, 3538944 }, { 0, 3997696 }, { 0, 4063232 }, { 0, 4194304 }, { 0, 4390912 } },
        {},
        { { 0, 1245184 }, { 0, 1376256 }, { 0, 1441792 }, { 0, 1638400 }, { 0, 1900544 }, { 0, 2031616 } } };
    /**
     * The position is the locale index. GameFlow loads "locale_" plus the code, so index 1 loads
     * "locale_de", and string entries 0 and 1 are the names of the two languages.
     */
    public static final String[] localeCodes = { "en", "de" };
    /** Rows {data entry in the pack "sound", sound number that Sound.play takes}. */
    public static final int[][] soundIds = { { 0, 1 }, { 65536, 20 }, { 131072, 25 }, { 196608, 30 } };
    /**
     * Must not exceed soundIds.length: state 3 reads soundIds[0] to soundIds[soundCount - 1] and
     * adds soundCount to its progress budget.
     */
    public static final int soundCount = 4;
    /** The frames of the nine pieces of a panel, row by row. */
    public static final byte[] panelFrame = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /** Text insets {left, top, right, bottom} of the button styles. */
    public static final byte[] buttonLayout = { 2, 2, 2, 2 };
    /**
     * Same insets as buttonLayout; softKeyLayout and helpLayout have none.
     */
    public static final byte[] menuButtonLayout = { 2, 2, 2, 2 };
    public static final byte[] softKeyLayout = { 0, 0, 0, 0 };
    public static final byte[] slotLayout = { 2, 2, 2, 2 };
    public static final byte[] teamTextLayout = { 2, 2, 2, 2 };
    public static final byte[] infoTextLayout = { 2, 2, 2, 2 };
    public static final byte[] helpLayout = { 0, 0, 0, 0 };
    /** Where each tutorial page puts its pictures and labels, in the order they are added. */
    public static final int[][][] tutorialPositions = {
        { { 48, 12 }, { 6, 76 } }, { { 16, 8 }, { 96, 8 }, { 6, 52 }, { 6, 104 } }, { { 48, 12 }, { 6, 76 } },
        { { 64, 6 }, { 6, 30 } }, { { 48, 8 }, { 6, 70 } }, { { 56, 10 }, { 6, 58 } }, { { 72, 4 }, { 6, 28 }, { 6, 88 } },
        { { 29, 20 } } };

    // ---- records (LevelSelect): the 15 icon positions, and the text ids {tapped, unlocked} of each
    public static final int[][] recordPositions = {
        { 12, 36 }, { 44, 36 }, { 76, 36 }, { 108, 36 }, { 140, 36 }, { 12, 76 }, { 44, 76 }, { 76, 76 },
        { 108, 76 }, { 140, 76 }, { 12, 116 }, { 44, 116 }, { 76, 116 }, { 108, 116 }, { 140, 116 } };
    /**
     * Row i belongs to record i: tapped text 200 + i and unlocked text 215 + i, one row per
     * position above.
     */
    public static final int[][] recordTexts = {
        { 200, 215 }, { 201, 216 }, { 202, 217 }, { 203, 218 }, { 204, 219 }, { 205, 220 }, { 206, 221 },
        { 207, 222 }, { 208, 223 }, { 209, 224 }, { 210, 225 }, { 211, 226 }, { 212, 227 }, { 213, 228 },
        { 214, 229 } };

    // ---- items and stats (ItemGrid, StatPanel): rows {gold price, amount} of items 0..24 (food
    // piles 0..20: food units of one pile; pieces 21..24: size of the piece's effect), the prices
    // of 16..20 also being the points a step of stat 0..4 costs; the values of the four pieces
    public static final int[][] itemValues = {
        { 10, 30 }, { 15, 40 }, { 20, 50 }, { 25, 60 }, { 30, 70 }, { 35, 80 }, { 40, 90 }, { 45, 100 },
        { 50, 110 }, { 55, 120 }, { 60, 130 }, { 65, 140 }, { 70, 150 }, { 75, 160 }, { 80, 170 },
        { 85, 180 }, { 1, 10 }, { 1, 12 }, { 2, 15 }, { 2, 18 }, { 3, 20 }, { 60, 2 }, { 80, 15 },
        { 100, 10 }, { 120, 20 } };
    /**
     * Equal to the prices of items 21 to 24. The shop in GameFlow offers each piece at half this
     * value.
     */
    public static final int[] equipValues = { 60, 80, 100, 120 };

    // ---- map and upgrades (ListPanel, InfoPanel)
    public static final int levelCount = 8;
    /**
     * Matches the number of rows of upgradePrices and of entries in upgradeEffects.
     */
    public static final int upgradeCount = 4;
    /** Gold price of each next level of each upgrade; the row's length is the upgrade's top level. */
    public static final int[][] upgradePrices = { { 40, 80, 160 }, { 30, 60, 120, 240 }, { 50, 100, 200 }, { 60, 120, 240 } };
    /** Percent one level of each upgrade adds to its number of play (throw speed, food a pile, gold a catch, pest slowness). */
    public static final int[] upgradeEffects = { 15, 20, 25, 10 };
    /** Text ids: the info text's "Stars:", gold, the soft keys, the replay prompt, too little gold, names and hints of the upgrades. */
    public static final int starsText = 336, goldText = 337, upgradesText = 338, menuText = 339, replayText = 340, noGoldText = 341, upgradeNames = 342, upgradeHints = 346;

    // ---- board (BoardLayer)
    /**
     * The numbers of play and their base values: 0 throw speed (pixels a second), 1 food a pile
     * (percent of its amount), 2 gold a catch, 3 pest slowness (percent: pests walk pestSpeed *
     * 100 / slowness pixels a second), 4 score a catch, 5 cursor speed (pixels a second), 6 bite
     * (food units a pest eats a second), 7 pest stay (seconds before it leaves).
     */
    public static final int[] playValues = { 80, 100, 5, 100, 100, 60, 3, 8 };
    /**
     * With the base slowness of 100 pests walk 16 pixels a second. One upgrade level adds 10
     * percent, giving 16 * 100 / 110 = 14 with integer division.
     */
    public static final int pestSpeed = 16;
    /** The number each equipment piece 0..3 raises by its amount (itemValues[21 + s][1]) a piece. */
    public static final int[] equipTargets = { 2, 5, 1, 0 };
    /** Rows {number, change a level} of stats 0..4. */
    public static final int[][] statTargets = { { 0, 10 }, { 2, 1 }, { 4, 20 }, { 1, 10 }, { 7, -1 } };
    /** The number each upgrade raises by its upgradeEffects percent a level. */
    public static final int[] upgradeTargets = { 0, 1, 2, 3 };
    /**
     * Rows {pests, milliseconds between two pests, piles at the start, food units a pile} of each
     * level; the goal text of level n is 360 + n.
     */
    public static final int[][] levels = { { 4, 4000, 2, 100 }, { 6, 3500, 2, 100 }, { 8, 3000, 2, 100 },
        { 9, 2800, 3, 80 }, { 10, 2500, 3, 80 }, { 12, 2200, 3, 80 }, { 14, 2000, 4, 70 }, { 16, 1800, 4, 70 } };
    /** Where pests and food go {x, y, w, h}; the places of the three tiles and of the two decorations. */
    public static final int[] fieldBounds = { 0, 18, 176, 160 };
    /**
     * {x, y} of each tile. The second sits at y 181, below the field, which ends at 18 + 160 =
     * 178.
     */
    public static final int[][] tilePlaces = { { 0, 0 }, { 0, 181 }, { 132, 44 } };
    /**
     * {x, y} of each decoration, both inside the field.
     */
    public static final int[][] decorPlaces = { { 14, 150 }, { 150, 110 } };
}
