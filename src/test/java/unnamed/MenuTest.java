/*
 * Runs the program from an empty store through the language picker (widget id 33) and the sound
 * prompt (id 34) to the main menu (id 0). It then checks the menu's entries, the options, help,
 * settings and erase screens, the records screen, the overlay, and what the record store keeps.
 * The @Before method deletes the store, so each test begins as a first start. The static fields of
 * OptionsLayer and GameFlow carry over from one test to the next, which is why some tests set them
 * explicitly. Most steps call handleCommand with a screen id and an option index instead of
 * pressing keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
    @Before
    public void emptyStorage()
    {
        Headless.setUp();
        // localeSuffix is static, and ResourcesTest sets it to " 9.9"; clearing it here keeps that
        // value out of these tests' strings.
        GameFlow.localeSuffix = "";
        Headless.emptyStorage();
    }

    /**
     * Updates until the current widget (or the innermost open child) has the id; answers a sound
     * prompt with yes when that is not what it waits for, and fails on a language picker.
     */
    private static Widget until(GameFlow flow, int id)
    {
        // Measures ten seconds of real time rather than counting updates, then fails and names the
        // missing id.
        long end = System.currentTimeMillis() + 10000;
        while(System.currentTimeMillis() < end)
        {
            Widget w = flow.currentWidget;
            // Walks the child chain so that an open dialog is checked instead of the screen under
            // it.
            for(; w != null && w.child != null; w = w.child);
            // A Layer never counts, even with the matching id, so the wait goes on past it.
            if(w != null && w.id == id && !(w instanceof Layer))
                return w;
            // If the picker appears while another id is awaited, the test fails. In toMenu the
            // wait for 33 returns before this check is reached.
            assertFalse(w != null && w.id == 33);
            // FIRE on the sound prompt answers yes.
            if(w != null && w.id == 34)
                w.keyPressed(-5);
            flow.update(50);
        }
        throw new AssertionError("no widget " + id);
    }

    /** A first start through the picker (choosing the given language) and the prompt (yes). */
    private static GameFlow toMenu(int language)
    {
        GameFlow flow = new GameFlow();
        Widget picker = until(flow, 33);
        // Each RIGHT moves one entry along the picker; language 1 ends up German, as the "Spielen"
        // checks show.
        for(int i = -1; ++i < language; picker.keyPressed(-4));
        picker.keyPressed(-5);
        until(flow, 34).keyPressed(-5);
        until(flow, 0);
        return flow;
    }

    @Test
    public void firstStartGoesThroughPickerAndPromptToTheMenuAndASecondStartKeepsTheChoices()
    {
        GameFlow flow = toMenu(1);
        MenuLayer menu = (MenuLayer)flow.currentWidget;
        // Picker entry 1 gives localeIndex 1, the yes to sound gives musicMode 2, and string 26
        // now reads in German.
        assertEquals(1, OptionsLayer.localeIndex);
        assertEquals(2, GameFlow.musicMode);
        assertEquals("Spielen", GameFlow.getString(26));
        // six entries, ids 0..5, the first focused; DOWN moves to the next
        assertEquals(0, menu.itemAt(menu.focusIndex).id);
        menu.keyPressed(-2);
        assertEquals(1, menu.itemAt(menu.focusIndex).id);
        // 300 ms of updates leave idleTime non-negative. Command 0 on screen 24 then confirms the
        // exit.
        flow.update(300);
        assertTrue(menu.idleTime >= 0);
        flow.handleCommand(24, 0);
        assertTrue(flow.isExitConfirmed());

        // A second start asks about sound again, in the kept language, then shows the menu.
        GameFlow second = new GameFlow();
        until(second, 34).keyPressed(-5);
        until(second, 0);
        assertEquals(1, OptionsLayer.localeIndex);
        assertEquals("Spielen", GameFlow.getString(26));
        assertEquals(2, GameFlow.musicMode);
    }

    @Test
    public void eachMenuEntryOpensItsScreenAndBackReturns()
    {
        GameFlow flow = toMenu(0);
        MenuLayer menu = (MenuLayer)flow.currentWidget;
        // Each row lists a menu option, the id of the child it opens, and the child's option that
        // closes it; for example option 4 opens screen 24, and 24's option 1 closes it.
        int[][] opens = { { 1, 11, 0 }, { 4, 24, 1 }, { 5, 10, 0 } };
        for(int i = -1; ++i < opens.length; )
        {
            flow.handleCommand(0, opens[i][0]);
            assertEquals(opens[i][1], menu.child.id);
            flow.handleCommand(opens[i][1], opens[i][2]);
            assertNull(menu.child);
        }
        // The entry four from the end opens the tutorial as the current widget instead of as a
        // child, and -7 returns to the menu.
        menu.focus(menu.items.size() - 4);
        menu.keyPressed(-5);
        SelectLayer tutorial = (SelectLayer)flow.currentWidget;
        tutorial.keyPressed(-7);
        assertSame(menu, flow.currentWidget);
        // Option 3 replaces the menu with screen 9, and command 0 of screen 9 brings the menu
        // back.
        flow.handleCommand(0, 3);
        assertEquals(9, flow.currentWidget.id);
        flow.handleCommand(9, 0);
        assertSame(menu, flow.currentWidget);
    }

    @Test
    public void optionsChangeTheLanguageAndCycleTheMusicMode()
    {
        GameFlow flow = toMenu(0);
        Widget menu = flow.currentWidget;
        flow.handleCommand(0, 1);
        MenuGroup options = (MenuGroup)menu.child;
        options.focus(1);
        // The music mode cycles on RIGHT: the yes at start-up left it at 2, so one press wraps it
        // to 0 with music and sound both off, and the next press gives 1.
        options.keyPressed(-4);
        TextItem music = (TextItem)options.itemAt(1);
        assertEquals(0, GameFlow.musicMode);
        assertFalse(OptionsLayer.musicOn || OptionsLayer.soundOn);
        // The entry's text is string 34, a colon and string 280.
        assertEquals(GameFlow.getString(34) + ":" + GameFlow.getString(280), music.text);
        options.keyPressed(-4);
        assertEquals(1, GameFlow.musicMode);
        assertTrue(OptionsLayer.soundOn && !OptionsLayer.musicOn);
        // In mode 1, volume slot 1 is 60 and slot 0 is 0.
        assertEquals(60, Sound.volumes[1]);
        assertEquals(0, Sound.volumes[0]);
        // Option 1 opens the language list as a child. RIGHT then FIRE picks the second language,
        // closes the list and switches the strings at once.
        flow.handleCommand(11, 1);
        Widget list = options.child;
        list.keyPressed(-4);
        list.keyPressed(-5);
        assertNull(options.child);
        assertEquals("Spielen", GameFlow.getString(26));
        assertEquals("Deutsch", ((TextItem)options.itemAt(2)).label());
        flow.handleCommand(11, 0);
        // After the options close, a fresh load(false) reads both the language and the sound
        // choice back from the store.
        new OptionsLayer(flow).load(false);
        assertEquals(1, OptionsLayer.localeIndex);
        assertTrue(OptionsLayer.soundOn && !OptionsLayer.musicOn);
    }

    @Test
    public void settingsHelpTurnsPagesAndKeepsTheConfirmedOneAndEraseNeedsItsConfirm()
    {
        // helpPage is static and can hold a page from an earlier test, so it is reset to make 0
        // the expected value.
        OptionsLayer.helpPage = 0;
        GameFlow flow = toMenu(0);
        Widget menu = flow.currentWidget;
        flow.handleCommand(0, 5);
        OptionsLayer settings = (OptionsLayer)menu.child;
        flow.handleCommand(10, 1);
        Widget help = settings.child;
        help.keyPressed(-4);
        // Leaving with -7 after turning a page keeps the old helpPage; only FIRE stores the page.
        help.keyPressed(-7);
        assertNull(settings.child);
        assertEquals(0, OptionsLayer.helpPage);
        flow.handleCommand(10, 1);
        help.keyPressed(-4);
        help.keyPressed(-4);
        help.keyPressed(-4);
        // After three more RIGHT presses HelpLayer.result() is 2, and FIRE then stores it as
        // helpPage.
        assertEquals(2, HelpLayer.result());
        help.keyPressed(-5);
        assertEquals(2, OptionsLayer.helpPage);

        OptionsLayer.gold = 50;
        OptionsLayer.records[3] = true;
        // Saves 50 gold and record 3 so that erasing them is visible.
        settings.save();
        flow.handleCommand(10, 2);
        // Option 1 of the erase confirm (id 25) erases nothing, and neither does FIRE on the
        // confirm as it first opens; only option 0 erases.
        flow.handleCommand(25, 1);
        assertEquals(50, OptionsLayer.gold);
        flow.handleCommand(10, 2);
        settings.child.keyPressed(-5);
        assertEquals(50, OptionsLayer.gold);
        flow.handleCommand(10, 2);
        flow.handleCommand(25, 0);
        flow.handleCommand(10, 0);
        assertNull(menu.child);
        // Gold and record 3 are cleared, and localeIndex is still 0, the language picked at start.
        assertEquals(0, OptionsLayer.gold);
        assertFalse(OptionsLayer.records[3]);
        assertEquals(0, OptionsLayer.localeIndex);
    }

    @Test
    public void recordsShowFifteenIconsATappedEntryAndAQueuedUnlock()
    {
        GameFlow flow = toMenu(0);
        // The level is unlocked before the records screen opens; opening it shows that level's
        // info at once and sets records[5].
        LevelSelect.unlockLevel(5);
        flow.handleCommand(0, 3);
        LevelSelect records = (LevelSelect)flow.currentWidget;
        assertEquals(15, records.levelBounds.length);
        assertTrue(records.showingInfo);
        assertEquals(5, records.selectedLevel);
        assertTrue(OptionsLayer.records[5]);
        records.keyPressed(-5);
        assertFalse(records.showingInfo);
        int[] icon = records.levelBounds[7];
        // The tap lands 2 px inside icon 7's bounds. Pressing and releasing there opens its info,
        // whose first line starts that level's record text.
        records.pointerPressed(icon[0] + 2, icon[1] + 2);
        records.pointerReleased(icon[0] + 2, icon[1] + 2);
        assertTrue(records.showingInfo);
        assertEquals(7, records.selectedLevel);
        assertTrue(GameFlow.getString(GameData.recordTexts[7][0]).startsWith((String)records.infoLines.elementAt(0)));
    }

    @Test
    public void theOverlayShowsWhenHiddenAndATapClosesIt()
    {
        GameFlow flow = toMenu(0);
        Widget menu = flow.currentWidget;
        flow.handleCommand(0, 1);
        // The overlay, id 14, opens as a child of the options menu.
        flow.setOverlayVisible(true);
        Widget overlay = menu.child.child;
        assertEquals(14, overlay.id);
        flow.update(50);
        // A tap at (80, 100) closes the overlay and sets the menu's idleTime to -1, while the
        // options menu (id 11) stays open.
        menu.pointerPressed(80, 100);
        menu.pointerReleased(80, 100);
        assertNull(menu.child.child);
        assertEquals(-1L, ((MenuLayer)menu).idleTime);
        flow.update(50);
        assertEquals(11, menu.child.id);
    }

    @Test
    public void theStoreKeepsSettingsProgressAndTheGameAndEraseAllKeepsTheSettings()
    {
        OptionsLayer store = new OptionsLayer(null);
        OptionsLayer.localeIndex = 1;
        OptionsLayer.musicOn = true;
        OptionsLayer.gold = 120;
        OptionsLayer.totalScore = 999;
        OptionsLayer.lastLevel = 3;
        OptionsLayer.progress[2] = 3;
        OptionsLayer.records[14] = true;
        OptionsLayer.upgrades[1] = 2;
        store.save();
        store.storeGame(new byte[] { 4, 5 });
        // Before loading, the statics are overwritten with values that load must replace; the
        // empty progress array shows that load rebuilds it with levelCount entries.
        OptionsLayer.gold = 0;
        OptionsLayer.progress = new int[0];
        OptionsLayer.localeIndex = -1;

        OptionsLayer loaded = new OptionsLayer(null);
        loaded.load(true);
        assertEquals(1, OptionsLayer.localeIndex);
        assertTrue(OptionsLayer.musicOn);
        assertEquals(120, OptionsLayer.gold);
        assertEquals(999, OptionsLayer.totalScore);
        assertEquals(3, OptionsLayer.lastLevel);
        assertEquals(3, OptionsLayer.progress[2]);
        assertEquals(GameData.levelCount, OptionsLayer.progress.length);
        assertTrue(OptionsLayer.records[14]);
        assertEquals(2, OptionsLayer.upgrades[1]);
        assertFalse(OptionsLayer.startNewGame);
        // savedGame returns the bytes given to storeGame, and clearSavedGame drops them.
        assertEquals(5, loaded.savedGame()[1]);
        OptionsLayer.clearSavedGame();
        assertNull(loaded.savedGame());

        loaded.storeGame(new byte[] { 1 });
        // eraseAll followed by resetProgress zeroes gold, score, progress and upgrades, clears the
        // records, sets startNewGame and drops the stored game. load(false) afterwards still finds
        // localeIndex 1.
        loaded.eraseAll();
        loaded.resetProgress();
        assertEquals(0, OptionsLayer.gold + OptionsLayer.totalScore + OptionsLayer.progress[2] + OptionsLayer.upgrades[1]);
        assertFalse(OptionsLayer.records[14]);
        assertTrue(OptionsLayer.startNewGame);
        assertNull(loaded.savedGame());
        loaded.load(false);
        assertEquals(1, OptionsLayer.localeIndex);
        assertNotNull(OptionsLayer.records);
    }
}
