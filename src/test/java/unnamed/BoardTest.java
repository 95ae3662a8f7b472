package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class BoardTest
{
    private GameFlow flow;
    private BoardLayer board;
    private Vector pests, piles;

    private static Field field(Class type, String name) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** From the map, 2/level loads the board; the goal's OK (16) leads through the shop back to play. */
    private void start(int level) throws Exception
    {
        Headless.setUp();
        GameFlow.localeSuffix = "";
        flow = new GameFlow();
        flow.update(0);
        OptionsLayer.startNewGame = false;
        // The resource group is loaded completely before the flow uses it.
        Resources.loadGroups(new int[] { 2 });
        while(Resources.loading)
            Resources.continueLoading();
        field(GameFlow.class, "menuLayer").set(flow, new MenuLayer(flow));
        new LevelSelect(9, flow);
        // All 15 records start locked, so the tests can see which ones a win unlocks.
        LevelSelect.setUnlocked(new boolean[15]);
        flow.handleCommand(0, 0);
        // Waits are capped at 500 steps of 50, so a stalled screen change fails the asserts
        // instead of hanging.
        for(int i = -1; ++i < 500 && !(flow.currentWidget instanceof ListPanel); flow.update(50));
        flow.handleCommand(2, level);
        for(int i = -1; ++i < 500 && !(flow.currentWidget instanceof BoardLayer); flow.update(50));
        board = (BoardLayer)flow.currentWidget;
        pests = (Vector)field(BoardLayer.class, "pests").get(board);
        piles = (Vector)field(BoardLayer.class, "piles").get(board);
        // The goal popup's text is 360 plus the level.
        assertEquals(360 + level, ((Label)board.child.itemAt(3)).textId);
        // FIRE on the goal popup opens the shop, and 3/1 returns to the board with no popup.
        board.keyPressed(-5);
        assertTrue(((ItemGrid)flow.currentWidget).shopMode);
        flow.handleCommand(3, 1);
        assertSame(board, flow.currentWidget);
        assertNull(board.child);
    }

    /** Runs until a pest stands eating, and returns it. */
    private Enemy eatingPest()
    {
        for(int i = -1; ++i < 1000; flow.update(50))
        {
            for(int j = -1; ++j < pests.size(); )
            {
                // State 0 is a pest standing and eating.
                if(((Enemy)pests.elementAt(j)).state == 0)
                    return (Enemy)pests.elementAt(j);
            }
        }
        // null after 1000 updates makes the caller fail on its first use.
        return null;
    }

    @After
    public void dropStoredGame()
    {
        // A game stored by one test must not be restored by the next.
        OptionsLayer.clearSavedGame();
    }

    @Test
    public void aTapOrAThrowCatchesAPestForScoreGoldAndTheEffect() throws Exception
    {
        start(0);
        int gold = board.gold;
        Enemy pest = eatingPest();
        int n = pests.size();
        // 8 pixels in from the pest's corner lands inside it.
        board.pointerPressed(pest.posX + 8, pest.posY + 8);
        assertEquals(n - 1, pests.size());
        // The score starts at 0, so one catch leaves exactly playValues[4].
        assertEquals(GameData.playValues[4], BoardLayer.score());
        assertEquals(gold + GameData.playValues[2], board.gold);
        assertTrue(field(BoardLayer.class, "effectTime").getInt(board) > 0);
        // Painting while effectTime is running exercises the effect's drawing.
        board.paint(Image.createImage(176, 205).getGraphics());

        // FIRE with the cursor on a pest throws at the pest under it; the catch, when the throw
        // reaches it, leaves one pest fewer on the counter (which a spawn does not change).
        pest = eatingPest();
        // The cursor uses 11 fraction bits, so pixel positions are shifted left by 11.
        field(BoardLayer.class, "cursorX").setInt(board, pest.center()[0] << 11);
        field(BoardLayer.class, "cursorY").setInt(board, pest.center()[1] << 11);
        board.keyPressed(-5);
        int left = 0;
        // left keeps the counter read at the last update before the score changed.
        for(int i = -1; ++i < 100 && BoardLayer.score() == GameData.playValues[4]; flow.update(50))
            left = Integer.parseInt(board.counterText.text);
        assertEquals(left - 1, Integer.parseInt(board.counterText.text));
        assertEquals(2 * GameData.playValues[4], BoardLayer.score());
        assertEquals(gold + 2 * GameData.playValues[2], board.gold);
    }

    @Test
    public void foodEatenUpLosesWithThePopupWhoseOkGoesToTheMap() throws Exception
    {
        start(7);
        // Without catches, up to 4000 updates let the pests eat every pile.
        for(int i = -1; ++i < 4000 && board.child == null; flow.update(50));
        assertTrue(piles.isEmpty());
        // 19 is the loss popup and 356 its text.
        assertEquals(19, board.child.id);
        assertEquals(356, ((Label)board.child.itemAt(1)).textId);
        board.keyPressed(-5);
        assertNull(board.child);
        assertTrue(flow.currentWidget instanceof Transition);
    }

    /** Every pest caught as it comes, no pile lost: the win unlocks its records, and 1/20 opens the summary. */
    @Test
    public void aWinUnlocksItsRecordsAndTheSoftKeyAddsGoldScoreResultAndOpensTheSummary() throws Exception
    {
        start(0);
        int gold = OptionsLayer.gold, score = OptionsLayer.totalScore, n = GameData.levels[0][0];
        // Every update catches each pest, counting down so removals skip nothing.
        for(int i = -1; ++i < 4000 && board.child == null; flow.update(50))
            for(int j = pests.size(); --j >= 0; board.onPressed(((Enemy)pests.elementAt(j)).id));
        assertEquals(3, board.result());
        boolean[] records = LevelSelect.unlocked;
        // The win unlocks records 0, 4, 7 and 14; record 6 stays locked.
        assertTrue(records[0] && records[4] && records[7] && records[14]);
        assertFalse(records[6]);
        Widget box = (Widget)board.child.itemAt(3);
        // The gold line is string 357, one separator character, then "+" and the gold won.
        assertEquals("+" + n * GameData.playValues[2], ((TextItem)box.itemAt(2)).text.substring(GameFlow.getString(357).length() + 1));
        // The box's soft key completes the level like the OK.
        board.keyPressed(-7);
        assertEquals(gold + n * GameData.playValues[2], OptionsLayer.gold);
        assertEquals(score + n * GameData.playValues[4], OptionsLayer.totalScore);
        // The result 3 is stored as the level's progress.
        assertEquals(3, OptionsLayer.progress[0]);
        // 18 is the summary.
        assertEquals(18, board.child.id);
        board.keyPressed(-5);
        assertTrue(flow.currentWidget instanceof Transition);
    }

    /** Asking for food with none held shows the note, which holds play until its OK (33) closes it. */
    @Test
    public void theNoteThatNoFoodIsHeldHoldsPlayUntilItsOk() throws Exception
    {
        start(0);
        board.keyPressed(-6);
        assertEquals(359, ((Label)board.child.itemAt(1)).textId);
        int timer = field(BoardLayer.class, "spawnTimer").getInt(board);
        flow.update(500);
        // spawnTimer is unchanged after 500, so the note holds play.
        assertEquals(timer, field(BoardLayer.class, "spawnTimer").getInt(board));
        board.keyPressed(-5);
        assertNull(board.child);
        assertSame(board, flow.currentWidget);
    }

    /** State 18's new game starts level 0 fresh even when a game of another level is stored. */
    @Test
    public void aStoredGameOfAnotherLevelIsNotRestored() throws Exception
    {
        start(0);
        board.onPressed(eatingPest().id);
        byte[] saved = board.saveState();
        // The first byte holds the stored level; 1 makes it differ from level 0.
        saved[0] = 1;
        field(GameFlow.class, "saveData").set(flow, saved);
        OptionsLayer.startNewGame = true;
        flow.handleCommand(0, 0);
        for(int i = -1; ++i < 500 && !(flow.currentWidget instanceof BoardLayer); flow.update(50));
        assertEquals(0, BoardLayer.score());
        // A fresh level 0 has levels[0][2] piles and no pests.
        assertEquals(GameData.levels[0][2], piles.size());
        assertTrue(pests.isEmpty());
    }

    @Test
    public void pauseEntriesAndSaveAndQuitThenResumeContinueTheLevel() throws Exception
    {
        start(0);
        // With two of item 3, the tap at 30,150 adds a pile (3 in all) and leaves 1.
        board.inventory[3] = 2;
        board.keyPressed(-6);
        board.pointerPressed(30, 150);
        assertEquals(3, piles.size());
        assertEquals(1, board.inventory[3]);
        board.onPressed(eatingPest().id);
        Enemy pest = eatingPest();

        // The soft key pauses; the pause menu's items entry (1/19) opens the items out of the shop.
        board.keyPressed(-7);
        assertEquals(13, board.child.id);
        // DOWN then FIRE picks the pause menu's items entry.
        board.keyPressed(-2);
        board.keyPressed(-5);
        assertFalse(((ItemGrid)flow.currentWidget).shopMode);
        flow.handleCommand(3, 1);
        assertNull(board.child);

        // Main menu (13/3) asks (26); yes stores the level, and the map's prompt (27) resumes it.
        String counter = board.counterText.text;
        int x = pest.posX, y = pest.posY, score = BoardLayer.score(), n = pests.size(), k = pests.indexOf(pest);
        // UP and FIRE reach the main menu entry, whose question (26) opens as the pause menu's
        // child.
        board.keyPressed(-7);
        board.keyPressed(-1);
        board.keyPressed(-5);
        assertEquals(26, board.child.child.id);
        board.keyPressed(-5);
        assertSame(Transition.class, flow.currentWidget.getClass());
        flow.handleCommand(27, 0);
        for(int i = -1; ++i < 500 && flow.currentWidget != board; flow.update(50));
        assertSame(board, flow.currentWidget);
        // The resumed level shows its goal popup again.
        assertEquals(360, ((Label)board.child.itemAt(3)).textId);
        assertEquals(counter, board.counterText.text);
        assertEquals(score, BoardLayer.score());
        assertEquals(3, piles.size());
        assertEquals(1, board.inventory[3]);
        assertEquals(n, pests.size());
        // Pests are restored in the same order and at the same positions.
        assertEquals(x, ((Enemy)pests.elementAt(k)).posX);
        assertEquals(y, ((Enemy)pests.elementAt(k)).posY);
    }

    @Test
    public void faultsOfThePlayFieldObjectsAreMended()
    {
        Headless.setUp();
        // The end of a sequence is its last entry, not frame count - 1.
        Animation a = new Animation(-1, false);
        // Three frames, 20, 16 and 12 wide.
        a.setFrames(Image.createImage(40, 40), new int[][] { { 0, 0, 20, 20 }, { 0, 0, 16, 16 }, { 0, 0, 12, 12 } });
        a.sequence = new byte[] { 0, 1, 2, 1, 2 };
        int steps = 0;
        // advance returns true at the sequence's last entry: 5 entries take 4 steps.
        while(!a.advance(1))
            steps++;
        assertEquals(4, a.sequenceIndex);
        assertEquals(4, steps);
        // The last frame index centres like the others.
        a.setFrame(1);
        a.setFrame(2);
        // Frame 2 is 12 wide against 20, so it is inset (20 - 12) / 2 = 4.
        assertEquals(4, a.offsetX);
        // Painting keeps the caller's clip.
        javax.microedition.lcdui.Graphics g = Image.createImage(60, 60).getGraphics();
        g.setClip(5, 5, 30, 20);
        a.paint(g);
        // The clip set at 5,5,30,20 keeps its width of 30.
        assertEquals(30, g.getClipWidth());
        // With a transform the smaller frame is centred and drawn from its own rectangle.
        Image sheet = Image.createImage(30, 20);
        g = sheet.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(20, 0, 10, 10);
        a.setFrames(sheet, new int[][] { { 0, 0, 20, 20 }, { 20, 0, 10, 10 } });
        a.setFrame(1);
        a.transform = 2;
        Image canvas = Image.createImage(20, 20);
        a.paint(canvas.getGraphics());
        int[] rgb = new int[400];
        canvas.getRGB(rgb, 0, 20, 0, 0, 20, 20);
        // Red at 5,5 and at 14,14 with a white corner shows the 10 by 10 frame centred in 20 by
        // 20.
        assertEquals(0xff0000, rgb[5 * 20 + 5] & 0xffffff);
        assertEquals(0xff0000, rgb[14 * 20 + 14] & 0xffffff);
        assertEquals(0xffffff, rgb[0] & 0xffffff);

        // A fall starts 180 pixels above where the pest lands.
        Enemy e = new Enemy(1, 0);
        e.setBounds(new int[] { 10, 100, 16, 16 });
        e.setState(5);
        // Landing at 100 means starting at 100 - 180 = -80.
        assertEquals(-80, e.posY);
        e.update(4000);
        assertEquals(0, e.state);

        // A walk along one axis takes its time instead of ending at once.
        e.setState(1);
        e.speed = 16;
        // The target is 48 pixels along x only; after 2000 the pest is at 42 and still moving.
        e.moveTo(new int[] { 58, 108 }, 1, 2048, 0, 0);
        assertTrue(e.moveTime > 0);
        e.update(2000);
        assertEquals(42, e.posX);
        assertTrue(e.moveTime > 0);

        // A throw from the pest's own centre stands still instead of dividing by zero.
        ChaserSprite chaser = new ChaserSprite(2);
        chaser.posX = e.center()[0];
        chaser.posY = e.center()[1];
        chaser.chase(e);
        // The zero distance gives zero speed, and the throw does not finish.
        assertEquals(0, chaser.velX);
        assertFalse(chaser.finished);
    }
}
