package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.closeDialog;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.texts;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.typeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.gesturelock.PbLockActivityJobTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6, the other pages after the futures login: the broker's settlement sheet is shown and
 * confirmed; the password change refuses a mismatched confirmation (also one differing only in
 * letter case), the broker a wrong old
 * password, and a right one is changed; the first count kept by the futures keyboard setting is the
 * first key of the order page's count keyboard, the general count setting's second count its second
 * key; the stock fixed-count setting keeps defaults for
 * blank counts; the other page opens its entries by page id (exercise, stop-loss opening with its
 * contract), the more page loads the page it is given. Before the login, the login page's type row
 * opens the type page, whose pick (gold, then futures again) is the login page's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbTradePagesJobTest {

    private static Activity page(int pageId, Intent intent) throws Exception {
        return PbTradeFundsJobTest.page(pageId, PbActivityStack.getInstance().currentActivity(), intent);
    }

    /** Taps the shown keyboard's keys named KEYS, in order. */
    private static void press(String... keys) {
        for (String key : keys) {
            PbTradeFundsJobTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), key).performClick();
        }
    }

    /** As Android would: the login page pauses for the type page and resumes after its answer. */
    private static String pickType(View login, String type) throws InterruptedException {
        ActivityController<PbTradeLoginActivity> loginPage = PbTradeLoginJobTest.loginPage;
        login.findViewById(R.id.rlayout_jiaoyileixing).performClick();
        loginPage.pause();
        ShadowActivity.IntentForResult asked = shadowOf(loginPage.get()).getNextStartedActivityForResult();
        ActivityController<PbTradeLeiXingActivity> typePage = Robolectric.buildActivity(PbTradeLeiXingActivity.class, asked.intent).setup();
        int at = ((List<?>) asked.intent.getSerializableExtra("LoginTypeList")).indexOf(type);
        shadowOf((ListView) typePage.get().findViewById(R.id.lv_jy_type)).performItemClick(at);
        typePage.pause();
        shadowOf(loginPage.get()).receiveResult(asked.intent, shadowOf(typePage.get()).getResultCode(), shadowOf(typePage.get()).getResultIntent());
        loginPage.resume();
        typePage.stop().destroy();
        PbTradeLoginJobTest.idle();
        return ((TextView) login.findViewById(R.id.tv_jiaoyileixing_input)).getText().toString();
    }

    @Test
    public void tradePagesJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        // the login page's type row opens the type page; the type picked there is the login page's type
        assertEquals("黄金交易", pickType(login, "7"));
        assertEquals("期货交易", pickType(login, "8"));
        PbTradeLoginJobTest.login(login, "80010001", "111111");

        // settlement sheet: confirm is enabled once the broker's sheet is in; confirming closes it
        Activity jsd = page(802312, new Intent());
        assertTrue(texts(jsd.getWindow().getDecorView()).contains("交易结算单"));
        View confirm = jsd.findViewById(R.id.btn_jyjsd);
        await("sheet answered", confirm::isEnabled);
        String sheet = ((TextView) jsd.findViewById(R.id.tv_txt)).getText().toString();
        assertTrue(sheet, sheet.contains("客户号：80010001") && sheet.contains("可用资金："));
        // the sheet reads under the title, its confirm button below it
        PbTradeLoginJobTest.onScreen(jsd, "trade_jsd", R.id.tv_public_head_middle_name, R.id.tv_txt, R.id.btn_jyjsd);
        PbTradeLoginJobTest.drawn(jsd.getWindow().getDecorView());
        assertEquals("确认结算单", ((TextView) confirm).getText().toString());
        assertTrue(PbLockActivityJobTest.at(confirm).top >= PbLockActivityJobTest.at(jsd.findViewById(R.id.tv_txt)).bottom);
        confirm.performClick();
        assertTrue(jsd.isFinishing());

        // password change: a mismatched confirmation is refused, a wrong old password is refused
        // by the broker, then the change is made
        Activity pwd = page(802004, new Intent());
        // the trade config's labels and hints, each label beside its field
        assertTrue(texts(pwd.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("交易密码修改", "原密码", "新密码", "确认新密码")));
        assertEquals("请输入原交易密码", ((EditText) pwd.findViewById(R.id.edit_mima_old)).getHint().toString());
        PbTradeLoginJobTest.onScreen(pwd, "trade_pwd_change", R.id.tv_mima_old, R.id.edit_mima_old, R.id.tv_mima, R.id.edit_mima,
                R.id.tv_mima2, R.id.edit_mima2, R.id.btn_trade_mima_change);
        PbTradeLoginJobTest.drawn(pwd.getWindow().getDecorView());
        PbTradeLoginJobTest.oneLine(pwd.findViewById(R.id.tv_mima_old), pwd.findViewById(R.id.edit_mima_old));
        PbTradeLoginJobTest.oneLine(pwd.findViewById(R.id.tv_mima2), pwd.findViewById(R.id.edit_mima2));
        typeAt(pwd.findViewById(R.id.edit_mima_old), "999999");
        typeAt(pwd.findViewById(R.id.edit_mima), "222222");
        typeAt(pwd.findViewById(R.id.edit_mima2), "222222");
        ShadowDialog.reset();
        pwd.findViewById(R.id.btn_trade_mima_change).performClick();
        await("refused", () -> dialogTexts().contains("原密码错误"));
        closeDialog();
        typeAt(pwd.findViewById(R.id.edit_mima_old), "111111");
        typeAt(pwd.findViewById(R.id.edit_mima), "222222");
        typeAt(pwd.findViewById(R.id.edit_mima2), "333333");
        pwd.findViewById(R.id.btn_trade_mima_change).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("两次输入密码不一致,请重新输入!"));
        closeDialog();
        assertEquals("", ((EditText) pwd.findViewById(R.id.edit_mima)).getText().toString());
        // a confirmation that differs only in letter case is refused too
        typeAt(pwd.findViewById(R.id.edit_mima_old), "111111");
        typeAt(pwd.findViewById(R.id.edit_mima), "");
        press("ABC", "a");
        typeAt(pwd.findViewById(R.id.edit_mima2), "");
        press("大小写", "A", "123");
        ShadowDialog.reset();
        pwd.findViewById(R.id.btn_trade_mima_change).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("两次输入密码不一致,请重新输入!"));
        closeDialog();
        typeAt(pwd.findViewById(R.id.edit_mima_old), "111111");
        typeAt(pwd.findViewById(R.id.edit_mima), "222222");
        typeAt(pwd.findViewById(R.id.edit_mima2), "222222");
        ShadowDialog.reset();
        pwd.findViewById(R.id.btn_trade_mima_change).performClick();
        await("change answered", () -> dialogTexts().contains("密码修改成功"));
        closeDialog();
        assertTrue(pwd.isFinishing());

        // futures keyboard setting: the first count is kept and is the order page's first count key
        ActivityController<PbQHTradeKeyBoradSettingActivity> setting =
                Robolectric.buildActivity(PbQHTradeKeyBoradSettingActivity.class).setup();
        ((EditText) setting.get().findViewById(R.id.et_count_first)).setText("7");
        setting.get().findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(setting.get().isFinishing());
        setting = Robolectric.buildActivity(PbQHTradeKeyBoradSettingActivity.class).setup();
        assertEquals("7", ((EditText) setting.get().findViewById(R.id.et_count_first)).getText().toString());
        setting.pause().stop().destroy();
        // the general count setting (futures when no type is given) keeps the second count
        Activity general = Robolectric.buildActivity(PbTradeKeyBoradSettingActivity.class).setup().get();
        assertEquals("7", ((EditText) general.findViewById(R.id.et_count_first)).getText().toString());
        ((EditText) general.findViewById(R.id.et_count_second)).setText("9");
        general.findViewById(R.id.img_public_head_left_back).performClick();

        Intent order = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class);
        order.putExtra("pageId", 802301);
        order.putExtra("MarketID", (short) 2000);
        order.putExtra("ContractID", "cu2409");
        ActivityController<PbTradeDetailActivity> orderPage = Robolectric.buildActivity(PbTradeDetailActivity.class, order).setup();
        View root = orderPage.get().getWindow().getDecorView();
        await("contract shown", () -> texts(root).contains("沪铜2409"));
        PbTradeFundsJobTest.touch(root.findViewById(R.id.edit_quantity));
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView first = keyboard.getContentView().findViewById(R.id.btn_count_first);
        assertEquals("7手", first.getText().toString());
        assertEquals("9手", ((TextView) keyboard.getContentView().findViewById(R.id.btn_count_second)).getText().toString());
        first.performClick();
        assertEquals("7", ((EditText) root.findViewById(R.id.edit_quantity)).getText().toString());
        orderPage.pause().stop().destroy();

        // stock fixed-count setting: a blank or non-positive count falls back to its default
        Intent fixed = new Intent(RuntimeEnvironment.getApplication(), PbZQAmountKeyBoradSettingActivity.class);
        fixed.putExtra("FixMoneyOrCount", false);
        Activity counts = Robolectric.buildActivity(PbZQAmountKeyBoradSettingActivity.class, fixed).setup().get();
        int[] fields = {R.id.et_count_first, R.id.et_count_second, R.id.et_count_third, R.id.et_count_fourth};
        String[] typed = {"8", "", "0", "200"};
        for (int i = 0; i < 4; i++) {
            ((EditText) counts.findViewById(fields[i])).setText(typed[i]);
        }
        counts.findViewById(R.id.img_public_head_left_back).performClick();
        counts = Robolectric.buildActivity(PbZQAmountKeyBoradSettingActivity.class, fixed).setup().get();
        List<String> kept = new ArrayList<>();
        for (int field : fields) {
            kept.add(((EditText) counts.findViewById(field)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("8", "10", "50", "200"), kept);

        // the other page opens the futures entries it is given
        Intent other = new Intent();
        other.putExtra("pageId", 802310);
        Activity exercise = page(802310, other);
        assertTrue(texts(exercise.getWindow().getDecorView()).toString(),
                texts(exercise.getWindow().getDecorView()).contains(exercise.getString(R.string.IDS_QQ_XingQuan)));
        Intent stopLossIntent = new Intent();
        stopLossIntent.putExtra("pageId", 802320);
        Activity stopLoss = page(802320, stopLossIntent);
        assertTrue(texts(stopLoss.getWindow().getDecorView()).toString(),
                texts(stopLoss.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("止损开仓", "沪铜2409", "买入", "卖出")));
        PbTradeLoginJobTest.tapDialog("暂不开启"); // the login's fingerprint offer, declined
        PbTradeLoginJobTest.onScreen(stopLoss, "stop_loss_order", R.id.tv_avaliable, R.id.tv_contract_name, R.id.tv_new_price,
                R.id.tv_sell_price, R.id.tv_buy_price, R.id.rb_buy_pos, R.id.rb_sell_pos, R.id.iv_reduce_price, R.id.edit_price,
                R.id.iv_add_price, R.id.edit_quantity, R.id.tv_avaliable_amount_to_buy_tag, R.id.ptv_zskc_type,
                R.id.stoploss_price_diff, R.id.stopgain_price_diff, R.id.tv_minstep, R.id.btn_zs_open);

        // the futures more page (902306) loads the page it is given
        Intent more = new Intent();
        more.putExtra("url", "http://127.0.0.1:18080/trade/more.html");
        Activity morePage = page(902306, more);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("http://127.0.0.1:18080/trade/more.html",
                shadowOf((android.webkit.WebView) morePage.findViewById(R.id.pbwv)).getLastLoadedUrl());
    }
}
