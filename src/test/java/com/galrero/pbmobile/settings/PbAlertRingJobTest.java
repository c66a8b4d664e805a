package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.stubs.RingtoneStoreStandIn;
import com.galrero.pbmobile.utils.PbRingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Job 3 from the "mine" page: the deal alert's ring, switched on and chosen among the device's notification
 * sounds on the ring selection page, is kept and shown on the alert pages and read by the ring player.
 */
@RunWith(RobolectricTestRunner.class)
public class PbAlertRingJobTest {

    private static Switch lastSwitch(ViewGroup row) {
        return (Switch) row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void chosenRingIsKeptAndShownOnTheAlertPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RingtoneStoreStandIn.class, "media");
        RingtoneStoreStandIn.clear();
        RingtoneStoreStandIn.add("Ding");
        android.net.Uri chime = RingtoneStoreStandIn.add("Chime");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        Activity mine = PbSettingsJobsTest.minePage();
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = PbSettingsJobsTest.next(mine);
        settings.findViewById(R.id.rlayout_alert_setting).performClick();
        Activity alerts = PbSettingsJobsTest.next(settings);
        alerts.findViewById(R.id.pb_alert_deal_setting).performClick();
        Intent toVib = shadowOf(alerts).peekNextStartedActivityForResult().intent;
        Activity vib = PbSettingsJobsTest.next(alerts);
        TextView shown = vib.findViewById(R.id.alert_ring_type_name);
        assertEquals("无", shown.getText().toString());
        vib.findViewById(R.id.alert_ring_vib_rl).performClick();
        Intent toRings = shadowOf(vib).peekNextStartedActivityForResult().intent;
        PbAlertRingSelectionActivity rings = (PbAlertRingSelectionActivity) PbSettingsJobsTest.next(vib);
        for (int i = 0; i < 100 && rings.systemRingAdapter == null; i++) { // the lists load on a thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, rings.systemRingAdapter.getItemCount());

        // the ring switched on, then the second sound chosen
        lastSwitch(rings.toggleLayout).setChecked(true);
        RecyclerView list = rings.findViewById(R.id.alert_system_ring_recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        assertEquals("Chime", ((TextView) row.findViewById(R.id.tv_ring_name)).getText().toString());
        row.performClick();
        rings.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(rings.isFinishing());

        // back on the ring and vibration page, then on the alert page
        shadowOf(vib).receiveResult(toRings, Activity.RESULT_OK, null);
        assertEquals("Chime", shown.getText().toString());
        vib.findViewById(R.id.img_public_head_left_back).performClick();
        shadowOf(alerts).receiveResult(toVib, Activity.RESULT_OK, null);
        ViewGroup deal = alerts.findViewById(R.id.pb_alert_deal_setting);
        assertTrue(((Switch) deal.getChildAt(deal.getChildCount() - 2)).isChecked()); // 铃声

        // a restart of the page shows the choice; the ring player plays that sound
        Activity again = Robolectric.buildActivity(PbAlertRingVibSettingActivity.class, toVib).setup().get();
        assertEquals("Chime", ((TextView) again.findViewById(R.id.alert_ring_type_name)).getText().toString());
        PbRingUtils.AlertAttrs deal2 = PbRingUtils.getInstance().getAlertAttrs(PbRingUtils.ALERT.DEAL_BACK);
        assertTrue(deal2.ringOn);
        assertEquals(chime, PbRingUtils.getRingToneUri(context, deal2.ringName));
    }
}
