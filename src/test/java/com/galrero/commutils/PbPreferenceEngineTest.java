/*
 * Exercises PbPreferenceEngine, the singleton behind named preference files, through
 * PbChoiceItem's guide flag and through direct saves. Values must be in the shared_prefs XML on
 * disk right away. They must still read back after the singleton is dropped and initialised again.
 * Then defaults for absent keys, containsKey, removeKey and clear are checked on the same file.
 * init is called with the context before each use of the engine.
 */
package com.galrero.commutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

// A plain Application: these are rules of the store and converters, not of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbPreferenceEngineTest {

    @Test
    public void guideFlagSurvivesRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PbPreferenceEngine.getInstance().init(context);

        PbChoiceItem item = new PbChoiceItem();
        // The flag is bound to file MySettingConfig and key guide_kline with default false, so it
        // reads false before setGuideShowed.
        item.setGuidePref("MySettingConfig", "guide_kline", false);
        assertFalse(item.getGuideShowed());
        item.setGuideShowed();
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 3);
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "UpdateAvoidVersion", "5.5.60");

        // Written to disk at once, as the crash handler needs before the process dies.
        File xml = new File(context.getDataDir(), "shared_prefs/MySettingConfig.xml");
        // The file bytes are read, not the engine's values, so a write still held in memory would
        // leave guide_kline out of the text.
        String stored = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        assertTrue(stored, stored.contains("guide_kline"));

        // Restart: a new engine over the same store.
        Field instance = PbPreferenceEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static instance by reflection makes the next getInstance build a new
        // engine, so later reads cannot come from the old engine's memory.
        instance.set(null, null);
        PbPreferenceEngine.getInstance().init(context);

        PbChoiceItem again = new PbChoiceItem();
        again.setGuidePref("MySettingConfig", "guide_kline", false);
        // A fresh PbChoiceItem bound to the same key now reads true from the stored value.
        assertTrue(again.getGuideShowed());
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        assertEquals(3, engine.getInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 1));
        assertEquals("5.5.60", engine.getString("MySettingConfig", "UpdateAvoidVersion", ""));
        // A key never saved returns the caller's default.
        assertEquals(1, engine.getInt("MySettingConfig", "absent", 1));
        assertTrue(engine.containsKey("MySettingConfig", "UpdateAvoidVersion"));

        engine.removeKey("MySettingConfig", "UpdateAvoidVersion");
        assertFalse(engine.containsKey("MySettingConfig", "UpdateAvoidVersion"));
        // clear empties the whole named file, so the saved 3 gives way to the default 1.
        engine.clear("MySettingConfig");
        assertEquals(1, engine.getInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 1));
    }
}
