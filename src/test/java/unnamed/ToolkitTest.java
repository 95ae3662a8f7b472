/*
 * Four independent toolkit checks: GameFlow is stepped until widget 34 appears, then its focus,
 * keys and taps are tested; a TextItem option list reports key changes to a bare owner Widget; a
 * Label wraps text in the font from pack p0; a SliderBar maps values and drags onto its track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class ToolkitTest
{
    @Test
    public void focusMovesOnArrowsAndATapActivatesThroughTheSoundPrompt()
    {
        Headless.setUp();
        GameFlow.localeSuffix = "";
        Headless.emptyStorage();
        GameFlow flow = new GameFlow();
        long end = System.currentTimeMillis() + 10000;
        // Capped at ten seconds of wall time; whenever widget 33 is current it gets key -5, which
        // lets the flow move on toward widget 34.
        while(System.currentTimeMillis() < end && (flow.currentWidget == null || flow.currentWidget.id != 34))
        {
            if(flow.currentWidget != null && flow.currentWidget.id == 33)
                flow.currentWidget.keyPressed(-5);
            flow.update(50);
        }
        Widget prompt = flow.currentWidget;
        assertEquals(34, prompt.id);
        assertEquals(0, prompt.itemAt(prompt.focusIndex).id);
        prompt.keyPressed(-4);
        assertEquals(1, prompt.itemAt(prompt.focusIndex).id);
        // The item before the focused one is tapped 2 pixels inside its corner; only press plus
        // release activates it, setting musicMode to 2 and moving the flow to widget 0.
        Drawable yes = prompt.itemAt(prompt.focusIndex - 1);
        prompt.pointerPressed(yes.x + 2, yes.y + 2);
        prompt.pointerReleased(yes.x + 2, yes.y + 2);
        assertEquals(2, GameFlow.musicMode);
        assertEquals(0, flow.currentWidget.id);
    }

    @Test
    public void anOptionListChangesWithLeftAndRightAndTellsItsOwner()
    {
        final Vector told = new Vector();
        Widget owner = new Widget(7, null)
        {
            public void onChange(Drawable item)
            {
                told.addElement(new Integer(((TextItem)item).selectedIndex));
            }
        };
        TextItem list = new TextItem(0, -1, (byte)2, 0);
        list.addOption("a");
        list.addOption("b");
        list.addOption("c");
        list.owner = owner;
        owner.add(list);
        owner.start();
        // From the first option, -3 wraps back to index 2, then -4 wraps forward to 0 and on to 1;
        // each change reaches onChange.
        owner.keyPressed(-3);
        owner.keyPressed(-4);
        owner.keyPressed(-4);
        assertEquals("[2, 0, 1]", told.toString());
        assertEquals("b", list.label());
    }

    @Test
    public void aLabelWrapsItsTextToItsWidth() throws Exception
    {
        Headless.setUp();
        GameFlow.localeSuffix = "";
        new GameFlow().update(50);
        Resources.openPack("p0");
        // Ids are the entry shifted left by 16, so this reads entries 4 and 5 of p0, the 12-pixel
        // strip and its glyph table.
        GameFont.get(-1).define(0, Resources.readImage(262144), Resources.readData(327680), (byte)1, (byte)12);
        Label label = new Label();
        label.textId = 278;
        label.setFont(0);
        label.setBounds(new int[] { 0, 0, 60, 60 });
        Vector lines = label.lines();
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for(int i = -1; ++i < lines.size(); )
        {
            String line = (String)lines.elementAt(i);
            // A line may exceed 60 pixels only when it holds a single word with no space to break
            // at.
            assertTrue(line, GameFont.get(-1).stringWidth(0, line) <= 60 || line.indexOf(' ') < 0);
            joined.append(i > 0 ? " " : "").append(line);
        }
        assertEquals(GameFlow.getString(278), joined.toString());
    }

    @Test
    public void sliderThumbDragsWithinItsTrackAndItsValueConvertsThroughTheRange()
    {
        Headless.setUp();
        SliderBar slider = new SliderBar(1, null);
        slider.setBounds(new int[] { 10, 20, 120, 20 });
        TextItem thumb = new TextItem(0, -1, (byte)0, 0);
        thumb.setStyle(0, new byte[] { 0, 0, 0, 0 }, (byte)1, 20, 20);
        slider.setImage(Image.createImage(10, 30), thumb);
        assertEquals(100, slider.trackLength);
        slider.setRange(0, 50);
        slider.start();
        slider.setValue(25);
        assertEquals(25, slider.getValue());
        // 25 of 0..50 is half the 100-pixel track: 10 + 50 gives 60.
        assertEquals(60, thumb.x);
        slider.pointerPressed(65, 25);
        slider.pointerDragged(85, 25);
        // A 20-pixel drag is a fifth of the track, so the value rises by 10 and the thumb reaches
        // 80.
        assertEquals(35, slider.getValue());
        assertEquals(80, thumb.x);
        // Drags far past either end clamp the value to 50 or 0.
        slider.pointerDragged(300, 25);
        assertEquals(50, slider.getValue());
        slider.pointerDragged(-300, 25);
        assertEquals(0, slider.getValue());
        assertSame(thumb, slider.thumb);
    }
}
