package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbHomeFragment;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.settings.PbNewUserFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbTheme;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1 to 3 through the start. Job 1: the manifest's application and launcher activity; a first run shows the
 * privacy consent with its links, agreeing keeps its version and runs the startup tasks to the main frame (page
 * 600001), a second start (same version) skips the consent, a stored older version shows it again, disagreeing ends
 * the app. Jobs 2 and 3: the main frame (its tabs and theme switch) and its home page as that start shows them.
 * The disagreeing comes last: the app's exit closes its quote connection, which a start in the same process
 * does not open again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's own sandbox: the app's singletons stay apart from other tests'
public class PbStartupTest {

    /** Runs the main looper, following the activities the app starts, until the main frame shows. */
    public static Activity followToMainFrame(Activity top) {
        return PbStart.follow(RuntimeEnvironment.getApplication(), top, 60, PbFirstMainActivity.class);
    }

    /** From the start: 同意 on the consent, then the main frame, whose battery prompt is answered 拒绝. */
    public static PbFirstMainActivity startToFrame() {
        Activity startup = PbStart.start(1);
        PbStart.tap(startup.getWindow().getDecorView(), "同意"); // shown unless an earlier start in the class agreed
        PbFirstMainActivity main = (PbFirstMainActivity) followToMainFrame(startup);
        PbStart.tap(PbStart.window(main), "拒绝"); // the frame's battery prompt
        return main;
    }

    /**
     * Job 3, the home page shown first: its title, the H5 home page of the app's config in its web view, its
     * search entry opening the search page.
     */
    private static void homePage(PbFirstMainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        View root = ((PbHomeFragment) fragments.get(fragments.size() - 1)).getView();
        assertEquals("PbMobile", ((TextView) root.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        // H5URL homePageURL of PbThirdSDKConfig.cfg, in the app's unpacked resources
        String url = shadowOf((WebView) root.findViewById(R.id.pbwv_home_fragment)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/files/pbres/web1/modules/home/index.html"));
        root.findViewById(R.id.img_public_head_right_search).performClick();
        assertEquals(PbStockSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Job 2, the main frame: the bottom menu of PbAppNavConfig.cfg with the home tab checked, each tab opening its
     * page (the trade tab the trade login while no account is logged in).
     */
    private static void bottomMenuAndItsTabs(PbFirstMainActivity main) {
        PbBottomMenuPanel panel = (PbBottomMenuPanel) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) panel.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "自选", "行情", "交易", "我的"), labels);
        assertEquals(900001, panel.getCheckedPageId());
        panel.getChildAt(labels.indexOf("交易")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PbTradeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 自选, 行情 and 我的 open their pages in the frame
        panel.getChildAt(labels.indexOf("自选")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.mCurrentFragment instanceof PbSelfStockFragment && main.mCurrentFragment.isVisible());
        assertTrue(PbStart.tap(main.getWindow().getDecorView(), "行情")); // the label's tap reaches its tab
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(801000, panel.getCheckedPageId());
        assertTrue(main.mCurrentFragment == main.mHQFragment && main.mHQFragment.isVisible());
        panel.getChildAt(labels.indexOf("我的")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.mCurrentFragment instanceof PbNewUserFragment && main.mCurrentFragment.isVisible());
    }

    /** Each text of the group reads on the colour that it stands on (contrast 3 or more). */
    private static void readable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = (TextView) group.getChildAt(i);
            assertTrue(text.getText().toString(), ColorUtils.calculateContrast(text.getCurrentTextColor(), PbMyHqHeadSettingJobTest.behind(text)) >= 3);
        }
    }

    /**
     * Job 2, 自选 with no contracts: its hint and buttons read on the page in 白色 and in the 黑色 that the page's
     * drawer switches to.
     */
    private static void emptyWatchListInBothThemes(PbFirstMainActivity main) {
        PbBottomMenuPanel panel = (PbBottomMenuPanel) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        panel.getChildAt(1).performClick(); // 自选
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = main.mCurrentFragment.getView();
        ViewGroup empty = page.findViewById(R.id.ll_add_download_self);
        assertEquals(Arrays.asList("暂无自选合约", "添加自选", "下载云端自选"), PbStart.texts(empty));
        readable(empty);

        page.findViewById(R.id.img_public_head_right_myhq_setting).performClick(); // the page's drawer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.computeScroll(); // its slide, as drawing the frame steps it
        page.computeScroll();
        PbStart.tap(page, "黑色"); // its radio button checks itself (no click listener to report the tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Theme_Black", PbThemeManager.getInstance().getCurrentThemeId());
        readable(empty);
    }

    /** The centre pixel of the add-to-watch button's picture, on a page opened from the quotes list's row (PNG target/NAME.png). */
    private static int selfButton(Activity main, String row, boolean tap, String png) throws Exception {
        PbStart.tap(main.getWindow().getDecorView(), row);
        Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        ImageView button = detail.findViewById(R.id.img_public_head_add_self);
        if (tap) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        PbStart.png(detail, new File("target/" + png + ".png"));
        detail.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
        return pixel;
    }

    /**
     * Job 2, the quotes drawer's 黑色 once 期权 has been opened: the quotes pages repaint black, their names
     * readable, with no exception; a contract's detail shows its add-to-watch picture, another once added, in both
     * themes (PNGs target/quotes_option_white.png, quotes_option_black.png).
     */
    private static void optionsThenBlack(PbFirstMainActivity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int unadded = selfButton(main, "沪铜2409", false, "detail_self_unadded_white");
        int added = selfButton(main, "沪铜2409", true, "detail_self_added_white");
        assertNotEquals(unadded, added);
        PbStart.tap(decor, "期权");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PbStart.png(main, new File("target/quotes_option_white.png"));
        View page = main.mHQFragment.getView();
        PbMyHqHeadSettingJobTest.theme(page, "黑色"); // from the quotes drawer
        assertEquals("Theme_Black", PbThemeManager.getInstance().getCurrentThemeId());
        PbStart.png(main, new File("target/quotes_option_black.png"));
        readable((ViewGroup) page.findViewById(R.id.rlayout_biaodi)); // the underlying and its days to expiry
        readable((ViewGroup) page.findViewById(R.id.tv_cjl).getParent()); // its limits, volume and open interest
        PbStart.tap(decor, "上期所");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> name = new ArrayList<>();
        page.findViewsWithText(name, "沪铜2409", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(ColorUtils.calculateLuminance(PbMyHqHeadSettingJobTest.behind(name.get(0))) < 0.2);
        assertTrue(ColorUtils.calculateContrast(((TextView) name.get(0)).getCurrentTextColor(), PbMyHqHeadSettingJobTest.behind(name.get(0))) >= 3);
        // the added contract's picture in 黑色, and the not-added one once tapped again
        int addedBlack = selfButton(main, "沪铜2409", false, "detail_self_added_black");
        int unaddedBlack = selfButton(main, "沪铜2409", true, "detail_self_unadded_black");
        assertTrue(addedBlack != unaddedBlack && addedBlack != added && unaddedBlack != unadded);
        // the detail's 五档 open/close, price up/down, 盘口 more and landscape switch in 黑色
        for (String n : List.of("pb_open_wudang", "pb_close_wudang", "pb_price_up_icon", "pb_price_down_icon",
                "pb_detail_pankou_more", "pb_detail_pankou_zhishu_more", "pb_detail_switch_land")) {
            assertNotNull(n, PbThemeManager.getInstance().getDrawableByResourceId(n));
        }
    }

    /** Job 2, the day/night switch: the frame's bottom menu takes the new theme's background colour. */
    private static void themeSwitch(PbFirstMainActivity main) {
        PbThemeManager themes = PbThemeManager.getInstance();
        View panel = ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0);
        int before = ((ColorDrawable) panel.getBackground()).getColor();
        String other = null;
        for (PbTheme theme : themes.getThemeList()) {
            if (!theme.themeId.equalsIgnoreCase(themes.getCurrentThemeId())) {
                other = theme.themeId;
            }
        }
        assertNotNull(other);
        themes.changeTheme(other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int after = ((ColorDrawable) panel.getBackground()).getColor();
        assertEquals(themes.getColorById("c_6_1"), after);
        assertNotEquals(before, after);
    }

    /**
     * The start's host steps as Android's: a page that covers the main frame pauses it, and stops it once it has
     * resumed; the frame is restarted and resumed when that page finishes; a page of the frame (CLEAR_TOP|SINGLE_TOP), or the frame's own page 600001 (the manifest's
     * singleTask), closes what is above and reaches the open frame's onNewIntent.
     */
    private static void pagesOverTheFrame(PbFirstMainActivity main) {
        PbUIManager.getInstance().execUICommand(new PbUICommand(801003, main, new Intent(), false));
        Activity search = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);
        assertTrue(search instanceof PbStockSearchActivity);
        assertEquals(Stage.STOPPED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));
        search.finish();
        assertSame(main, PbStart.follow(RuntimeEnvironment.getApplication(), search, 1));
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));

        PbUIManager.getInstance().execUICommand(new PbUICommand(801003, main, new Intent(), false));
        search = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900001, search, new Intent(), false));
        assertSame(main, PbStart.follow(RuntimeEnvironment.getApplication(), search, 1));
        assertTrue(search.isDestroyed());
        assertEquals(900001, main.getIntent().getIntExtra("pageId", 0));
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));

        PbUIManager.getInstance().execUICommand(new PbUICommand(801003, main, new Intent(), false));
        search = PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);
        PbUIManager.getInstance().execUICommand(new PbUICommand(600001, search, new Intent().putExtra("pageId", 801000), false));
        assertSame(main, PbStart.follow(RuntimeEnvironment.getApplication(), search, 1));
        assertTrue(search.isDestroyed());
        assertTrue(main.mCurrentFragment == main.mHQFragment && main.mHQFragment.isVisible());
    }

    /**
     * The frame's first battery-optimisation prompt (PbAlertDialog): its buttons show on screen, it takes a tap meant
     * for the frame under it (行情 stays closed), 拒绝 closes it.
     */
    private static void batteryPrompt(Activity main) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(PbStart.tap(main.getWindow().getDecorView(), "行情"));
        for (int button : new int[] {R.id.btn_neg, R.id.btn_pos}) {
            Rect shown = new Rect();
            assertTrue(prompt.findViewById(button).getGlobalVisibleRect(shown) && shown.height() > 0 && shown.width() > 0);
        }
        assertTrue(PbStart.tap(prompt.getWindow().getDecorView(), "拒绝"));
        assertFalse(prompt.isShowing());
    }

    /** One start for jobs 1 to 3: the app's singletons keep a start's state for the rest of the process. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void consentThenStartupToMainFrame() throws Exception {
        Activity startup = PbStart.start(1);
        assertTrue(startup instanceof PbStartupActivity);
        View privacy = startup.findViewById(R.id.rlayout_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        String texts = PbStart.texts(privacy).toString();
        assertTrue(texts.contains("隐私政策与用户协议"));
        assertTrue(texts.contains("《隐私政策》") && texts.contains("《用户协议》"));
        // a link opens its page (900004) at the address of PbPrivacy.json
        TextView content = startup.findViewById(R.id.ptv_privacy_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent page = shadowOf(startup).getNextStartedActivity();
        assertEquals(PbWebViewWithNativeTitleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/privacy.html", page.getStringExtra("url"));

        // agreeing runs the startup to the main frame
        startup.findViewById(R.id.btn_agree).performClick();
        assertEquals(View.GONE, startup.findViewById(R.id.rlayout_privacy).getVisibility());
        assertEquals("1", PbPreferenceEngine.getInstance().getString("MySettingConfig", "PrivacyPolicyVersion", null));
        Activity main = followToMainFrame(startup);
        assertTrue(main instanceof PbFirstMainActivity);
        assertEquals(95, ((ProgressBar) startup.findViewById(R.id.pbprogressbar)).getProgress());
        batteryPrompt(main);
        homePage((PbFirstMainActivity) main);
        bottomMenuAndItsTabs((PbFirstMainActivity) main);
        emptyWatchListInBothThemes((PbFirstMainActivity) main);
        themeSwitch((PbFirstMainActivity) main);
        optionsThenBlack((PbFirstMainActivity) main);
        pagesOverTheFrame((PbFirstMainActivity) main);
        main.finish();

        // a second start skips the consent and goes straight on with the startup (in this process the app runs
        // already, so it opens the main frame, which is left again; the finished startup page is destroyed)
        startup = PbStart.launcher();
        PbStart.follow(RuntimeEnvironment.getApplication(), startup, 3).finish();
        assertFalse(startup.findViewById(R.id.rlayout_privacy).getVisibility() == View.VISIBLE);
        assertTrue(((ProgressBar) startup.findViewById(R.id.pbprogressbar)).getProgress() > 0);

        // a fresh install (no consent stored, a new process where the app has not started) shows it again;
        // disagreeing ends the app
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PrivacyPolicyVersion", "0");
        PbMobileApplication.APP_STATUS = -1;
        startup = PbStart.launcher();
        PbStart.follow(RuntimeEnvironment.getApplication(), startup, 1); // the startup page itself, whatever a late reply opens
        assertEquals(View.VISIBLE, startup.findViewById(R.id.rlayout_privacy).getVisibility());
        startup.findViewById(R.id.btn_refuse).performClick();
        assertTrue(startup.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }
}
