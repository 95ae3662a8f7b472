/*
 * Checks the resource loader, both locale text tables, the frame tables and the shipped sine table
 * against the packaged data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ResourcesTest
{
    @Test
    public void everyGroupLoadsToTheEndAndAnEntryUnloads()
    {
        Headless.setUp();
        // Loads each group alone with at most 100 continueLoading steps, then looks up every entry
        // of the group by the id in its column 1.
        for(int g = -1; ++g < GameData.groupResources.length; )
        {
            Resources.loadGroups(new int[] { g });
            for(int n = 0; Resources.loading && n < 100; n++)
                Resources.continueLoading();
            assertFalse(Resources.loading);
            for(int i = -1; ++i < GameData.groupResources[g].length; )
                assertTrue(g + "/" + GameData.groupResources[g][i][1], Resources.indexOf(g, GameData.groupResources[g][i][1]) >= 0);
        }
        assertEquals(48, Resources.image(33619968).getHeight());
        // After unload, indexOf returns -1, and an image lookup of the same group throws
        // ArrayIndexOutOfBoundsException instead of returning null.
        Resources.unload(2, 65536);
        assertEquals(-1, Resources.indexOf(2, 65536));
        try
        {
            Resources.image(33619968);
            fail();
        }
        catch(ArrayIndexOutOfBoundsException expected) { }
    }

    @Test
    public void bothLocaleTablesLoadWithTheVersionInTheAboutText() throws Exception
    {
        Headless.setUp();
        // The suffix must show up in text 284 followed by a newline, and somewhere after that
        // text's first line.
        GameFlow.localeSuffix = " 9.9";
        Headless.emptyStorage();
        GameFlow flow = new GameFlow();
        // start-up to the language picker (first start) or the sound prompt
        long end = System.currentTimeMillis() + 20000;
        // Updates for at most 20 s of real time until the picker or the sound prompt is current.
        while(System.currentTimeMillis() < end && (flow.currentWidget == null || flow.currentWidget.id != 33 && flow.currentWidget.id != 34))
        {
            flow.update(50);
            Thread.sleep(2);
        }
        // On a first start, FIRE accepts the picker's first language.
        if(flow.currentWidget.id == 33)
            flow.currentWidget.keyPressed(-5);
        assertEquals(34, flow.currentWidget.id);
        String first = GameFlow.getString(284);
        assertTrue(first, first.indexOf(" 9.9\n") > 0 && first.indexOf("\n") < first.indexOf(" 9.9"));
        // No to the sound prompt, then the options menu's language list: the other language
        flow.handleCommand(34, 1);
        flow.handleCommand(0, 1);
        flow.handleCommand(11, 1);
        flow.currentWidget.keyPressed(-4);
        flow.currentWidget.keyPressed(-5);
        String second = GameFlow.getString(284);
        assertFalse(second.equals(first));
        assertTrue(second, second.indexOf(" 9.9\n") > 0);
        // Strings 0 and 1 give the language names in the same form in either table, and string 12
        // is Yes or Ja.
        assertEquals("English", GameFlow.getString(0));
        assertEquals("Deutsch", GameFlow.getString(1));
        assertTrue(GameFlow.getString(12).equals("Yes") || GameFlow.getString(12).equals("Ja"));
    }

    @Test
    public void frameTablesDecode() throws Exception
    {
        Headless.setUp();
        Resources.openPack("p2");
        // Decodes entry 786432 of pack p2 into 9 rows; row 4 holds 8 at indexes 0 and 3.
        int[][] panel = Resources.decode(Resources.readData(786432));
        assertEquals(9, panel.length);
        assertEquals(8, panel[4][0]);
        assertEquals(8, panel[4][3]);
        assertTrue(Resources.decode(Resources.readData(655360)).length >= 29);
    }

    @Test
    public void shippedTrigTableGivesSineAndCosineWithTheirSigns() throws Exception
    {
        Resources.openPack("p0");
        Trig.load(Resources.readData(0));
        // In the fixed-point table a quarter turn is 2048 angle units and the peak value is 2048.
        // sin(6144), three quarter turns, is therefore -2048.
        assertEquals(2048, Trig.sin(2048));
        assertEquals(2048, Trig.cos(0));
        assertEquals(-2048, Trig.sin(6144));
        assertTrue(Trig.sin(3000) > 0 && Trig.sin(7000) < 0);
        assertTrue(Trig.cos(3000) < 0 && Trig.cos(7000) > 0);
        // 7144 = 1000 + 6144, so cosine shifted by three quarter turns gives back the sine.
        assertEquals(Trig.sin(1000), Trig.cos(7144));
        // The reverse table gives the first angle whose sine reaches each value.
        for(int i = -1; ++i <= 2048; )
        {
            int angle = Trig.asinTable[i];
            // For each value i from 0 to 2048, asinTable[i] is the smallest angle whose sine is at
            // least i: its own sine reaches i, and the sine of the angle before it stays below i.
            assertTrue(Trig.sinTable[angle] >= i && (angle == 0 || Trig.sinTable[angle - 1] < i));
        }
    }
}
