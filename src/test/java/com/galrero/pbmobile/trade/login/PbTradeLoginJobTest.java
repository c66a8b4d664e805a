package com.galrero.pbmobile.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.start.PbStart;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the trade login page (PbTradeLoginActivity) logs in to the trade stand-in with account
 * and password; a wrong password is refused with the broker's message, the right one
 * leaves the account logged in with the online timer running.
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginJobTest {

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of a list's row as its adapter makes it (off screen). */
    public static List<String> rowTexts(android.widget.ListView list, int row) throws InterruptedException {
        View v = list.getAdapter().getView(row, null, list);
        idle();
        return textsOf(v);
    }

    /** The texts of the views that are set visible, also where a page over them hides them. */
    public static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The showing dialog whose texts hold the given one (not necessarily the latest), or null. */
    public static View shownDialog(String text) {
        View found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && textsOf(d.getWindow().getDecorView()).contains(text) ? d.getWindow().getDecorView() : found;
        }
        return found;
    }

    /**
     * Taps the view where it shows, as a finger does: a touch at its centre, within the screen (1080x1920,
     * or 1920x1080 turned), goes to its window, which hands it to the view under that point.
     */
    public static void tapAt(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " at " + x + "," + y, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && x < view.getRootView().getWidth() && y < view.getRootView().getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(); // the click that the touch's end posts
    }

    /** Taps the button that reads the text on the showing dialog that holds it, where such a dialog shows. */
    public static void tapDialog(String text) {
        View dialog = shownDialog(text);
        if (dialog != null) {
            tapAt(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(dialog, text));
        }
    }

    /**
     * Checks that each of the views shows whole within the 1080x1920 screen, sized, a text view with
     * its word (its text or hint); under real (NATIVE) graphics the page is drawn into target/NAME.png.
     */
    public static void onScreen(android.app.Activity page, String name, int... ids) throws Exception {
        if (org.robolectric.shadows.ShadowView.useRealGraphics()) {
            PbStart.png(page, new java.io.File("target/" + name + ".png"));
        }
        for (int id : ids) {
            View v = page.getWindow().getDecorView().findViewById(id);
            android.graphics.Rect r = new android.graphics.Rect();
            String what = name + ": " + page.getResources().getResourceEntryName(id);
            assertTrue(what, v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth()
                    && r.height() == v.getHeight() && r.width() > 0 && r.height() > 0 && r.right <= 1080 && r.bottom <= 1920);
            assertTrue(what, !(v instanceof TextView) || ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null);
        }
    }

    /**
     * Checks that the window under the root draws what it shows (GUIDE.md, "Layouts"): each shown TextView with
     * a word (its text or hint), and each shown ImageView with a picture, shows sized and whole within the root's
     * place in the window (where a list or scroll view holds it, within that view, which may scroll it out), and no
     * two words overlap.
     */
    public static void drawn(View root) {
        List<View> words = new ArrayList<>();
        android.graphics.Rect window = new android.graphics.Rect();
        root.getGlobalVisibleRect(window);
        drawn(root, root, window, words);
        android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
        for (int i = 0; i < words.size(); i++) {
            for (int j = i + 1; j < words.size(); j++) {
                if (words.get(i).getGlobalVisibleRect(a) && words.get(j).getGlobalVisibleRect(b) && a.intersect(b) && a.width() > 1 && a.height() > 1) {
                    fail(word(words.get(i)) + " over " + word(words.get(j)) + " at " + a);
                }
            }
        }
    }

    private static void drawn(View root, View v, android.graphics.Rect window, List<View> words) {
        if (!v.isShown()) {
            return;
        }
        boolean word = v instanceof TextView && (((TextView) v).length() > 0 || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0);
        if (word || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            android.graphics.Rect r = new android.graphics.Rect();
            String what = (word ? word(v) : v.getResources().getResourceEntryName(v.getId() > 0 ? v.getId() : android.R.id.icon)) + " " + v.getWidth() + "x" + v.getHeight();
            assertTrue(what, v.getWidth() > 0 && v.getHeight() > 0);
            boolean scrolled = false;
            for (android.view.ViewParent p = v.getParent(); p instanceof View && p != root.getParent(); p = p.getParent()) {
                scrolled |= p instanceof android.widget.AdapterView || p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView
                        || p instanceof androidx.recyclerview.widget.RecyclerView || p instanceof androidx.viewpager.widget.ViewPager;
            }
            boolean seen = v.getGlobalVisibleRect(r);
            assertTrue(what + " at " + r, scrolled || seen && r.width() == v.getWidth() && r.height() == v.getHeight()
                    && window.contains(r));
            if (word && seen) {
                words.add(v);
            }
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            drawn(root, ((android.view.ViewGroup) v).getChildAt(i), window, words);
        }
    }

    private static String word(View v) {
        TextView t = (TextView) v;
        return "\"" + (t.length() > 0 ? t.getText() : t.getHint()) + "\"";
    }

    /** Checks that the views stand side by side on one line of the screen (each beside the first, at its height). */
    public static void oneLine(View... views) {
        int[] first = new int[2];
        int[] at = new int[2];
        views[0].getLocationInWindow(first);
        for (View v : views) {
            v.getLocationInWindow(at);
            assertTrue(v + " at " + at[1] + ", first at " + first[1], at[1] < first[1] + views[0].getHeight() && first[1] < at[1] + v.getHeight());
        }
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The login page that openLoginPage opened. */
    public static org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> loginPage;

    /** The main frame that openLoginPage followed the start to. */
    public static android.app.Activity mainFrame;

    /** The login page that finished at the login, until the next page shows. */
    private static org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> finished;

    /** As Android does, the finished login page is destroyed before the next page opens. */
    private static final ActivityLifecycleCallback DESTROY_FINISHED = (activity, stage) -> {
        org.robolectric.android.controller.ActivityController<PbTradeLoginActivity> page = finished;
        if (stage == Stage.PRE_ON_CREATE && page != null && activity != page.get()) {
            finished = null;
            if (page.get().getApplication() == RuntimeEnvironment.getApplication() && !page.get().isDestroyed()) {
                page.close();
            }
        }
    };

    /**
     * From the start: the app boots as Android would and, after agreeing, shows its main frame. As in a new
     * process, no account is logged in: those that an earlier test of this process logged in log out.
     */
    private static void startToMainFrame() {
        for (Integer cid : PbJYDataManager.getInstance().getLoggedTradeDataMap().keySet()) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        android.app.Activity startup = PbStart.start(1);
        View agree = startup.findViewById(R.id.btn_agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
        }
        mainFrame = com.galrero.pbmobile.startup.PbStartupTest.followToMainFrame(startup);
    }

    /** From the start: the app boots as Android would, then the trade login page of the login type opens. */
    public static View openLoginPage(String loginType) throws InterruptedException {
        startToMainFrame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeLoginActivity.class);
        intent.putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, loginType);
        loginPage = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup();
        PbTradeLoginActivity activity = loginPage.get();
        idle();
        PbStart.destroyFinished();
        return activity.getWindow().getDecorView();
    }

    /**
     * From the start: after agreeing and answering the frame's battery prompt (拒绝), the frame is left on 行情, as by
     * a user who looked at quotes first, and its 交易 tab opens the login page, as the app starts it; the start opens it
     * over the frame, which stops, as on a device. The login page is driven by the start's own controller of it.
     */
    public static View openLoginPageFromTab() throws InterruptedException {
        startToMainFrame();
        tapDialog("拒绝");
        tapTab("行情");
        tapTab("交易");
        android.app.Activity login = PbStart.follow(RuntimeEnvironment.getApplication(), mainFrame, 1, PbTradeLoginActivity.class);
        assertTrue(login instanceof PbTradeLoginActivity);
        loginPage = PbStart.controller((PbTradeLoginActivity) login);
        idle();
        return loginPage.get().getWindow().getDecorView();
    }

    /**
     * With an account logged in, the main frame's 交易 tab opens the login page, as the app starts it, which
     * restores the account and opens its trade page as it is created; the frame under it stops, as on a device.
     */
    private static View loginPageFromTab() throws InterruptedException {
        tapTab("交易");
        Intent intent = org.robolectric.Shadows.shadowOf(mainFrame).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<?> frame = PbStart.controller(mainFrame).pause();
        loginPage = Robolectric.buildActivity(PbTradeLoginActivity.class, intent).setup();
        frame.stop();
        idle();
        return loginPage.get().getWindow().getDecorView();
    }

    /** The login page's type row opens the type list (PbTradeLeiXingActivity); the named type is picked there. */
    public static void chooseLoginType(String name) throws InterruptedException {
        loginPage.get().findViewById(R.id.rlayout_jiaoyileixing).performClick();
        Intent asked = org.robolectric.Shadows.shadowOf(loginPage.get()).getNextStartedActivity();
        loginPage.pause();
        org.robolectric.android.controller.ActivityController<com.galrero.pbmobile.trade.PbTradeLeiXingActivity> types =
                Robolectric.buildActivity(com.galrero.pbmobile.trade.PbTradeLeiXingActivity.class, asked).setup();
        android.widget.ListView list = types.get().findViewById(R.id.lv_jy_type);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        org.robolectric.shadows.ShadowActivity shown = org.robolectric.Shadows.shadowOf(types.get());
        org.robolectric.Shadows.shadowOf(loginPage.get()).receiveResult(asked, shown.getResultCode(), shown.getResultIntent());
        types.pause();
        loginPage.resume();
        types.stop().destroy();
        idle();
    }

    /**
     * The pages the app opens after the login, each over the last, which pauses (as on a device);
     * a settlement sheet (PbTradeJSDActivity) is confirmed and the page under it shows again.
     */
    @SuppressWarnings("unchecked")
    public static android.app.Activity afterLogin() throws Exception {
        java.util.Deque<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> shown = new java.util.ArrayDeque<>();
        shown.push(loginPage);
        opened.clear();
        for (int i = 0; i < 20; i++) {
            idle();
            Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown.peek().pause();
                Class<? extends android.app.Activity> page = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
                shown.push(Robolectric.buildActivity(page, next).setup(new android.os.Bundle()));
                opened.add(shown.peek().get());
            } else if (shown.peek().get() instanceof com.galrero.pbmobile.trade.PbTradeJSDActivity && !shown.peek().get().isFinishing()) {
                shown.peek().get().findViewById(R.id.btn_jyjsd).performClick();
            } else if (shown.peek().get().isFinishing() && shown.size() > 1) {
                shown.pop().pause().stop().destroy();
                shown.peek().resume();
            } else if (next == null) {
                break;
            }
        }
        shownPage = shown.peek();
        // a settlement sheet left under the shown page is confirmed too
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> page : shown) {
            if (page != shownPage && page.get() instanceof com.galrero.pbmobile.trade.PbTradeJSDActivity && !page.get().isFinishing()) {
                page.get().findViewById(R.id.btn_jyjsd).performClick();
                page.stop().destroy();
            }
        }
        idle();
        return shownPage.get();
    }

    /**
     * After the login, the pages it opens (afterLogin): no exception, the login page is gone and the account's page
     * shows, drawn into target/login_NAME.png.
     */
    public static android.app.Activity loggedIn(String name) throws Exception {
        android.app.Activity page = afterLogin();
        assertTrue(page.toString(), loginPage.get().isDestroyed() && !(page instanceof PbTradeLoginActivity) && !page.isFinishing());
        onScreen(page, "login_" + name);
        return page;
    }

    /** Taps the main frame's tab that reads the text. */
    private static void tapTab(String text) throws InterruptedException {
        ((View) com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(mainFrame.getWindow().getDecorView(), text).getParent()).performClick();
        idle();
    }

    /** Back from the page that afterLogin left showing, the login page gone, the start brings back the frame. */
    private static void backToFrame() {
        assertTrue(loginPage.get().isDestroyed());
        shownPage.get().finish();
        PbStart.adopt(shownPage);
        assertTrue(PbStart.follow(RuntimeEnvironment.getApplication(), shownPage.get(), 0) == mainFrame);
    }

    /**
     * Back from the page that the login opened, the login page gone, the start brings back the frame, whose
     * 行情, 自选 and 交易 tabs each switch its page (交易 to the trade page of the account, which the login
     * page that it opens over the frame restores, or, with two accounts, lists for a tap on the current one); the frame
     * is drawn at each into target/NAME_TAB.png.
     */
    public static void frameTabsSwitch(String name) throws Exception {
        backToFrame();
        com.galrero.pbmobile.home.PbBaseMainActivity frame = (com.galrero.pbmobile.home.PbBaseMainActivity) mainFrame;
        tapTab("行情");
        onScreen(frame, name + "_hq", R.id.flayout_content_main);
        assertTrue(frame.mCurrentFragment == frame.mHQFragment && frame.mHQFragment.isVisible());
        tapTab("自选");
        onScreen(frame, name + "_selfstock", R.id.flayout_content_main);
        assertTrue(frame.mCurrentFragment instanceof com.galrero.pbmobile.selfstock.PbSelfStockFragment && frame.mCurrentFragment.isVisible());
        tapTab("交易");
        android.app.Activity top = PbStart.follow(RuntimeEnvironment.getApplication(), mainFrame, 1);
        if (top instanceof PbTradeLoginActivity) { // two accounts: the login page lists them, the current one is picked
            String account = PbJYDataManager.getInstance().getCurrentTradeData().zjzh;
            android.widget.ListView accounts = top.findViewById(R.id.lv_already_login_accounts);
            for (int i = 0; i < accounts.getChildCount(); i++) {
                if (texts(accounts.getChildAt(i), new ArrayList<>()).contains(account.substring(0, 2) + "****" + account.substring(6))) {
                    com.galrero.pbmobile.trade.PbGoldOrderJobTest.tapRow(accounts.getChildAt(i));
                }
            }
            top = PbStart.follow(RuntimeEnvironment.getApplication(), top, 1);
        }
        assertTrue(frame.mCurrentFragment == frame.mTradeGuideFragment && frame.mCurrentFragment.isVisible());
        onScreen(frame, name + "_trade", R.id.flayout_content_main);
        // its head: the title in the middle, the account switch and refresh at the right, each shown and sized
        View head = frame.mCurrentFragment.getView().findViewById(R.id.ind_trade_guide_head);
        assertEquals(java.util.Arrays.asList("交易"), PbStart.texts(head));
        for (int id : new int[] {R.id.img_public_head_right_user, R.id.img_public_head_right_update}) {
            View icon = head.findViewById(id);
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getRight() <= head.getWidth());
        }
    }

    /** The pages that afterLogin opened, in their order. */
    public static final List<android.app.Activity> opened = new ArrayList<>();

    /** The page that afterLogin left showing. */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> shownPage;

    public static void login(View root, String account, String password) throws InterruptedException {
        ((EditText) root.findViewById(R.id.edit_zhanghu)).setText(account);
        ((EditText) root.findViewById(R.id.edit_mima)).setText(password);
        root.findViewById(R.id.btn_trade_login).performClick();
        idle();
        if (loginPage != null && loginPage.get().getWindow().getDecorView() == root && loginPage.get().isFinishing()) {
            finished = loginPage;
            ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(DESTROY_FINISHED);
        }
    }

    /** The texts of the latest dialog, which is closed. */
    private static List<String> refusal() {
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        List<String> shown = texts(refused.getWindow().getDecorView(), new ArrayList<>());
        refused.dismiss();
        return shown;
    }

    /**
     * Jobs 3 and 6: the 交易 tab's login page, the futures type picked on its type list; the page's
     * title reads on its bar above the login rows and its password field hides the password. A wrong
     * password, and the stock account (of another login type), are refused with the broker's message;
     * the futures account logs in, sending the device fields that the node's collector gathered.
     * Back from the quote tab, 交易 opens the login page again: 已登录账号 lists the account in place
     * of the login rows, and a tap on it opens its trade page.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void loginRefusedThenAccepted() throws Exception {
        View root = openLoginPageFromTab();
        chooseLoginType("期货交易");
        assertTrue(texts(root, new ArrayList<>()).contains("期货交易"));
        TextView title = root.findViewById(R.id.tv_public_head_middle_name);
        assertNotEquals(title.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        title.getLocationInWindow(titleAt);
        root.findViewById(R.id.rlayout_jiaoyileixing).getLocationInWindow(rowAt);
        assertTrue(titleAt[1] + " < " + rowAt[1], titleAt[1] < rowAt[1]);
        onScreen(loginPage.get(), "trade_login", R.id.tv_public_head_middle_name, R.id.tv_jiaoyileixing_input,
                R.id.tv_jiaoyifuwuqi_input, R.id.edit_zhanghu, R.id.edit_mima, R.id.btn_trade_login);
        // the node asks no verify type: no verify row under the account
        assertTrue(!root.findViewById(R.id.rlayout_yanzhengma).isShown());

        login(root, "80010001", "123123");
        assertTrue(((TextView) root.findViewById(R.id.edit_mima)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        List<String> refused = refusal();
        assertTrue(refused.toString(), refused.contains("交易密码错误"));
        login(root, "00010001", "222222");
        refused = refusal();
        assertTrue(refused.toString(), refused.contains("客户号不存在"));

        login(root, "80010001", "111111");
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        assertNotNull(tradeData);
        assertTrue(tradeData.mTradeLoginFlag);
        assertEquals("80010001", tradeData.zjzh);
        assertEquals("80010001", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        net.minidev.json.JSONObject sent = com.galrero.stubs.engine.TradeEngine.get().lastLoginDevice();
        assertTrue(sent.toString(), !sent.getAsString("2067").isEmpty() && sent.getAsString("7064").startsWith("CTP"));

        afterLogin();
        backToFrame();
        tapTab("行情");
        View again = loginPageFromTab();
        tapAt(again.findViewById(R.id.rb_already_login));
        android.widget.ListView accounts = again.findViewById(R.id.lv_already_login_accounts);
        assertEquals(java.util.Arrays.asList("80****01", "期货", "退出"), texts(accounts.getChildAt(0), new ArrayList<>()));
        assertTrue(!again.findViewById(R.id.edit_zhanghu).isShown() && !again.findViewById(R.id.btn_trade_login).isShown());
        onScreen(loginPage.get(), "trade_login_accounts", R.id.rb_login, R.id.rb_already_login, R.id.tv_already_login_account);
        com.galrero.pbmobile.trade.PbGoldOrderJobTest.tapRow(accounts.getChildAt(0));
        assertEquals(com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * From the start, 黑色 picked on 我的's 系统设置: back on the frame, 行情 then 交易 opens the login page dark, where
     * the password row's words, 显示密码 with them, read on it (target/trade_login_black.png).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void loginPageReadsInBlack() throws Exception {
        startToMainFrame();
        tapDialog("拒绝");
        tapTab("我的");
        tapAt(com.galrero.pbmobile.trade.PbTradeFundsJobTest.find(mainFrame.getWindow().getDecorView(), "系统设置"));
        android.app.Activity settings = PbStart.follow(RuntimeEnvironment.getApplication(), mainFrame, 1);
        tapAt(settings.findViewById(R.id.rb_black_theme));
        tapAt(settings.findViewById(R.id.img_public_head_left_back));
        assertEquals(mainFrame, PbStart.follow(RuntimeEnvironment.getApplication(), settings, 1));
        tapTab("行情");
        tapTab("交易");
        android.app.Activity login = PbStart.follow(RuntimeEnvironment.getApplication(), mainFrame, 1, PbTradeLoginActivity.class);
        idle();
        onScreen(login, "trade_login_black", R.id.tv_mima, R.id.cb_mima_display);
        com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(login.findViewById(R.id.rlayout_mima));
    }

    /**
     * With the futures account logged in, 行情 then 交易 from the frame opens its order page once, over the
     * login page that finishes. With the frame left on 行情, a second account (gold) logs in from the login page that
     * the order page's account row opens through 登录其他账号 (PbTradeAccountSwitchActivity): its page opens and,
     * back from it, the frame's tabs switch.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tradeTabOpensOneOrderPage() throws Exception {
        openLoginPageFromTab();
        chooseLoginType("期货交易");
        login(loginPage.get().getWindow().getDecorView(), "80010001", "111111");
        afterLogin();
        backToFrame();
        tapTab("行情");
        loginPageFromTab();
        android.app.Activity order = afterLogin();
        long orderPages = opened.stream().filter(com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity.class::isInstance).count();
        assertEquals(opened.toString(), 1, orderPages);
        onScreen(order, "trade_tab_order", R.id.fl_trade_detail_content);
        tapAt(order.findViewById(R.id.ll_account_name_container));
        shownPage.pause();
        org.robolectric.android.controller.ActivityController<com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity> switcher = Robolectric.buildActivity(
                com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity.class, org.robolectric.Shadows.shadowOf(order).getNextStartedActivity()).setup();
        idle();
        tapAt(switcher.get().findViewById(R.id.btn_trade_login_other_account));
        switcher.pause();
        loginPage = Robolectric.buildActivity(PbTradeLoginActivity.class, org.robolectric.Shadows.shadowOf(switcher.get()).getNextStartedActivity()).setup();
        switcher.stop().destroy();
        idle();
        chooseLoginType("黄金交易");
        login(loginPage.get().getWindow().getDecorView(), "70010001", "333333");
        assertEquals(802601, loggedIn("gold_second").getIntent().getIntExtra("pageId", 0));
        frameTabsSwitch("gold_second_frame");
    }
}
