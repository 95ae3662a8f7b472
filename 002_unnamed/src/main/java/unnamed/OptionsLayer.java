package unnamed;

/**
 * The settings screen (id 10) and the game's store. SKELETON: to be written.
 */
public final class OptionsLayer extends Widget
{
    public static int gold;
    public static int totalScore;
    public static byte lastTeam;
    public static int localeIndex = -1;
    public static boolean musicOn, soundOn;
    public static int[] progress = new int[0];
    public static boolean[] records = new boolean[15];
    public static int[] upgrades = new int[0];
    public static boolean startNewGame;

    public OptionsLayer(Game listener)
    {
        super(10, listener);
    }

    public static void clearSavedGame()
    {
    }

    public final void setTop(int top)
    {
    }

    public final void load(boolean full)
    {
    }

    public final void save()
    {
    }

    public final byte[] savedGame()
    {
        return null;
    }

    public final void storeGame(byte[] game)
    {
    }

    public final void resetProgress()
    {
    }

    public final void eraseAll()
    {
    }

    public final void apply(int value)
    {
    }
}
