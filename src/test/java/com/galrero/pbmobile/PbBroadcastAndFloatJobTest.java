package com.galrero.pbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.start.PbStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 10: the quote connection's status broadcast (hqConnectStatusChange) reaches the main frame's
 * PbBroadCastReceiver of the quotes tab, which shows the disconnection tip on a lost connection, the connecting text
 * while it reconnects, and hides it once connected again;
 * PbFloatService, started by ShowFloat, shows the memory overlay and hides on a double tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbBroadcastAndFloatJobTest {

    private static void hqStatus(int status) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("hqConnectStatusChange").putExtra("hqConnectStatus", status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void connectionTipAndFloatWindow() {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        PbFirstMainActivity main = (PbFirstMainActivity) PbStartupTest.followToMainFrame(startup);
        // the quotes tab adds its connection tip and registers the receiver for it
        ViewGroup panel = (ViewGroup) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        panel.getChildAt(2).performClick(); // 首页 自选 行情 交易 我的
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View quotes = main.mHQFragment.getView();

        hqStatus(1);
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.rl_hq_connect_state).getVisibility());
        assertEquals(main.getString(R.string.IDS_CONNECT_STATE_DISCONNECTED),
                ((TextView) quotes.findViewById(R.id.tv_hq_connect_state)).getText().toString());
        hqStatus(2);
        assertEquals(main.getString(R.string.IDS_CONNECT_STATE_CONNECTING),
                ((TextView) quotes.findViewById(R.id.tv_hq_connect_state)).getText().toString());
        hqStatus(20);
        assertEquals(View.GONE, quotes.findViewById(R.id.rl_hq_connect_state).getVisibility());

        PbFloatService.ShowFloat(main);
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(PbFloatService.class.getName(), started.getComponent().getClassName());
        ServiceController<PbFloatService> controller = Robolectric.buildService(PbFloatService.class, started).create();
        PbFloatService service = controller.get();
        assertNotNull(service.floatView.getParent()); // added to the window manager
        service.memInfoView.performClick();
        assertEquals("连续点击两次可以退出", ShadowToast.getTextOfLatestToast());
        service.memInfoView.performClick();
        assertNull(service.floatView.getParent());
    }
}
