package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQuotesTabJobTest;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 4, search: from the home page's search entry, letters and digits typed on the page's own keyboards list the
 * matching contracts of the quote stand-in's name table, by code or by a name's initials; picking one opens its detail page (801001) and keeps it in
 * the history, which the history's clear row empties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbStockSearchJobTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tapKey(PopupWindow keyboard, int id) {
        keyboard.getContentView().findViewById(id).performClick();
        idle();
    }

    /** The rows of a list as its adapter shows them (name and code), once the first row holds the given code. */
    private static List<String> rows(ListView list, int max, String firstCode) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int t = 0; t < 100 && (out.isEmpty() || !out.get(0).contains(firstCode)); t++) {
            Thread.sleep(50); // the search runs on the search manager's own thread
            idle();
            out.clear();
            for (int i = 0; i < Math.min(max, list.getAdapter().getCount()); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView name = row.findViewById(R.id.tv_fast_search_item_name);
                out.add(name == null ? "" : name.getText() + " " + ((TextView) row.findViewById(R.id.tv_fast_search_item_code)).getText());
            }
        }
        return out;
    }

    @Test
    public void typeMatchPickKeepAndClearHistory() throws Exception {
        Activity startup = PbStart.start(1);
        PbStart.tap(startup.getWindow().getDecorView(), "同意"); // shown unless the class's other start agreed
        PbFirstMainActivity main = (PbFirstMainActivity) PbStartupTest.followToMainFrame(startup);
        main.findViewById(R.id.img_public_head_right_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        PbStockSearchActivity search = Robolectric.buildActivity(PbStockSearchActivity.class, open).setup(new Bundle()).get();
        idle();

        // the letter keyboard shows on the page; its digits "6000" list the stock 600000 first
        PopupWindow letters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapKey(letters, R.id.btn_sz_6);
        tapKey(letters, R.id.btn_sz_0);
        tapKey(letters, R.id.btn_sz_0);
        tapKey(letters, R.id.btn_sz_0);
        ListView results = search.findViewById(R.id.fast_search_lv);
        List<String> found = rows(results, 10, "600000");
        assertTrue(found.toString(), found.size() > 0 && found.get(0).startsWith("浦发银行") && found.get(0).endsWith("600000"));
        search.findViewById(R.id.img_public_search_edittext_delete).performClick();
        idle();
        assertEquals(View.GONE, results.getVisibility());

        // a name's initials as a user types them: "pfyh" (浦发银行) lists 600000
        for (int key : new int[]{R.id.btn_zm_p, R.id.btn_zm_f, R.id.btn_zm_y, R.id.btn_zm_h}) {
            tapKey(letters, key);
        }
        found = rows(results, 10, "600000");
        assertTrue(found.toString(), found.size() > 0 && found.get(0).startsWith("浦发银行") && found.get(0).endsWith("600000"));
        search.findViewById(R.id.img_public_search_edittext_delete).performClick();
        idle();

        // letters: "cu" lists the copper futures
        tapKey(letters, R.id.btn_zm_c);
        tapKey(letters, R.id.btn_zm_u);
        assertEquals(View.VISIBLE, results.getVisibility());
        found = rows(results, 10, "cu2409");
        assertTrue(found.toString(), found.size() > 0 && found.get(0).contains("沪铜2409") && found.get(0).contains("cu2409"));
        for (String row : found) {
            assertTrue(found.toString(), row.toLowerCase().contains("cu"));
        }

        // picking it opens the detail page and keeps it in the history
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PbMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cu2409", detail.getStringExtra("code"));
        search.finish();

        // the history is kept for the next search page; its clear row empties it
        search = Robolectric.buildActivity(PbStockSearchActivity.class, open).setup(new Bundle()).get();
        idle();
        ListView history = search.findViewById(R.id.lv_fast_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> kept = rows(history, 10, "cu2409");
        assertTrue(kept.toString(), kept.get(0).contains("cu2409"));
        int clearRow = history.getAdapter().getCount() - 1;
        history.performItemClick(null, clearRow, 0);
        PbStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认清除");
        idle();
        assertEquals(1, history.getAdapter().getCount());
        search.finish();
        search = Robolectric.buildActivity(PbStockSearchActivity.class, open).setup(new Bundle()).get();
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_fast_search_history)).getAdapter().getCount());
    }

    /** The search entry that shows on the frame, then "6000" on the page's keyboard, until its first row lists 600000. */
    private static PbStockSearchActivity search6000(PbFirstMainActivity main, int entry) throws Exception {
        Thread.sleep(600); // the frame's click debouncer counts real time
        PbTradeLoginJobTest.tapAt(PbQuotesTabJobTest.shown(main.getWindow().getDecorView(), entry));
        PbStockSearchActivity search = (PbStockSearchActivity) PbStart.follow(RuntimeEnvironment.getApplication(), main, 1);
        PopupWindow keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int key : new int[]{R.id.btn_sz_6, R.id.btn_sz_0, R.id.btn_sz_0, R.id.btn_sz_0}) {
            tapKey(keys, key);
        }
        ListView results = search.findViewById(R.id.fast_search_lv);
        rows(results, 1, "600000");
        PbQuotesTestStart.settle();
        return search;
    }

    /** The first row's button, checked shown, sized and within its row on the 1080x1920 screen, then tapped at its place. */
    private static void tapRowButton(PbStockSearchActivity search, int id) throws Exception {
        View row = ((ListView) search.findViewById(R.id.fast_search_lv)).getChildAt(0);
        assertEquals("浦发银行（个股）", ((TextView) row.findViewById(R.id.tv_fast_search_item_name)).getText().toString());
        View button = row.findViewById(id);
        android.graphics.Rect in = new android.graphics.Rect();
        button.getHitRect(in);
        assertTrue(button + " " + in + " in " + row.getWidth() + "x" + row.getHeight(), button.isShown() && button.getWidth() > 0 && button.getHeight() > 0
                && in.left >= 0 && in.right <= row.getWidth() && in.top >= 0 && in.bottom <= row.getHeight());
        PbTradeLoginJobTest.tapAt(button);
        PbQuotesTestStart.settle();
        assertEquals(search, PbStart.follow(RuntimeEnvironment.getApplication(), search, 0)); // no detail page opened
    }

    /** Back from the search page to 自选: its texts. */
    private static List<String> backToSelf(PbFirstMainActivity main, PbStockSearchActivity search) throws Exception {
        PbStart.tap(search.getWindow().getDecorView(), "取消");
        PbStart.follow(RuntimeEnvironment.getApplication(), search, 1);
        PbQuotesTestStart.settle();
        return PbStart.texts(main.getWindow().getDecorView());
    }

    /**
     * From the start: 自选's 添加自选 opens the search page, whose first row's add button (beside its name and code,
     * tapped at its place) puts 600000 in 自选; the title's search lists it again with its delete button, which takes
     * it out. The page drawn at 1080x1920 in 白色 and after 自选's drawer's 黑色 (target/search_rows_*.png).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rowButtonsAddAndRemoveFromWatchList() throws Exception {
        PbFirstMainActivity main = PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "自选");
        PbQuotesTestStart.settle();

        PbStockSearchActivity search = search6000(main, R.id.tv_btn_add_self);
        // the tab bar over the results is its dimension's height, not scaled by the density again
        View tabs = ((android.view.ViewGroup) search.findViewById(R.id.pb_search_headscroll)).getChildAt(0);
        assertEquals((int) search.getResources().getDimension(R.dimen.pb_hq_pixel101), tabs.getLayoutParams().height);
        tapRowButton(search, R.id.img_btn_item_add_minus);
        assertTrue(backToSelf(main, search).contains("浦发银行"));

        search = search6000(main, R.id.img_public_head_right_search);
        PbStart.png(search, new File("target/search_rows_white.png"));
        tapRowButton(search, R.id.img_btn_item_add_minus_del);
        assertFalse(backToSelf(main, search).contains("浦发银行"));

        View self = main.mCurrentFragment.getView(); // 自选's drawer
        self.findViewById(R.id.img_public_head_right_myhq_setting).performClick();
        PbQuotesTestStart.settle();
        self.computeScroll(); // its slide, as drawing the frame steps it
        self.computeScroll();
        PbStart.tap(self, "黑色"); // its radio button checks itself (no click listener to report the tap)
        PbQuotesTestStart.settle();
        assertEquals("Theme_Black", PbThemeManager.getInstance().getCurrentThemeId());
        search = search6000(main, R.id.tv_btn_add_self);
        PbStart.png(search, new File("target/search_rows_black.png"));
        View row = ((ListView) search.findViewById(R.id.fast_search_lv)).getChildAt(0);
        assertTrue(row.findViewById(R.id.img_btn_item_add_minus).getWidth() > 0);
        // the page's lower part, its keyboard, in the theme's key colours, each key's word readable on it
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        keys.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        keys.layout(0, 0, 1080, keys.getMeasuredHeight());
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(1080, keys.getMeasuredHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        keys.draw(new android.graphics.Canvas(drawn));
        try (java.io.FileOutputStream png = new java.io.FileOutputStream("target/search_keys_black.png")) {
            drawn.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        PbTradeLoginJobTest.drawn(keys);
        for (int id : new int[]{R.id.btn_sz_6, R.id.btn_zm_q, R.id.btn_zm_space}) {
            TextView key = keys.findViewById(id);
            int under = com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.behind(key);
            assertEquals(PbThemeManager.getInstance().getColorById("c_26_9"), under);
            assertTrue(key.getText() + "", androidx.core.graphics.ColorUtils.calculateContrast(key.getCurrentTextColor(), under) >= 3);
        }
    }
}
