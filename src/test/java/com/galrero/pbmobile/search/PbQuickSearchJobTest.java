package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbFuturesOrderJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4, the quick search (page 802313): from the futures order page, the contract field's letter keyboard's
 * 快速搜索 key opens it; its head tabs 期货, 股指期权 and 期货期权 each list their kind: the exchange picked on 期货
 * its futures, 股指期权 the index options and 期货期权 the futures options (calls, as each option page first shows).
 * The start opens it over the order page, which stops, as on a device; a contract picked there shows in the order
 * page's contract field with its quote and limits once the page is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbQuickSearchJobTest {

    /** Checks that the list on the page of the tab that shows has one row, which reads the contract (a name or code). */
    private static void lists(PbQuickSearchActivity search, String contract) throws InterruptedException {
        List<List<String>> listed = new ArrayList<>();
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            ListView list = page.isVisible() ? page.getView().findViewById(R.id.listView) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                listed.add(PbTradeLoginJobTest.rowTexts(list, i));
            }
        }
        assertTrue(listed.toString(), listed.size() == 1 && listed.get(0).contains(contract));
    }

    @Test
    public void quickSearchTabsListTheirKinds() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        View order = PbTradeLoginJobTest.afterLogin().getWindow().getDecorView();
        PbTradeLoginJobTest.tapDialog("暂不开启");
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.tv_contract_name));
        View keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int key : new int[] {R.id.btn_sz_1, R.id.btn_zm_p, R.id.btn_zm_space, R.id.btn_zm_fastsearch}) {
            View shown = keys.findViewById(key);
            assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() >= 60 && shown.getHeight() >= 100 && ((TextView) shown).length() > 0);
        }
        assertEquals("快速搜索", ((TextView) keys.findViewById(R.id.btn_zm_fastsearch)).getText().toString());
        PbTradeLoginJobTest.tapAt(keys.findViewById(R.id.btn_zm_fastsearch));
        Activity orderPage = PbTradeLoginJobTest.shownPage.get();
        PbStart.adopt(PbTradeLoginJobTest.shownPage); // the start opens the search over the order page, as Android would
        PbQuickSearchActivity search = (PbQuickSearchActivity) PbStart.follow(RuntimeEnvironment.getApplication(), orderPage, 1, PbQuickSearchActivity.class);
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.onScreen(search, "quick_search", R.id.img_public_head_left_back, R.id.rb_search_qh,
                R.id.rb_search_gzqq, R.id.rb_search_qhqq, R.id.llayout_biaodi, R.id.llayout_date, R.id.listView);

        // 期货: 交易所 上期所 lists the futures of its first kind
        exchange(search, "上期所");
        lists(search, "沪铜2409");
        // 股指期权: the index option; 期货期权: the futures option
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.rb_search_gzqq));
        PbTradeLoginJobTest.idle();
        lists(search, "HO2412-C-2450");
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.rb_search_qhqq));
        PbTradeLoginJobTest.idle();
        lists(search, "AU2412C556");

        // back on 期货, 大商所's 豆粕2409 is picked: the search closes and the order page, which it had stopped, shows
        // the contract in its field, with its quote and its limits
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.rb_search_qh));
        PbTradeLoginJobTest.idle();
        exchange(search, "大商所");
        lists(search, "豆粕2409");
        for (Fragment page : search.getSupportFragmentManager().getFragments()) {
            ListView list = page.isVisible() ? page.getView().findViewById(R.id.listView) : null;
            if (list != null) {
                list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            }
        }
        assertSame(orderPage, PbStart.follow(RuntimeEnvironment.getApplication(), search, 2));
        PbTradeLoginJobTest.idle();
        assertEquals("豆粕2409", ((TextView) order.findViewById(R.id.tv_contract_name)).getText().toString());
        String price = ((TextView) order.findViewById(R.id.tv_new_price)).getText().toString();
        assertTrue(price, price.matches("3\\d{3}"));
        assertEquals("涨停: 3503", ((TextView) order.findViewById(R.id.tv_upper)).getText().toString());
        assertEquals("跌停: 3107", ((TextView) order.findViewById(R.id.tv_lower)).getText().toString());
        PbTradeLoginJobTest.onScreen(orderPage, "quick_search_picked", R.id.tv_contract_name, R.id.tv_new_price, R.id.tv_upper, R.id.tv_lower);

        // 期货期权快搜 (800017) in 白色; then both searches after the order page's drawer's 黑色
        futuresOptionSearch(orderPage, "white");
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.iv_menu));
        PbFuturesOrderJobTest.settle(order.findViewById(R.id.drawer_layout));
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.rb_black_theme));
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.iv_back));
        PbFuturesOrderJobTest.settle(order.findViewById(R.id.drawer_layout));
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.tv_contract_name));
        keys = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbTradeLoginJobTest.tapAt(keys.findViewById(R.id.btn_zm_fastsearch));
        search = (PbQuickSearchActivity) PbStart.follow(RuntimeEnvironment.getApplication(), orderPage, 1, PbQuickSearchActivity.class);
        PbTradeLoginJobTest.idle();
        readsOnItsPage(search, "quick_search_black", R.id.rb_search_qh, R.id.rb_search_gzqq, R.id.rb_search_qhqq);
        search.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), search, 1);
        futuresOptionSearch(orderPage, "black");
    }

    /** The home page's link to 期货期权快搜 (pobo:pageId=800017, as the H5 page hands it to the app) opens it, over the order page. */
    private static void futuresOptionSearch(Activity orderPage, String theme) throws Exception {
        android.webkit.WebView web = PbTradeLoginJobTest.mainFrame.findViewById(R.id.pbwv_home_fragment);
        web.getWebViewClient().shouldOverrideUrlLoading(web, "pobo:pageId=800017");
        Activity search = PbStart.follow(RuntimeEnvironment.getApplication(), orderPage, 1, PbZdcQuickSearchActivity.class);
        PbTradeLoginJobTest.idle();
        readsOnItsPage(search, "zdc_search_" + theme, R.id.tv_public_head_middle_name, R.id.rb_rengou, R.id.rb_rengu);
        search.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), search, 1);
    }

    /**
     * Draws the page (target/NAME.png) and checks that it draws its texts, each of the given ones whole on one line and
     * readable on what lies under it (contrast 3), and that its list lies on the theme's page colour.
     */
    private static void readsOnItsPage(Activity page, String name, int... ids) throws Exception {
        PbTradeLoginJobTest.onScreen(page, name, ids);
        PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
        for (int id : ids) {
            TextView text = page.findViewById(id);
            assertEquals(page.getResources().getResourceEntryName(id), 1, text.getLineCount());
            android.graphics.drawable.Drawable under = text.getBackground() == null ? null : text.getBackground().getCurrent();
            int colour = under instanceof android.graphics.drawable.GradientDrawable
                    ? ((android.graphics.drawable.GradientDrawable) under).getColor().getDefaultColor() : PbMyHqHeadSettingJobTest.behind(text);
            assertTrue(text.getText() + " on " + Integer.toHexString(colour), androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), colour) >= 3);
        }
        for (Fragment shown : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (shown.isVisible()) {
                assertEquals(PbThemeManager.getInstance().getColorById("c_4_1"), PbMyHqHeadSettingJobTest.behind(shown.getView().findViewById(R.id.listView)));
            }
        }
    }

    /** On the 期货 tab, the 交易所 row's list picks the exchange. */
    private static void exchange(PbQuickSearchActivity search, String name) throws InterruptedException {
        PbTradeLoginJobTest.tapAt(search.findViewById(R.id.llayout_biaodi));
        ListView exchanges = (ListView) ((ViewGroup) PbTradeFundsJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交易所:").getParent()).getChildAt(1);
        for (int i = 0; i < exchanges.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(exchanges.getAdapter().getItem(i)))) {
                exchanges.performItemClick(null, i, i);
            }
        }
        PbTradeLoginJobTest.idle();
    }
}
