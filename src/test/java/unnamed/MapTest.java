package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class MapTest
{
    /** Starts a flow (state 0 reads the stored game) and goes from the main menu to the map (0/0). */
    private static GameFlow mapFlow()
    {
        Headless.setUp();
        // localeSuffix is static; it is cleared so another test's suffix does not carry over.
        GameFlow.localeSuffix = "";
        GameFlow flow = new GameFlow();
        flow.update(0);
        // This is set after update(0) read the store, so the stored value is overridden.
        OptionsLayer.startNewGame = false;
        flow.handleCommand(0, 0);
        // Bounded at 500 updates, so the map not turning up fails the assertion below instead of
        // hanging.
        for(int i = -1; ++i < 500 && !(flow.currentWidget instanceof ListPanel); flow.update(50));
        assertTrue(flow.currentWidget instanceof ListPanel);
        return flow;
    }

    private static String open(ListPanel map)
    {
        String s = "";
        // One digit for each level, "1" where it can be selected.
        for(int i = -1; ++i < GameData.levelCount; s += map.itemAt(i).selectable ? "1" : "0");
        return s;
    }

    private static int pendingLevel(GameFlow flow) throws Exception
    {
        Field f = GameFlow.class.getDeclaredField("pendingLevel");
        f.setAccessible(true);
        return f.getInt(flow);
    }

    /**
     * A stored game left behind would open the resume prompt (27) on the next test's map.
     */
    @After
    public void dropStoredGame()
    {
        OptionsLayer.clearSavedGame();
    }

    @Test
    public void levelsOpenFromCompletedOnesAndChoosingStartsOne() throws Exception
    {
        GameFlow flow = mapFlow();
        ListPanel map = (ListPanel)flow.currentWidget;
        int[] progress = new int[GameData.levelCount];
        map.setProgress(progress);
        map.clear();
        assertEquals("10000000", open(map));
        // Presses -4 to -1 in turn; with only level 0 open, the selection cannot move.
        for(int k = -5; ++k < 0; map.keyPressed(k));
        assertEquals(0, map.selection);

        // A result is kept only when better, opens the level its route leads to and selects it.
        map.recordResult(0, 2);
        // The worse result 1 comes after 2 and is ignored.
        map.recordResult(0, 1);
        assertEquals(2, progress[0]);
        assertEquals("11000000", open(map));
        assertEquals(1, map.selection);

        // Level 2 forks to 3 and 5; stored progress opens them through setProgress.
        map.setProgress(new int[] { 3, 1, 2, 0, 0, 0, 0, 0 });
        map.refresh();
        assertEquals("11110100", open(map));
        map.keyPressed(-4);
        assertEquals(2, map.selection);
        map.keyPressed(-1);
        assertEquals(5, map.selection);

        // A new level opens the party menu, whose OK starts it (2 with the level).
        map.keyPressed(-5);
        // 20 is the party menu.
        assertEquals(20, map.child.id);
        map.keyPressed(-5);
        assertNull(map.child);
        // getClass() requires exactly a Transition, not a subclass.
        assertSame(Transition.class, flow.currentWidget.getClass());
        assertEquals(5, pendingLevel(flow));
    }

    @Test
    public void completedLevelOffersUpgradesOrPlay() throws Exception
    {
        GameFlow flow = mapFlow();
        ListPanel map = (ListPanel)flow.currentWidget;
        // A result of 1 on level 0 marks it completed, so FIRE asks (279) instead of opening the
        // party menu.
        map.setProgress(new int[] { 1, 0, 0, 0, 0, 0, 0, 0 });
        map.clear();
        map.keyPressed(-5);
        assertEquals(279, map.child.id);
        // -7 closes the prompt without choosing.
        map.keyPressed(-7);
        assertNull(map.child);
        // Yes opens the upgrades (2/279); back (8/0) returns to the map.
        map.keyPressed(-5);
        map.keyPressed(-5);
        assertTrue(flow.currentWidget instanceof InfoPanel);
        flow.currentWidget.keyPressed(-7);
        assertSame(map, flow.currentWidget);
        // No plays the level at once.
        map.keyPressed(-5);
        map.keyPressed(-4);
        map.keyPressed(-5);
        assertSame(Transition.class, flow.currentWidget.getClass());
        assertEquals(0, pendingLevel(flow));
    }

    @Test
    public void upgradesBuyWithGoldRefuseWithoutAndAreKept()
    {
        GameFlow flow = mapFlow();
        OptionsLayer.gold = 100;
        OptionsLayer.upgrades = new int[GameData.upgradeCount];
        // The panel is given the same array as OptionsLayer, so a purchase shows up in
        // OptionsLayer.upgrades.
        InfoPanel.setUpgrades(OptionsLayer.upgrades);
        flow.currentWidget.keyPressed(-6);
        InfoPanel info = (InfoPanel)flow.currentWidget;
        // Static selection state from earlier tests is reset, so the first upgrade is focused.
        info.resetSelection();
        info.keyPressed(-5);
        assertEquals(23, info.child.id);
        info.keyPressed(-5);
        assertNull(info.child);
        assertEquals(100 - GameData.upgradePrices[0][0], info.getGold());
        assertEquals(1, OptionsLayer.upgrades[0]);

        // The next level costs more than is left: nothing is bought and the hint says why.
        info.keyPressed(-5);
        info.keyPressed(-5);
        assertEquals(100 - GameData.upgradePrices[0][0], info.getGold());
        assertEquals(1, InfoPanel.upgradeLevels[0]);
        assertEquals(GameData.noGoldText, InfoPanel.hintLabel.textId);

        // Back stores gold and levels; a restart reads them again.
        info.keyPressed(-7);
        assertTrue(flow.currentWidget instanceof ListPanel);
        // The statics are cleared first, so the values asserted below can only come from the
        // store.
        OptionsLayer.gold = 0;
        OptionsLayer.upgrades = new int[GameData.upgradeCount];
        new OptionsLayer(null).load(true);
        assertEquals(100 - GameData.upgradePrices[0][0], OptionsLayer.gold);
        assertEquals(1, OptionsLayer.upgrades[0]);
    }

    @Test
    public void resumePromptResumesOrDropsTheStoredGame() throws Exception
    {
        Headless.setUp();
        new OptionsLayer(null).storeGame(new byte[] { 3, 1, 2 });
        GameFlow flow = mapFlow();
        ListPanel map = (ListPanel)flow.currentWidget;
        assertEquals(27, map.child.id);
        // No (27/1): the prompt closes, the map takes the keys, and the next visit asks no more.
        map.keyPressed(-4);
        map.keyPressed(-5);
        assertNull(map.child);
        map.keyPressed(-5);
        assertEquals(20, map.child.id);
        // -7 closes the party menu; command 0/0 then returns to the same map.
        map.keyPressed(-7);
        flow.handleCommand(0, 0);
        for(int i = -1; ++i < 50; flow.update(50));
        assertSame(map, flow.currentWidget);
        assertNull(map.child);

        // The store still holds the game: a restart asks again, and yes (27/0) resumes its level.
        flow = mapFlow();
        map = (ListPanel)flow.currentWidget;
        assertEquals(27, map.child.id);
        map.keyPressed(-5);
        assertNull(map.child);
        assertSame(Transition.class, flow.currentWidget.getClass());
        // Level 3 is the resumed game's level, from the store written above.
        assertEquals(3, pendingLevel(flow));
    }
}
