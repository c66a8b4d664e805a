package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeFundsJobTest;
import com.galrero.pbmobile.trade.PbTradeServerChooseActivity;
import com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity;
import com.galrero.stubs.engine.TradeEngine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, server choice and SMS verification: the futures login page's server row opens the server
 * page (PbTradeServerChooseActivity) with the login type's two nodes; the second, chosen there,
 * asks for SMS verification, so the login opens the SMS page (PbTradeSmsVerificationActivity),
 * whose code the trade stand-in sends and checks; the verified phone then logs in on that node.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbTradeServerSmsJobTest {
    private static final String PHONE = "13800000001";

    private static List<String> texts(View v) {
        return PbTradeLoginJobTest.texts(v, new ArrayList<>());
    }

    /** A page opens over the login page, which pauses, as on a device. */
    private static <T extends Activity> ActivityController<T> over(Class<T> page, Intent intent) {
        PbTradeLoginJobTest.loginPage.pause();
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The page over the login page has finished: the login page shows again. */
    private static void back(ActivityController<? extends Activity> page) throws InterruptedException {
        assertTrue(page.get().isFinishing());
        page.pause();
        PbTradeLoginJobTest.loginPage.resume();
        page.stop().destroy();
        PbTradeLoginJobTest.idle();
    }

    /** From the futures login page: the server page lists the nodes; the second is picked and returned. */
    private static View chooseSecondServer() throws InterruptedException {
        View root = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginActivity login = PbTradeLoginJobTest.loginPage.get();
        root.findViewById(R.id.rlayout_jiaoyifuwuqi).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(PbTradeServerChooseActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PbTradeServerChooseActivity> page = over(PbTradeServerChooseActivity.class, open);
        Activity servers = page.get();
        List<String> names = texts(servers.getWindow().getDecorView());
        assertTrue(names.toString(), names.contains("期货交易主站") && names.contains("期货交易短信验证站"));
        ListView list = servers.findViewById(R.id.lv_jy_server);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(login).receiveResult(open, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
        back(page);
        return root;
    }

    /** Logs in on the chosen node: its SMS verification page opens, and a code is asked for the phone. */
    private static ActivityController<PbTradeSmsVerificationActivity> smsPage(View root) throws Exception {
        PbTradeLoginJobTest.login(root, "80010001", "111111");
        Intent next = shadowOf(PbTradeLoginJobTest.loginPage.get()).getNextStartedActivity();
        assertEquals(PbTradeSmsVerificationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PbTradeSmsVerificationActivity> page = over(PbTradeSmsVerificationActivity.class, next);
        // the page reads 交易注册 over the phone and code rows, each label beside its field, then one button
        // that says what it does; every word is drawn in the screen
        View sms = page.get().getWindow().getDecorView();
        PbTradeLoginJobTest.oneLine(sms.findViewById(R.id.tv_smsverify_down_phonenumber), sms.findViewById(R.id.edit_register_phonenum));
        PbTradeLoginJobTest.oneLine(sms.findViewById(R.id.tv_smsverify_down_checkcode), sms.findViewById(R.id.edit_register_yzm),
                sms.findViewById(R.id.btn_register_hqyzm));
        assertEquals("验证手机号", ((android.widget.TextView) sms.findViewById(R.id.btn_sms_verify_down)).getText().toString());
        assertFalse(sms.findViewById(R.id.btn_sms_verify_up).isShown() || sms.findViewById(R.id.btn_sms_register_up).isShown());
        PbTradeLoginJobTest.onScreen(page.get(), "sms_verify", R.id.edit_register_phonenum, R.id.edit_register_yzm,
                R.id.btn_register_hqyzm, R.id.btn_sms_verify_down);
        PbTradeLoginJobTest.drawn(sms);
        ((EditText) page.get().findViewById(R.id.edit_register_phonenum)).setText(PHONE);
        page.get().findViewById(R.id.btn_register_hqyzm).performClick();
        PbTradeLoginJobTest.idle();
        return page;
    }

    /** Types the code on the SMS page and submits it; returns the dialog that answers. */
    private static Dialog submit(PbTradeSmsVerificationActivity sms, String code) throws InterruptedException {
        ((EditText) sms.findViewById(R.id.edit_register_yzm)).setText(code);
        sms.findViewById(R.id.btn_sms_verify_down).performClick();
        PbTradeLoginJobTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void secondServerChosenAndUsedByTheLogin() throws Exception {
        View root = chooseSecondServer();
        assertTrue(texts(root).contains("期货交易短信验证站"));
        // the chosen node asks for SMS verification before the login
        smsPage(root);
    }

    @Test
    public void smsVerifiedThenLoggedInOnTheChosenNode() throws Exception {
        View root = chooseSecondServer();
        ActivityController<PbTradeSmsVerificationActivity> sms = smsPage(root);
        Dialog done = submit(sms.get(), TradeEngine.get().smsTo(PHONE));
        assertTrue(texts(done.getWindow().getDecorView()).contains("手机号验证完成"));
        PbTradeFundsJobTest.find(done.getWindow().getDecorView(), "确认").performClick();
        back(sms);

        PbTradeLoginJobTest.login(root, "80010001", "111111");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertNotNull(tradeData);
        assertTrue(tradeData.mTradeLoginFlag);
        assertTrue(PbJYDataManager.getInstance().getLoginList(),
                PbJYDataManager.getInstance().getLoginList().contains("\"Port\":\"7011\""));
    }

    @Test
    public void wrongSmsCodeRefused() throws Exception {
        PbTradeSmsVerificationActivity sms = smsPage(chooseSecondServer()).get();
        String sent = TradeEngine.get().smsTo(PHONE);
        Dialog refused = submit(sms, sent.equals("000000") ? "111111" : "000000");
        assertTrue(texts(refused.getWindow().getDecorView()).contains("验证失败,请重新获取验证码"));
        assertFalse(sms.isFinishing());
    }
}
