/*
 * Drives the item grid and the stat panel of a running level with key presses and checks that
 * their changes reach the board only when the screen is left with -6, while -7 drops them. build
 * loads resource group 2, writes a GameFlow's private fields through reflection to put it in state
 * 10, and updates it until the stat panel has icons, which also leaves a board layer behind. It
 * then gives the board empty inventory, equipment and stats arrays so that every count starts at
 * zero. Each test opens a screen with handleCommand(1, option), sends key codes to the current
 * widget, and compares the screen's own copies with the board's.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class ItemsTest
{
    private GameFlow flow;
    private BoardLayer board;

    /**
     * Writes the field first only when value is non-null, so passing null makes this a plain read;
     * a null can never be stored through it.
     */
    private Object field(String name, Object value) throws Exception
    {
        Field f = GameFlow.class.getDeclaredField(name);
        f.setAccessible(true);
        if(value != null)
            f.set(flow, value);
        return f.get(flow);
    }

    /**
     * Builds the board, the grid and the stat panel through state 10, as a level start does after
     * the menu (its frame and group 2) is loaded.
     */
    @Before
    public void build() throws Exception
    {
        Headless.setUp();
        // loadGroups only starts the load; the loop calls continueLoading until Resources.loading
        // turns false.
        Resources.loadGroups(new int[] { 2 });
        while(Resources.loading)
            Resources.continueLoading();
        flow = new GameFlow();
        // The transition and menu layers go in before state 10 runs. Field.set unboxes the Integer
        // and Short into the state and loadStep fields.
        field("transition", new Transition(flow));
        field("menuLayer", new MenuLayer(flow));
        field("state", new Integer(10));
        field("loadStep", new Short((short)0));
        // Steps 50 ms at a time until the stat panel exists and its icons are set, at most 5000
        // steps, so a start that never finishes ends the loop instead of hanging.
        for(int i = -1; ++i < 5000 && (field("statLayer", null) == null || ((StatPanel)field("statLayer", null)).icons == null); flow.update(50));
        board = (BoardLayer)field("boardLayer", null);
        // Sizes 25, 4 and 5; the fresh zero arrays are what the later expected counts start from.
        board.inventory = new int[25];
        board.equipment = new int[4];
        board.stats = new int[5];
    }

    private void keys(int[] codes)
    {
        // Each code goes to whichever widget is current at that moment, so a key that opens or
        // closes a screen redirects the keys after it.
        for(int i = -1; ++i < codes.length; flow.currentWidget.keyPressed(codes[i]));
    }

    private ItemGrid open(int option, int gold, boolean shop)
    {
        // Gold and shop mode are set before the command because the grid takes its own copies when
        // it opens; for example grid.gold starts at 25 in the first test.
        board.gold = gold;
        board.shopMode = shop;
        flow.handleCommand(1, option);
        return (ItemGrid)flow.currentWidget;
    }

    @Test
    public void shopBuysWhatTheGoldCoversAfterTheConfirmAndRefusesTheRest()
    {
        ItemGrid grid = open(16, 25, true);
        // Row 1 costs 15: FIRE on its first item asks, FIRE on the confirm's OK buys.
        keys(new int[] { -2, -5 });
        assertSame(grid.confirmMenu, grid.child);
        assertEquals(380, ((Label)grid.confirmMenu.itemAt(1)).textId);
        keys(new int[] { -5 });
        assertNull(grid.child);
        // 25 - 15 = 10. Only the grid's copy of slot 1 has changed; the board still shows 0 until
        // the screen is left.
        assertEquals(10, grid.gold);
        assertEquals(1, grid.inventory[1]);
        assertEquals(0, board.inventory[1]);
        // 10 gold does not cover it any more: the confirm only says so.
        keys(new int[] { -5 });
        assertEquals(381, ((Label)grid.confirmMenu.itemAt(1)).textId);
        keys(new int[] { -5 });
        assertEquals(10, grid.gold);
        assertEquals(1, grid.inventory[1]);
        // Back out of a confirm buys nothing either.
        keys(new int[] { -1, -5, -7, -6 });
        assertSame(board, flow.currentWidget);
        assertEquals(10, board.gold);
        assertEquals(1, board.inventory[1]);
        assertEquals(0, board.inventory[0]);
    }

    @Test
    public void inventoryEquipsAndTakesOffPiecesButSellsNothing()
    {
        board.inventory[22] = 2;
        ItemGrid grid = open(19, 500, false);
        // FIRE on the first item of the inventory opens no confirm outside the shop.
        keys(new int[] { -5 });
        assertNull(grid.child);
        for(int i = -1; ++i < 22; keys(new int[] { -2 }));
        // The piece's row: its second item equips one.
        keys(new int[] { -4, -5 });
        assertEquals(1, grid.inventory[22]);
        assertEquals(1, grid.equipment[1]);
        // Key 0 jumps to the equipment rows; outside the shop their only item takes the piece off.
        keys(new int[] { '0', -2, -5 });
        assertEquals(2, grid.inventory[22]);
        assertEquals(0, grid.equipment[1]);
        // Equipping and taking off cost nothing outside the shop, so the 500 gold stays.
        assertEquals(500, grid.gold);
        keys(new int[] { '0' });
        for(int i = -1; ++i < 22; keys(new int[] { -2 }));
        // Re-equipping and then leaving with -6 commits one piece left in slot 22 and one worn in
        // equipment slot 1.
        keys(new int[] { -5, -6 });
        assertEquals(1, board.inventory[22]);
        assertEquals(1, board.equipment[1]);
        assertEquals(500, board.gold);
    }

    @Test
    public void shopSellsAnEquippedPieceForHalfItsValue()
    {
        board.equipment[3] = 1;
        ItemGrid grid = open(16, 0, true);
        // UP from the first row reaches the equipped piece, and one FIRE sells it for
        // equipValues[3] / 2, an integer division that drops half a coin on an odd value.
        keys(new int[] { -1, -5 });
        assertEquals(GameData.equipValues[3] / 2, grid.gold);
        assertEquals(0, grid.equipment[3]);
        keys(new int[] { -5 });
        assertEquals(GameData.equipValues[3] / 2, grid.gold);
        keys(new int[] { -6 });
        assertEquals(GameData.equipValues[3] / 2, board.gold);
        assertEquals(0, board.equipment[3]);
    }

    @Test
    public void statPanelSpendsPointsOnStatsAndRefusesWhatTheyDoNotCover()
    {
        int price = GameData.itemValues[17][0];
        board.points = 6 * price;
        flow.handleCommand(1, 18);
        StatPanel panel = (StatPanel)flow.currentWidget;
        // Row 1: "5" raises it five steps, then "10" costs more than the point left.
        keys(new int[] { -2, -4, -5, -4, -5 });
        assertEquals(5, panel.stats[1]);
        assertEquals(price, panel.points);
        // The next entry to the right raises the stat by one step and costs the last price points.
        keys(new int[] { -4, -5 });
        assertEquals(6, panel.stats[1]);
        assertEquals(0, panel.points);
        keys(new int[] { -6 });
        assertSame(board, flow.currentWidget);
        assertArrayEquals(new int[] { 0, 6, 0, 0, 0 }, board.stats);
        assertEquals(0, board.points);
    }

    @Test
    public void backDropsTheChangesOfEachScreen()
    {
        ItemGrid grid = open(16, 100, true);
        // Two FIREs buy the first item for 100 gold; -7 then leaves, and the board keeps its 100
        // gold and empty inventory.
        keys(new int[] { -5, -5 });
        assertEquals(1, grid.inventory[0]);
        keys(new int[] { -7 });
        assertSame(board, flow.currentWidget);
        assertEquals(100, board.gold);
        assertArrayEquals(new int[25], board.inventory);
        board.points = 100;
        flow.handleCommand(1, 18);
        StatPanel panel = (StatPanel)flow.currentWidget;
        // FIRE on the panel's first entry raises stat 0 by one. The following -7 restores the
        // board's stats and points.
        keys(new int[] { -5 });
        assertEquals(1, panel.stats[0]);
        keys(new int[] { -7 });
        assertSame(board, flow.currentWidget);
        assertArrayEquals(new int[5], board.stats);
        assertEquals(100, board.points);
    }
}
