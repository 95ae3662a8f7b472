package unnamed;

/**
 * The options menu (id 11): background 0, music item 1 (its owner is this menu), language item 2,
 * back 3.
 */
public final class MenuGroup extends Widget
{
    public MenuGroup(Game listener)
    {
        super(11, listener);
    }

    /** The music item's option is the music mode: 0 both off, 1 sound only, 2 music. */
    public final void onChange(Drawable item)
    {
        TextItem music = (TextItem)item;
        // The option index is kept as GameFlow.musicMode; only the chosen channel gets volume 60
        // and the other gets 0.
        int mode = GameFlow.musicMode = music.selectedIndex;
        OptionsLayer.musicOn = mode == 2;
        OptionsLayer.soundOn = mode == 1;
        Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
        Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
        // The item's text is rebuilt so it shows the newly chosen mode.
        music.text = GameFlow.getString(34) + ":" + (mode == 0 ? GameFlow.getString(280) : mode == 1 ? GameFlow.getString(34) : GameFlow.getString(35));
    }
}
