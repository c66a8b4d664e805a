package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 4 from the main frame's watch list: on the multi-column page's cycle settings a cycle dragged from the
 * more cycles into the shown ones is kept and names the page's cycle tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PbMultiCycleJobTest {

    @Test
    public void cycleDraggedIntoTheShownOnesIsKeptAndNamesTheTab() throws Exception {
        Activity main = PbFirstChoiceNavJobTest.mainFrame();
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "自选").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.iv_switch_multi_column).performClick();
        Activity columns = PbSettingsJobsTest.next(main);
        assertTrue(columns instanceof MultiColumnSelfStockActivity);
        columns.findViewById(R.id.multi_cycle_setting).performClick();
        Intent started = shadowOf(columns).peekNextStartedActivityForResult().intent;
        PbMultiCycleSettingActivity cycles = (PbMultiCycleSettingActivity) PbSettingsJobsTest.next(columns);

        // the first of the more cycles (below the five shown and the "更多显示" row) dragged to the second place
        PbCycleBean moved = new PbCycleManager("multi").getMoreCycles().get(0);
        PbSettingsJobsTest.dragRow(cycles.findViewById(R.id.dslv_cycle), 6, 1);
        cycles.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(cycles.isFinishing());

        // kept: a new cycle manager reads it second of five shown; the page's second tab is named by it
        PbCycleManager kept = new PbCycleManager("multi");
        assertEquals(moved.viewType, kept.getCommonCycles().get(1).viewType);
        assertEquals(5, kept.getCommonCycles().size());
        shadowOf(columns).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(moved.viewTypeString, ((TextView) columns.findViewById(R.id.mul_rb_ri_kline)).getText().toString());
    }
}
