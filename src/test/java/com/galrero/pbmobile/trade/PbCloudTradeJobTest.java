package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galrero.pbkit.httpstub.PbHttpStubServer;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYDef;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 8, cloud binding as the app does it: with the cloud login done, the futures login from the
 * 交易 tab starts the bind process, which asks on the bind page (PbCloudBindDialogActivity, page
 * 802340, opened under the order page) to bind the logged-in trade account with its node's seat category; "绑定" binds it at the
 * cloud trade stand-in server and the account gets the server's bind id. The stop-loss opening page's
 * order then goes to the cloud with its stop-loss condition.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbCloudTradeJobTest {

    /** The cloud login, then the futures login from the 交易 tab, whose bind process is agreed to; answers the bindings before. */
    public static int loginBound() throws Exception {
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbGlobalData.getInstance().setHQUserInfo("13800000001", "pb123456", false, false, 4);
        PbRegisterManager.getInstance().doCloudCertify();
        await("certified", () -> !PbGlobalData.getInstance().isCloudCertifyTokenExpired());
        int bound = PbHttpStubServer.getBindingCount();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        PbTradeLoginJobTest.afterLogin();
        boolean bindPage = false;
        for (Activity page : PbTradeLoginJobTest.opened) {
            bindPage |= page instanceof PbCloudBindDialogActivity;
        }
        assertTrue(PbTradeLoginJobTest.opened.toString(), bindPage);
        View asked = PbTradeLoginJobTest.shownDialog("是否绑定当前交易账号");
        assertNotNull(asked);
        asked.findViewById(R.id.btn_pos).performClick();
        await("bound", () -> !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindUser().bindId));
        return bound;
    }

    @Test
    public void cloudBindJob() throws Exception {
        int bound = loginBound();
        assertEquals(bound + 1, PbHttpStubServer.getBindingCount());
        // the bind step that a trade login runs (PbTradeLoginFragment.bindCloudAccount), started
        // again for the bound account, keeps its binding
        String bindId = PbBindAccountManager.getInstance().getCurrentBindUser().bindId;
        PbBindAccountManager.getInstance().startBindingAccount();
        assertEquals(bindId, PbBindAccountManager.getInstance().getCurrentBindUser().bindId);
        assertTrue(PbBindAccountManager.getInstance().isCurrentUserBind());

        // cloud condition orders: the stop-loss opening page (802320, opened from the copper order
        // page) buys to open with a stop-loss spread; the order's number goes to the cloud with its
        // stop-loss condition, which the cloud keeps and the condition query finds by that number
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

        // the bind progress page (802341) says what it waits for, drawn in the screen
        Activity progress = PbTradeFundsJobTest.page(802341, PbActivityStack.getInstance().currentActivity(), new Intent());
        assertEquals(java.util.Arrays.asList("正在绑定交易账号，请稍候"), PbTradeLoginJobTest.texts(progress.getWindow().getDecorView(), new java.util.ArrayList<>()));
        PbTradeLoginJobTest.onScreen(progress, "cloud_bind_progress");
        PbTradeLoginJobTest.drawn(progress.getWindow().getDecorView());
    }
}
