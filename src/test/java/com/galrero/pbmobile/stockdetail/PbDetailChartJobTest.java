package com.galrero.pbmobile.stockdetail;

import static com.galrero.pbmobile.gesturelock.PbLockActivityJobTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbIndexSelectionPanel;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.index.PbIndexSelection;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.klineview.IPKLinePopWindow;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.customui.render.trendview.PbTrendPopWindow;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbListHeadsJobTest;
import com.galrero.pbmobile.hq.PbQuotesTabJobTest;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Job 7, a stock's chart: the cycle switches, an indicator is chosen from its panel, the page turns to landscape;
 * drawn with real bitmaps (native graphics), the chart's decoded drawables included.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the futures test picks 期货 in a frame that no start before it has left on 期权
@RunWith(RobolectricTestRunner.class)
public class PbDetailChartJobTest {
    private ActivityController<PbMarketDetailActivity> controller;
    private PbMarketDetailActivity activity;

    /** Opens the stock's detail page directly, where the chart's test starts. */
    private void openStock() throws Exception {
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
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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
    /** 浦发银行's detail from the start (行情, 期权, 个股, 浦发银行), past its first visit's guide. */
    private void stockDetail() throws Exception {
        PbQuotesTestStart.start(); // as the detail test starts its pages
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View home = main.getWindow().getDecorView();
        PbStart.tap(home, "行情");
        PbQuotesTestStart.settle();
        PbStart.tap(home, "期权");
        PbQuotesTestStart.settle();
        PbStart.tap(home, "个股");
        PbQuotesTestStart.settle();
        PbStart.tap(home, "浦发银行");
        activity = (PbMarketDetailActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        PbStart.window(activity).findViewById(R.id.pb_hq_detail_i_see).performClick(); // the first visit's guide
    }

    /** A futures contract's detail opened from the frame (行情, 期货 from the title's menu, the contract), past a first visit's guide. */
    static PbMarketDetailActivity futuresDetail(PbFirstMainActivity main, String name) throws Exception {
        PbStart.tap(main.getWindow().getDecorView(), "行情");
        PbQuotesTestStart.settle();
        if (!PbStart.texts(main.getWindow().getDecorView()).contains(name)) { // 行情 opens on 期货 after the started pages
            PbListHeadsJobTest.pick(main, "期货"); // the quotes title's menu
        }
        PbStart.tap(main.getWindow().getDecorView(), name);
        PbMarketDetailActivity detail = (PbMarketDetailActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        View guide = PbStart.window(detail).findViewById(R.id.pb_hq_detail_i_see);
        if (guide != null) {
            guide.performClick(); // the first visit's guide
        }
        return detail;
    }

    /** The detail drawer's 黑色: the title's menu button, the theme row's 黑色, the drawer closed. */
    private void drawerBlack() throws InterruptedException {
        activity.findViewById(R.id.img_public_head_right_menu).performClick();
        PbQuotesTestStart.settle();
        PbStart.tap(activity.findViewById(R.id.menu_ui_theme), "黑色");
        PbQuotesTestStart.settle();
        assertEquals("Theme_Black", PbThemeManager.getInstance().getCurrentThemeId());
        activity.closeSettingMenu();
        PbQuotesTestStart.settle();
    }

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
        openStock();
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

    /**
     * A futures detail from the start (同意, 拒绝, 行情, 期货 from the title's menu, 沪铜2409) turned to landscape by the
     * switch beside the chart's tabs, in 白色 and after the detail drawer's 黑色: the head reads in rows, each label
     * beside its value within the 1920x1080 screen (PNGs target/detail_land_{white,black}.png), and its portrait
     * button, shown with a size, turns the page back to portrait.
     */
    @Test
    public void futuresLandscapeHeadAndBackToPortrait() throws Exception {
        PbQuotesTestStart.start(); // as the detail test starts its pages: a start after another test's needs it
        activity = futuresDetail(PbStartupTest.startToFrame(), "沪铜2409");
        ActivityController<PbMarketDetailActivity> detail = PbStart.controller(activity);
        View decor = activity.getWindow().getDecorView();
        for (String theme : List.of("white", "black")) {
            draw();
            PbQuotesTabJobTest.shown(decor, R.id.trend_switch_btn).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers("+land");
            detail.configurationChange(activity.getResources().getConfiguration());
            PbQuotesTestStart.settle();
            assertTrue(page() instanceof PbQiHuoLandDetailFragment);
            drawLand("detail_land_" + theme);
            View head = page().getView().findViewById(R.id.pb_hq_detail_landscape_title);
            Rect screen = new Rect(0, 0, 1920, 1080);
            assertTrue("head " + at(head), at(head).height() < 1080 / 5);
            int[][] pairs = {{R.id.tv_detail_qhxh_name, R.id.tv_detail_qhxh_code}, {R.id.tv_detail_qhxh_now_price, R.id.tv_detail_qhxh_zd},
                    {R.id.tv_detail_qhxh_selljia_name, R.id.tv_detail_qhxh_selljia_zhi}, {R.id.tv_detail_qhxh_buyjia_name, R.id.tv_detail_qhxh_buyjia_zhi},
                    {R.id.tv_detail_qhxh_ccl_name, R.id.tv_detail_qhxh_ccl_zhi}, {R.id.tv_detail_qhxh_cc_name, R.id.tv_detail_qhxh_cangcha}};
            for (int[] pair : pairs) {
                TextView label = head.findViewById(pair[0]);
                TextView value = head.findViewById(pair[1]);
                Rect l = at(label);
                Rect v = at(value);
                String say = label.getText() + " " + l + " / " + value.getText() + " " + v;
                assertTrue(say, label.isShown() && value.isShown() && label.length() > 0 && value.length() > 0);
                assertTrue(say, screen.contains(l) && screen.contains(v) && !l.isEmpty() && !v.isEmpty());
                assertTrue(say, label.getLayout().getHeight() <= l.height() && value.getLayout().getHeight() <= v.height()); // whole
                if (pair[0] == R.id.tv_detail_qhxh_name || pair[0] == R.id.tv_detail_qhxh_now_price) {
                    assertTrue(say, l.bottom <= v.top); // the code under the name, the change under the price
                } else {
                    assertTrue(say, l.right <= v.left && l.centerY() > v.top && l.centerY() < v.bottom); // the label beside its value
                }
            }
            assertTrue(PbStart.texts(head).containsAll(List.of("沪铜2409", "卖价", "买价", "持仓量", "仓差")));
            View portrait = head.findViewById(R.id.iv_switch_portrait);
            assertTrue(at(portrait).toString(), portrait.isShown() && ((ImageView) portrait).getDrawable() != null
                    && at(portrait).width() > 0 && at(portrait).height() > 0 && screen.contains(at(portrait)));
            portrait.performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers("+port");
            detail.configurationChange(activity.getResources().getConfiguration());
            PbQuotesTestStart.settle();
            assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);
            assertTrue(page() instanceof PbQiHuoPortDetailFragment);
            if (theme.equals("white")) {
                drawerBlack();
            }
        }
    }

    /** A finger held on the view's place: the gesture detector's long press fires while it is down. */
    private static void longPress(View chart, float x, float y) throws Exception {
        int[] at = new int[2];
        chart.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        chart.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
    }

    /** A long press on today's bar, the 日K chart's last. */
    private static void todayBar(PbHQDetailComFragment page) throws Exception {
        PbFFKLineView kline = page.mKLineView.klineView;
        longPress(kline, kline.getCordiXFromIndex(page.mDataManager.getKLineDataArray(0).size() - 1), kline.getHeight() / 4f);
    }

    /** The value beside its label in a long-press box: one sign at most, and drawn whole within the box. */
    private static String beside(View box, String label, int valueId) {
        TextView value = box.findViewById(valueId);
        View name = PbTradeFundsJobTest.find(box, label);
        Rect l = at(name);
        Rect v = at(value);
        String say = label + " " + l + " / " + value.getText() + " " + v;
        assertTrue(say, value.isShown() && value.length() > 0 && l.right <= v.left && l.centerY() > v.top && l.centerY() < v.bottom);
        assertFalse(say, value.getText().toString().matches(".*[+-][+-][0-9].*"));
        return value.getText().toString();
    }

    /**
     * A stock's detail from the start (行情, 期权, 个股, 浦发银行): a long press on 分时 and on 日K shows the bar's
     * values each beside its label with one sign (the stand-in's day rose, so "+"), within the screen and on the box's
     * own background; today's 日K bar, pressed after a price move, reads 收盘, 涨跌 and 幅度 that agree and the head's
     * 成交量; the 日K box's 历史分时 row, tapped at its place, opens the trend history on the page's background, whose
     * 前一天 shows 06-11 and that day's line, in 白色 and after the detail drawer's 黑色 (target/detail_pop_{trend,dayk}_{white,black}.png,
     * target/detail_trend_history_{white,black}.png). Then, back to the quotes, 沪铜2409's and 豆粕2409's today boxes
     * (我的行情's 上期所 and 大商所), pressed twice as the price moves, read 收盘, 涨跌 and 幅度 that agree with each other and the head.
     */
    @Test
    public void longPressBoxesAndTrendHistory() throws Exception {
        stockDetail();
        for (String theme : List.of("white", "black")) {
            PbHQDetailComFragment page = page();
            click("分时");
            draw();
            longPress(page.mTrendLineView, page.mTrendLineView.getWidth() / 3f, page.mTrendLineView.getHeight() / 4f);
            View box = ((PbTrendPopWindow) page.mTrendLineView.popWindow).popView;
            draw();
            PbStart.png(activity, new File("target/detail_pop_trend_" + theme + ".png"));
            PbTradeLoginJobTest.drawn(box);
            beside(box, "价格", R.id.pop_trendLine_price);
            beside(box, "均价", R.id.pop_trendLine_average);
            assertTrue(beside(box, "涨跌", R.id.pop_trendLine_zd).matches("\\+[0-9.]+"));
            assertTrue(beside(box, "涨幅", R.id.pop_trendLine_down).matches("\\+[0-9.]+%"));
            TextView volume = box.findViewById(R.id.pop_trendLine_turnover);
            beside(box, "成交量", volume.getId());
            assertTrue(ColorUtils.calculateContrast(volume.getCurrentTextColor(), PbMyHqHeadSettingJobTest.behind(volume)) >= 3);
            assertEquals(PbThemeManager.getInstance().getColorById("c_24_6"), PbMyHqHeadSettingJobTest.behind(box.findViewById(R.id.pop_trendLine_price)));
            page.mTrendLineView.popWindow.dismiss();

            click("日K");
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the price moves after the bars came
            draw();
            todayBar(page);
            box = ((IPKLinePopWindow) page.mKLineView.popWindow).popInfoView;
            draw();
            PbStart.png(activity, new File("target/detail_pop_dayk_" + theme + ".png"));
            PbTradeLoginJobTest.drawn(box);
            for (String label : List.of("开盘", "最高", "最低", "收盘", "结算", "成交量")) {
                assertTrue(label, PbStart.texts(box).contains(label));
            }
            todayAgrees(box);
            beside(box, "开盘", R.id.pop_kline_price_origin);
            volume = box.findViewById(R.id.pop_kline_amount_deal);
            assertEquals(((TextView) activity.findViewById(R.id.tv_detail_chengjiaoliang)).getText(), beside(box, "成交量", volume.getId()));
            assertTrue(ColorUtils.calculateContrast(volume.getCurrentTextColor(), PbMyHqHeadSettingJobTest.behind(volume)) >= 3);
            PbTradeLoginJobTest.tapAt(box.findViewById(R.id.ll_kline_popinof_trend_history));
            PbQuotesTestStart.settle();
            assertTrue(page.historyTrendView.isShown());
            PbTradeLoginJobTest.tapAt(page.historyTrendView.findViewById(R.id.trend_history_preday)); // 06-11: 8.40 to 8.42
            PbQuotesTestStart.settle();
            assertEquals("06-11", page.historyTrendView.dateText.getText().toString());
            List<PbTrendRecord> line = page.ipHistoryTrendRequest.getTrendData();
            assertEquals(84000, line.get(0).now);
            assertEquals(84200, line.get(line.size() - 1).now);
            draw();
            PbStart.png(activity, new File("target/detail_trend_history_" + theme + ".png"));
            PbTradeLoginJobTest.drawn(page.historyTrendView);
            assertEquals(PbThemeManager.getInstance().getColorById("c_24_4"), PbMyHqHeadSettingJobTest.behind(page.historyTrendView.dateText));
            PbTradeLoginJobTest.tapAt(page.historyTrendView.findViewById(R.id.trend_history_close));
            PbQuotesTestStart.settle();
            assertFalse(page.historyTrendView.isShown());
            if (theme.equals("white")) {
                drawerBlack();
            }
        }
        // futures contracts' today boxes (我的行情's exchange tabs): 涨跌 and 幅度 from the last settlement, as the head's,
        // as the price moves
        activity.onBackPressed();
        PbFirstMainActivity main = (PbFirstMainActivity) PbStart.follow(RuntimeEnvironment.getApplication(), activity, 1);
        for (String[] contract : new String[][]{{"上期所", "沪铜2409"}, {"大商所", "豆粕2409"}}) {
            String name = contract[1];
            PbStart.tap(main.getWindow().getDecorView(), contract[0]); // 我的行情's exchange tab
            PbQuotesTestStart.settle();
            activity = futuresDetail(main, name);
            click("日K");
            String last = null;
            for (int move = 0; move < 2; move++) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the price moves
                draw();
                todayBar(page());
                List<String> read = todayAgrees(((IPKLinePopWindow) page().mKLineView.popWindow).popInfoView);
                String[] head = ((TextView) activity.findViewById(R.id.tv_detail_zd)).getText().toString().trim().split(" +");
                assertEquals(name, List.of(((TextView) activity.findViewById(R.id.tv_detail_now_price)).getText().toString(), head[0], head[1]), read);
                assertNotEquals(name, last, read.get(0));
                last = read.get(0);
                page().mKLineView.popWindow.dismiss();
            }
            activity.onBackPressed();
            PbStart.follow(RuntimeEnvironment.getApplication(), activity, 1);
        }
    }

    /**
     * Today's 日K box reads 收盘, 涨跌 and 幅度 that agree: the stand-in's contracts stand above the price their change is
     * measured from (收盘 - 涨跌), so "+", and 幅度 is 涨跌 over that price. Returns the three.
     */
    private static List<String> todayAgrees(View box) {
        String close = beside(box, "收盘", R.id.pop_kline_price_final);
        String change = beside(box, "涨跌", R.id.pop_kline_zd);
        String percent = beside(box, "幅度", R.id.pop_kline_price_range);
        assertTrue(change + " " + percent, change.matches("\\+[0-9.]+") && percent.matches("\\+[0-9.]+%"));
        double zd = Double.parseDouble(change);
        assertEquals(close + " " + change, String.format(Locale.US, "+%.2f%%", zd * 100 / (Double.parseDouble(close) - zd)), percent);
        return List.of(close, change, percent);
    }

    /**
     * An index's detail from the start (行情, 股票 from the title's menu, 指数, 上证50), in 白色 and after the detail
     * drawer's 黑色: its head reads the price and change, then 今开, 昨收, 成交量, 成交额, 上涨, 平盘 and 下跌 each beside
     * its value, all within the screen (target/detail_index_{white,black}.png), the counts those of the exchange's
     * stocks; the head's 成交量 is today's 日K bar's.
     */
    @Test
    public void indexHeadReadsEachLabelBesideItsValue() throws Exception {
        PbQuotesTestStart.start(); // as the detail test starts its pages
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View home = main.getWindow().getDecorView();
        PbStart.tap(home, "行情");
        PbListHeadsJobTest.pick(main, "股票"); // the quotes title's menu
        PbStart.tap(home, "指数");
        PbQuotesTestStart.settle();
        PbTradeLoginJobTest.tapAt(PbTradeFundsJobTest.find(home, "上证50")); // its row in the list
        activity = (PbMarketDetailActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        PbStart.window(activity).findViewById(R.id.pb_hq_detail_i_see).performClick(); // the first visit's guide
        for (String theme : List.of("white", "black")) {
            draw();
            PbStart.png(activity, new File("target/detail_index_" + theme + ".png"));
            View head = activity.findViewById(R.id.ind_detail_middle_tvs);
            PbTradeLoginJobTest.drawn(head);
            TextView price = head.findViewById(R.id.tv_detail_now_price);
            TextView change = head.findViewById(R.id.tv_detail_zd);
            assertTrue(at(price) + " " + at(change), price.length() > 0 && change.length() > 0 && at(price).bottom <= at(change).top);
            int[][] pairs = {{R.id.tv_detail_jinkai_name, R.id.tv_detail_jinkai}, {R.id.tv_detail_zuoshou_name, R.id.tv_detail_zuoshou},
                    {R.id.tv_detail_chengjiaoliang_name, R.id.tv_detail_chengjiaoliang}, {R.id.tv_detail_huanshoulv_name, R.id.tv_detail_huanshoulv},
                    {R.id.tv_detail_xh_shangzhang_name, R.id.tv_detail_xh_shangzhang_zhi}, {R.id.tv_detail_xh_pingpan_name, R.id.tv_detail_xh_pingpan_zhi},
                    {R.id.tv_detail_xh_xd_name, R.id.tv_detail_xh_xd_zhi}};
            for (int[] pair : pairs) {
                TextView label = head.findViewById(pair[0]);
                beside(head, label.getText().toString(), pair[1]);
                assertTrue(label.getText() + " " + at(label), at(price).right <= at(label).left || at(change).bottom <= at(label).top);
            }
            assertTrue(PbStart.texts(head).containsAll(List.of("今开", "昨收", "成交量", "成交额", "上涨", "平盘", "下跌")));
            // the stand-in's one stock of the exchange, 浦发银行, stands above its last close
            assertEquals(List.of("1", "0", "0"), List.of(beside(head, "上涨", R.id.tv_detail_xh_shangzhang_zhi),
                    beside(head, "平盘", R.id.tv_detail_xh_pingpan_zhi), beside(head, "下跌", R.id.tv_detail_xh_xd_zhi)));
            if (theme.equals("white")) {
                drawerBlack();
            }
        }
        click("日K"); // the head's 成交量 is today's bar's
        draw();
        todayBar(page());
        View box = ((IPKLinePopWindow) page().mKLineView.popWindow).popInfoView;
        assertEquals(((TextView) activity.findViewById(R.id.tv_detail_chengjiaoliang)).getText(), beside(box, "成交量", R.id.pop_kline_amount_deal));
    }

    /**
     * An index's detail from the start (行情, 股票 from the title's menu, 指数, 上证50) turned to landscape by the
     * switch beside the chart's tabs: the head's last figure, the turnover that the portrait head shows under 成交额,
     * reads under 成交额 too.
     */
    @Test
    public void indexLandscapeHeadNamesItsTurnover() throws Exception {
        PbQuotesTestStart.start();
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View home = main.getWindow().getDecorView();
        PbStart.tap(home, "行情");
        PbListHeadsJobTest.pick(main, "股票");
        PbStart.tap(home, "指数");
        PbQuotesTestStart.settle();
        PbTradeLoginJobTest.tapAt(PbTradeFundsJobTest.find(home, "上证50"));
        activity = (PbMarketDetailActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        PbStart.window(activity).findViewById(R.id.pb_hq_detail_i_see).performClick();
        ActivityController<PbMarketDetailActivity> detail = PbStart.controller(activity);
        draw();
        PbQuotesTabJobTest.shown(activity.getWindow().getDecorView(), R.id.trend_switch_btn).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        detail.configurationChange(activity.getResources().getConfiguration());
        PbQuotesTestStart.settle();
        assertTrue(page() instanceof PbZhiShuLandDetailFragment);
        drawLand("detail_land_index");
        View head = page().getView().findViewById(R.id.pb_hq_detail_landscape_title);
        assertEquals("成交额", ((TextView) head.findViewById(R.id.tv_detail_huanshoulv_name)).getText().toString());
        assertEquals(PbViewTools.getStringByFieldID(page().mDataManager.getPbOptionRecord(), 7),
                ((TextView) head.findViewById(R.id.tv_detail_huanshoulv)).getText().toString());
    }

    /**
     * A stock's detail from the start (行情, 期权, 个股, 浦发银行): the bottom button 自选分组 opens its panel at the
     * screen's bottom on the theme's background, in 白色 and after the detail drawer's 黑色: its title, groups,
     * 新建分组 and 确定 drawn whole with no chart or 买入/卖出 showing through (target/detail_self_group_{white,black}.png).
     */
    @Test
    public void selfGroupPanelOnItsOwnBackground() throws Exception {
        stockDetail();
        for (String theme : List.of("white", "black")) {
            draw();
            assertTrue(PbStart.tap(activity.getWindow().getDecorView(), "自选分组"));
            PbQuotesTestStart.settle();
            PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            View panel = pop.getContentView().getRootView();
            panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            panel.layout(0, 0, 1080, panel.getMeasuredHeight());
            Bitmap png = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(png);
            activity.getWindow().getDecorView().draw(canvas);
            canvas.translate(0, 1920 - panel.getHeight()); // shown at the screen's bottom
            panel.draw(canvas);
            try (FileOutputStream out = new FileOutputStream("target/detail_self_group_" + theme + ".png")) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PbTradeLoginJobTest.drawn(panel);
            com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(panel.findViewById(R.id.lv_self_group)); // the group names
            int page = PbThemeManager.getInstance().getColorById("c_4_1");
            for (String text : List.of("新建分组", "确定")) {
                View shown = PbTradeFundsJobTest.find(panel, text);
                assertEquals(text, page, PbMyHqHeadSettingJobTest.behind(shown));
                assertTrue(text, ColorUtils.calculateContrast(((TextView) shown).getCurrentTextColor(), page) >= 3);
            }
            pop.dismiss();
            PbQuotesTestStart.settle();
            if (theme.equals("white")) {
                drawerBlack();
            }
        }
    }

    /** Lays out and draws the landscape screen (1920x1080) into target/NAME.png. */
    private void drawLand(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        Bitmap png = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A stock's detail from the start (行情, 期权, 个股, 浦发银行) turned to landscape, in 白色 and after the detail
     * drawer's 黑色: the list button beside the head opens the contract list under the head, on the theme's background
     * beside the chart, each row's name, code, price and change drawn whole (target/detail_land_list_{white,black}.png);
     * a row picks its contract, the button closes the list, and the portrait button turns the page back to portrait.
     */
    @Test
    public void landscapeContractListPicksAndCloses() throws Exception {
        stockDetail();
        ActivityController<PbMarketDetailActivity> detail = PbStart.controller(activity);
        View decor = activity.getWindow().getDecorView();
        for (String theme : List.of("white", "black")) {
            draw();
            PbQuotesTabJobTest.shown(decor, R.id.trend_switch_btn).performClick();
            RuntimeEnvironment.setQualifiers("+land");
            detail.configurationChange(activity.getResources().getConfiguration());
            PbQuotesTestStart.settle();
            assertTrue(page() instanceof PbGeGuLandDetailFragment);
            drawLand("detail_land_stock_" + theme);
            View head = page().getView().findViewById(R.id.pb_hq_detail_landscape_title);
            PbTradeLoginJobTest.tapAt(head.findViewById(R.id.iv_open_list));
            PbQuotesTestStart.settle();
            View list = activity.findViewById(R.id.pb_contract_list_view);
            assertTrue(list.isShown());
            drawLand("detail_land_list_" + theme);
            PbTradeLoginJobTest.drawn(list);
            PbTradeLoginJobTest.drawn(head);
            assertTrue(at(list) + " " + at(head), at(list).top >= at(head).bottom && at(list).width() < 1920 / 3);
            assertEquals(PbThemeManager.getInstance().getColorById("c_24_4"), PbMyHqHeadSettingJobTest.behind(list.findViewById(R.id.pb_detail_contract_lv)));
            ListView rows = list.findViewById(R.id.pb_detail_contract_lv);
            assertTrue(rows.getChildCount() > 1);
            View row = rows.getChildAt(theme.equals("white") ? 1 : 0); // the one not shown
            String name = ((TextView) row.findViewById(R.id.contract_item_name)).getText().toString();
            for (int id : new int[]{R.id.contract_item_code, R.id.contract_item_price, R.id.contract_item_zhangdiefu}) {
                assertTrue(name + " " + id, ((TextView) row.findViewById(id)).length() > 0);
            }
            PbTradeLoginJobTest.tapAt(row);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list clicks its row once the pressed state has shown
            PbQuotesTestStart.settle();
            drawLand("detail_land_picked_" + theme);
            head = page().getView().findViewById(R.id.pb_hq_detail_landscape_title);
            assertEquals(name, ((TextView) head.findViewById(R.id.tv_detail_qhxh_name)).getText().toString());
            PbTradeLoginJobTest.tapAt(head.findViewById(R.id.iv_open_list));
            PbQuotesTestStart.settle();
            assertFalse(list.isShown());
            if (theme.equals("white")) { // a long press on the landscape 日K: 涨跌 reads change/percent, no 幅度 row
                click("日K");
                drawLand("detail_land_dayk");
                PbHQDetailComFragment land = page();
                longPress(land.mKLineView, land.mKLineView.getWidth() - 300, land.mKLineView.getHeight() / 4f);
                View box = ((IPKLinePopWindow) land.mKLineView.popWindow).popInfoView;
                drawLand("detail_land_pop_dayk");
                PbTradeLoginJobTest.drawn(box);
                assertTrue(beside(box, "涨跌", R.id.pop_kline_zd).matches("[+-]?[0-9.]+/[+-]?[0-9.]+%"));
                assertFalse(PbStart.texts(box).contains("幅度"));
                land.mKLineView.popWindow.dismiss();
            }
            PbTradeLoginJobTest.tapAt(head.findViewById(R.id.iv_switch_portrait));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers("+port");
            detail.configurationChange(activity.getResources().getConfiguration());
            PbQuotesTestStart.settle();
            assertFalse(page() instanceof PbGeGuLandDetailFragment);
            if (theme.equals("white")) {
                drawerBlack();
            }
        }
    }
}
