package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQHBlockBreedsActivity;
import com.galrero.start.PbStart;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 1: the quotes tab's loader opens the futures market, which lists its contracts with the quote
 * stand-in's prices; a price push updates a row; an exchange tab (by its page id) and the other markets
 * (stocks, whose six tabs read whole on a 360 dp screen, options with their T-table of calls and puts, spot, gold,
 * foreign, bank) switch the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PbQuotesTabJobTest {
    private FragmentActivity activity;

    @After
    public void tearDown() {
        PbQuotesTestStart.stop();
    }

    private void layOut() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private List<String> texts() {
        return PbStart.texts(activity.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void futuresListPricesPushTabAndMarketSwitch() throws Exception {
        PbQuotesTestStart.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbHQFragmentLoader loader = new PbHQFragmentLoader(box.getId(), f -> { }, false);
        loader.setHQPage(801000);
        Fragment futures = loader.getHQFragment();
        assertTrue(futures instanceof PbQiHuoFragment);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), futures).commitNow();
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("沪铜2409", "78500", "+200", "豆粕2409", "3320")));
        layOut();
        headsOverColumns(activity.getWindow().getDecorView()); // 主力合约

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
        assertTrue(texts().contains("78520"));

        ((PbQiHuoFragment) futures).changePageByPageId(801305); // the page id of the 大商所 tab
        PbQuotesTestStart.settle();
        assertTrue(texts().contains("豆粕2409"));
        assertFalse(texts().contains("沪铜2409"));
        // the per-variety settings page lists the exchanges' varieties of the same market file
        Activity breeds = Robolectric.buildActivity(PbQHBlockBreedsActivity.class).setup().get();
        assertTrue(PbStart.texts(breeds.getWindow().getDecorView()).containsAll(List.of("上期所", "大商所", "沪铜", "沪金")));

        loader.switchHQFragment(activity.getSupportFragmentManager(), 10, false);
        PbQuotesTestStart.settle();
        assertTrue(loader.currentFragment instanceof PbGuPiaoFragment);
        // at 360 dp its six tabs each read their whole word, on one line
        layOut();
        TabLayout tabs = loader.currentFragment.getView().findViewById(R.id.pb_tabs_layout);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView word = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            assertEquals(word.getText().toString(), 1, word.getLineCount());
            words.add(word.getText().toString());
        }
        assertEquals(List.of("概览", "个股", "指数", "行业", "地区", "主题"), words);

        // options (the underlying 50ETF's calls), spot and gold
        loader.switchHQFragment(activity.getSupportFragmentManager(), 12, false);
        PbQuotesTestStart.settle();
        com.galrero.pbmobile.hq.qiquan.PbOptionScreenerJobTest.pick50ETF(activity.getWindow().getDecorView());
        assertTrue(texts().containsAll(List.of("标的-50ETF|" + new java.text.SimpleDateFormat("yyMM").format(new java.util.Date()) + " ", "2.651", "C 2.6000", "0.0852")));
        // the T-table: the call and the put of the strike 2.6000 on one row, both moved by the next push
        layOut();
        PbQuotesTestStart.settle();
        PbStart.tap(activity.getWindow().getDecorView(), "T型报价");
        PbQuotesTestStart.settle();
        layOut(); // the rows on screen take the pushes
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("0.0852", "2.6000", "0.0334")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("0.0856", "2.6000", "0.0331")));
        loader.switchHQFragment(activity.getSupportFragmentManager(), 13, false);
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("黄金9999", "558.70")));
        loader.switchHQFragment(activity.getSupportFragmentManager(), 14, false);
        PbQuotesTestStart.settle();
        assertTrue(texts().containsAll(List.of("黄金延期", "558.90")));

        // foreign (delayed, type 9) and bank (type X) markets, tabs of the quote types the app supports
        assertTrue(loader.sHQIds.containsAll(List.of(23, 21)));
        loader.switchHQFragment(activity.getSupportFragmentManager(), 23, false);
        PbQuotesTestStart.settle();
        assertTrue(loader.currentFragment instanceof PbWaiPanDelayFragment);
        assertTrue(texts().containsAll(List.of("COMEX黄金2412", "2337.6")));
        loader.switchHQFragment(activity.getSupportFragmentManager(), 21, false);
        PbQuotesTestStart.settle();
        assertTrue(loader.currentFragment instanceof PbBankFragment);
        assertTrue(texts().containsAll(List.of("人民币账户金", "558.30")));
    }

    /**
     * From the start (the app's own, which titles 期货 in the quotes title's menu), 期货's 全部 picks 日盘 or 夜盘, the
     * night session listing the contracts that trade at night; 我的行情's 全部 (the head's left) opens its side menu, which lists 全部 and the page's varieties,
     * drawn whole on the menu's own colour in 白色 and the drawer's 黑色 (target/quotes_menu_*.png); its 沪金 lists that
     * variety alone and names the head's left.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allMenuListsItsEntriesAndPicksOne() throws Exception {
        com.galrero.pbmobile.home.PbFirstMainActivity main = com.galrero.pbmobile.startup.PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        // 期货's 全部 splits the contracts into 日盘 and 夜盘, those that trade at night (all three)
        PbListHeadsJobTest.pick(main, "期货");
        for (String session : List.of("日盘", "夜盘")) {
            View menu = slide(decor, (TextView) shown(decor, R.id.tv_public_head_left));
            assertEquals(List.of("全部", "日盘", "夜盘"), PbStart.texts(menu));
            com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.tapAt(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(menu, session));
            slide(decor, null);
            PbStart.png(main, new java.io.File("target/quotes_futures_" + session + ".png"));
            assertEquals(session, ((TextView) shown(decor, R.id.tv_public_head_left)).getText().toString());
            List<String> night = List.of("沪铜2409", "沪金2412", "豆粕2409");
            assertEquals(session, session.equals("夜盘") ? night : List.of(), PbStart.texts(decor).stream().filter(night::contains).collect(java.util.stream.Collectors.toList()));
        }
        for (String theme : List.of("white", "black")) {
            PbListHeadsJobTest.pick(main, "我的行情");
            View menu = slide(decor, (TextView) shown(decor, R.id.tv_public_head_left));
            PbStart.png(main, new java.io.File("target/quotes_menu_" + theme + ".png"));
            com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.drawn(menu);
            assertEquals(List.of("全部", "沪铜", "沪金"), PbStart.texts(menu));
            View row = ((android.widget.ListView) menu).getChildAt(0);
            assertEquals(com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.behind(row), com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.behind(menu));
            com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.tapAt(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(menu, "沪金"));
            slide(decor, null);
            assertFalse(menu.isShown());
            assertEquals("沪金", ((TextView) shown(decor, R.id.tv_public_head_left)).getText().toString());
            assertTrue(PbStart.texts(decor).contains("沪金2412"));
            assertFalse(PbStart.texts(decor).contains("沪铜2409"));
            com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
        }
    }

    /** Taps the view (when given), then lets the side menu slide its frames as a device draws them; the menu that shows. */
    private static View slide(View decor, View tap) throws Exception {
        if (tap != null) {
            com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.tapAt(tap);
        }
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shown(decor, R.id.drawerlayout).computeScroll();
        }
        PbQuotesTestStart.settle();
        return shown(decor, R.id.lv_sliding_menu);
    }

    /** The shown view of that id under the root (the hidden pages' heads and rows stay in the window). */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each head on screen stands over its column in the list's first row (the same left edge and width) and reads
     * whole: its word fits beside its sort mark, and the mark ends left of the head's right arrow.
     */
    public static void headsOverColumns(View root) {
        ViewGroup head = (ViewGroup) shown(root, R.id.hv_head);
        ViewGroup row = (ViewGroup) shown(root, R.id.hv_item);
        int[] h = new int[2], r = new int[2], arrow = new int[2];
        shown(root, R.id.pb_market_right_arrow).getLocationInWindow(arrow);
        for (int i = 0; i < 3; i++) { // 最新, 涨跌幅, 涨跌 at 1080 px
            TextView cell = (TextView) head.getChildAt(i);
            cell.getLocationInWindow(h);
            row.getChildAt(i).getLocationInWindow(r);
            String word = cell.getText().toString();
            assertEquals(word, r[0], h[0]);
            assertEquals(word, row.getChildAt(i).getWidth(), cell.getWidth());
            assertTrue(word, cell.getPaint().measureText(word) <= cell.getWidth() - cell.getTotalPaddingLeft() - cell.getTotalPaddingRight());
            assertTrue(word, h[0] + cell.getWidth() - cell.getPaddingRight() <= arrow[0]);
        }
    }
}
