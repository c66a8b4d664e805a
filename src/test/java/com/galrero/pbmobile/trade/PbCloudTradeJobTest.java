package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYDef;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 8 after the futures login: the cloud bind page (PbCloudBindDialogActivity, page 802340)
 * asks to bind the logged-in trade account; "绑定" binds it at the cloud trade stand-in server and
 * the account gets the server's bind id. The bind process's refusal is handed to that page and closes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbCloudTradeJobTest {

    private static Activity page(Intent intent) throws Exception {
        return PbTradeFundsJobTest.page(802340, PbActivityStack.getInstance().currentActivity(), intent);
    }

    @Test
    public void cloudBindJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        // the bind process's record of the logged-in account, as it makes it before asking
        PbBindAccountManager.getInstance().initCurrentUserInfo();
        BindUserInfo user = PbBindAccountManager.getInstance().getCurrentBindUser();
        assertNotNull(user);
        int bound = PbHttpStubServer.getBindingCount();

        Intent ask = new Intent();
        ask.putExtra("current_user_info", user);
        Activity bind = page(ask);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("是否绑定当前的交易账号"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(bind.isFinishing());
        await("bound", () -> !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindUser().bindId));
        assertEquals(bound + 1, PbHttpStubServer.getBindingCount());

        // cloud condition orders: after the cloud login, a stop-loss condition attached to order
        // 000001 (as the stop-loss opening page posts it) is kept by the cloud; the order page's
        // condition query lists it, and it is found by its order number alone
        PbGlobalData.getInstance().setHQUserInfo("13800000001", "pb123456", false, false, 4);
        PbRegisterManager.getInstance().doCloudCertify();
        await("certified", () -> !PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        String stop = "{\"ConditionList\":[{\"PositionStop\":{\"StopLossSpread\":5}},"
                + "{\"PresetStopOrder\":{\"AttachPresetOrderID\":\"000001\",\"PresetBasePriceType\":0}}]}";
        String[] posted = new String[1];
        PbBindAccountManager.getInstance().postNewZSKCTrade(stop, "au2412", user.bindId, "止损开仓", "", (success, msg) -> posted[0] = success + " " + msg);
        await("posted", () -> posted[0] != null);
        assertEquals("true 条件单提交成功", posted[0]);
        PbYunJYManager.getInstance(null).queryYunConditions(PbYunJYDef.TJD_TYPE_ZSZY);
        await("listed", () -> PbYunJYManager.getInstance(null).getYunTradeZszyNum() == 1);
        assertEquals(1, PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithKC("000001").size());
        assertEquals(0, PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithKC("000002").size());

        // the bind process asked from a trade page (as the account management page asks) for an account the cloud
        // can't bind: its message is handed to the bind page (802340), whose prompt closes it
        ShadowDialog.reset();
        PbBaseActivity from = Robolectric.buildActivity(PbTradeMoneyActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(from).clearNextStartedActivities();
        PbBindAccountManager.getInstance().startBindingAccount(from.getBindingProgress("交易账号绑定中..."));
        await("prompted", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(from).peekNextStartedActivity() != null);
        Activity prompt = PbTradeFundsJobTest.next(from);
        assertTrue(prompt instanceof PbCloudBindDialogActivity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("暂不支持该功能"));
        shown.findViewById(R.id.btn_neg).performClick();
        assertTrue(prompt.isFinishing());
    }
}
