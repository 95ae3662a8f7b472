package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets MicroEmulator's device up without a window, with record stores in memory, as its Headless
 * class does, so that Images and RecordStores work in tests, and the records
 * as GameFlow's start-up leaves them.
 */
final class Headless
{
    private static boolean ready;

    static synchronized void setUp()
    {
        // The flag is set before any work, so a second call returns at once, and a setup that
        // throws partway is not tried again.
        if(ready)
            return;
        ready = true;
        EmulatorContext context = new EmulatorContext()
        {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // A name without a leading slash resolves inside package unnamed, next to this class.
            public InputStream getResourceAsStream(String name) { return Headless.class.getResourceAsStream(name); }
            // No platform request is honoured in tests.
            public boolean platformRequest(String url) { return false; }
        };
        List params = new ArrayList();
        // With "--rms memory" the stores live only as long as this JVM, so every test class in it
        // shares them; emptyStorage gives a clean start.
        params.add("--rms");
        params.add("memory");
        new Common(context).initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // Image.createImage(String) finds the file through the current MIDlet's class.
        new MIDlet()
        {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
        // The records exist before any other screen in the program (GameFlow state 3).
        new LevelSelect(9, null);
        // All fifteen levels start locked.
        LevelSelect.setUnlocked(new boolean[15]);
    }

    /** Drops the game's store, as a first start finds it. */
    static void emptyStorage()
    {
        // The RMS has to be set up before a store can be deleted.
        setUp();
        try
        {
            // On a first start there is no store to delete, so the exception is ignored.
            RecordStore.deleteRecordStore("unnamed");
        }
        catch(Exception none) { }
    }
}
