package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.selfstock.PbWatchListJobTest;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbFuturesOrderJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 7: the detail screen opens the page of each contract kind (futures, stock, option, gold, index,
 * spot, foreign) with the quote stand-in's prices and order book, the stock's and the option's heads with their
 * labelled values beside the price and the option's days to expiry; the daily K-line and the trend chart load their
 * data when chosen; a push moves the price; the ticks page; the futures page in landscape. The futures page's
 * layout (1080x1920): its head panel above the cycle bar, the five levels of the book beside the trend chart, the
 * deals' rows under it reading their 多开/多平 beside each price's arrow, the bar's 更多 offering the rest of the
 * cycles; a cycle hidden on the cycle settings page leaves the bar. From the start, a detail in 黑色 reads light on a
 * dark page, its 明细 column (label, ticks' times and 增仓) too.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailJobTest {

    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<PbMarketDetailActivity> c : opened) {
            c.pause().stop().destroy();
        }
        PbQuotesTestStart.stop();
        com.galrero.pbkit.httpstub.PbHttpStubServer.stop(); // the start's server, which another graphics mode's start would wait for
    }

    private final List<ActivityController<PbMarketDetailActivity>> opened = new ArrayList<>();

    private Activity open(String code, int market, int flag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, code);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) market);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) flag);
        ActivityController<PbMarketDetailActivity> c = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        opened.add(c);
        Activity a = c.get();
        PbQuotesTestStart.settle();
        return a;
    }

    private static PbHQDetailComFragment page(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    private static List<String> texts(Activity a) {
        return PbStart.texts(a.getWindow().getDecorView());
    }

    private static void click(Activity a, String text) throws Exception {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        PbQuotesTestStart.settle();
    }

    private static ListView moreCycles(Activity a) throws Exception {
        a.findViewById(R.id.iv_more).performClick();
        PbQuotesTestStart.settle();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Each label of a detail page's head shows with its value beside it, right of the price and change. */
    private static void labelledBeside(Activity a, String... labels) {
        View head = a.findViewById(R.id.ind_detail_middle_tvs);
        View price = head.findViewById(R.id.tv_detail_now_price);
        int[] priceAt = new int[2];
        price.getLocationInWindow(priceAt);
        for (String label : labels) {
            ArrayList<View> out = new ArrayList<>();
            head.findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
            View name = out.get(0);
            ViewGroup row = (ViewGroup) name.getParent();
            TextView value = (TextView) row.getChildAt(row.indexOfChild(name) + 1);
            int[] nameAt = new int[2];
            int[] valueAt = new int[2];
            name.getLocationInWindow(nameAt);
            value.getLocationInWindow(valueAt);
            assertTrue(label, nameAt[0] >= priceAt[0] + price.getWidth() && valueAt[0] >= nameAt[0] + name.getWidth()
                    && valueAt[1] == nameAt[1] && value.getText().length() > 0);
        }
    }

    /** Each image view that shows in the tree has its picture. */
    private static boolean pictured(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        boolean all = true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            all &= child.getVisibility() != View.VISIBLE || pictured(child);
        }
        return all;
    }

    /** The detail's title, head labels and cycles read (contrast 3) on its page, dark in 黑色 and light in 白色 (PNG target/NAME.png). */
    private static void readsOnItsPage(Activity detail, String name) throws Exception {
        PbQuotesTestStart.settle();
        PbStart.png(detail, new File("target/" + name + ".png"));
        boolean dark = PbThemeManager.getInstance().getCurrentThemeId().equals("Theme_Black");
        for (String text : List.of("浦发银行", "最高", "今开", "成交量", "日K", "周K")) {
            ArrayList<View> out = new ArrayList<>();
            detail.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            TextView shown = (TextView) out.get(0);
            int page = PbMyHqHeadSettingJobTest.behind(shown);
            assertTrue(name + " " + text, shown.isShown() && ColorUtils.calculateLuminance(page) < 0.2 == dark
                    && ColorUtils.calculateContrast(shown.getCurrentTextColor(), page) >= 3);
        }
    }

    /**
     * Opens the detail's drawer by the title's menu button, checks that it draws each row's words, draws it into target/NAME.png, and drags its list until the row shows whole.
     */
    private static View drawerRow(Activity detail, int row, String name) throws Exception {
        View drawers = detail.findViewById(R.id.drawerlayout_hq_detail);
        PbTradeLoginJobTest.tapAt(detail.findViewById(R.id.img_public_head_right_menu));
        PbFuturesOrderJobTest.settle(drawers);
        PbTradeLoginJobTest.drawn(((ViewGroup) drawers).getChildAt(1));
        View shown = detail.findViewById(row);
        Rect r = new Rect();
        for (int i = 0; i < 10 && !(shown.getGlobalVisibleRect(r) && r.height() == shown.getHeight()); i++) {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            drag(detail.findViewById(R.id.fl_drawer_end), at[1] > 960 ? -600 : 600);
        }
        if (name != null && ShadowView.useRealGraphics()) {
            PbStart.png(detail, new File("target/" + name + ".png"));
        }
        return shown;
    }

    /** A finger's drag down (dy > 0) or up the middle of the view, held still before it lifts so that nothing flings. */
    private static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f - dy / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerRowsBottomWordsAndCycleNamesShowOnTheScreen() throws Exception {
        Activity detail = PbDetailChartJobTest.futuresDetail(PbStartupTest.startToFrame(), "沪铜2409");
        for (String theme : List.of("白色", "黑色")) {
            // the page: the bottom buttons read their words, as does 更多's pop
            PbQuotesTestStart.settle();
            PbStart.png(detail, new File("target/detail_bottom_" + theme + ".png"));
            PbTradeLoginJobTest.drawn(detail.getWindow().getDecorView());
            PbHqBottomMenuPanel bar = ((PbQiHuoPortDetailFragment) page(detail)).mBottomMenuPanel;
            assertTrue(PbStart.texts(bar).containsAll(List.of("更多", "画线", "交易")));
            PbTradeLoginJobTest.tapAt(bar.getMoreBtn());
            View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            PbTradeLoginJobTest.drawn(pop);
            PbStart.png(detail, new File("target/detail_more_" + theme + ".png"));
            PbTradeLoginJobTest.tapAt(PbTradeFundsJobTest.find(pop, "取消"));
            // the drawer's 常用周期设置 opens the cycle settings, which name each cycle
            PbTradeLoginJobTest.tapAt(drawerRow(detail, R.id.menu_figure_tab_setting, "detail_drawer_" + theme));
            Activity cycles = PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
            assertTrue(cycles instanceof PbQhCycleSettingActivity);
            PbStart.png(cycles, new File("target/detail_cycles_" + theme + ".png"));
            PbTradeLoginJobTest.drawn(cycles.getWindow().getDecorView());
            assertTrue(PbStart.texts(cycles.getWindow().getDecorView()).containsAll(List.of("分时", "日K", "1m", "更多显示（至少保留一个）")));
            PbTradeLoginJobTest.tapAt(cycles.findViewById(R.id.img_public_head_left_back));
            assertTrue(detail == PbStart.follow(RuntimeEnvironment.getApplication(), cycles, 1));
            // its 策略信号设置 opens 技术信号设置: its words drawn, the breeds' rows and then the cycles' one under another
            PbTradeLoginJobTest.tapAt(drawerRow(detail, R.id.menu_signal_setting, null));
            Activity signals = PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
            assertTrue(PbStart.texts(signals.getWindow().getDecorView()).containsAll(List.of("品种", "周期", "沪铜", "沪金", "豆粕")));
            for (int list : new int[] {R.id.signal_breed_llayout, R.id.signal_cycle_llayout}) {
                PbStart.png(signals, new File("target/detail_signals_" + theme + (list == R.id.signal_breed_llayout ? "_breeds" : "_cycles") + ".png"));
                PbTradeLoginJobTest.drawn(signals.getWindow().getDecorView());
                PbWatchListJobTest.readable(signals.findViewById(R.id.pb_signal_title_name));
                ViewGroup rows = signals.findViewById(list);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    PbWatchListJobTest.readable(rows.getChildAt(i).findViewById(R.id.tv_name));
                    assertEquals(i == 0 ? 0 : rows.getChildAt(i - 1).getBottom(), rows.getChildAt(i).getTop());
                }
                PbTradeLoginJobTest.tapAt(signals.findViewById(R.id.pb_signal_cycle_rb));
            }
            PbTradeLoginJobTest.tapAt(signals.findViewById(R.id.img_public_head_left_back));
            assertTrue(detail == PbStart.follow(RuntimeEnvironment.getApplication(), signals, 1));
            // the drawer's theme, dragged to and tapped where it shows, switches to the other one
            View themes = drawerRow(detail, R.id.menu_ui_theme, "detail_drawer_theme_" + theme);
            // its lines in the theme's colours (in 黑色 they kept 白色's white band)
            assertEquals(PbThemeManager.getInstance().getColorById("c_4_15"), ((ColorDrawable) themes.findViewById(R.id.rlayout_zhangdie_compare).getBackground()).getColor());
            assertEquals(PbThemeManager.getInstance().getColorById("c_4_14"), ((ColorDrawable) themes.findViewById(R.id.rb_rg_three_line).getBackground()).getColor());
            PbTradeLoginJobTest.tapAt(themes.findViewById(theme.equals("白色") ? R.id.rb_right : R.id.rb_left));
            PbFuturesOrderJobTest.settle(detail.findViewById(R.id.drawerlayout_hq_detail)); // the drawer closes
            assertEquals(theme.equals("白色") ? "Theme_Black" : "Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        }
        // each other row, dragged to and tapped where it shows, opens the page that it names or switches its setting
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.fl_drawer_end)).getChildAt(0)).getChildAt(0);
        List<String> done = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && row instanceof RelativeLayout && row.getId() != R.id.menu_ui_theme) {
                drawerRow(detail, row.getId(), null);
                RadioButton left = row.findViewById(R.id.rb_left);
                View tapped = row.findViewById(R.id.toggle) != null ? row.findViewById(R.id.toggle)
                        : left != null ? row.findViewById(left.isChecked() ? R.id.rb_right : R.id.rb_left) : row;
                PbTradeLoginJobTest.tapAt(tapped);
                PbFuturesOrderJobTest.settle(detail.findViewById(R.id.drawerlayout_hq_detail));
                Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
                done.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + (next != null ? next.getComponent().getShortClassName()
                        : ((CompoundButton) tapped).isChecked() + " " + ((TextView) tapped).getText()));
            }
        }
        assertEquals(List.of("去交易 .trade.login.PbTradeLoginActivity", "指标设置 .settings.PbIndicatorSettingActivity",
                "策略信号设置 .settings.PbSignalSettingActivity", "分析图数量 .settings.PbSubViewSettingActivity",
                "右侧成交明细 .settings.PbRightCJDetailSettingActivity", "十字线跟随K线 true ON",
                "画线显示 .stockdetail.PbDetailDrawLineSettingActivity", "涨跌计算价格 .settings.PbZhangdieChangeSettingActivity",
                "上下轨价格 .settings.PbBandHighLowPriceSettingActivity", "隐藏盘口 true ON", "预警 .home.PbFirstMainActivity",
                "报警通知方式 .settings.PbAlertSettingActivity", "分时阴影 false OFF", "双击切换横屏 false OFF", "单击切换指标 false OFF",
                "常用周期设置 .settings.PbQhCycleSettingActivity", "快速交易模式 true 传统", "快速交易默认价格 .settings.PbQhKmkmPriceSettingActivity",
                "画线交易 .settings.PbChoiceSettingActivity", "K线风格 .settings.PbKLineStyleSettingActivity", "止损止盈 .home.PbFirstMainActivity",
                "条件单 .home.PbFirstMainActivity", "画线管理 .stockdetail.PbDrawLineManagerActivity"), done); // 预警, 止损止盈, 条件单: the frame's login, none logged in
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailInBlackReadsLightOnADarkPage() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        PbQuotesTestStart.settle();
        PbStart.tap(decor, "期权");
        PbQuotesTestStart.settle();
        PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色"); // the quotes drawer
        PbStart.tap(decor, "个股");
        PbQuotesTestStart.settle();
        PbStart.tap(decor, "浦发银行");
        Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        PbStart.window(detail).findViewById(R.id.pb_hq_detail_i_see).performClick(); // the first visit's guide
        readsOnItsPage(detail, "detail_black");
        ticksRead(detail);
        // the detail's own drawer switches it to 白色 and back to 黑色 while it is open, tapped where it shows
        for (String theme : List.of("白色", "黑色")) {
            View themes = drawerRow(detail, R.id.menu_ui_theme, theme.equals("白色") ? "detail_stock_drawer_black" : "detail_stock_drawer_white");
            assertTrue(themes.isShown() && !PbStart.texts(detail.findViewById(R.id.fl_drawer_end)).contains("去交易")); // the stock's drawer, no trade
            PbTradeLoginJobTest.tapAt(themes.findViewById(theme.equals("白色") ? R.id.rb_left : R.id.rb_right));
            PbFuturesOrderJobTest.settle(detail.findViewById(R.id.drawerlayout_hq_detail)); // the drawer closes
            readsOnItsPage(detail, theme.equals("白色") ? "detail_white" : "detail_switched_black");
        }
        // back on 我的行情, 上期所's 沪铜2409 opens in 黑色: its 明细 column reads with the ticks' 增仓
        PbTradeLoginJobTest.tapAt(detail.findViewById(R.id.img_public_head_left_back));
        assertTrue(main == PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1));
        PbStart.tap(decor, "上期所");
        PbQuotesTestStart.settle();
        Activity copper = PbDetailChartJobTest.futuresDetail(main, "沪铜2409");
        PbQuotesTestStart.settle();
        PbStart.png(copper, new File("target/detail_copper_black.png"));
        ticksRead(copper);
        RecyclerView deals = copper.findViewById(R.id.wu_dang_detail_list);
        TextView zengcang = deals.getChildAt(0).findViewById(R.id.new_mingxi_item_zengcang);
        assertTrue(zengcang.isShown() && zengcang.length() > 0);
    }

    /** The detail's 明细 column reads on its panel: its label and each tick row's time, price, volume (and 开平, 增仓). */
    private static void ticksRead(Activity detail) {
        View book = detail.findViewById(R.id.detail_right_view_five_id);
        assertTrue(book.findViewById(R.id.wu_dang_detail_tip).isShown() && ((RecyclerView) book.findViewById(R.id.wu_dang_detail_list)).getChildCount() > 0);
        PbWatchListJobTest.readable(book);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the deals' rows measure their texts
    public void futuresPageHeadAboveBookBesideChartWeekInMore() throws Exception {
        Activity a = open("cu2409", 2000, 100);
        PbHQDetailComFragment page = page(a);
        View head = a.findViewById(R.id.pb_hq_detail_qhxh_middle_tvs);
        View bar = a.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        assertEquals(bar.getWidth(), head.getWidth());
        assertTrue(head.getBottom() <= bar.getTop());
        assertTrue(texts(a).containsAll(List.of("78500", "卖价", "78510", "买价", "持仓量", "120120")));
        // the head's subtitle (the code, its 主力 or 次主力 mark, the exchange) shows whole
        ViewGroup subtitle = a.findViewById(R.id.ll_title_subtitle_qihuo);
        for (int i = 0; i < subtitle.getChildCount(); i++) {
            TextView t = (TextView) subtitle.getChildAt(i);
            assertTrue(t.getText() + "", t.getVisibility() != View.VISIBLE || t.getHeight() >= t.getLayout().getHeight() + t.getTotalPaddingTop() + t.getTotalPaddingBottom());
        }

        // the trend chart, and right of it the book's five asks above its five bids
        View chart = page.mTrendLineView;
        View book = a.findViewById(R.id.detail_right_view_five_id);
        assertTrue(chart.isShown() && chart.getWidth() > 0 && chart.getHeight() > 0);
        int[] chartAt = new int[2];
        int[] bookAt = new int[2];
        chart.getLocationInWindow(chartAt);
        book.getLocationInWindow(bookAt);
        assertTrue(bookAt[0] >= chartAt[0] + chart.getWidth());
        assertEquals(List.of("78550", "40", "78540", "32", "78530", "24", "78520", "16", "78510", "8",
                "78500", "10", "78490", "20", "78480", "30", "78470", "40", "78460", "50"), PbStart.texts(book).subList(0, 20));
        // under the book, the deals' rows: each price's arrow stands clear of its 多开/多平 word
        RecyclerView deals = book.findViewById(R.id.wu_dang_detail_list);
        assertEquals(5, deals.getChildCount());
        for (int i = 0; i < deals.getChildCount(); i++) {
            View row = deals.getChildAt(i);
            TextView kaiping = row.findViewById(R.id.new_mingxi_item_kaiping);
            assertTrue(kaiping.getText().toString().matches("\\s*多[开平]"));
            assertTrue(row.findViewById(R.id.new_mingxi_item_price).getRight() <= kaiping.getLeft());
        }

        // the bar's 更多 offers the rest of the futures cycles, the week among them
        ListView more = moreCycles(a);
        assertEquals(List.of("3m", "10m", "15m", "30m", "1h", "2h", "3h", "4h", "周K", "月K", "季K", "年K"), names(more));
        int week = names(more).indexOf("周K");
        more.performItemClick(more.getAdapter().getView(week, null, more), week, week);
        PbQuotesTestStart.settle();
        assertEquals(5, page.mViewType);
        assertEquals(25, page.mDataManager.getKLineDataArray(5).size());
    }

    @Test
    public void cycleHiddenOnTheSettingsPageLeavesTheBar() throws Exception {
        Activity a = PbDetailChartJobTest.futuresDetail(PbStartupTest.startToFrame(), "沪铜2409");
        PbTradeLoginJobTest.tapAt(drawerRow(a, R.id.menu_figure_tab_setting, null));
        Activity settings = PbStart.follow(RuntimeEnvironment.getApplication(), a, 1);
        ListView rows = settings.findViewById(R.id.dslv_cycle);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_cycle_name);
            if ("5m".contentEquals(name.getText())) {
                PbTradeLoginJobTest.tapAt(rows.getChildAt(i).findViewById(R.id.iv_cycle_visibility)); // 5m hidden, 3m moves up
                break;
            }
        }
        PbTradeLoginJobTest.tapAt(settings.findViewById(R.id.img_public_head_left_back));
        assertEquals(a, PbStart.follow(RuntimeEnvironment.getApplication(), settings, 1));
        PbQuotesTestStart.settle();

        List<String> cycles = PbStart.texts(a.findViewById(R.id.rg_trend_kline));
        assertEquals(List.of("分时", "日K", "1m", "3m", "更多"), cycles);
        assertEquals(List.of("10m", "15m", "30m", "1h", "2h", "3h", "4h", "周K", "月K", "季K", "年K"), names(moreCycles(a)));
    }

    @Test
    public void detailPagesOfEachKindWithBookKLineTrendAndPush() throws Exception {
        Activity a = open("cu2409", 2000, 100);
        PbHQDetailComFragment page = page(a);
        assertTrue(page instanceof PbQiHuoPortDetailFragment);
        // last 78500, change +200 on the last clear 78300; one level of bid and ask
        assertTrue(texts(a).containsAll(List.of("沪铜2409", "78500", "+200    +0.26%", "78510", "8", "10")));
        // the header names the exchange whose menus hold the contract's market (2000), not the 主力合约 tab
        assertEquals("上期所", ((TextView) a.findViewById(R.id.tv_title_exchange)).getText().toString());

        click(a, "日K");
        // the stand-in's 120 past days (the market file's two and those worked out before them) and today
        assertEquals(121, page.mDataManager.getKLineDataArray(page.mViewType).size());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
        assertTrue(texts(a).contains("78520"));

        click(a, "分时");
        assertEquals(1000, page.mViewType);
        assertTrue(page.mDataManager.getTrendDataArray().size() > 0);

        Activity stock = open("600000", 1000, 20);
        assertTrue(page(stock) instanceof PbGeGuPortDetailFragment);
        // the stock's head: labelled values right of its price; its book's five levels in lots of 100 shares
        labelledBeside(stock, "最高", "今开", "最低", "昨收", "成交量", "换手率");
        List<String> book = PbStart.texts(stock.findViewById(R.id.detail_right_view_five_id)).subList(0, 20);
        List<String> lots = new ArrayList<>();
        for (int i = 1; i < 20; i += 2) {
            lots.add(book.get(i));
        }
        assertEquals(List.of("40", "32", "24", "16", "8", "10", "20", "30", "40", "50"), lots);
        Activity option = open("10007001", 1020, 111);
        assertTrue(page(option) instanceof PbGPQiQuanPortDetailFragment);
        assertTrue(texts(option).containsAll(List.of("50ETF购9月2600", "0.0852", "50ETF")));
        labelledBeside(option, "持仓", "最低", "总手", "现手", "标的");
        // it expires at the end of this month, the days left counted from the market's trade date
        Calendar end = Calendar.getInstance();
        int today = end.get(Calendar.DAY_OF_MONTH);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertTrue(texts(option).contains(String.format("%tF到期(剩余%d天)", end, end.get(Calendar.DAY_OF_MONTH) - today)));
        assertTrue(page(open("Au(T+D)", 3000, 100)) instanceof PbGuiJinShuPortDetailFragment);
        assertTrue(page(open("000001", 1000, 10)) instanceof PbZhiShuPortDetailFragment);
        Activity spot = open("Au99.99", 3000, 201);
        assertTrue(page(spot) instanceof PbGuiJinShuPortDetailFragment);
        assertTrue(texts(spot).containsAll(List.of("黄金9999", "558.85")));
        Activity foreign = open("GC2412", 9100, 103);
        // the guide that a later visit of a detail page shows has its picture
        View guide = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((ImageView) guide.findViewById(R.id.iv_guide)).getDrawable() != null);
        // the foreign market (9100, an outside market) on its own page: its price, change and book
        assertTrue(page(foreign) instanceof PbWaiPanPortDetailFragment);
        assertTrue(texts(foreign).containsAll(List.of("COMEX黄金2412", "2338.9", "+8.9    +0.38%", "2339.0")));

        // the futures page's bottom bar: its 更多 and each button in 更多's pop show a picture, in 白色 and in the
        // drawer's 黑色 (the first visit's guide closed by its 我知道了)
        PbStart.window(a).findViewById(R.id.pb_hq_detail_i_see).performClick();
        PbHqBottomMenuPanel bar = ((PbQiHuoPortDetailFragment) page).mBottomMenuPanel;
        for (String theme : List.of("黑色", "白色")) {
            bar.getMoreBtn().performClick();
            View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(PbThemeManager.getInstance().getCurrentThemeId(), pictured(bar.getMoreBtn()) && pictured(pop));
            PbStart.tap(pop, "取消");
            a.findViewById(R.id.img_public_head_right_menu).performClick();
            PbQuotesTestStart.settle();
            PbStart.tap(a.findViewById(R.id.menu_ui_theme), theme); // its radio button checks itself
            PbQuotesTestStart.settle();
            assertEquals(theme.equals("黑色") ? "Theme_Black" : "Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        }

        // the futures page's ticks: 明细 behind its bottom menu's more button, the day's deals newest first
        ((PbQiHuoPortDetailFragment) page).mBottomMenuPanel.getMoreBtn().performClick();
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, "明细", View.FIND_VIEWS_WITH_TEXT);
        ((View) out.get(0).getParent()).performClick();
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("14:00", "78500", "70", "09:00", "78400", "120")));

        // turned to landscape, the futures page of that orientation with its quote and book
        page.switchOrientation();
        RuntimeEnvironment.setQualifiers("+land");
        opened.get(0).configurationChange(a.getResources().getConfiguration());
        PbQuotesTestStart.settle();
        assertTrue(page(a) instanceof PbQiHuoLandDetailFragment);
        assertTrue(texts(a).containsAll(List.of("沪铜2409", "78520", "78530", "78570", "78480")));
    }
}
