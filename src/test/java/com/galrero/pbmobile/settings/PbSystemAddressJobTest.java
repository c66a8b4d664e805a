package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7 from the main frame's "mine" tab: the system address page lists the quote servers the quote module
 * holds (on this machine) and marks the one it is connected to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbSystemAddressJobTest {

    @Test
    public void quoteServersListedWithTheConnectedOneMarked() throws Exception {
        Activity main = PbFirstChoiceNavJobTest.mainFrame();
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        // The tab switch must settle before "系统地址" is searched for in the decor view, or the entry
        // may not be there yet.
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "系统地址").performClick();
        Activity addresses = PbSettingsJobsTest.next(main);
        assertTrue(addresses instanceof PbSystemAddressActivity);

        ListView list = addresses.findViewById(R.id.lv_system_hq_address);
        assertTrue(list.getAdapter().getCount() > 0);
        // Rows are built straight from the adapter with no convert view, so each one is checked
        // even if the list was never laid out.
        View connected = list.getAdapter().getView(0, null, list);
        assertEquals("127.0.0.1", ((TextView) connected.findViewById(R.id.tv_address_value)).getText().toString());
        assertEquals(View.VISIBLE, connected.findViewById(R.id.iv_address_current).getVisibility());
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View other = list.getAdapter().getView(i, null, list);
            // Only INVISIBLE passes here; a mark hidden with GONE would fail this check.
            assertEquals(View.INVISIBLE, other.findViewById(R.id.iv_address_current).getVisibility());
        }
    }
}
