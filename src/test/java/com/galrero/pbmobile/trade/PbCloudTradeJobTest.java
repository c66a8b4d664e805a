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
import android.widget.EditText;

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
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.BindUserInfo;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 8 after the futures login: the cloud bind page (PbCloudBindDialogActivity, page 802340)
 * asks to bind the logged-in trade account; "绑定" binds it at the cloud trade stand-in server and
 * the account gets the server's bind id. The stop-loss opening page's order goes to the cloud with its
 * stop-loss condition. The bind process's refusal is handed to that page and closes with it.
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

        // cloud condition orders: after the cloud login, the stop-loss opening page (802320, opened
        // from the copper order page) buys to open with a stop-loss spread; the order's number goes
        // to the cloud with its stop-loss condition, which the cloud keeps and the condition query
        // finds by that number
        PbGlobalData.getInstance().setHQUserInfo("13800000001", "pb123456", false, false, 4);
        PbRegisterManager.getInstance().doCloudCertify();
        await("certified", () -> !PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        Intent order = new Intent();
        order.putExtra("MarketID", (short) 2000);
        order.putExtra("ContractID", "cu2409");
        PbTradeFundsJobTest.page(802301, PbActivityStack.getInstance().currentActivity(), order);
        Intent zs = new Intent();
        zs.putExtra("pageId", 802320);
        View stopLoss = PbTradeFundsJobTest.page(802320, PbActivityStack.getInstance().currentActivity(), zs)
                .getWindow().getDecorView();
        ((EditText) stopLoss.findViewById(R.id.stoploss_price_diff)).setText("100");
        ((EditText) stopLoss.findViewById(R.id.edit_quantity)).setText("1");
        stopLoss.findViewById(R.id.btn_zs_open).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("买入开仓", "100")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // the page shows the cloud's answer 100 ms after it comes
        await("posted", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return dialogTexts().contains("止损单发送成功");
        });
        JSONArray orders = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        String number = ((JSONObject) orders.get(orders.size() - 1)).getAsString("65");
        PbYunJYManager.getInstance(null).queryYunConditions(PbYunJYDef.TJD_TYPE_ZSZY);
        await("listed", () -> PbYunJYManager.getInstance(null).getYunTradeZszyNum() == 1);
        assertEquals(1, PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithKC(number).size());
        assertEquals(0, PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithKC("999999").size());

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
