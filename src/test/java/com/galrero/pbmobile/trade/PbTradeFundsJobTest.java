package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 6: from the start, after the futures login, the order page's funds bar opens the funds page, which draws the
 * broker's funds, and its 银期转账 button opens the bank transfer page, which draws its form; filled where its fields
 * show, a bank-to-futures transfer with a wrong fund password is refused with the broker's message, the right one
 * moves the money in, futures-to-bank moves it back out (its 可转出资金 follows), and back on the funds page its
 * available funds follow both; the day's transfers list both. PNGs: target/funds_page.png, transfer_in.png, transfer_out.png.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeFundsJobTest {

    /** Runs the main looper until the condition holds (the stand-ins answer on their own threads). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            PbTradeLoginJobTest.idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static List<String> texts(View root) {
        return PbTradeLoginJobTest.texts(root, new ArrayList<>());
    }

    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    static void closeDialog() {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_pos).performClick();
    }

    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** Builds the activity the app started last (a page command or an intent). */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        return nextPage(from).get();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> nextPage(Activity from) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no page started", intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> a = Robolectric.buildActivity(cls, intent).setup(new Bundle());
        PbTradeLoginJobTest.idle();
        return a;
    }

    static Activity page(int pageId, Activity from, Intent intent) throws Exception {
        PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, from, intent, false));
        return next(from);
    }

    /** Over the page on top: a fresh funds page (it asks the broker on creation) and its available funds. */
    static double available(ActivityController<?> top) throws InterruptedException {
        if (top != null) {
            top.pause();
        }
        ActivityController<PbTradeMoneyActivity> funds = Robolectric.buildActivity(PbTradeMoneyActivity.class).setup();
        View root = funds.get().getWindow().getDecorView();
        await("funds shown", () -> texts(root).indexOf("可用资金") >= 0
                && !"--".equals(texts(root).get(texts(root).indexOf("可用资金") + 1)));
        List<String> t = texts(root);
        funds.pause().stop().destroy();
        if (top != null) {
            top.resume();
            PbTradeLoginJobTest.idle();
        }
        return Double.parseDouble(t.get(t.indexOf("可用资金") + 1));
    }

    /** Taps the field where it shows and types the text on the security keyboard it opens (keys are shuffled). */
    static void typeAt(View field, String text) {
        PbTradeLoginJobTest.tapAt(field);
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = ((TextView) field).length(); i > 0; i--) {
            find(keys, "删除").performClick();
        }
        for (char c : text.toCharArray()) {
            View key = find(keys, String.valueOf(c));
            assertTrue("key " + c, key instanceof Button);
            key.performClick();
        }
    }

    /** Fills the form's own fields where they show, taps its confirm button and returns the broker's answer. */
    private static String transfer(View root, String amount, String fundPwd, String bankPwd) throws InterruptedException {
        ShadowDialog.reset();
        typeAt(root.findViewById(R.id.pb_et_zhuan_ru_jin_e), amount);
        typeAt(root.findViewById(R.id.pb_et_zjmm), fundPwd);
        typeAt(root.findViewById(R.id.pb_et_yhmm), bankPwd);
        assertTrue(((TextView) root.findViewById(R.id.pb_et_zjmm)).getText().toString().matches("\\**"));
        PbTradeLoginJobTest.tapAt(root.findViewById(R.id.btn_confirm_transfer));
        await("transfer answered", () -> dialogTexts().contains("提示"));
        String message = dialogTexts().toString();
        closeDialog();
        PbTradeLoginJobTest.idle();
        return message;
    }

    private static String shown(View root, String label) {
        List<String> t = texts(root);
        return t.get(t.indexOf(label) + 1);
    }

    /** Draws the page under NATIVE graphics into target/NAME.png and checks that it draws each text it shows. */
    private static void drawn(Activity page, String name) throws Exception {
        PbTradeLoginJobTest.onScreen(page, name);
        PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fundsAndTransferJob() throws Exception {
        // from the start, the futures login opens the order page, whose funds bar opens the funds page
        PbTradeLoginJobTest.openLoginPageFromTab();
        PbTradeLoginJobTest.chooseLoginType("期货交易");
        PbTradeLoginJobTest.login(PbTradeLoginJobTest.loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        Activity order = PbTradeLoginJobTest.afterLogin();
        PbTradeLoginJobTest.tapDialog("暂不开启");
        com.galrero.start.PbStart.adopt(PbTradeLoginJobTest.shownPage);
        PbTradeLoginJobTest.tapAt(order.findViewById(R.id.rl_account_status));
        Activity funds = com.galrero.start.PbStart.follow(RuntimeEnvironment.getApplication(), order, 1, PbTradeMoneyActivity.class);
        assertTrue(String.valueOf(funds), funds instanceof PbTradeMoneyActivity);
        View fundsRoot = funds.getWindow().getDecorView();
        await("funds shown", () -> texts(fundsRoot).contains("可用资金") && !"--".equals(shown(fundsRoot, "可用资金")));
        List<String> t = texts(fundsRoot);
        assertTrue(t.toString(), t.contains("(资金账号：80****01)") && t.contains("人民币") && t.contains("动态权益")
                && t.contains("占用保证金") && t.contains("冻结资金") && t.contains("浮动盈亏") && t.contains("平仓盈亏"));
        double start = Double.parseDouble(shown(fundsRoot, "可用资金"));
        drawn(funds, "funds_page");

        // its 银期转账 opens the bank transfer page, bank to futures first
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(find(fundsRoot, "银期转账"));
        Activity transfer = com.galrero.start.PbStart.follow(RuntimeEnvironment.getApplication(), funds, 1,
                com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity.class);
        assertTrue(String.valueOf(transfer), transfer instanceof com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity);
        View root = transfer.getWindow().getDecorView();
        await("bank shown", () -> texts(root).contains("工商银行"));
        assertTrue(texts(root).toString(), texts(root).contains("(尾号2222)") && texts(root).contains("银行可转资金")
                && texts(root).contains("确认转入"));
        drawn(transfer, "transfer_in");

        // bank to futures: a wrong fund password is refused with the broker's message, the right one moves the money in
        String refused = transfer(root, "1000", "999999", "123456");
        assertTrue(refused, refused.contains("资金密码错误"));
        String done = transfer(root, "1000", "111111", "123456");
        assertTrue(done, done.contains("流水号：1"));

        // futures to bank: the tab's form moves money out, and its 可转出资金 follows
        PbTradeLoginJobTest.tapAt(find(root, "期货转银行"));
        PbTradeLoginJobTest.idle();
        View out = ((androidx.fragment.app.FragmentActivity) transfer).getSupportFragmentManager()
                .findFragmentByTag(com.galrero.pbmobile.trade.transfer.PbTradeToBankFragment.class.getName()).getView();
        await("bank shown", () -> texts(out).contains("工商银行") && texts(out).contains("可转出资金"));
        drawn(transfer, "transfer_out");
        String before = shown(out, "可转出资金");
        done = transfer(out, "400", "111111", "123456");
        assertTrue(done, done.contains("流水号：2"));
        await("可转出资金 follows", () -> Double.parseDouble(shown(out, "可转出资金")) == Double.parseDouble(before) - 400);

        // back on the funds page, its available funds follow both
        PbTradeLoginJobTest.tapAt(transfer.findViewById(R.id.img_public_head_left_back));
        assertTrue(com.galrero.start.PbStart.follow(RuntimeEnvironment.getApplication(), transfer, 1) == funds);
        await("funds follow", () -> Math.abs(Double.parseDouble(shown(fundsRoot, "可用资金")) - start - 600) < 0.001);

        // the day's transfers list both
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(find(fundsRoot, "银期转账"));
        transfer = com.galrero.start.PbStart.follow(RuntimeEnvironment.getApplication(), funds, 1,
                com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity.class);
        PbTradeLoginJobTest.tapAt(find(transfer.getWindow().getDecorView(), "当日流水"));
        PbTradeLoginJobTest.idle();
        ListView flow = ((androidx.fragment.app.FragmentActivity) transfer).getSupportFragmentManager()
                .findFragmentByTag(com.galrero.pbmobile.trade.transfer.PbBankQueryFragment.class.getName()).getView()
                .findViewById(R.id.lv_zzls);
        await("transfers listed", () -> flow.getAdapter() != null && flow.getAdapter().getCount() == 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            collect(flow.getAdapter().getView(i, null, flow), rows);
        }
        assertTrue(rows.toString(), rows.contains("银行转期货") && rows.contains("期货转银行") && rows.contains("1000")
                && rows.contains("400"));
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
