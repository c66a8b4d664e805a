package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.strategy.PbStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3 signals, in a JVM of its own (PbStrategy reads the strategy server once, when first asked): from the
 * detail page's menu a signal cycle switched off is kept and the strategy requests no signals for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSignalSettingJobTest {

    @Test
    public void signalCycleIsKeptAndReadByTheStrategy() throws Exception {
        PbFirstChoiceNavJobTest.mainFrame(); // the startup tasks load the config centre, which names the strategy server
        PbSettingsJobsTest.futuresDetailMenu().findViewById(R.id.menu_signal_setting).performClick();
        Activity signals = PbSettingsJobsTest.next(PbActivityStack.getInstance().currentActivity());
        assertTrue(signals instanceof PbSignalSettingActivity);
        ViewGroup cycles = signals.findViewById(R.id.signal_cycle_llayout);
        ToggleButton off = cycles.getChildAt(0).findViewById(R.id.tb_show_signal);
        ToggleButton on = cycles.getChildAt(1).findViewById(R.id.tb_show_signal);
        assertTrue(off.isChecked());
        off.performClick();
        signals.finish();

        cycles = Robolectric.buildActivity(PbSignalSettingActivity.class).setup().get().findViewById(R.id.signal_cycle_llayout);
        assertFalse(((ToggleButton) cycles.getChildAt(0).findViewById(R.id.tb_show_signal)).isChecked());
        PbStockRecord copper = new PbStockRecord();
        copper.MarketID = 2000;
        copper.GroupFlag = 100;
        copper.ExchContractID = "cu2409";
        assertFalse(PbStrategy.getInstance().isShowRequestStrategy(Integer.parseInt((String) off.getTag()), copper));
        assertTrue(PbStrategy.getInstance().isShowRequestStrategy(Integer.parseInt((String) on.getTag()), copper));
    }
}
