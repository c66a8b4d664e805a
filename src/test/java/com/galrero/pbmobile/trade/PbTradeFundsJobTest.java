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
 * Job 6: after the futures login, the funds page shows the broker's funds and its transfer button
 * opens the bank transfer page; a bank-to-futures transfer with a wrong fund password is refused
 * with the broker's message, the right one moves the money in, futures-to-bank moves it back out,
 * and the funds page follows both; the day's transfers list both.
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

    /** Touches the field, clears it and types the text on the security keyboard it opens (keys are shuffled). */
    static void typeSecure(View field, String text) {
        touch(field);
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

    private static String transfer(View root, String amount, String fundPwd, String bankPwd) throws InterruptedException {
        ShadowDialog.reset();
        ((EditText) root.findViewById(R.id.pb_et_zhuan_ru_jin_e)).setText(amount);
        typeSecure(root.findViewById(R.id.pb_et_zjmm), fundPwd);
        typeSecure(root.findViewById(R.id.pb_et_yhmm), bankPwd);
        root.findViewById(R.id.btn_confirm_transfer).performClick();
        await("transfer answered", () -> dialogTexts().contains("提示"));
        String message = dialogTexts().toString();
        closeDialog();
        return message;
    }

    @Test
    public void fundsAndTransferJob() throws Exception {
        View login = PbTradeLoginJobTest.openLoginPage("8");
        PbTradeLoginJobTest.login(login, "80010001", "111111");
        double start = available(null);

        PbTradeMoneyActivity funds = Robolectric.buildActivity(PbTradeMoneyActivity.class).setup().get();
        PbTradeLoginJobTest.idle();
        funds.findViewById(R.id.btn_transfer_money).performClick();
        ActivityController<? extends Activity> page = nextPage(funds);
        Activity transfer = page.get();
        assertTrue(transfer instanceof com.galrero.pbmobile.trade.transfer.PbTradeTransferActivity);
        View root = transfer.getWindow().getDecorView();
        await("bank shown", () -> texts(root).contains("工商银行"));
        assertTrue(texts(root).toString(), texts(root).contains("(尾号2222)"));

        // bank to futures: a wrong fund password is refused with the broker's message
        String refused = transfer(root, "1000", "999999", "123456");
        assertTrue(refused, refused.contains("资金密码错误"));
        assertEquals(start, available(page), 0.001);
        String done = transfer(root, "1000", "111111", "123456");
        assertTrue(done, done.contains("流水号：1"));
        assertEquals(start + 1000, available(page), 0.001);

        // futures to bank
        find(root, "期货转银行").performClick();
        PbTradeLoginJobTest.idle();
        View out = ((androidx.fragment.app.FragmentActivity) transfer).getSupportFragmentManager()
                .findFragmentByTag(com.galrero.pbmobile.trade.transfer.PbTradeToBankFragment.class.getName()).getView();
        await("bank shown", () -> texts(out).contains("工商银行"));
        done = transfer(out, "400", "111111", "123456");
        assertTrue(done, done.contains("流水号：2"));
        assertEquals(start + 600, available(page), 0.001);

        // the day's transfers list both
        find(root, "当日流水").performClick();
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
