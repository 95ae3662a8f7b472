package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sounds on MMAPI. Sound n of play(n, ...) is the one loaded from the entry whose row in
 * GameData.soundIds is {entry, n}. Channel 0 is music, 1 effects; Sound.volumes decide whether a
 * channel plays and the player's own volumes how loud. What the machine cannot play fails
 * quietly.
 */
public final class Sound
{
    public static int[] volumes = { 60, 60 };
    public static Bank player = new Bank();
    private static int music = -1;
    private static boolean musicLoops;

    /** The loaded sounds, in the order of GameData.soundIds. */
    public static final class Bank
    {
        public int[] volumes = { 60, 60 };
        public Vector players = new Vector();

        /** kind 1 is a WAV file; a sound that cannot be created is kept as null. */
        public final void load(byte[] data, int kind)
        {
            Player p = null;
            try
            {
                // Any kind other than 1 is taken as MIDI.
                p = Manager.createPlayer(new ByteArrayInputStream(data), kind == 1 ? "audio/x-wav" : "audio/midi");
                p.realize();
            }
            catch(Throwable failed)
            {
                p = null;
            }
            // A failed sound stays as null so indexes keep matching the rows of GameData.soundIds.
            players.addElement(p);
        }

        final Player get(int id)
        {
            for(int i = -1; ++i < GameData.soundIds.length && i < players.size(); )
            {
                // Rows past the loaded players are never looked at, so an unloaded sound gives
                // null.
                if(GameData.soundIds[i][1] == id)
                    return (Player)players.elementAt(i);
            }
            return null;
        }
    }

    public static void play(int id, int channel, boolean loop)
    {
        if(channel == 0)
        {
            // New music stops every player, effects too. The id is kept even when muted so resume
            // can start it later.
            stopAll();
            music = id;
            musicLoops = loop;
        }
        // A channel volume of 0 mutes that channel.
        if(volumes[channel] == 0)
            return;
        Player p = player.get(id);
        if(p == null)
            return;
        try
        {
            // Stopping and rewinding makes a replay start from the beginning.
            p.stop();
            p.setMediaTime(0);
            // -1 loops until stopped.
            p.setLoopCount(loop ? -1 : 1);
            VolumeControl volume = (VolumeControl)p.getControl("VolumeControl");
            if(volume != null)
                volume.setLevel(player.volumes[channel] * volumes[channel] / 60);
            p.start();
        }
        catch(Throwable failed) { }
    }

    /** Prefetches every loaded sound so that the next play starts at once. */
    public static void prepare()
    {
        for(int i = -1; ++i < player.players.size(); )
        {
            try
            {
                Player p = (Player)player.players.elementAt(i);
                if(p != null)
                    p.prefetch();
            }
            catch(Throwable failed) { }
        }
    }

    /** Plays again the music that stopAll stopped. */
    public static void resume()
    {
        // -1 means no music has been played yet.
        if(music >= 0)
            play(music, 0, musicLoops);
    }

    public static void stopAll()
    {
        for(int i = -1; ++i < player.players.size(); )
        {
            try
            {
                Player p = (Player)player.players.elementAt(i);
                if(p != null)
                    p.stop();
            }
            catch(Throwable failed) { }
        }
    }
}
