package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRadioGrouptwobuttons;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbListHeadsJobTest;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.selfstock.PbWatchListJobTest;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.start.PbStart;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Job 6 from the main frame: a futures breed blocked from the system settings is kept and leaves the futures quote
 * list; from the "mine" tab's trade settings the default order price, the default count of a variety, the order of the
 * order page's bottom tags, the quick orders' cancel time and line trade's price and validity are kept across a restart
 * and read by the futures order page, the auto-cancel manager and the line-trade summary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbTradeSettingJobTest {

    private static View futuresPage(Activity settings) {
        return page(settings, PbQHTradeSettingFragment.class);
    }

    private static View page(Activity settings, Class<?> tab) {
        Fragment shown = ((FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag(tab.getName());
        assertTrue(shown.isVisible());
        return shown.getView();
    }

    private static TextView orderPriceRow(Activity settings) {
        return futuresPage(settings).findViewById(R.id.tv_my_default_order_price_set);
    }

    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    /** The exchange tabs (menu ids 805-808, 820) that the default count page lists, here one: 805. */
    private static void futuresMarkets(boolean withExchangeTab) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/pbres/pbres/native/PbQiHuoMarketV2.xml")),
                StandardCharsets.UTF_8);
        if (withExchangeTab) {
            xml = xml.replace("</Markets>", "<Market ids=\"805\" name=\"上期所\" serverType=\"0\">"
                    + "<Menu title=\"沪铜\" breedCode=\"cu\"/><Menu title=\"沪金\" breedCode=\"au\"/></Market></Markets>");
        }
        new PbFileService(RuntimeEnvironment.getApplication()).copyFile(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "pbres/native/PbQiHuoMarketV2.xml");
        PbFuturesConfigBean.getInstance().initSettings();
    }

    /** Counts the shown switch and two-choice rows under the view, asserting each shows its name beside its switch or choices. */
    public static int named(View v) {
        if (v.isShown() && (v instanceof Pb_toggle_layout || v instanceof PbRadioGrouptwobuttons)) {
            ViewGroup row = (ViewGroup) v;
            TextView name = (TextView) row.getChildAt(0);
            assertTrue(v.getResources().getResourceEntryName(v.getId()), name.length() > 0);
            PbTradeLoginJobTest.oneLine(name, row.getChildAt(row.getChildCount() - 1));
            return 1;
        }
        int rows = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            rows += named(((ViewGroup) v).getChildAt(i));
        }
        return rows;
    }

    /** A market's tab of the settings page: its switch rows named, its words drawn and each read on its row. */
    private static void namedAndRead(Activity settings, Class<?> tab, int switches, String png) throws Exception {
        PbStart.png(settings, new File("target/" + png));
        View page = page(settings, tab);
        assertEquals(switches, named(page));
        PbTradeLoginJobTest.drawn(settings.getWindow().getDecorView());
        ViewGroup rows = (ViewGroup) ((ViewGroup) page).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) { // but the ON/OFF buttons, whose words read on their own face
            if (Collections.disjoint(PbStart.texts(rows.getChildAt(i)), List.of("ON", "OFF"))) {
                PbWatchListJobTest.readable(rows.getChildAt(i));
            }
        }
    }

    /**
     * From the start in 黑色, 我的's 交易设置: the futures and option tabs' switch rows show their names, and every word
     * is drawn within the screen and reads on its row (target/trade_setting_black.png, trade_setting_option_black.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void switchRowsAreNamedAndReadInBlack() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        PbListHeadsJobTest.pick(main, "我的行情");
        PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
        PbStart.tap(decor, "我的");
        PbTradeLoginJobTest.idle();
        PbStart.tap(decor, "交易设置");
        Activity settings = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1, PbMyTradeSettingActivity.class);
        namedAndRead(settings, PbQHTradeSettingFragment.class, 6, "trade_setting_black.png");
        PbStart.tap(settings.findViewById(R.id.hlv_listview), "股票期权");
        PbTradeLoginJobTest.idle();
        namedAndRead(settings, PbQQTradeSettingFragment.class, 1, "trade_setting_option_black.png");
    }

    @Test
    public void tradeSettingsAreKeptAndReadWhereTheyApply() throws Exception {
        PbFirstMainActivity main = PbFirstChoiceNavJobTest.mainFrame();
        blockedBreedIsKeptAndLeavesTheFuturesList(main);
        orderPageSettingsAreKeptAndOpenTheOrderPage(main);
    }

    @Test
    public void bottomTagsDraggedWhileTheOrderPageIsOpenReorderItsTabs() throws Exception {
        PbFirstMainActivity main = PbFirstChoiceNavJobTest.mainFrame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, "8");
        Activity login = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.login(login.getWindow().getDecorView(), "80010001", "111111");
        intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802301);
        intent.putExtra("MarketID", (short) 2000);
        intent.putExtra("ContractID", "cu2409");
        Activity order = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();

        // 我的's 交易设置: the second bottom tag dragged before the first; the open order page's tabs follow
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(main.getWindow().getDecorView(), "交易设置").performClick();
        Activity settings = PbSettingsJobsTest.next(main);
        futuresPage(settings).findViewById(R.id.rl_qh_bottom_tag).performClick();
        Activity tags = PbSettingsJobsTest.next(settings);
        PbDragSortListView tagList = tags.findViewById(R.id.dslvList);
        String second = row(tagList, 1, R.id.headEditActivity_text);
        PbSettingsJobsTest.dragRow(tagList, 1, 0);
        tags.findViewById(R.id.img_public_head_left_back).performClick();
        PbTradeLoginJobTest.idle();
        TabLayout bottom = order.findViewById(R.id.pb_bottom_tag_tab_layout);
        assertEquals(second, ((TextView) bottom.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
    }

    /** The default order price, a variety's default count, the bottom tags' order and the quick orders' cancel time. */
    private static void orderPageSettingsAreKeptAndOpenTheOrderPage(Activity mine) throws Exception {
        PbSettingsJobsTest.clickable(mine.findViewById(R.id.llayout_bottom_panel), "我的").performClick();
        PbTradeLoginJobTest.idle();
        PbSettingsJobsTest.clickable(mine.getWindow().getDecorView(), "交易设置").performClick();
        Activity settings = PbSettingsJobsTest.next(mine);
        assertTrue(settings instanceof PbMyTradeSettingActivity);
        TextView price = orderPriceRow(settings);
        assertEquals("对手价", price.getText().toString());
        price.performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = choices.getContentView().findViewById(R.id.lv_pb_detail_pop_kline);
        assertTrue(list.performItemClick(null, 1, 1)); // 最新价
        assertEquals("最新价", price.getText().toString());

        // default count: 5 lots of copper (breed cu), kept on the page after a restart
        futuresMarkets(true);
        futuresPage(settings).findViewById(R.id.rl_qh_default_order_num).performClick();
        Activity count = PbSettingsJobsTest.next(settings);
        ListView varieties = count.findViewById(R.id.lv_jy_qh_variety);
        assertEquals("沪铜", row(varieties, 0, R.id.tv_name));
        ((EditText) varieties.getChildAt(0).findViewById(R.id.pb_qh_trade_account_edit)).setText("5");
        count.finish();
        varieties = Robolectric.buildActivity(PbQHDefaultTradeCountActivity.class).setup().get()
                .findViewById(R.id.lv_jy_qh_variety);
        assertEquals("5", row(varieties, 0, R.id.pb_qh_trade_account_edit));
        assertEquals("0", row(varieties, 1, R.id.pb_qh_trade_account_edit));
        futuresMarkets(false);

        // bottom tags: the second dragged before the first, saved when the page closes
        futuresPage(settings).findViewById(R.id.rl_qh_bottom_tag).performClick();
        Activity tags = PbSettingsJobsTest.next(settings);
        PbDragSortListView tagList = tags.findViewById(R.id.dslvList);
        String second = row(tagList, 1, R.id.headEditActivity_text);
        PbSettingsJobsTest.dragRow(tagList, 1, 0);
        tags.findViewById(R.id.img_public_head_left_back).performClick();
        tagList = Robolectric.buildActivity(PbQHBottomTagSettingActivity.class).setup().get().findViewById(R.id.dslvList);
        assertEquals(second, row(tagList, 0, R.id.headEditActivity_text));

        // cancel time of quick orders: 10 s, read by the auto-cancel manager when the settings page is left
        futuresPage(settings).findViewById(R.id.rl_qh_kmkm_cdtime).performClick();
        Activity cd = PbSettingsJobsTest.next(settings);
        assertTrue(((ListView) cd.findViewById(R.id.lv_kmkm_cd)).performItemClick(null, 2, 2));
        cd.finish();
        settings.findViewById(R.id.img_public_head_left_back).performClick();
        assertEquals(10, PbAutoCancelTransactionManager.getZdcdTimeMap().get("8"));

        // line trade's default price and validity (PbChoiceSettingActivity), shown on the row when the page resumes
        futuresPage(settings).findViewById(R.id.rl_qh_drawline_price).performClick();
        Activity line = PbSettingsJobsTest.next(settings);
        assertTrue(((ListView) line.findViewById(R.id.lv_jy_type)).performItemClick(null, 1, 1)); // 对手价
        assertTrue(((ListView) line.findViewById(R.id.lv_jy_valid)).performItemClick(null, 1, 1)); // 永久有效
        line.finish();

        Activity again = Robolectric.buildActivity(PbMyTradeSettingActivity.class).setup().get();
        assertEquals("对手价、永久有效",
                ((TextView) futuresPage(again).findViewById(R.id.tv_qh_drawline_price_set)).getText().toString());
        assertEquals("最新价", orderPriceRow(again).getText().toString());
        assertEquals("10秒", ((TextView) futuresPage(again).findViewById(R.id.tv_my_kmkm_zdcd_time)).getText().toString());

        // the futures order page after a trade login opens with the price, the count and the first tag kept
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, "8");
        Activity login = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.login(login.getWindow().getDecorView(), "80010001", "111111");
        intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        intent.putExtra("pageId", 802301);
        intent.putExtra("MarketID", (short) 2000);
        intent.putExtra("ContractID", "cu2409");
        Activity order = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
        PbTradeLoginJobTest.idle();
        View root = order.getWindow().getDecorView();
        assertEquals("最新价", ((EditText) root.findViewById(R.id.edit_price)).getText().toString());
        assertEquals("5", ((EditText) root.findViewById(R.id.edit_quantity)).getText().toString());
        TabLayout bottom = root.findViewById(R.id.pb_bottom_tag_tab_layout);
        assertEquals(second, ((TextView) bottom.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
    }

    /** A breed blocked on the page opened from the system settings leaves the futures quote list. */
    private static void blockedBreedIsKeptAndLeavesTheFuturesList(PbFirstMainActivity main) throws Exception {
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "行情").performClick();
        PbTradeLoginJobTest.idle();
        Fragment quotes = ((PbWoDeHangQingFragment) main.mHQFragment).mCurrentChildFragment;
        assertTrue(PbStart.texts(quotes.getView()).containsAll(List.of("沪铜2409", "沪金2412")));

        Activity settings = PbFirstChoiceNavJobTest.systemSettings(main);
        futuresMarkets(true);
        settings.findViewById(R.id.pb_menu_pbpz).performClick();
        Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity block = PbSettingsJobsTest.next(settings);
        ListView varieties = block.findViewById(R.id.lv_breeds_variety);
        varieties.getChildAt(0).findViewById(R.id.tb_show_block).performClick(); // 沪铜
        block.finish();
        block = Robolectric.buildActivity(PbQHBlockBreedsActivity.class).setup().get();
        varieties = block.findViewById(R.id.lv_breeds_variety);
        assertTrue(((ToggleButton) varieties.getChildAt(0).findViewById(R.id.tb_show_block)).isChecked());
        assertFalse(((ToggleButton) varieties.getChildAt(1).findViewById(R.id.tb_show_block)).isChecked());
        assertFalse(((ToggleButton) block.findViewById(R.id.all_breed_toggle)).isChecked());
        futuresMarkets(false);

        // back on the settings page: the count shows and the futures list drops the blocked breed
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
        PbTradeLoginJobTest.idle();
        assertTrue(PbStart.texts(settings.getWindow().getDecorView()).contains("已屏蔽1个"));
        List<String> now = PbStart.texts(quotes.getView());
        settings.finish();
        PbSettingsJobsTest.clickable(main.findViewById(R.id.llayout_bottom_panel), "行情").performClick();
        quotes = ((PbWoDeHangQingFragment) main.mHQFragment).mCurrentChildFragment;
        List<String> shown = PbStart.texts(quotes.getView());
        for (int i = 0; i < 30 && !shown.contains("沪金2412"); i++) { // the list is asked for afresh
            PbTradeLoginJobTest.idle();
            shown = PbStart.texts(quotes.getView());
        }
        assertTrue(now + " " + shown, shown.contains("沪金2412"));
        assertFalse(shown.contains("沪铜2409"));
    }
}
