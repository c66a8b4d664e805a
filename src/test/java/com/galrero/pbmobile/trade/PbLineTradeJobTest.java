package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbQiHuoPortDetailFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2, line trade from the detail page: after the cloud and futures logins, which bind the account to the cloud
 * (as PbCloudTradeJobTest), cu2409's detail page (分时) offers 画线下单, which opens the line-trade window with a
 * line at the last price; the line dragged up on the chart takes the price under the
 * finger in whole ticks, 买 and 确认 send the condition order to the cloud stand-in, and the cloud's order for the
 * contract comes back and is drawn on the chart with its label.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLineTradeJobTest {

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void click(View root, String text) throws InterruptedException {
        View v = PbTradeFundsJobTest.find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        PbTradeLoginJobTest.idle();
    }

    @Test
    public void lineOrderFromTheChart() throws Exception {
        PbCloudTradeJobTest.loginBound();
        PbTradeLoginJobTest.shownPage.pause();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "cu2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        FragmentActivity a = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle()).get();
        PbTradeLoginJobTest.idle();
        PbQiHuoPortDetailFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbQiHuoPortDetailFragment && f.isVisible()) {
                page = (PbQiHuoPortDetailFragment) f;
            }
        }
        View decor = a.getWindow().getDecorView();
        click(decor, "分时");
        PbLineTradeEditWindow window = page.mLineTradeWindow;

        // the window opens with a line at the last price the page has (one of the day's deals: the quote moves)
        click(decor, "画线下单");
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE, window.getEditMode());
        String opened = window.getLineTradeData().value;
        boolean dealt = false;
        for (com.galrero.stubs.engine.StubMarket.Tick deal : com.galrero.stubs.engine.StubMarket.get().contract(2000, "cu2409").ticks) {
            dealt |= opened.equals(String.valueOf(Math.round(deal.price)));
        }
        assertTrue(opened, dealt);

        // the chart, given the room a screen leaves it (the test's 320x470 screen leaves it none below the head panel)
        View chartFrame = page.mTrendLineView;
        chartFrame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        chartFrame.layout(0, 0, 1080, 1000);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888);
        chartFrame.draw(new Canvas(bitmap));
        PbFFTrendView chart = page.mTrendLineView.mTrendView;
        float y = chart.getLineTradeTouchY(window);
        int[] chartAt = new int[2];
        int[] frameAt = new int[2];
        chart.getLocationInWindow(chartAt);
        chartFrame.getLocationInWindow(frameAt);
        float top = chartAt[1] - frameAt[1];

        // the line taken at its handle and dragged up 60 px: the price there, cut to whole ticks of 10
        touch(chartFrame, MotionEvent.ACTION_DOWN, 300, top + y);
        Thread.sleep(30);
        touch(chartFrame, MotionEvent.ACTION_MOVE, 300, top + y - 60);
        Thread.sleep(30);
        touch(chartFrame, MotionEvent.ACTION_UP, 300, top + y - 60);
        PbTradeLoginJobTest.idle();
        String price = window.getLineTradeData().value;
        assertEquals(0, Integer.parseInt(price) % 10);
        assertTrue(price, Integer.parseInt(price) > Integer.parseInt(opened));

        window.findViewById(R.id.pb_linetrade_buy_bt).performClick();
        window.findViewById(R.id.pb_linetrade_confirm_bt).performClick();
        await("sent", () -> dialogTexts().contains("新增条件单成功"));
        assertEquals(View.GONE, window.getVisibility());

        // a second later the window asks the cloud for the contract's order: the cloud's id, the dragged price,
        // drawn on the chart as a dashed line labelled 买1手
        await("listed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "1".equals(window.getLineTradeData().id);
        });
        assertEquals(Float.parseFloat(price), Float.parseFloat(window.getLineTradeData().value), 0);
        Canvas canvas = new Canvas(bitmap);
        chartFrame.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        assertTrue(texts.toString(), texts.contains("买1手"));
    }
}
