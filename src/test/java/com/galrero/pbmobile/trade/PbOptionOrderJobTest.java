package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: the option login from the 交易 tab opens the option order page (PbQQTradeOrderFragment in
 * PbTradeDetailActivity, page 802201), whose option picker (PbQQTradeOptionSelectActivity) picks a
 * 50ETF call; the page buys it to open at a price typed on its keyboard;
 * the fill adds to the position. The exercise tab (PbQQTradeXingQuanFragment) lists the held call
 * (it expires this month), exercises part of it and cancels that exercise order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the split order adds to the position that optionOrderJob counts from
public class PbOptionOrderJobTest {

    private static List<String> texts(View v) {
        return PbTradeLoginJobTest.texts(v, new ArrayList<>());
    }

    private static View tab(PbTradeDetailActivity activity, int index) throws InterruptedException {
        ((RadioGroup) activity.findViewById(R.id.rg_trade_detail_tabs)).check(index + 1);
        PbTradeLoginJobTest.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Types the price on the page's price keyboard, the quantity, taps 买开 where it shows and confirms 买入开仓. */
    private static void buyOpen(View page, String price, String qty) throws InterruptedException {
        PbStockOrderJobTest.typePrice(page.findViewById(R.id.pb_qq_price), price).findViewById(R.id.btn_price_wc).performClick();
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText(qty);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.qq_order_1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<String> asked = texts(confirm.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains(price) && asked.contains(qty) && asked.contains("买入开仓"));
        confirm.getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
    }

    /** The only row of the list that the page's tab shows below the order panel. */
    private static List<String> shownRow(View page) throws InterruptedException {
        ListView list = ((ViewFlipper) page.findViewById(R.id.pb_qq_xd_flipper)).getCurrentView().findViewById(R.id.pb_trade_panel_listview);
        assertEquals(1, list.getAdapter().getCount());
        return PbTradeLoginJobTest.rowTexts(list, 0);
    }

    /** Whether a date field of the exercise page shows. */
    private static boolean datesShown(View xq) {
        return xq.findViewById(R.id.edit_qsrq).isShown() || xq.findViewById(R.id.edit_zzrq).isShown();
    }

    private static JSONObject row(JSONObject answer, String field, String value) {
        for (Object row : (JSONArray) answer.get("data")) {
            if (value.equals(((JSONObject) row).getAsString(field))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError(value + " not in " + answer);
    }

    @Test
    public void optionOrderJob() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("股票期权交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "60010001", "444444");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("option");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertEquals("60010001", tradeData.zjzh);

        // 选择期权 opens the option picker (PbQQTradeOptionSelectActivity); the call picked there shows on the page
        View page = tab(activity, 0);
        page.findViewById(R.id.qq_jy_option_choose).performClick();
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PbTradeLoginJobTest.shownPage.pause().stop();
        ActivityController<PbQQTradeOptionSelectActivity> picker = Robolectric.buildActivity(PbQQTradeOptionSelectActivity.class, pick).setup();
        PbTradeLoginJobTest.idle();
        ListView options = picker.get().findViewById(R.id.trade_option_list_framelayout).findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (PbTradeLoginJobTest.rowTexts(options, i).contains("50ETF购9月2600")) {
                options.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.get().isFinishing());
        picker.pause();
        PbTradeLoginJobTest.shownPage.restart().resume();
        picker.stop().destroy();
        PbTradeLoginJobTest.idle();
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList("50ETF购9月2600", "备兑", "超价", "买开", "卖平")));
        // the login's eligibility prompt is put off; the page's controls show within the screen
        PbTradeLoginJobTest.tapDialog("取消");
        PbTradeLoginJobTest.onScreen(activity, "option_order", R.id.qq_jy_option_choose,
                R.id.front_option_name, R.id.behind_option_name, R.id.qq_jy_tv_sellprice, R.id.qq_jy_tv_buyprice,
                R.id.pb_jy_qq_xj_amount, R.id.tv_pb_jy_type_choose, R.id.qq_bd_check, R.id.qq_zyzx_check, R.id.qq_reduceprice,
                R.id.pb_qq_price, R.id.qq_addprice, R.id.qq_reduceamount, R.id.pb_qq_amount, R.id.qq_addamount,
                R.id.jy_max_buy_amount, R.id.tv_order_1, R.id.tv_order_tx_1, R.id.tv_order_tx_2, R.id.tv_order_tx_3,
                R.id.tv_order_tx_4, R.id.pb_qq_cc_radio, R.id.pb_qq_xd_flipper);

        // a limit price typed on the price keyboard replaces the default counterparty price
        buyOpen(page, "0.0860", "2");

        // filled at the last price 0.0850, below the limit: the long position grows by 2
        assertEquals("全部成交", row(tradeData.GetDRWT(), "129", "0.0860").getAsString("157"));
        assertEquals("12", row(tradeData.GetHoldStock(), "63", "10007001").getAsString("135"));

        // a buy below the last price stays pending: the 可撤 tab lists it, 持仓 the long 12 again, on one line
        buyOpen(page, "0.0840", "1");
        page.findViewById(R.id.pb_qq_kc_radio).performClick();
        PbTradeLoginJobTest.idle();
        List<String> pending = shownRow(page);
        assertTrue(pending.toString(), pending.contains("0.0840") && pending.contains("1"));
        // its row reads on one line; a tap on it shows its 撤单, which asks and cancels the order
        PbTradeLoginJobTest.oneLine(page.findViewById(R.id.pb_tv_qq_kcname), page.findViewById(R.id.pb_tv_qq_kclx),
                page.findViewById(R.id.pb_tv_qq_kcwtjg), page.findViewById(R.id.pb_tv_qq_kcsl));
        PbGoldOrderJobTest.tapRow(page.findViewById(R.id.qq_trade_kc_layout));
        PbTradeLoginJobTest.onScreen(activity, "option_cancellable", R.id.pb_tv_qq_kcname, R.id.pb_tv_qq_kcwtjg, R.id.tv_kc_cd);
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.tv_kc_cd));
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(texts(cancel.getWindow().getDecorView()).toString(), texts(cancel.getWindow().getDecorView()).contains("撤单确认"));
        cancel.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        assertEquals("已撤单", row(tradeData.GetDRWT(), "129", "0.0840").getAsString("157"));
        page.findViewById(R.id.pb_qq_cc_radio).performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(shownRow(page).toString(), shownRow(page).contains("12"));
        PbTradeLoginJobTest.onScreen(activity, "option_positions", R.id.tv_zq_name, R.id.tv_zq_cc, R.id.tv_average, R.id.tv_fudongyingkui_up);
        PbTradeLoginJobTest.oneLine(page.findViewById(R.id.tv_zq_name), page.findViewById(R.id.tv_zq_cc),
                page.findViewById(R.id.tv_average), page.findViewById(R.id.tv_fudongyingkui_up));

        // the exercise page offers the calls held that expire this month: 3 of the 12 are
        // exercised from the confirmation's quantity, listed as an exercise order, then cancelled
        View xq = tab(activity, 4);
        ListView held = xq.findViewById(R.id.lv_xqcc);
        assertEquals(1, held.getAdapter().getCount());
        // the held call's mark, 持仓, 可用, 均价, 现价 and exercise value under their heads; no date field shows
        PbTradeLoginJobTest.idle();
        assertEquals("[名称, 持仓, 可用, 均价, 现价, 行权价值]", PbFuturesOptionExerciseJobTest.heads(xq.findViewById(R.id.llayout_xqcc_header), held.getChildAt(0),
                R.id.tv_xq_col1, R.id.tv_xq_col2, R.id.tv_xq_col3, R.id.tv_xq_col4, R.id.tv_xq_col5, R.id.tv_xq_col6).toString());
        assertTrue(((android.widget.ImageView) held.getChildAt(0).findViewById(R.id.iv_xq_fx)).getDrawable() != null && !datesShown(xq));
        PbTradeLoginJobTest.drawn(held);
        PbTradeLoginJobTest.onScreen(activity, "option_exercise", R.id.iv_xq_fx, R.id.tv_xq_col6, R.id.tv_option_execvalue);
        held.performItemClick(held, 0, 0);
        PbTradeLoginJobTest.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).toString(), texts(ask.getWindow().getDecorView()).contains("50ETF购9月2600\n可行权数量：12"));
        ((EditText) ask.findViewById(R.id.edit_num)).setText("3");
        ask.findViewById(R.id.btn_pos).performClick();
        PbTradeLoginJobTest.idle();
        // the held row reads 持仓 12 and 可用 9
        assertEquals("[12, 9]", PbTradeLoginJobTest.rowTexts(held, 0).subList(1, 3).toString());
        ((RadioGroup) xq.findViewById(R.id.rg_xq)).check(R.id.rb_xqwt);
        PbTradeLoginJobTest.idle();
        ListView orders = xq.findViewById(R.id.lv_xqwt);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("3", ((JSONObject) orders.getAdapter().getItem(0)).getAsString("130"));
        // its row reads the order's time, name, quantity and state under their heads; no date field shows
        List<String> order = PbTradeLoginJobTest.textsOf(orders.getChildAt(0));
        assertTrue(order.toString(), order.get(0).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("[" + order.get(0) + ", 50ETF购9月2600, 3, 已报]", order.toString());
        assertEquals("[时间, 名称, 数量, 状态]", PbFuturesOptionExerciseJobTest.heads(xq.findViewById(R.id.llayout_xqwt_header), orders.getChildAt(0),
                R.id.tv_xq_col1, R.id.tv_xq_col2, R.id.tv_xq_col3, R.id.tv_xq_action).toString());
        assertTrue(!datesShown(xq));
        PbTradeLoginJobTest.drawn(orders);
        PbTradeLoginJobTest.onScreen(activity, "option_exercise_orders", R.id.rg_xq, R.id.lv_xqwt, R.id.tv_option_wt_time, R.id.tv_option_wt_state);
        orders.performItemClick(orders, 0, 0);
        PbTradeLoginJobTest.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // the page asks for the exercise orders again a second after the cancel
        for (int i = 0; i < 10 && "已报".equals(((JSONObject) orders.getAdapter().getItem(0)).getAsString("157")); i++) {
            PbTradeLoginJobTest.idle();
        }
        assertEquals("已撤单", ((JSONObject) orders.getAdapter().getItem(0)).getAsString("157"));
        // 历史指派 shows its dates, 至 between them
        ((RadioGroup) xq.findViewById(R.id.rg_xq)).check(R.id.rb_lsxqzp);
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.onScreen(activity, "option_exercise_history", R.id.edit_qsrq, R.id.tv_option_zhi, R.id.edit_zzrq);
        PbTradeLoginJobTest.frameTabsSwitch("option_frame");

        // 备兑锁定解锁 (802208): the underlying's chooser, the quantity between its − and +, what can be
        // locked and unlocked, 锁定 and 解锁, the two tabs and the list's head, each word drawn in the screen
        android.app.Activity bdsd = PbTradeFundsJobTest.page(802208, com.galrero.pbmobile.PbActivityStack.getInstance().currentActivity(), new Intent());
        PbTradeLoginJobTest.oneLine(bdsd.findViewById(R.id.tv_biaodi_stock), bdsd.findViewById(R.id.tv_bdsd_option_choose));
        PbTradeLoginJobTest.oneLine(bdsd.findViewById(R.id.tv_num), bdsd.findViewById(R.id.bdsd_reduceamount),
                bdsd.findViewById(R.id.et_bdsd_amount), bdsd.findViewById(R.id.bdsd_addamount));
        PbTradeLoginJobTest.oneLine(bdsd.findViewById(R.id.btn_suoding), bdsd.findViewById(R.id.btn_jiesuo));
        assertTrue(texts(bdsd.getWindow().getDecorView()).toString(), texts(bdsd.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "备兑锁定解锁", "标的证券", "可锁定", "可解锁", "锁定", "解锁", "备兑持仓", "备兑委托")));
        PbTradeLoginJobTest.onScreen(bdsd, "option_bdsd", R.id.tv_bdsd_option_choose, R.id.et_bdsd_amount, R.id.btn_suoding, R.id.btn_jiesuo, R.id.rg_bdsd);
        PbTradeLoginJobTest.drawn(bdsd.getWindow().getDecorView());
    }

    /**
     * With 拆单 set to 1 (what the option settings page saves), a buy of 3 goes out as three orders,
     * one after another; the page tells 委托已发送 once, when the last one has answered.
     */
    @Test
    public void optionSplitOrder() throws Exception {
        PbTradeDetailActivity activity = pickCall();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        View page = tab(activity, 0);
        int held = Integer.parseInt(row(tradeData.GetHoldStock(), "63", "10007001").getAsString("135"));

        com.galrero.commutils.fileutils.PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 1);
        int toasts = ShadowToast.shownToastCount();
        buyOpen(page, "0.0860", "3");
        PbTradeLoginJobTest.idle();
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(held + 3), row(tradeData.GetHoldStock(), "63", "10007001").getAsString("135"));
    }

    /** The 持仓 tab's row of the held call keeps the call's price precision (4 decimals) with its quote. */
    @Test
    public void positionRowKeepsPriceDecimal() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("股票期权交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "60010001", "444444");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("option");
        PbTradeLoginJobTest.tapDialog("取消");
        View page = tab(activity, 2);
        ListView list = page.findViewById(R.id.lv_content);
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100); // the rows are made on the page's own executor
            PbTradeLoginJobTest.idle();
        }
        JSONObject held = (JSONObject) list.getAdapter().getItem(0);
        assertEquals("10007001", held.getAsString("63"));
        assertEquals("4", String.valueOf(held.get("reservedDecimal")));
    }

    /**
     * The order page's trend view (view 3, the page's own switch) follows the picked call: the trend push that
     * answers its query fills the chart's list. (Named to run first: after the other cases, the trend query is refused (-1) here.)
     */
    @Test
    public void chartTakesTrendPush() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("股票期权交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "60010001", "444444");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("option");
        View page = tab(activity, 0);
        page.findViewById(R.id.qq_jy_option_choose).performClick();
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PbTradeLoginJobTest.shownPage.pause().stop();
        ActivityController<PbQQTradeOptionSelectActivity> picker = Robolectric.buildActivity(PbQQTradeOptionSelectActivity.class, pick).setup();
        PbTradeLoginJobTest.idle();
        ListView options = picker.get().findViewById(R.id.trade_option_list_framelayout).findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (PbTradeLoginJobTest.rowTexts(options, i).contains("50ETF购9月2600")) {
                options.performItemClick(null, i, i);
            }
        }
        picker.pause();
        PbTradeLoginJobTest.shownPage.restart().resume();
        picker.stop().destroy();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapDialog("取消");
        PbQQTradeOrderFragment order = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbQQTradeOrderFragment) {
                order = (PbQQTradeOrderFragment) f;
            }
        }
        PbQQTradeOrderFragment.accessSwitchRightView(order, 3);
        for (int i = 0; i < 10 && PbQQTradeOrderFragment.getTrendRecords(order).isEmpty(); i++) {
            PbTradeLoginJobTest.idle();
        }
        assertTrue(PbQQTradeOrderFragment.getTrendRecords(order).size() > 0);
    }

    /** Logs in to options and picks 50ETF购9月2600 on the order page; the eligibility prompt is put off. */
    private static PbTradeDetailActivity pickCall() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("股票期权交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "60010001", "444444");
        PbTradeDetailActivity activity = (PbTradeDetailActivity) PbTradeLoginJobTest.loggedIn("option");
        tab(activity, 0).findViewById(R.id.qq_jy_option_choose).performClick();
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PbTradeLoginJobTest.shownPage.pause().stop();
        ActivityController<PbQQTradeOptionSelectActivity> picker = Robolectric.buildActivity(PbQQTradeOptionSelectActivity.class, pick).setup();
        PbTradeLoginJobTest.idle();
        ListView options = picker.get().findViewById(R.id.trade_option_list_framelayout).findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (PbTradeLoginJobTest.rowTexts(options, i).contains("50ETF购9月2600")) {
                options.performItemClick(null, i, i);
            }
        }
        picker.pause();
        PbTradeLoginJobTest.shownPage.restart().resume();
        picker.stop().destroy();
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapDialog("取消");
        return activity;
    }

    /** An uncovered sell-open asks with the margin: the call's margin per unit (field 280) times the quantity. */
    @Test
    public void sellOpenConfirmShowsMargin() throws Exception {
        View page = tab(pickCall(), 0);
        row(PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList(), "63", "10007001").put("280", "1500.5");
        PbStockOrderJobTest.typePrice(page.findViewById(R.id.pb_qq_price), "0.0860").findViewById(R.id.btn_price_wc).performClick();
        ((EditText) page.findViewById(R.id.pb_qq_amount)).setText("10");
        PbTradeLoginJobTest.tapAt(page.findViewById(R.id.qq_order_2));
        List<String> asked = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("卖出开仓") && asked.contains("15005.00"));
    }

    /** After a quick price, a typed digit makes a limit price; the over-price key then leaves it as typed. */
    @Test
    public void typedPriceThenOverPriceKey() throws Exception {
        EditText price = tab(pickCall(), 0).findViewById(R.id.pb_qq_price);
        View keys = PbStockOrderJobTest.typePrice(price, "");
        keys.findViewById(R.id.btn_price_duishoujia).performClick();
        keys.findViewById(R.id.btn_price_1).performClick();
        keys.findViewById(R.id.btn_price_chaojia).performClick();
        assertEquals("1", price.getText().toString());
    }

    /** In over-price mode, a tap on a price of the five levels sets that price as a limit price. */
    @Test
    public void quotePriceTapInOverPriceMode() throws Exception {
        PbTradeDetailActivity activity = pickCall();
        View page = tab(activity, 0);
        EditText price = page.findViewById(R.id.pb_qq_price);
        View keys = PbStockOrderJobTest.typePrice(price, "");
        keys.findViewById(R.id.btn_price_duishoujia).performClick();
        keys.findViewById(R.id.btn_price_chaojia).performClick();
        keys.findViewById(R.id.btn_price_wc).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbQQTradeOrderFragment) {
                PbQQTradeOrderFragment.accessSwitchRightView((PbQQTradeOrderFragment) f, 2);
            }
        }
        PbTradeLoginJobTest.idle();
        View buy1 = page.findViewById(R.id.buy1);
        String quoted = texts(buy1).toString();
        buy1.performClick();
        PbTradeLoginJobTest.idle();
        assertTrue(quoted + " " + price.getText(), quoted.contains(price.getText().toString()));
    }

    /** On a fresh page the default 对手价 takes the over-price key: the price reads 对手超一. */
    @Test
    public void untouchedPageTakesOverPriceKey() throws Exception {
        EditText price = tab(pickCall(), 0).findViewById(R.id.pb_qq_price);
        long t = android.os.SystemClock.uptimeMillis();
        price.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_price_chaojia).performClick();
        assertEquals("对手超一", price.getText().toString());
    }

    /** A price typed after the over-price key is a plain limit price: the order goes at the typed price. */
    @Test
    public void typedPriceAfterOverPriceKey() throws Exception {
        View page = tab(pickCall(), 0);
        View keys = PbStockOrderJobTest.typePrice(page.findViewById(R.id.pb_qq_price), "");
        keys.findViewById(R.id.btn_price_duishoujia).performClick();
        keys.findViewById(R.id.btn_price_chaojia).performClick();
        buyOpen(page, "0.0860", "1");
    }
}
