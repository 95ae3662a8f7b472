/*
 * Steps a new GameFlow by 50 ms, at most 200 times, until its widget is a Layer, then checks
 * string 284 carries the suffix.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void updateFromStateZeroReachesTheSplashScreen()
    {
        Headless.setUp();
        GameFlow.localeSuffix = " 1.0.0";
        GameFlow flow = new GameFlow();
        for(int i = -1; ++i < 200 && !(flow.currentWidget instanceof Layer); flow.update(50));
        assertTrue(flow.currentWidget instanceof Layer);
        assertTrue(GameFlow.getString(284).indexOf(" 1.0.0\n") > 0);
    }
}
