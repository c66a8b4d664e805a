/*
 * Builds PbEngine over a Robolectric activity, with the app context and JGID 8888 set in
 * PbGlobalData. parseUrl does two jobs here: it maps a relative address into files/pbres, and it
 * sets which page the SYS module treats as current. PbSYSImpl's local file access is allowed for
 * the app's own page and refused once a foreign https address has been parsed.
 */
package com.galrero.h5browser.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page of the app's web resources calls the engine's SYS module: it stores a local file under the
 * organisation's name and reads it back; a page of another site is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbEngineTest {
    private PbEngine engine;

    @Before
    public void setUp() {
        // These are process-wide singletons, set before the engine is built so the engine sees
        // them from its start.
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbGlobalData.getInstance().setJGID("8888");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new PbEngine(0, 0, new Handler(Looper.getMainLooper()), activity);
    }

    @Test
    public void ownPageStoresAndReadsALocalFileOtherSitesAreRefused() {
        // A relative address becomes a file URL under filesDir/pbres.
        String address = engine.parseUrl("web1/modules/news/index.html");
        assertEquals("file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()
                + "/pbres/web1/modules/news/index.html", address);

        PbSYSImpl sys = engine.SYS();
        // The second argument is an index. Write gives 0 for index 1 and -2 for index 6, and index
        // 2, never written, reports no file.
        assertEquals(0, sys.writeLocalFile("news", 1, "{\"read\":[3,5]}"));
        assertTrue(sys.isHasLocalFile("news", 1));
        assertEquals("{\"read\":[3,5]}", sys.readLocalFile("news", 1));
        assertEquals(-2, sys.writeLocalFile("news", 6, "x"));
        assertFalse(sys.isHasLocalFile("news", 2));

        // Parsing a foreign address changes the current page, after which the same file reads as
        // an empty string and a write gets -4.
        engine.parseUrl("https://example.org/page.html");
        assertEquals("", sys.readLocalFile("news", 1));
        assertEquals(-4, sys.writeLocalFile("news", 1, "y"));
    }
}
