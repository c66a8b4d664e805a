package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeFundsJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7 after the stock login: the risk test prompt of the login's eligibility check; then personal
 * info: the page shows the broker's record of the account;
 * "modify" asks for the name and ID card, refuses ones that differ from the record and unlocks
 * the contact fields for the right ones; saving sends the record to the broker, which confirms.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbPersonalInfoJobTest {

    private static void verify(Activity info, String name, String id) {
        info.findViewById(R.id.btn_modify).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_idcard_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_idcard_num)).setText(id);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void personalInfoJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("0");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        // the login's eligibility check: with no risk test on record the risk test is asked for;
        // declined (no forced logout), the check ends with the ID card query
        await("risk prompt", () -> PbTradeFundsJobTest.dialogTexts().contains("您需要进行最新的\r\n适当性风险等级测评"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity info = PbTradeFundsJobTest.page(820000, PbActivityStack.getInstance().currentActivity(), new Intent());
        TextView customer = info.findViewById(R.id.et_customer_id);
        await("info shown", () -> "00010001".equals(customer.getText().toString()));
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.et_cellphone_number)).getText().toString());
        assertTrue(info.findViewById(R.id.btn_modify).isEnabled());
        // each field's label reads beside it, and 修改 below them; every word is drawn in the screen
        PbTradeLoginJobTest.oneLine(PbTradeFundsJobTest.find(info.getWindow().getDecorView(), "客户号"), customer);
        PbTradeLoginJobTest.oneLine(PbTradeFundsJobTest.find(info.getWindow().getDecorView(), "手机号码"), info.findViewById(R.id.et_cellphone_number));
        PbTradeLoginJobTest.oneLine(PbTradeFundsJobTest.find(info.getWindow().getDecorView(), "邮政编码"), info.findViewById(R.id.et_post_code));
        assertEquals("修改", ((TextView) info.findViewById(R.id.btn_modify)).getText().toString());
        PbTradeLoginJobTest.onScreen(info, "personal_info", R.id.et_customer_id, R.id.et_cellphone_number, R.id.btn_modify);
        PbTradeLoginJobTest.drawn(info.getWindow().getDecorView());

        verify(info, "证券客户乙", "110101199001010002");
        await("refused", () -> "身份信息验证失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(info.findViewById(R.id.et_cellphone_number).isEnabled());

        verify(info, "证券客户乙", "110101199001010001");
        await("unlocked", () -> info.findViewById(R.id.et_cellphone_number).isEnabled());
        assertEquals("保存", ((TextView) info.findViewById(R.id.btn_save)).getText().toString());
        PbTradeLoginJobTest.drawn(info.getWindow().getDecorView());
        info.findViewById(R.id.btn_save).performClick();
        await("saved", () -> "修改完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(info.findViewById(R.id.et_cellphone_number).isEnabled());
    }

    @Test
    public void savedRecordKeepsItsPlusSign() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("0");
        PbTradeLoginJobTest.login(login, "00010001", "222222");
        await("risk prompt", () -> PbTradeFundsJobTest.dialogTexts().contains("您需要进行最新的\r\n适当性风险等级测评"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        // the broker's record holds an address with a plus sign
        ((com.galrero.tradeModule.PbTradeRequestService) com.galrero.h5browser.engine.impl.PbH5Utils.queryModule("PbModuleTrade")).WTRequest(0, 0,
                com.galrero.uimanager.data.PbJYDataManager.getInstance().getCurrentCid(), 20009,
                "{\"310\":\"110101199001010001\",\"920\":\"li+trade@example.com\"}");
        PbTradeLoginJobTest.idle();
        Activity info = PbTradeFundsJobTest.page(820000, PbActivityStack.getInstance().currentActivity(), new Intent());
        TextView email = info.findViewById(R.id.et_email);
        await("info shown", () -> "li+trade@example.com".equals(email.getText().toString()));

        // modified and saved, the record is sent back as it reads, and shows so once the page reloads it
        verify(info, "证券客户乙", "110101199001010001");
        await("unlocked", () -> email.isEnabled());
        info.findViewById(R.id.btn_save).performClick();
        await("saved", () -> "修改完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        for (int i = 0; i < 5; i++) {
            PbTradeLoginJobTest.idle();
        }
        assertEquals("li+trade@example.com", email.getText().toString());
    }
}
