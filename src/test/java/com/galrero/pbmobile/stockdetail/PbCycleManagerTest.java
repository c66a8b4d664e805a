package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The K-line cycles a detail page offers: per market type defaults, the user's order kept under
 * the market's own key, the cycle on screen left out of the switch list, and an old setting moved
 * to the new key once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbCycleManagerTest {

    @Test
    public void cyclesFollowMarketDefaultsAndTheUsersChoice() {
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData.getInstance().setAppContext(app);
        PbPreferenceEngine.getInstance().init(app);

        // defaults: futures and foreign share one list, gold shows week and month up front
        assertEquals(Arrays.asList(1000, 0, 1, 2), new PbCycleManager(PbCycleManager.QH).getCommonCycleTypes());
        assertEquals(Arrays.asList("分时", "日K", "周K", "月K"), new PbCycleManager(PbCycleManager.GJS).getCommonCycleStrings());
        assertEquals(Arrays.asList(7, 8, 9, 10, 3, 11, 12, 13, 5, 6, 14, 15), new PbCycleManager(PbCycleManager.QH).getMoreCycleTypes());

        // the user's choice for stocks, and the switch list without the cycle on screen
        PbCycleManager stock = new PbCycleManager(PbCycleManager.GP);
        stock.saveCommonCycleSetting("1000,5,2,0");
        assertEquals(Arrays.asList(1000, 5, 2, 0), new PbCycleManager(PbCycleManager.GP).getCommonCycleTypes());
        assertEquals(Arrays.asList("分时", "周K", "日K"), stock.getCommonCycleStrings(2));
        assertEquals(Arrays.asList(1000, 0, 1, 2), new PbCycleManager(PbCycleManager.QH).getCommonCycleTypes());

        // an old futures setting is taken over once and its old key cleared
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE", "1000,9,5");
        assertEquals(Arrays.asList(1000, 9, 5), new PbCycleManager(PbCycleManager.QH).getCommonCycleTypes());
        assertEquals("", PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE", ""));
        assertEquals("1000,9,5", PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE_NEW", ""));
    }
}
