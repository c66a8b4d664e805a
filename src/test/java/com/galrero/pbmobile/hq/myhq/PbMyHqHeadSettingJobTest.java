package com.galrero.pbmobile.hq.myhq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbQuotesTabJobTest;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbFuturesOrderJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Job 4: a market taken out of "my quotes" in the head settings stays out when the screen opens again; each
 * exchange tab of "my quotes" lists that exchange's contracts, once each, and its stock tab the stocks; the settings
 * drawer's 黑色, tapped where it shows on a 1080x1920 screen, turns the app black, its titles and checked tab reading light on the dark head, and 白色 turns it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMyHqHeadSettingJobTest {
    @Before
    public void setUp() {
        PbQuotesTestStart.start();
    }

    @After
    public void tearDown() {
        PbQuotesTestStart.stop();
    }

    private static PbMyHqHeadSettingActivity open() throws Exception {
        PbMyHqHeadSettingActivity a = Robolectric.buildActivity(PbMyHqHeadSettingActivity.class).setup(new Bundle()).get();
        PbQuotesTestStart.settle();
        return a;
    }

    private static List<String> names(PbMyHqHeadSettingActivity a, int gridId) {
        GridView grid = a.findViewById(gridId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((PbMineHQModel) grid.getAdapter().getItem(i)).shortName);
        }
        return names;
    }

    /** The head's setting icon opens the drawer; its theme button is tapped where it shows, as a finger does. */
    public static void theme(View page, String name) throws Exception {
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.img_public_head_right_myhq_setting));
        PbFuturesOrderJobTest.settle(page);
        ArrayList<View> out = new ArrayList<>();
        page.findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
        out.removeIf(v -> !v.getGlobalVisibleRect(new android.graphics.Rect())); // the pages' drawers that are closed
        PbTradeLoginJobTest.tapAt(out.get(0));
        PbFuturesOrderJobTest.settle(page); // the drawer closes
        PbQuotesTestStart.settle();
    }

    /** The colour that a view reads on: the plain backgrounds up its parents, each laid over the next, down to an opaque one. */
    public static int behind(View v) {
        int colour = Color.TRANSPARENT;
        while (Color.alpha(colour) < 255) {
            if (v.getBackground() instanceof ColorDrawable) {
                colour = ColorUtils.compositeColors(colour, ((ColorDrawable) v.getBackground()).getColor());
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return colour;
    }

    /**
     * From the start, 自选's drawer (its head's setting icon) draws each row's words on its own panel (PNG
     * target/watch_drawer_*.png), and its 黑色 and 白色, tapped where they
     * show, switch the theme.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchListDrawerSwitchesTheTheme() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        PbStart.tap(main.getWindow().getDecorView(), "自选");
        PbQuotesTestStart.settle();
        ViewGroup page = (ViewGroup) PbQuotesTabJobTest.shown(main.getWindow().getDecorView(), R.id.pb_mystock_drawer_layout);
        for (String name : List.of("黑色", "白色")) {
            PbTradeLoginJobTest.tapAt(page.findViewById(R.id.img_public_head_right_myhq_setting));
            PbFuturesOrderJobTest.settle(page);
            PbTradeLoginJobTest.drawn(page.getChildAt(1));
            PbStart.png(main, new File("target/watch_drawer_" + name + ".png"));
            View drawer = page.findViewById(R.id.pb_self_setting_menu);
            assertTrue(PbStart.texts(drawer).containsAll(List.of("编辑自选", "标题栏设置", "主题", "白色", "黑色")));
            PbTradeLoginJobTest.tapAt(PbTradeFundsJobTest.find(drawer, name));
            PbFuturesOrderJobTest.settle(page); // the drawer closes
            assertEquals(name.equals("黑色") ? "Theme_Black" : "Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void exchangeTabsListTheirOwnContracts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(0x7f0fff01);
        activity.setContentView(box);
        PbHQFragmentLoader loader = new PbHQFragmentLoader(box.getId(), f -> { }, false);
        loader.setHQPage(801000);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), loader.getHQFragment()).commitNow();
        PbQuotesTestStart.settle();
        loader.switchHQFragment(activity.getSupportFragmentManager(), 15, false); // 我的行情
        PbQuotesTestStart.settle();
        TabLayout tabs = loader.currentFragment.getView().findViewById(R.id.pb_tabs_layout);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) { // 上期所, 大商所
            tabs.getTabAt(i).select();
            PbQuotesTestStart.settle();
            List<String> texts = PbStart.texts(activity.getWindow().getDecorView());
            shown.add(texts.stream().filter(t -> t.matches("\\p{IsHan}+\\d{4}")).collect(Collectors.toList()));
        }
        assertEquals(List.of(List.of("沪铜2409", "沪金2412"), List.of("豆粕2409")), shown);
        // 个股, the stock menu of that id (PbStockMenuSetting.xml): the stocks with their prices
        tabs.getTabAt(2).select();
        PbQuotesTestStart.settle();
        assertTrue(PbStart.texts(activity.getWindow().getDecorView()).containsAll(List.of("浦发银行", "8.50", "平安银行", "10.20")));

        // the settings drawer's 黑色 turns the app black: the head's titles and the checked tab stand out from the
        // dark head (contrast 4.5); its 白色 turns it back
        View page = loader.currentFragment.getView();
        TextView title = page.findViewById(R.id.tv_public_head_middle_name_withimg);
        int white = behind(title);
        theme(page, "黑色");
        assertEquals("Theme_Black", PbThemeManager.getInstance().getCurrentThemeId());
        assertTrue(ColorUtils.calculateLuminance(behind(title)) < 0.2);
        TextView all = page.findViewById(R.id.tv_public_head_left);
        TextView checked = tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_text);
        assertEquals(List.of("我的行情", "全部", "个股"), List.of(title.getText().toString(), all.getText().toString(), checked.getText().toString()));
        for (TextView t : List.of(title, all, checked)) {
            assertTrue(t.getText().toString(), ColorUtils.calculateContrast(t.getCurrentTextColor(), behind(t)) >= 4.5);
        }
        theme(page, "白色");
        assertEquals("Theme_White", PbThemeManager.getInstance().getCurrentThemeId());
        assertEquals(white, behind(title));
    }

    @Test
    public void marketTakenOutStaysOut() throws Exception {
        PbMyHqHeadSettingActivity a = open();
        assertEquals(List.of("上期所", "大商所", "个股", "期权", "金交所"), names(a, R.id.userGridView));
        GridView user = a.findViewById(R.id.userGridView);
        user.performItemClick(user.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PbQuotesTestStart.settle();
        a.findViewById(R.id.tv_public_head_right_wdhq).performClick();

        PbMyHqHeadSettingActivity again = open();
        assertEquals(List.of("大商所", "个股", "期权", "金交所"), names(again, R.id.userGridView));
        assertTrue(names(again, R.id.myHqSettingGridViewQH).contains("上期所"));
    }
}
