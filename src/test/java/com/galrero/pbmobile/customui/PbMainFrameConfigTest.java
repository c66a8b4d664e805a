/*
 * Checks the main frame's bottom menu against the navigation config. Before each test, the assets'
 * pbres.zip is unpacked into app files through PbFileService, and PbGlobalData then builds the
 * navigator list that a PbBottomMenuPanel is made from. One test taps a tab and checks the
 * callback and the selection. One overwrites the native config file to see which config the
 * navigator ends up with. One switches theme and checks that the panel's background follows after
 * onThemeChanged.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The main frame's bottom menu and its theme, read from the shipped configs as the startup leaves them:
 * pbres.zip unpacked under files/pbres/native, PbAppNavConfig.cfg also in the assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbMainFrameConfigTest {
    private Context context;
    private PbFileService files;

    @Before
    public void unpackNativeConfig() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both singletons get the application context before the unpack and before any navigator
        // is built from the files.
        PbPreferenceEngine.getInstance().init(context);
        PbGlobalData.getInstance().setAppContext(context);
        files = new PbFileService(context);
        // Each file entry is stored under its own entry path, so the files land under the zip's
        // folders as the startup leaves them; directory entries have no content and are skipped.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("pbres.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    files.saveFileWithPath(entry.getName(), read(zip));
                }
            }
        }
    }

    /**
     * Reads the current zip entry to its end in 4096-byte chunks and decodes the bytes as UTF-8
     * text, the form that saveFileWithPath takes.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private ArrayList<PbMainNavigatorItem> tabs() {
        // The tabs are the item list of the first navigator, so every test must call
        // initNavigatorFromAppCfg before reading them.
        return PbGlobalData.getInstance().getAppNavigator().get(0).mNavigatorArray;
    }

    @Test
    public void bottomMenuComesFromTheNavigationConfigAndOpensTheTappedPage() {
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);
        ArrayList<PbMainNavigatorItem> tabs = tabs();
        // The shipped config yields five tabs in this order, and the loop compares each page id
        // position by position.
        int[] pageIds = {900001, 803000, 801000, 902000, 805001};
        assertEquals(pageIds.length, tabs.size());
        for (int i = 0; i < pageIds.length; i++) {
            assertEquals(pageIds[i], tabs.get(i).mPageId);
        }
        assertEquals("行情", tabs.get(2).mItemName);

        PbThemeManager.getInstance().init(context);
        PbBottomMenuPanel panel = new PbBottomMenuPanel(context, null, tabs);
        final int[] opened = {-1};
        // The one-element array lets the lambda record the page id of the tapped item; it stays -1
        // if no callback fires.
        panel.setBottomCallback(item -> opened[0] = item.mPageId);
        // Child 2 is the third tab, page 801000, so the click must report that id and leave it
        // checked.
        panel.getChildAt(2).performClick();
        assertEquals(801000, opened[0]);
        assertEquals(801000, panel.getCheckedPageId());
        // a page that has no tab leaves the selection where it was
        panel.setBtnChecked(123456);
        assertEquals(801000, panel.getCheckedPageId());
        panel.setBtnChecked(902000);
        assertEquals(902000, panel.getCheckedPageId());
    }

    @Test
    public void downloadedNavigationConfigWinsUnlessBrokenOrHidingTrade() {
        String downloaded = "{\"hideTrade\":\"0\",\"navigators\":[{\"defaultItem\":\"1\",\"items\":["
                + "{\"pageId\":\"900001\",\"itemTitle\":\"首页\"},{\"pageId\":\"801000\",\"itemTitle\":\"行情\"}]}]}";
        // Writing this path overwrites what the unpack put there. A readable config with hideTrade
        // "0" gives exactly its two tabs, and its defaultItem string "1" comes back as the int 1.
        files.saveFileWithPath("pbres/native/PbAppNavConfig.cfg", downloaded);
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);
        assertEquals(2, tabs().size());
        assertEquals(1, PbGlobalData.getInstance().getAppNavigator().get(0).mDefaultItem);

        // hideTrade "999" in a downloaded config means: use the shipped one
        files.saveFileWithPath("pbres/native/PbAppNavConfig.cfg", downloaded.replace("\"0\",\"navigators", "\"999\",\"navigators"));
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);
        assertEquals(5, tabs().size());

        // so does a downloaded config that can't be read
        files.saveFileWithPath("pbres/native/PbAppNavConfig.cfg", "not a config");
        PbGlobalData.getInstance().initNavigatorFromAppCfg(true);
        // An unreadable file gives the same five tabs that the first test counts from the shipped
        // config.
        assertEquals(5, tabs().size());
    }

    @Test
    public void dayNightSwitchRepaintsTheBottomMenu() {
        // The navigator is built before the panel because the panel takes the tab list.
        PbGlobalData.getInstance().initNavigatorFromAppCfg(false);
        PbThemeManager theme = PbThemeManager.getInstance();
        theme.init(context);
        // Theme_White is set before the panel is made, so the panel's first background must be
        // that theme's c_6_1 colour.
        theme.changeTheme("Theme_White");
        PbBottomMenuPanel panel = new PbBottomMenuPanel(context, null, tabs());
        int day = ((ColorDrawable) panel.getBackground()).getColor();
        assertEquals(theme.getColorById("c_6_1"), day);

        theme.changeTheme("Theme_Black");
        // The panel learns of the switch through onThemeChanged; after it, the background must
        // have left the day colour for Theme_Black's c_6_1.
        panel.onThemeChanged();
        int night = ((ColorDrawable) panel.getBackground()).getColor();
        assertNotEquals(day, night);
        assertEquals(theme.getColorById("c_6_1"), night);
        // up and down prices keep distinct colours in both themes
        assertNotEquals(theme.getColorById("c_1_2"), theme.getColorById("c_1_3"));
        theme.changeTheme("Theme_White");
        assertNotEquals(theme.getColorById("c_1_2"), theme.getColorById("c_1_3"));
    }
}
