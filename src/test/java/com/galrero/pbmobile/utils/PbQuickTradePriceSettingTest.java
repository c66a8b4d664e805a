/*
 * Checks the futures quick-trade price setting page against the stored preference in both
 * directions. After the app is started through its startup page to the main frame, tapping a list
 * row must store that row's position and close the page. A value written straight to the store
 * must then show as picked when the page is opened again. The two page instances share only the
 * preference store, so the second check holds only if the page reads that store when it builds its
 * rows.
 */
package com.galrero.pbmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbkit.httpstub.PbHttpStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The futures quick-trade default price: the price the quotes drawer's setting page picks is the one the quick
 * order dialog and price keyboard read ("DefaultKMKMMode_QH": 0 opponent, 1 last, 2 queue price), and the one the
 * trade settings page sets shows as picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbQuickTradePriceSettingTest {

    @Test
    public void pickedPriceIsTheOneOrdersRead() {
        PbHttpStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PbStartupActivity> startup = Robolectric.buildActivity(PbStartupActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PbStartupActivity.class)).setup(new Bundle());
        // The terms must be agreed to before the startup page moves on toward the main frame.
        startup.get().findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup.get());
        // The startup controller is torn down once the main frame is reached; later pages are
        // started from the main frame.
        startup.pause().stop().destroy();

        Activity page = Robolectric.buildActivity(PbQhKmkmPriceSettingActivity.class,
                new Intent(main, PbQhKmkmPriceSettingActivity.class)).setup(new Bundle()).get();
        shadowOf((ListView) page.findViewById(R.id.lv_jy_type)).performItemClick(1);
        assertTrue(page.isFinishing());
        // The default of 0 differs from the expected 1, so a tap that stored nothing fails here.
        assertEquals(1, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0));

        // the trade settings page sets the queue price (PbQHTradeSettingFragment.saveKMKMMode)
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", 2);
        // A fresh instance, so its rows are built after the stored value became 2.
        page = Robolectric.buildActivity(PbQhKmkmPriceSettingActivity.class,
                new Intent(main, PbQhKmkmPriceSettingActivity.class)).setup(new Bundle()).get();
        ListView list = page.findViewById(R.id.lv_jy_type);
        // getView with no recycled view builds the row anew, so its check mark comes only from the
        // adapter's own state.
        View queue = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, queue.findViewById(R.id.img_name_check_item).getVisibility());
        // Row 1, picked by the earlier tap, must no longer show its check.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.img_name_check_item).getVisibility());
    }
}
