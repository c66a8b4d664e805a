package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.customui.PbIndexSelectionPanel;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Job 7, a stock's chart: the cycle switches, an indicator is chosen from its panel, the page turns to landscape;
 * drawn with real bitmaps (native graphics), the chart's decoded drawables included.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@RunWith(RobolectricTestRunner.class)
public class PbDetailChartJobTest {
    private ActivityController<PbMarketDetailActivity> controller;
    private PbMarketDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        PbQuotesTestStart.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "600000");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 1000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 20);
        controller = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        activity = controller.get();
        PbQuotesTestStart.settle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        PbQuotesTestStart.stop();
    }

    private PbHQDetailComFragment page() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    private void click(String text) throws Exception {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        PbQuotesTestStart.settle();
    }

    /** Lays out and draws the screen, as the next frame would: the charts place their titles while drawing. */
    private void draw() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        v.dispatchTouchEvent(down);
        down.recycle();
    }

    /** Where the chart drew each text: its left, baseline and right, in the chart's own coordinates. */
    private static final Map<String, float[]> texts = new HashMap<>();

    /** Draws a chart alone into a bitmap of its size, keeping where it drew each text. */
    private static Bitmap drawChart(View chart) {
        texts.clear();
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.put(text, new float[]{x, y, x + paint.measureText(text)});
                super.drawText(text, x, y, paint);
            }
        });
        return bitmap;
    }

    /** The text was drawn with its baseline below top and at most at bottom. */
    private static void within(String text, float top, float bottom) {
        float y = texts.get(text)[1];
        assertTrue(text + " at " + y, y > top && y <= bottom);
    }

    @Test
    public void cycleIndicatorPanelAndLandscape() throws Exception {
        PbHQDetailComFragment page = page();
        // the trend: its fill lets the chart under it show; the times stand under the chart, the MACD legend in its panel
        draw();
        PbStart.png(activity, new File("target/detail_trend.png"));
        PbFFTrendView trend = page.mTrendLineView.mTrendView;
        Bitmap drawn = drawChart(trend);
        assertNotEquals(PbFFConstants.getTrendFillColor() | 0xFF000000, drawn.getPixel(trend.mLineLeft + 5, trend.mLineBottomY - 10));
        PbRenderView.PbDrawLimit macd = trend.subViews.get(0);
        for (String time : List.of("09:30", "13:00", "15:00")) {
            within(time, macd.bottom, trend.getHeight());
            assertTrue(time, texts.get(time)[0] >= trend.mLineLeft && texts.get(time)[2] <= trend.mLineRight);
        }
        within("(12,26,9)", trend.mLineBottomY, macd.bottom);
        click("日K");
        // the daily chart: the VOL and RSI panels' legends and axis values in their own panels, the VOL bars drawn
        draw();
        PbStart.png(activity, new File("target/detail_dayk.png"));
        PbFFKLineView kline = page.mKLineView.klineView;
        drawn = drawChart(kline);
        PbRenderView.PbDrawLimit vol = kline.subViews.get(0);
        PbRenderView.PbDrawLimit rsi = kline.subViews.get(1);
        within("(5,10)", kline.mLineBottomY, vol.bottom);
        assertTrue(texts.get("VOL")[2] <= vol.indexNameX - kline.selectionIcon.getWidth()); // the name's icon beside it
        within("350864", kline.mLineBottomY, vol.bottom);
        // the stand-in's 120 past days: the MA lines' values and, named by their periods, the VOL averages' show
        // whole; today's bar, rising from 8.43 to 8.50, is drawn in the up colour
        for (String shown : List.of("MA5: [0-9.]+", "MA60: [0-9.]+", "MA5: [1-9][0-9]*", "MA10: [1-9][0-9]*")) {
            assertTrue(shown, texts.entrySet().stream().anyMatch(e -> e.getKey().matches(shown) && e.getValue()[2] <= kline.mLineRight));
        }
        int today = page.mDataManager.getKLineDataArray(0).size() - 1;
        assertEquals(PbThemeManager.getInstance().getUpColor(), drawn.getPixel((int) kline.getCordiXFromIndex(today), (int) kline.getYFromPrice(84900)));
        within("(6,12,24)", vol.bottom, rsi.bottom);
        within("80", vol.bottom, rsi.bottom);
        within("20", vol.bottom, rsi.bottom);
        assertNotEquals(drawn.getPixel(kline.mLineRight - 5, vol.bottom - 2), drawn.getPixel((int) kline.getCordiXFromIndex(today - 1), vol.bottom - 2));
        click("周K");
        assertEquals(5, page.mViewType);
        assertEquals(25, page.mDataManager.getKLineDataArray(5).size());

        // the first sub chart's indicator name opens the panel; RSI is chosen there and kept
        draw();
        PbRenderView.PbDrawLimit first = page.mKLineView.klineView.subViews.get(0);
        assertEquals("VOL", first.getBindIndex().getIndexImpls().getIndexId());
        long t = SystemClock.uptimeMillis();
        page.mKLineView.klineView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.indexNameX - 1, first.top - 1, 0));
        PbQuotesTestStart.settle();
        PopupWindow pop = page.mKLineView.indexPopWindow;
        assertTrue(pop.isShowing());
        ListView list = ((PbIndexSelectionPanel) pop.getContentView()).subIndexList;
        list.performItemClick(null, 1, 1);
        PbQuotesTestStart.settle();
        assertFalse(pop.isShowing());
        assertEquals("RSI", first.getBindIndex().getIndexImpls().getIndexId());
        assertEquals("RSI", PbIndexManager.getInstance().getPreviousIndicatorId(((PbIndexSelection.IndexDataImpl) first.getBindIndex()).prefKey));

        // the chart's switch turns the page to landscape; the host rotates
        page.switchOrientation();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        PbQuotesTestStart.settle();
        assertTrue(page() instanceof PbGeGuLandDetailFragment);
        assertTrue(PbStart.texts(activity.getWindow().getDecorView()).containsAll(List.of("浦发银行", "8.50", "+0.95%", "周K")));
    }
}
