package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.PbActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3, new share subscription: after the stock account's login the new share page (page 802150,
 * PbTradeXgsgActivity) lists the issues open today and the account's quotas; a checked issue is
 * subscribed for the smaller of its limit and the market's quota; the broker refuses a second
 * subscription of the same issue with its message. The single subscription page (page 802151,
 * PbTradeSgsgActivity) subscribes a picked issue with the shareholder account of its market, a
 * quantity above the quota refused; its confirmation shows what goes out, and the answer follows.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PbNewShareJobTest {

    private static List<String> subscribeFirst(View root) throws InterruptedException {
        ListView list = root.findViewById(R.id.lv_xgsg);
        PbTradeLoginJobTest.tapAt(list.getChildAt(0).findViewById(R.id.tv_xg_check));
        PbTradeLoginJobTest.idle();
        root.findViewById(R.id.btn_xgsg_sg).performClick();
        assertTrue(PbTradeFundsJobTest.dialogTexts().toString(), PbTradeFundsJobTest.dialogTexts().contains("申购 1 只新股"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
        ShadowDialog.reset();
        PbTradeFundsJobTest.await("subscription answered", () -> !PbTradeFundsJobTest.dialogTexts().isEmpty());
        List<String> answer = PbTradeFundsJobTest.dialogTexts();
        PbTradeFundsJobTest.closeDialog();
        return answer;
    }

    @Test
    public void newShareJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("0");
        PbTradeLoginJobTest.login(login, "00010001", "222222");

        Activity page = PbTradeFundsJobTest.page(802150, PbActivityStack.getInstance().currentActivity(), new Intent());
        View root = page.getWindow().getDecorView();
        ListView list = root.findViewById(R.id.lv_xgsg);
        PbTradeFundsJobTest.await("issues listed", () -> list.getAdapter().getCount() == 2
                && PbTradeFundsJobTest.texts(root).containsAll(Arrays.asList("沪市额度：6000", "深市额度：2500")));
        // each issue is asked for the smaller of its limit and its market's quota
        assertTrue(PbTradeLoginJobTest.rowTexts(list, 0).toString(), PbTradeLoginJobTest.rowTexts(list, 0).containsAll(Arrays.asList("沪新股甲", "732101", "6000")));
        assertTrue(PbTradeLoginJobTest.rowTexts(list, 1).toString(), PbTradeLoginJobTest.rowTexts(list, 1).containsAll(Arrays.asList("深新股乙", "301101", "2500")));
        // each issue reads on a line: its check, name over code, price over limit, quantity
        View first = list.getChildAt(0);
        PbTradeLoginJobTest.oneLine(first.findViewById(R.id.tv_xg_check), first.findViewById(R.id.tv_xg_name),
                first.findViewById(R.id.tv_xg_price), first.findViewById(R.id.tv_xg_sgsl));

        List<String> answer = subscribeFirst(root);
        assertTrue(answer.toString(), answer.contains("申购委托已受理"));
        answer = subscribeFirst(root);
        assertTrue(answer.toString(), answer.contains("该新股已申购，不能重复申购"));

        // the single subscription page (802151): a picked issue fills code and quantity; more than
        // the quota is refused, the quota itself is accepted, and the issue can't be taken twice
        Activity single = PbTradeFundsJobTest.page(802151, page, new Intent());
        ShadowDialog.reset();
        ListView issues = single.findViewById(R.id.pb_qh_trade_cj_listview);
        PbTradeFundsJobTest.await("issues listed", () -> issues.getAdapter().getCount() == 2);
        // the page draws each of its words within the screen: quotas, labels, hint, buttons
        PbTradeLoginJobTest.drawn(single.getWindow().getDecorView());
        PbTradeLoginJobTest.oneLine(issues.getChildAt(1).findViewById(R.id.tv_xg_code), issues.getChildAt(1).findViewById(R.id.tv_sg_price),
                issues.getChildAt(1).findViewById(R.id.tv_sgsx));
        PbGoldOrderJobTest.tapRow(issues.getChildAt(1));
        assertEquals("301101", ((TextView) single.findViewById(R.id.tv_zq_chose_sggp)).getText().toString());
        EditText quantity = single.findViewById(R.id.tv_zq_chose_sgsl);
        assertEquals("2500", quantity.getText().toString());
        assertEquals("深A-0100000001", ((TextView) single.findViewById(R.id.tv_zq_chose_gudong)).getText().toString());
        // each label reads beside its value; the two buttons say what they do
        PbTradeLoginJobTest.oneLine(single.findViewById(R.id.tv_sh), single.findViewById(R.id.xgsg_ha), single.findViewById(R.id.tv_sz), single.findViewById(R.id.xgsg_sa));
        PbTradeLoginJobTest.oneLine(single.findViewById(R.id.tv_gudong), single.findViewById(R.id.tv_zq_chose_gudong));
        PbTradeLoginJobTest.oneLine(single.findViewById(R.id.tv_sggp), single.findViewById(R.id.tv_zq_chose_sggp));
        PbTradeLoginJobTest.oneLine(single.findViewById(R.id.tv_sgsl), quantity, single.findViewById(R.id.zq_reduceamount), single.findViewById(R.id.zq_addamount));
        assertEquals(Arrays.asList("重置", "申购"), Arrays.asList(((TextView) single.findViewById(R.id.sgsg_reset)).getText().toString(),
                ((TextView) single.findViewById(R.id.sgsg_sg)).getText().toString()));
        PbTradeLoginJobTest.onScreen(single, "new_share_single", R.id.xgsg_ha, R.id.xgsg_sa, R.id.tv_zq_chose_sgjg, R.id.tv_zq_chose_zdks,
                R.id.sgsg_reset, R.id.sgsg_sg);
        PbTradeLoginJobTest.drawn(single.getWindow().getDecorView());
        quantity.setText("3000");
        send(single);
        assertTrue(refusal().toString(), refusal().contains("申购数量超过可申购额度"));
        PbTradeFundsJobTest.closeDialog();
        quantity.setText("2500");
        // the confirmation shows what goes out; the broker's answer follows
        single.findViewById(R.id.sgsg_sg).performClick();
        assertTrue(PbTradeFundsJobTest.dialogTexts().toString(), PbTradeFundsJobTest.dialogTexts().contains(
                "申购代码：301101\n申购价格：25.60\n申购数量：2500\n股东账号：深A-0100000001"));
        PbTradeFundsJobTest.closeDialog();
        ShadowDialog.reset();
        assertTrue(refusal().toString(), refusal().contains("申购委托已受理"));
        PbTradeFundsJobTest.closeDialog();
        send(single);
        assertTrue(refusal().toString(), refusal().contains("该新股已申购，不能重复申购"));
    }

    /** Sends the single page's subscription and confirms it. */
    private static void send(Activity single) {
        single.findViewById(R.id.sgsg_sg).performClick();
        PbTradeFundsJobTest.closeDialog();
        ShadowDialog.reset();
    }

    /** The broker's refusal, once it shows. */
    private static List<String> refusal() throws InterruptedException {
        PbTradeFundsJobTest.await("refusal shown", () -> !PbTradeFundsJobTest.dialogTexts().isEmpty());
        return PbTradeFundsJobTest.dialogTexts();
    }
}
