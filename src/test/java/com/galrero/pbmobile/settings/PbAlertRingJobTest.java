package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.stubs.RingtoneStoreStandIn;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3 from the start: 我的 → 系统设置 → 提醒设置 → 成交回报 → 提示音: the deal alert's ring, switched on and chosen
 * among the device's notification sounds on the ring selection page, is kept and shown on the alert pages, and
 * read by the ring player.
 */
@RunWith(RobolectricTestRunner.class)
public class PbAlertRingJobTest {

    /** Taps the view and follows the page that the tap opens under the start, or the one that comes back. */
    private static Activity tap(Activity page, View view) throws Exception {
        PbTradeLoginJobTest.tapAt(view);
        Activity top = PbStart.follow(RuntimeEnvironment.getApplication(), page, 1);
        for (int i = 0; i < 10 && PbStart.window(top) != top.getWindow().getDecorView(); i++) {
            PbTradeLoginJobTest.idle(); // the ring page's lists load on a thread under its loading dialog
        }
        return top;
    }

    /** The switches that show in a row. */
    private static List<Switch> switches(ViewGroup row) {
        List<Switch> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof Switch && row.getChildAt(i).isShown()) {
                shown.add((Switch) row.getChildAt(i));
            }
        }
        return shown;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void chosenRingIsKeptAndShownOnTheAlertPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RingtoneStoreStandIn.class, "media");
        RingtoneStoreStandIn.clear();
        RingtoneStoreStandIn.add("Ding");
        android.net.Uri birds = RingtoneStoreStandIn.add("鸟鸣");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        Activity main = PbStartupTest.startToFrame();
        PbTradeLoginJobTest.tapAt(PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的"));
        Activity settings = tap(main, PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "系统设置"));
        View alertRow = settings.findViewById(R.id.rlayout_alert_setting);
        alertRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, alertRow.getWidth(), alertRow.getHeight()), true);
        PbTradeLoginJobTest.idle();
        Activity alerts = tap(settings, alertRow);
        for (boolean again : new boolean[] {false, true}) {
            Activity vib = tap(alerts, alerts.findViewById(R.id.pb_alert_deal_setting));
            // 提醒详情's row shows one switch, 震动, whose change is kept on reopening
            PbTradeLoginJobTest.onScreen(vib, "alert_vib" + (again ? "_again" : ""), R.id.pb_alert_vib_setting);
            ViewGroup vibRow = vib.findViewById(R.id.pb_alert_vib_setting);
            assertEquals(Arrays.asList("震动"), PbStart.texts(vibRow));
            assertEquals(1, switches(vibRow).size());
            assertEquals(!again, switches(vibRow).get(0).isChecked());
            if (!again) {
                PbTradeLoginJobTest.tapAt(switches(vibRow).get(0));
            }
            assertEquals(again ? "鸟鸣" : "无", PbStart.texts(vib.findViewById(R.id.alert_ring_type_name)).get(0));
            Activity rings = tap(vib, vib.findViewById(R.id.alert_ring_vib_rl));
            assertTrue(rings instanceof PbAlertRingSelectionActivity);
            PbTradeLoginJobTest.onScreen(rings, "alert_ring" + (again ? "_again" : ""));
            PbTradeLoginJobTest.drawn(rings.getWindow().getDecorView());

            // the row shows one switch, named as the ring's: it shows the ring on once chosen
            ViewGroup row = rings.findViewById(R.id.pb_alert_ring_toggle);
            assertEquals(Arrays.asList("铃声"), PbStart.texts(row));
            List<Switch> ring = switches(row);
            assertEquals(1, ring.size());
            assertEquals(again, ring.get(0).isChecked());
            RecyclerView list = rings.findViewById(R.id.alert_system_ring_recycleview);
            View picked = list.getChildAt(1);
            assertEquals("鸟鸣", PbStart.texts(picked).get(0));
            assertEquals(again, picked.findViewById(R.id.iv_ring_selected).isShown());
            if (!again) { // off, a tap in either list marks nothing and the names read greyed; switched on, the device's second sound picked
                for (RecyclerView off : Arrays.asList(list, (RecyclerView) rings.findViewById(R.id.alert_local_ring_recycleview))) {
                    PbTradeLoginJobTest.tapAt(off.getChildAt(0));
                    assertFalse(off.getChildAt(0).findViewById(R.id.iv_ring_selected).isShown());
                    assertEquals(PbThemeManager.getInstance().getColorById("c_1_9"), ((TextView) off.getChildAt(0).findViewById(R.id.tv_ring_name)).getCurrentTextColor());
                }
                PbTradeLoginJobTest.tapAt(ring.get(0));
                PbTradeLoginJobTest.tapAt(picked);
            }
            assertEquals(vib, tap(rings, rings.findViewById(R.id.img_public_head_left_back)));
            assertEquals("鸟鸣", PbStart.texts(vib.findViewById(R.id.alert_ring_type_name)).get(0));

            // back on the alert page, the deal row's 铃声 follows
            assertEquals(alerts, tap(vib, vib.findViewById(R.id.img_public_head_left_back)));
            ViewGroup deal = alerts.findViewById(R.id.pb_alert_deal_setting);
            Switch dealRing = switches(deal).get(0);
            assertEquals("铃声", dealRing.getText().toString());
            assertTrue(dealRing.isChecked());
        }

        // the ring player plays that sound
        PbRingUtils.AlertAttrs dealAlert = PbRingUtils.getInstance().getAlertAttrs(PbRingUtils.ALERT.DEAL_BACK);
        assertTrue(dealAlert.ringOn);
        assertEquals(birds, PbRingUtils.getRingToneUri(context, dealAlert.ringName));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void ringPickedWithAlarmMutedIsNotStartedUnprepared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RingtoneStoreStandIn.class, "media");
        RingtoneStoreStandIn.clear();
        RingtoneStoreStandIn.add("Ding");
        RingtoneStoreStandIn.add("鸟鸣");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(android.media.AudioManager.STREAM_ALARM, 0, 0);

        Activity main = PbStartupTest.startToFrame();
        PbTradeLoginJobTest.tapAt(PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的"));
        Activity settings = tap(main, PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "系统设置"));
        View alertRow = settings.findViewById(R.id.rlayout_alert_setting);
        alertRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, alertRow.getWidth(), alertRow.getHeight()), true);
        PbTradeLoginJobTest.idle();
        Activity alerts = tap(settings, alertRow);
        Activity vib = tap(alerts, alerts.findViewById(R.id.pb_alert_deal_setting));
        PbAlertRingSelectionActivity rings = (PbAlertRingSelectionActivity) tap(vib, vib.findViewById(R.id.alert_ring_vib_rl));
        PbTradeLoginJobTest.tapAt(switches(rings.findViewById(R.id.pb_alert_ring_toggle)).get(0));
        View picked = ((RecyclerView) rings.findViewById(R.id.alert_system_ring_recycleview)).getChildAt(1);
        PbTradeLoginJobTest.tapAt(picked);

        // with the alarm sound off the pick is kept, and the player, left unprepared, is not started
        assertTrue(picked.findViewById(R.id.iv_ring_selected).isShown());
        assertFalse("the player was started without being prepared", rings.mediaPlayer.isPlaying());
    }
}
