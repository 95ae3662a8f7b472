/*
 * Static fields hold the settings and progress for the rest of the game. load and resetProgress
 * fill them from the store, and save writes records 1 and 2. Record 3 holds a stored game, written
 * and read as raw bytes. Each read or write opens and closes the store within the call and
 * swallows any failure, so a store error leaves the defaults or drops the write. As a widget, it
 * draws text 31 as its title and makes item 1 unselectable on every start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The settings screen (id 10), its title in the first row, and the game's store: record 1 the
 * settings, record 2 the progress, record 3 the stored game, in the RecordStore "unnamed".
 */
public final class OptionsLayer extends Widget
{
    public static int gold;
    public static int totalScore;
    public static byte lastLevel;
    public static int localeIndex = -1;
    public static boolean musicOn, soundOn;
    public static int[] progress = new int[GameData.levelCount];
    public static boolean[] records = new boolean[15];
    public static int[] upgrades = new int[GameData.upgradeCount];
    public static boolean startNewGame;
    /** The help page confirmed last, where the help opens. */
    public static int helpPage;
    private int top;

    public OptionsLayer(Game listener)
    {
        super(10, listener);
    }

    private static byte[] read(int record)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("unnamed", true);
            try
            {
                // Record ids start at 1 and are given out in order, so a store with fewer records
                // than the id has never had that record written, and the method returns null.
                return store.getNumRecords() < record ? null : store.getRecord(record);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception failed)
        {
            return null;
        }
    }

    private static void write(int record, byte[] data)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("unnamed", true);
            try
            {
                // setRecord needs an existing id, so the store is padded with empty records first.
                // For example, a first write to record 3 on an empty store adds records 1, 2 and
                // 3.
                while(store.getNumRecords() < record)
                    store.addRecord(null, 0, 0);
                // A null game is stored as a zero-length record, which savedGame reports as null.
                store.setRecord(record, data == null ? new byte[0] : data, 0, data == null ? 0 : data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception failed) { }
    }

    public static void clearSavedGame()
    {
        write(3, null);
    }

    public final void setTop(int top)
    {
        this.top = top;
    }

    public final void start()
    {
        itemAt(1).setSelectable(false);
        super.start();
    }

    public final void draw(Graphics g)
    {
        super.draw(g);
        GameFont f = GameFont.get(-1);
        g.setColor(0);
        // Centred horizontally on the panel; its vertical centre is offset from top by half a line
        // of font style 0.
        f.drawString(g, 0, GameFlow.getString(31), x + width / 2, y + top + f.lineHeight(0) / 2, Graphics.HCENTER);
    }

    /** Reads the settings (language, music, sound) and, when full, the progress too; none stored gives a first start. */
    public final void load(boolean full)
    {
        byte[] data = read(1);
        // Data shorter than three bytes counts as nothing stored: localeIndex becomes -1 and both
        // sounds are off.
        boolean stored = data != null && data.length >= 3;
        localeIndex = stored ? data[0] : -1;
        musicOn = stored && data[1] != 0;
        soundOn = stored && data[2] != 0;
        if(full)
            resetProgress();
    }

    public final void save()
    {
        // Record 1 is three bytes. A localeIndex of -1 is stored as byte -1 and read back as -1,
        // because byte values are signed.
        write(1, new byte[] { (byte)localeIndex, (byte)(musicOn ? 1 : 0), (byte)(soundOn ? 1 : 0) });
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record 2 holds, in order: gold, score, the last level byte, levelCount ints, 15
            // booleans and upgradeCount ints. resetProgress reads the same order, so both must
            // change together.
            out.writeInt(gold);
            out.writeInt(totalScore);
            out.writeByte(lastLevel);
            for(int i = -1; ++i < progress.length; out.writeInt(progress[i]));
            for(int i = -1; ++i < records.length; out.writeBoolean(records[i]));
            for(int i = -1; ++i < upgrades.length; out.writeInt(upgrades[i]));
            write(2, bytes.toByteArray());
        }
        catch(Exception failed) { }
    }

    public final byte[] savedGame()
    {
        byte[] game = read(3);
        return game == null || game.length == 0 ? null : game;
    }

    public final void storeGame(byte[] game)
    {
        write(3, game);
    }

    /** Re-reads the progress the store holds; nothing stored gives a new game. */
    public final void resetProgress()
    {
        // Fresh zeroed arrays come first, so when the record is missing or short, the fields after
        // the point where reading stops keep zero while the ones before keep what was read. These
        // are new arrays, unlike in eraseAll.
        gold = totalScore = lastLevel = 0;
        progress = new int[GameData.levelCount];
        records = new boolean[15];
        upgrades = new int[GameData.upgradeCount];
        byte[] data = read(2);
        try
        {
            // A null record makes this throw, which the catch absorbs and leaves all the defaults.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            gold = in.readInt();
            totalScore = in.readInt();
            lastLevel = in.readByte();
            for(int i = -1; ++i < progress.length; progress[i] = in.readInt());
            for(int i = -1; ++i < records.length; records[i] = in.readBoolean());
            for(int i = -1; ++i < upgrades.length; upgrades[i] = in.readInt());
        }
        catch(Exception absent) { }
        // startNewGame stays true only if every level's progress is 0.
        startNewGame = true;
        for(int i = -1; ++i < progress.length; )
        {
            if(progress[i] != 0)
                startNewGame = false;
        }
    }

    /** Drops the progress, the records, gold, score, upgrades and the stored game; keeps the settings. */
    public final void eraseAll()
    {
        gold = totalScore = lastLevel = 0;
        // Zeroed in place instead of replaced, so any object holding these arrays sees the cleared
        // values.
        for(int i = -1; ++i < progress.length; progress[i] = 0);
        for(int i = -1; ++i < records.length; records[i] = false);
        for(int i = -1; ++i < upgrades.length; upgrades[i] = 0);
        // Empties record 3, then rewrites records 1 and 2; the language and sound fields are not
        // touched, so record 1 keeps the current settings.
        clearSavedGame();
        save();
        startNewGame = true;
    }

    /** Takes the help page confirmed with OK. */
    public final void apply(int value)
    {
        helpPage = value;
    }
}
