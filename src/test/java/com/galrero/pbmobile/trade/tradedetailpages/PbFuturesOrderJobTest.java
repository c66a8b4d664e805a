package com.galrero.pbmobile.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbGoldOrderJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: the futures login from the 交易 tab opens the order page on its 持仓 tab with the held
 * contracts and the broker's funds in its header. The futures order page (PbNewTradeOrderFragment in
 * PbTradeDetailActivity) buys to open copper at a typed price and quantity; the broker fills it
 * and the deal and the position show in the account's data, the funds page's available funds fall,
 * and so do the page's.
 * An order above the limit price is refused with the broker's reason. The close button sells to
 * close; a buy below the market stays pending and is cancelled from the cancellable list, which
 * frees its funds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the split order adds to the funds and deals that futuresOrderJob counts from
public class PbFuturesOrderJobTest {

    private static final int[] PRICE_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2,
            R.id.btn_price_3, R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7,
            R.id.btn_price_8, R.id.btn_price_9};

    /** Taps the price field, types the price on the price keyboard and the quantity, then taps buy and confirms. */
    private static List<String> order(View root, View[] keyboard, String price, String quantity) throws InterruptedException {
        return order(root, keyboard, price, quantity, R.id.rl_btn_buy);
    }

    /** As above, with the given side button (buy, sell or close), tapped where it shows once the keyboard is closed. */
    private static List<String> order(View root, View[] keyboard, String price, String quantity, int button) throws InterruptedException {
        EditText priceEdit = root.findViewById(R.id.edit_price);
        PbTradeLoginJobTest.tapAt(priceEdit);
        PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (shown.getContentView().findViewById(R.id.btn_price_0) != null) {
            keyboard[0] = shown.getContentView();
        }
        View keys = keyboard[0];
        while (priceEdit.length() > 0) {
            keys.findViewById(R.id.btn_price_del).performClick();
        }
        for (char c : price.toCharArray()) {
            keys.findViewById(PRICE_KEYS[c - '0']).performClick();
        }
        keys.findViewById(R.id.btn_price_wc).performClick();
        ((EditText) root.findViewById(R.id.edit_quantity)).setText(quantity);
        PbTradeLoginJobTest.tapAt(root.findViewById(button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        List<String> asked = PbTradeLoginJobTest.texts(confirm.getWindow().getDecorView(), new ArrayList<>());
        confirm.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        return asked;
    }

    private static JSONObject rowOf(JSONObject answer, String contract) {
        JSONArray rows = (JSONArray) answer.get("data");
        assertNotNull(answer.toString(), rows);
        for (Object row : rows) {
            if (contract.equals(((JSONObject) row).getAsString("63"))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError(contract + " not in " + rows);
    }

    @Test
    public void futuresOrderJob() throws Exception {
        // the futures login from the 交易 tab opens the order page on its 持仓 tab, which lists the
        // account's held contracts; its funds header shows the broker's funds
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.afterLogin();
        ActivityController<?> controller = PbTradeLoginJobTest.shownPage;
        View root = activity.getWindow().getDecorView();
        List<String> header = PbTradeLoginJobTest.texts(root, new ArrayList<>());
        assertEquals(header.toString(), "889000", header.get(header.indexOf("可用:") + 1));
        android.widget.ListView positions = root.findViewById(R.id.pb_trade_new_cc_listview);
        List<String> held = new ArrayList<>();
        for (int i = 0; i < positions.getAdapter().getCount(); i++) {
            held.addAll(PbTradeLoginJobTest.rowTexts(positions, i));
        }
        assertTrue(held.toString(), held.contains("沪金2412") && held.contains("沪金2412购\n556"));
        // the quotes' answer redraws the rows and asks for no quotes again: the page falls quiet
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        assertTrue(Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        // the held gold's 浮盈比例 is its 盈利价差 over its average price, to two decimals (5.6 / 555: 1.01%)
        View gold = positionRow(positions, "沪金2412", R.drawable.pb_duozuo_qh);
        double gap = Double.parseDouble(((android.widget.TextView) gold.findViewById(R.id.tv_yinlijiacha)).getText().toString());
        double cost = Double.parseDouble(((android.widget.TextView) gold.findViewById(R.id.tv_average)).getText().toString());
        assertEquals(String.format("%.2f%%", gap / cost * 100),
                ((android.widget.TextView) gold.findViewById(R.id.tv_fuyinbili)).getText().toString());
        // the node's fingerprint login offer is declined; the contract typed on the contract field's
        // letter keyboard is picked: its quotes, fields and buttons show within the screen
        PbTradeLoginJobTest.tapDialog("暂不开启");
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.tv_contract_name));
        ((EditText) root.findViewById(R.id.tv_contract_name)).setText("cu2409");
        PbTradeLoginJobTest.idle();
        assertTrue(PbTradeLoginJobTest.texts(root, new ArrayList<>()).contains("沪铜2409"));
        PbTradeLoginJobTest.onScreen(activity, "futures_order", R.id.iv_back, R.id.tv_pb_trade_account_name, R.id.iv_refresh,
                R.id.iv_menu, R.id.tv_equity, R.id.tv_avaliable, R.id.tv_risk_rate, R.id.tv_contract_name, R.id.tv_new_price,
                R.id.tv_sell_price, R.id.tv_buy_price, R.id.iv_reduce_price, R.id.edit_price, R.id.iv_add_price,
                R.id.iv_reduce_quantity, R.id.edit_quantity, R.id.iv_add_quantity, R.id.tv_avaliable_amount_to_buy_3keys,
                R.id.tv_upper, R.id.tv_lower, R.id.tv_btn_buy_price, R.id.tv_trade_method_buy, R.id.tv_btn_sell_price,
                R.id.tv_trade_method_sell, R.id.tv_btn_close, R.id.tv_trade_method_close, R.id.pb_bottom_tag_tab_layout,
                R.id.pb_bottom_view_pager);

        View[] keyboard = new View[1];
        double start = available(controller);
        List<String> confirm = order(root, keyboard, "79000", "2");
        assertTrue(confirm.toString(), confirm.contains("79000") && confirm.contains("2")
                && confirm.contains("买入开仓投机"));
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject deal = rowOf(tradeData.GetDRCJ(), "cu2409");
        assertEquals(deal.toString(), "2", deal.getAsString("130"));
        JSONObject position = rowOf(tradeData.GetHoldStock(), "cu2409");
        assertEquals(position.toString(), "1", position.getAsString("119"));
        double filled = available(controller);
        assertTrue(filled + " < " + start, filled < start);
        // the page's funds header follows the fill
        header = PbTradeLoginJobTest.texts(root, new ArrayList<>());
        assertEquals(header.toString(), filled, Double.parseDouble(header.get(header.indexOf("可用:") + 1)), 1);

        ShadowDialog.reset();
        order(root, keyboard, "90000", "1");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        List<String> reason = PbTradeLoginJobTest.texts(refused.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(reason.toString(), reason.toString().contains("委托价格超出涨跌停板范围"));
        refused.dismiss();

        // a short beside the long, sold to open: the 持仓 tab shows each position on a line; a tap on
        // the short picks it, and the close button buys that side to close
        assertTrue(order(root, keyboard, "78000", "1", R.id.rl_btn_sell).contains("卖出开仓投机"));
        showTab(root, 0);
        assertEquals(positions.getAdapter().getCount(), positions.getChildCount());
        PbTradeLoginJobTest.onScreen(activity, "futures_positions", R.id.iv_qh_cc_fx, R.id.tv_qh_name, R.id.tv_qh_cc,
                R.id.tv_qh_ky, R.id.tv_average, R.id.tv_fudongyingkui_up);
        hedgeMark(positions, R.drawable.pb_hedge_icon); // the gold position is hedged (套保)
        // the short opened today shows 今; its 浮动盈亏 is the multiplier (5) times its price's move from
        // its average times its quantity (1), and follows the price as the market moves
        String last = null;
        for (int move = 0; move < 2; move++) {
            View shortRow = positionRow(positions, "沪铜2409", R.drawable.pb_kongjin_qh);
            assertNotEquals(last, last = ((android.widget.TextView) root.findViewById(R.id.tv_new_price)).getText().toString());
            double average = Double.parseDouble(((android.widget.TextView) shortRow.findViewById(R.id.tv_average)).getText().toString());
            assertEquals(last, -(Double.parseDouble(last) - average) * 5 * 1, Double.parseDouble(
                    ((android.widget.TextView) shortRow.findViewById(R.id.tv_fudongyingkui_up)).getText().toString()), 0.001);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the market's next move
            PbTradeLoginJobTest.idle();
        }
        PbGoldOrderJobTest.tapRow(positionRow(positions, "沪铜2409", R.drawable.pb_kongjin_qh));
        double before = available(controller);
        confirm = order(root, keyboard, "79000", "1", R.id.rl_btn_close);
        assertTrue(confirm.toString(), confirm.contains("买入平今投机")); // opened today, closed as today's
        assertEquals("0", rowOf(tradeData.GetHoldStock(), "cu2409").getAsString("112"));
        assertEquals("2", rowOf(tradeData.GetHoldStock(), "cu2409").getAsString("135"));
        assertTrue(available(controller) > before);

        // a buy below the market stays pending; it is cancelled from the cancellable list
        order(root, keyboard, "78000", "1");
        assertEquals(1, tradeData.GetDRWT_CD().size());
        double pending = available(controller);
        showTab(root, 1);
        android.widget.ListView list = root.findViewById(R.id.pb_qh_trade_kc_listview);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.pb_tv_qh_cedan).performClick();
        PbTradeLoginJobTest.idle();
        Dialog cancel = ShadowDialog.getLatestDialog();
        List<String> asked = PbTradeLoginJobTest.texts(cancel.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(asked.toString(), asked.contains("撤单确认") && asked.contains("已报"));
        cancel.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals(0, tradeData.GetDRWT_CD().size());
        assertTrue(available(controller) > pending);

        // au2412 matches three contracts (沪金2412 and its two options): a tap on 沪金2412's row loads
        // it, and a short sold to open on it fills
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.tv_contract_name));
        ((EditText) root.findViewById(R.id.tv_contract_name)).setText("au2412");
        PbTradeLoginJobTest.idle();
        android.widget.ListView matches = root.findViewById(R.id.pb_qh_contract_name_search_result_list);
        assertEquals(3, matches.getChildCount());
        PbGoldOrderJobTest.tapRow(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(matches, "沪金2412"));
        List<String> page = PbTradeLoginJobTest.texts(root, new ArrayList<>());
        assertEquals("沪金2412", ((EditText) root.findViewById(R.id.tv_contract_name)).getText().toString());
        assertTrue(page.toString(), page.contains("涨停: 591.90") && page.contains("跌停: 524.90"));
        assertEquals(560.5, Double.parseDouble(((android.widget.TextView) root.findViewById(R.id.tv_new_price)).getText().toString()), 0.5);
        assertTrue(page.toString(), page.stream().anyMatch(t -> t.matches("可卖开<=[1-9]\\d*")));
        assertTrue(order(root, keyboard, "560", "1", R.id.rl_btn_sell).contains("卖出开仓投机"));
        assertEquals("1", rowOf(tradeData.GetDRCJ(), "au2412").getAsString("130"));
        // today's short shows a mark of another shape than the long held from before
        showTab(root, 0);
        android.graphics.drawable.GradientDrawable today = (android.graphics.drawable.GradientDrawable) ((android.widget.ImageView)
                positionRow(positions, "沪金2412", R.drawable.pb_kongjin_qh).findViewById(R.id.iv_qh_cc_fx)).getDrawable();
        android.graphics.drawable.GradientDrawable older = (android.graphics.drawable.GradientDrawable) ((android.widget.ImageView)
                positionRow(positions, "沪金2412", R.drawable.pb_duozuo_qh).findViewById(R.id.iv_qh_cc_fx)).getDrawable();
        assertNotEquals(older.getShape(), today.getShape());

        // a tap on the copper position loads its contract
        PbGoldOrderJobTest.tapRow(positionRow(positions, "沪铜2409", R.drawable.pb_duojin_qh));
        assertEquals("沪铜2409", ((EditText) root.findViewById(R.id.tv_contract_name)).getText().toString());
        // a put bought to open today (沪金2412沽556, the third match) beside the call held from before
        // shows a mark unlike the call's
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.tv_contract_name));
        ((EditText) root.findViewById(R.id.tv_contract_name)).setText("au2412");
        PbTradeLoginJobTest.idle();
        PbGoldOrderJobTest.tapRow(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(matches, "沪金2412沽556"));
        assertTrue(order(root, keyboard, "4", "1").contains("买入开仓投机"));
        showTab(root, 0);
        today = (android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) positionRow(positions,
                "沪金2412沽\n556", R.drawable.pb_position_quanli_jin).findViewById(R.id.iv_qh_cc_fx)).getDrawable();
        older = (android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) positionRow(positions,
                "沪金2412购\n556", R.drawable.pb_position_quanli_zuo).findViewById(R.id.iv_qh_cc_fx)).getDrawable();
        assertNotEquals(older.getShape(), today.getShape());

        // the drawer's 传统 style shows the open/close choice, its 黑色 theme repaints the page
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.iv_menu));
        settle(root.findViewById(R.id.drawer_layout));
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.traditional_style));
        int white = ((android.graphics.drawable.ColorDrawable) root.findViewById(R.id.rl_newtrade_parent).getBackground()).getColor();
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.rb_black_theme));
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.iv_back));
        settle(root.findViewById(R.id.drawer_layout));
        assertNotEquals(white, ((android.graphics.drawable.ColorDrawable) root.findViewById(R.id.rl_newtrade_parent).getBackground()).getColor());
        PbTradeLoginJobTest.onScreen(activity, "futures_traditional", R.id.rb_open_pos, R.id.rb_close_pos, R.id.rb_close_pos_today);
        hedgeMark(positions, R.drawable.pb_hedge_icon_black);
    }

    /**
     * A buy above the contract's per-order limit (1 lot for copper here) goes out as orders of one
     * lot, one after another; the page tells 委托已发送 once, when the last one has answered.
     */
    @Test
    public void futuresSplitOrder() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.afterLogin();
        View root = activity.getWindow().getDecorView();
        PbTradeLoginJobTest.tapDialog("暂不开启");
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.tv_contract_name));
        ((EditText) root.findViewById(R.id.tv_contract_name)).setText("cu2409");
        PbTradeLoginJobTest.idle();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // copper's per-order limit, which a broker's contract list gives in fields 246 and 247
        // (the stub broker leaves them out)
        for (com.galrero.uimanager.data.PbTradeDataItem item : tradeData.getCanTradeOptionList()) {
            if (item.tradeCode.equals("cu2409")) {
                item.maxXiaDanNum_XianJia = "1";
                item.maxXiaDanNum_ShiJia = "1";
            }
        }

        int toasts = ShadowToast.shownToastCount();
        order(root, new View[1], "79000", "3");
        for (int i = 0; i < 3; i++) {
            PbTradeLoginJobTest.idle(); // the pieces go out 300 ms apart
        }
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The gold position's row shows its hedge mark, the given picture, in the row's 14dp room. */
    private static void hedgeMark(android.widget.ListView positions, int picture) {
        android.widget.ImageView mark = positionRow(positions, "沪金2412", R.drawable.pb_duozuo_qh).findViewById(R.id.img_baozhi);
        assertTrue(mark.isShown() && mark.getWidth() == 42 && mark.getHeight() == 42);
        assertEquals(picture, Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** The frames after a scroll's time end it (a tab's pager, the drawer). */
    public static void settle(View scrolling) throws InterruptedException {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        scrolling.computeScroll();
        scrolling.computeScroll();
        PbTradeLoginJobTest.idle();
    }

    /** Selects the tab of the lists below the order panel. */
    private static void showTab(View root, int index) throws InterruptedException {
        ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.pb_bottom_tag_tab_layout)).getTabAt(index).select();
        settle(root.findViewById(R.id.pb_bottom_view_pager));
    }

    /** The shown position row of the contract whose direction icon is the given one. */
    private static View positionRow(android.widget.ListView list, String name, int direction) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.ImageView icon = row.findViewById(R.id.iv_qh_cc_fx);
            if (PbTradeLoginJobTest.texts(row, new ArrayList<>()).contains(name)
                    && Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == direction) {
                return row.findViewById(R.id.qq_trade_cc_layout);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Opens the funds page (PbTradeMoneyActivity) and reads its available funds. */
    private static double available(ActivityController<?> orderPage) throws InterruptedException {
        orderPage.pause();
        ActivityController<com.galrero.pbmobile.trade.PbTradeMoneyActivity> page = Robolectric.buildActivity(
                com.galrero.pbmobile.trade.PbTradeMoneyActivity.class).setup();
        PbTradeLoginJobTest.idle();
        List<String> texts = PbTradeLoginJobTest.texts(page.get().getWindow().getDecorView(), new ArrayList<>());
        page.pause().stop().destroy();
        orderPage.resume();
        int at = texts.indexOf("可用资金");
        assertTrue(texts.toString(), at >= 0);
        return Double.parseDouble(texts.get(at + 1));
    }
}
