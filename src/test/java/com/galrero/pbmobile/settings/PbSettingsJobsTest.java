/*
 * Drives the settings pages from the app's start under Robolectric, changes a value through the
 * page's own control, then builds the page or the object that reads the value again to check it
 * was kept and used. The static helpers are shared with the other settings tests: clickable finds
 * a control by its text, next builds the activity that a tap started, and tap, open and tapFollow
 * scroll to a row before tapping it. indicators and the polling loops reset the PbIndexManager
 * singleton and reload it from files, because its user file is written on another thread. page
 * draws each screen and checks its colours against the theme in force.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.graphics.ColorUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest;
import com.galrero.pbmobile.settings.stubs.RingtoneStoreStandIn;
import com.galrero.pbmobile.trade.login.PbTradeLoginJobTest;
import com.galrero.pbmobile.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.wudangview.PbFFWuDangView;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.start.PbStart;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

/**
 * From the start: the "mine" page (page 805013) opens its entries, and a system setting changed there is
 * kept across a restart of the screen and read by the K-line view it governs.
 */
@RunWith(RobolectricTestRunner.class)
public class PbSettingsJobsTest {

    /**
     * Searches depth first, children in index order, for the first shown TextView whose text
     * equals the given text exactly. It returns that view or its nearest ancestor with a click
     * listener, and null when no shown text matches; callers tap the result directly.
     */
    static View clickable(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            // Climbs because the listener usually sits on the row container that holds the label,
            // not on the label itself.
            while (v != null && !v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        // A TextView that does not match is not a ViewGroup, so only containers are searched
        // further.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the looper and opens the activity that the app started from the given one. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        // Idles for a second so that start-up work the tap posted runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the activity's own queue of started intents first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Falls back to the application's queue, which receives starts made through the
            // application context rather than through the activity.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from, intent);
        // Needs an explicit component in the intent; the class to build is loaded by that
        // component's name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Builds a new instance from the same intent, so its extras reach the page, and runs it
        // through create, start and resume with an empty saved-state bundle.
        return Robolectric.buildActivity(cls, intent).setup(new Bundle()).get();
    }

    /** Drags the row at one list position by its handle onto the row at another. */
    static void dragRow(PbDragSortListView list, int fromPosition, int toPosition) {
        // Positions are adapter positions; subtracting the first visible position turns them into
        // child indexes. Both rows must be laid out, which is why callers use a tall screen
        // qualifier.
        View from = list.getChildAt(fromPosition - list.getFirstVisiblePosition());
        View to = list.getChildAt(toPosition - list.getFirstVisiblePosition());
        View handle = from.findViewById(R.id.drag_handle);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // The press goes to the centre of the handle, in list coordinates. Example: list at y 100
        // in the window, handle at y 340 and 40 high, gives y = 340 - 100 + 20 = 260.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // getTop is already relative to the list, so no window offset is subtracted here.
        float toY = to.getTop() + to.getHeight() / 2f;
        // Down, a single move and up, 10 ms apart, all at the handle's x; the down lands on the
        // handle so the list treats the gesture as a drag rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** The indicators as the detail chart loads them: the shipped config and the user's choice. */
    static void indicators(Context context) throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // directory. The shipped config is copied into the app's files, where the manager reads
        // it.
        try (FileInputStream in = new FileInputStream("src/main/pbres/pbres/native/PbIndexConfig.json")) {
            new PbFileService(context).copyFile(in, "pbres/native/PbIndexConfig.json");
        }
        // Drops the singleton so getInstance builds a new manager. The shipped config is loaded
        // before the user's choice, which is then read on top of it.
        PbIndexManager.instance = null;
        PbIndexManager.getInstance().initIndexFromFile(context);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(context);
    }

    static Activity minePage() throws Exception {
        // The UI command opens the mine page from the start activity; next then builds the page
        // that command started.
        Activity start = PbStart.start(3);
        PbUIManager.getInstance().execUICommand(new PbUICommand(805013, start, null, false));
        Activity mine = next(start);
        assertTrue(mine instanceof PbNewUserActivity);
        return mine;
    }

    @Test
    public void minePageEntriesOpenTheirPages() throws Exception {
        Activity mine = minePage();
        View root = mine.getWindow().getDecorView();
        // Both entries are found on the same decor view. Each next call consumes one started
        // intent, so the pages are checked in the order they were tapped.
        clickable(root, "系统设置").performClick();
        assertTrue(next(mine) instanceof PbSystemSettingActivity);
        clickable(root, "账户管理").performClick();
        assertTrue(next(mine) instanceof PbAccountManagementActivity);
    }

    @Test
    public void crosslineSettingIsKeptAndReadByTheKLineView() throws Exception {
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        ToggleButton follow = settings.findViewById(R.id.tb_crossline_follow_setting);
        // Checks the default first, so the later check shows the click changed and kept the value
        // rather than finding it already on.
        assertFalse(follow.isChecked());
        follow.performClick();
        settings.finish();

        // A newly built page must read the toggle's state from what was stored, not from the
        // finished instance.
        Activity again = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_crossline_follow_setting)).isChecked());

        // The view's reader method is not public, so it is reached by reflection. The view is
        // built with null arguments, so it can only take the setting from what was kept.
        Method read = PbFFKLineView.class.getDeclaredMethod("isCrossLineFollowKline");
        read.setAccessible(true);
        assertEquals(true, read.invoke(new PbFFKLineView(again, null, null)));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void indicatorOrderIsKeptAcrossARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        indicators(context);
        // The ids are taken before the drag, from the manager as loaded from the files.
        String first = PbIndexManager.getInstance().getSelectedSubIndex().get(0).getIndexId();
        String second = PbIndexManager.getInstance().getSelectedSubIndex().get(1).getIndexId();

        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        Activity indicators = next(settings);
        assertTrue(indicators instanceof PbIndicatorSettingActivity);

        // The second sub indicator's row (below the K-line form rows, the main section and the sub title)
        // is dragged onto the first.
        int subTitle = 5 + PbIndexManager.getInstance().getSelectedMainIndex().size() + 1;
        PbDragSortListView list = indicators.findViewById(R.id.dslv_indicator);
        dragRow(list, subTitle + 2, subTitle + 1);
        // The in-memory order changes at once; only the file write is deferred.
        assertEquals(second, PbIndexManager.getInstance().getSelectedSubIndex().get(0).getIndexId());

        // The user file is written on a thread of its own: restart until it holds the new order (10 s at most).
        String kept = null;
        // At most 500 rounds of 20 ms, about 10 s. Each round rebuilds the manager from the files,
        // so it sees what is on disk, not the memory the drag changed.
        for (int i = 0; i < 500 && !second.equals(kept); i++) {
            Thread.sleep(20);
            PbIndexManager.instance = null;
            PbIndexManager.getInstance().initIndexFromFile(context);
            PbIndexManager.getInstance().readUserIndicatorsFromLocal(context);
            kept = PbIndexManager.getInstance().getSelectedSubIndex().get(0).getIndexId();
        }
        assertEquals(second, kept);
        // The drag swaps the two, so the former first is now second.
        assertEquals(first, PbIndexManager.getInstance().getSelectedSubIndex().get(1).getIndexId());
    }

    /** The row of an indicator (by id) in a page's list, as its adapter makes it. */
    static View row(ListView list, String indexId) {
        // Returns a fresh view from getView with no view to reuse, not the child on screen; its
        // buttons act on the same adapter data. Returns null when no item has the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (indexId.equals(((PbIndexBean) list.getAdapter().getItem(i)).getIndexId())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void addedIndicatorsParamsAreCheckedKeptAndDrawnWith() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        indicators(context);
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        Activity indicators = next(settings);
        indicators.findViewById(R.id.rlayout_indicator_add).performClick();
        Activity add = next(indicators);
        // Tapping BOLL's add button on the add page puts BOLL among the selected indicators.
        row(add.findViewById(R.id.lv_indicator_add), "BOLL").findViewById(R.id.btn_indicator_add).performClick();
        add.finish();
        ((PbIndicatorSettingActivity) indicators).onResume(); // back on the indicator page

        row(indicators.findViewById(R.id.dslv_indicator), "BOLL").findViewById(R.id.btn_indicator_setting).performClick();
        Activity params = next(indicators);
        ListView list = params.findViewById(R.id.lv_indicator_params);
        // The first parameter row; the period is BOLL's first user parameter.
        EditText period = list.getAdapter().getView(0, null, list).findViewById(R.id.et_param_value);
        // Outside the allowed range, so the back button raises a warning and the page stays open.
        period.setText("400"); // (5 -- 300)
        params.findViewById(R.id.img_public_head_left_back).performClick();
        assertFalse(params.isFinishing());
        assertTrue(PbStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("参数填写有错，注意参数的范围"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Within the range, so the same back button now closes the page.
        period.setText("37");
        params.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(params.isFinishing());

        // a restart reads BOLL among the main indicators with its period; the chart's BOLL drawer computes with it
        for (int i = 0; i < 500 && !new PbFileService(context).readFileWithPath("PbIndexUserConfig.json").contains("\"37\""); i++) {
            Thread.sleep(20); // the user file is written on a thread of its own
        }
        PbIndexManager.instance = null;
        PbIndexManager.getInstance().initIndexFromFile(context);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(context);
        assertTrue(PbIndexManager.getInstance().getSelectedMainIndex().stream().anyMatch(b -> "BOLL".equals(b.getIndexId())));
        // The drawer's first user parameter is the period entered on the page.
        assertEquals(37, ((BaseIndexImpl) PbIndexManager.getInstance().getAllCheckInterface().get("BOLL")).getUserParams()[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void lastMainIndicatorStaysWhenItsDeleteIsTappedTwice() throws Exception {
        indicators(RuntimeEnvironment.getApplication());
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_indicator_setting).performClick();
        Activity indicators = next(settings);
        ListView list = indicators.findViewById(R.id.dslv_indicator);
        // Copied because each delete changes the manager's own list, which is iterated next.
        ArrayList<PbIndexBean> main = new ArrayList<>(PbIndexManager.getInstance().getSelectedMainIndex());
        // Deletes every main indicator but the last, leaving one.
        for (PbIndexBean bean : main.subList(0, main.size() - 1)) {
            row(list, bean.getIndexId()).findViewById(R.id.btn_indicator_delete).performClick();
        }
        View delete = row(list, main.get(main.size() - 1).getIndexId()).findViewById(R.id.btn_indicator_delete);
        delete.performClick();
        // Only one main indicator may remain, so the count must still be 1 after two taps.
        delete.performClick(); // tapped again before the warning takes focus
        assertEquals(1, PbIndexManager.getInstance().getSelectedMainIndex().size());
    }

    @Test
    public void ringModeIsKeptAndReadByTheRingPlayer() throws Exception {
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_alert_setting).performClick();
        Activity alerts = next(settings);
        assertTrue(alerts instanceof PbAlertSettingActivity);
        alerts.findViewById(R.id.alert_mode_rl).performClick();
        Activity mode = next(alerts);
        assertTrue(mode instanceof PbAlertRingModeSettingActivity);
        ((RadioButton) mode.findViewById(R.id.rb_interval_alert)).setChecked(true);
        mode.finish();

        // the deal alert's vibration switched off on its page (its ring: PbAlertRingJobTest)
        alerts.findViewById(R.id.pb_alert_deal_setting).performClick();
        Activity vib = next(alerts);
        assertTrue(vib instanceof PbAlertRingVibSettingActivity);
        ViewGroup vibRow = vib.findViewById(R.id.pb_alert_vib_setting);
        ((Switch) vibRow.getChildAt(vibRow.getChildCount() - 1)).setChecked(false); // 震动

        Activity again = Robolectric.buildActivity(PbAlertSettingActivity.class).setup().get();
        // The alert page built again shows the interval mode chosen on the mode page.
        assertEquals("间隔提醒10秒", ((TextView) again.findViewById(R.id.alert_interval_field)).getText().toString());
        // The ring utility's attributes for the deal alert carry both changes: no looping and no
        // vibration.
        PbRingUtils.AlertAttrs deal = PbRingUtils.getInstance().getAlertAttrs(PbRingUtils.ALERT.DEAL_BACK);
        assertFalse(deal.looping);
        assertFalse(deal.vibrateOn);
    }

    @Test
    public void candleStyleIsKeptAndReadByTheKLineView() throws Exception {
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.menu_kline_candle_style).performClick();
        Activity style = next(settings);
        assertTrue(style instanceof PbKLineStyleSettingActivity);
        // The theme selects which of the two style rows applies; the choice is kept per theme.
        boolean white = PbThemeManager.getInstance().isWhiteTheme();
        assertFalse(PbKLineStyleSettingActivity.isYingKlienStyleHollow(white));
        ViewGroup ying = style.findViewById(white ? R.id.pb_white_kline_ying_style : R.id.pb_black_kline_ying_style);
        // The row's last child is its radio group; its first choice is the hollow candle, false
        // before the tap.
        RadioGroup choices = (RadioGroup) ying.getChildAt(ying.getChildCount() - 1);
        choices.getChildAt(0).performClick();
        style.finish();

        // A new page must check the kept choice and the static reader must report it.
        Activity again = Robolectric.buildActivity(PbKLineStyleSettingActivity.class).setup().get();
        ying = again.findViewById(white ? R.id.pb_white_kline_ying_style : R.id.pb_black_kline_ying_style);
        choices = (RadioGroup) ying.getChildAt(ying.getChildCount() - 1);
        assertEquals(choices.getChildAt(0).getId(), choices.getCheckedRadioButtonId());
        assertTrue(PbKLineStyleSettingActivity.isYingKlienStyleHollow(white));
    }

    @Test
    public void riseFallBaseIsKeptAndColoursTheQuoteLists() throws Exception {
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_zhangdie_compare_setting).performClick();
        Activity zd = next(settings);
        assertTrue(zd instanceof PbZhangdieChangeSettingActivity);

        // a futures contract up on the last settlement (the futures default) and down on today's open
        PbStockRecord record = new PbStockRecord();
        // Worked numbers: last settlement 1000 and last price 1100 make it up against the
        // settlement, while open 1200 makes the same price down against the open.
        record.GroupFlag = 100;
        record.HQRecord = new PbHQRecord();
        record.HQRecord.nLastClose = 1000;
        record.HQRecord.nLastClear = 1000;
        record.HQRecord.nOpenPrice = 1200;
        record.HQRecord.nLastPrice = 1100;
        // Before the change, the quote colour for field 5 is the up colour.
        assertEquals(PbThemeManager.getInstance().getUpColor(), PbViewTools.getColorByFieldID(record, 5));
        ViewGroup qh = zd.findViewById(R.id.pb_rg_zhangdie_qh_setting);
        RadioGroup choices = (RadioGroup) qh.getChildAt(qh.getChildCount() - 1);
        // The second choice is checked by default; the third is chosen.
        assertTrue(((RadioButton) choices.getChildAt(1)).isChecked());
        choices.getChildAt(2).performClick(); // 开盘价
        zd.finish();

        // a restart: the app's kept values read afresh, the page shows the choice, the list colours by it
        PbGlobalData.getInstance().zdPriceTypes = null;
        Activity again = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class).setup().get();
        qh = again.findViewById(R.id.pb_rg_zhangdie_qh_setting);
        choices = (RadioGroup) qh.getChildAt(qh.getChildCount() - 1);
        assertTrue(((RadioButton) choices.getChildAt(2)).isChecked());
        // After the reload, the base price is the open, 1200, so 1100 now colours down.
        assertEquals(1200, PbViewTools.getCustomZDPrice(record));
        assertEquals(PbThemeManager.getInstance().getDownColor(), PbViewTools.getColorByFieldID(record, 5));
    }

    @Test
    public void subViewCountIsKeptAndReadByTheKLineView() throws Exception {
        indicators(RuntimeEnvironment.getApplication());
        Activity mine = minePage();
        clickable(mine.getWindow().getDecorView(), "系统设置").performClick();
        Activity settings = next(mine);
        settings.findViewById(R.id.rlayout_subview_setting).performClick();
        Activity sub = next(settings);
        assertTrue(sub instanceof PbSubViewSettingActivity);
        // The default is 2 sub views before any choice.
        assertEquals(2, new PbFFKLineView(sub, null, null).showSubViewNum);
        ListView choices = sub.findViewById(R.id.lv_jy_type);
        // Choosing closes the page at once and returns the count as the result extra.
        assertTrue(choices.performItemClick(null, 1, 1)); // "1"
        assertTrue(sub.isFinishing());
        assertEquals(1, shadowOf(sub).getResultIntent().getIntExtra("subview_num_selection", -1));

        Activity again = Robolectric.buildActivity(PbSubViewSettingActivity.class).setup().get();
        choices = again.findViewById(R.id.lv_jy_type);
        assertEquals(1, ((PbNameMiddleAdapter) choices.getAdapter()).getSelection());
        // A new view reads the kept count, not the result intent.
        assertEquals(1, new PbFFKLineView(again, null, null).showSubViewNum);
    }

    @Test
    public void hiddenCycleIsKeptAndLeavesTheDetailCycles() throws Exception {
        PbStart.start(3);
        Activity detail = futuresDetailMenu();
        // Opened for a result from the detail page, with the futures cycle key.
        PbQhCycleSettingActivity.startActForResult(detail, "QH", 1221); // as the detail chart's cycle bar opens it
        PbQhCycleSettingActivity cycles = (PbQhCycleSettingActivity) next(detail);
        PbCycleBean first = cycles.cycleManager.getMoreCycles().get(0);
        ListView list = cycles.findViewById(R.id.dslv_cycle);
        // Laid out 4000 px tall so every row exists as a child and the search can find the cycle
        // by name.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = null;
        // Keeps the last row whose name matches the first of the more cycles.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_cycle_name);
            if (name != null && first.viewTypeString.contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.iv_cycle_visibility).performClick();
        cycles.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(cycles.isFinishing());

        PbCycleManager kept = new PbCycleManager("QH");
        // A new manager with the same key reads the cycle as hidden and no longer among the more
        // cycles.
        assertTrue(kept.getHiddenCycles().stream().anyMatch(c -> c.viewType == first.viewType));
        assertFalse(kept.getMoreCycleTypes().contains(first.viewType));
    }

    /** Taps the row and follows the page that the tap opens under the start, or the one that comes back. */
    private static Activity tapFollow(Activity page, View row) throws Exception {
        // Returns the activity that PbStart.follow reports for the tap, which the test compares
        // with the pages it already holds.
        tap(row);
        return PbStart.follow(RuntimeEnvironment.getApplication(), page, 1);
    }

    /** The 屏蔽 switch of a breed on the block page, in the exchange's list. */
    private static View blockSwitch(Activity breeds, String exchange, String breed) throws Exception {
        ArrayList<View> markets = new ArrayList<>();
        // Finds the exchange in the market list by its text and taps the first match to fill the
        // breed list.
        breeds.findViewById(R.id.lv_breeds_market).findViewsWithText(markets, exchange, View.FIND_VIEWS_WITH_TEXT);
        tap(markets.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's click follows the press it shows
        ListView list = breeds.findViewById(R.id.lv_breeds_variety);
        // Scans only the children laid out, so the breed must be on screen. Fails with the list's
        // texts when no name matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (breed.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return list.getChildAt(i).findViewById(R.id.tb_show_block);
            }
        }
        throw new AssertionError(PbStart.texts(list));
    }

    /**
     * 屏蔽不关注品种 from the system settings, under the start: 沪金 and 豆粕 blocked, then shown again; back on the
     * settings page its row counts them, and the 行情 list drops 沪金2412, then shows it again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void blockedBreedsAreCountedOnTheSettingsAndLeaveTheQuotes() throws Exception {
        com.galrero.pbmobile.home.PbFirstMainActivity main = PbStartupTest.startToFrame();
        View bottom = main.findViewById(R.id.llayout_bottom_panel);
        // The first round blocks both breeds and the second unblocks them, because each round taps
        // the same switches again.
        for (boolean block : new boolean[] {true, false}) {
            PbTradeLoginJobTest.tapAt(clickable(bottom, "我的"));
            Activity settings = tapFollow(main, clickable(main.getWindow().getDecorView(), "系统设置"));
            Activity breeds = tapFollow(settings, settings.findViewById(R.id.pb_menu_pbpz));
            tap(blockSwitch(breeds, "上期所", "沪金"));
            tap(blockSwitch(breeds, "大商所", "豆粕"));
            // Back returns to the same settings instance, which must refresh its count on return.
            assertEquals(settings, tapFollow(breeds, breeds.findViewById(R.id.img_public_head_left_back)));
            assertTrue(PbStart.texts(settings.findViewById(R.id.pb_menu_pbpz)).contains(block ? "已屏蔽2个" : "已屏蔽0个"));
            assertEquals(main, tapFollow(settings, settings.findViewById(R.id.img_public_head_left_back)));
            PbTradeLoginJobTest.tapAt(clickable(bottom, "行情"));
            PbTradeLoginJobTest.idle();
            // The quotes list leaves out the blocked gold contract and shows it again once
            // unblocked.
            assertEquals(!block, PbStart.texts(main.getWindow().getDecorView()).contains("沪金2412"));
        }
    }

    static Activity futuresDetailMenu() throws Exception {
        // Opens a futures detail page for one contract by code, market and group flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "cu2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        Activity detail = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle()).get();
        // Idles after building and again after the menu tap, so the right menu's rows exist when
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.img_public_head_right_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    @Test
    public void dealListDirectionIsKeptAndReadByTheDetailPage() throws Exception {
        PbStart.start(3);
        Activity detail = futuresDetailMenu();
        View menu = detail.findViewById(R.id.menu_right_cjmx_setting);
        // The default direction is newest on top.
        assertTrue(PbStart.texts(menu).contains("最新在上"));
        menu.performClick();
        Activity order = next(detail);
        assertTrue(order instanceof PbRightCJDetailSettingActivity);
        // Item 1 is newest at the bottom; choosing it closes the page.
        assertTrue(((ListView) order.findViewById(R.id.lv_jy_type)).performItemClick(null, 1, 1)); // 最新在下
        assertTrue(order.isFinishing());

        // a detail page opened afresh shows the choice in its menu and its order book lists the deals by it
        detail = futuresDetailMenu();
        assertTrue(PbStart.texts(detail.findViewById(R.id.menu_right_cjmx_setting)).contains("最新在下"));
        // A new order book view reads the kept direction as index 1.
        assertEquals(1, new PbFFWuDangView(detail).cjDetailIndex);
    }

    /** Draws the page (target/settings_NAME.png under NATIVE), checks it draws its texts, and in 黑色 that none reads on a light page. */
    private static void page(Activity page, String name, boolean black, View... rows) throws Exception {
        PbTradeLoginJobTest.idle();
        // Writes the screen image under a name that tells the theme apart, then checks every text
        // is drawn within its view.
        PbTradeLoginJobTest.onScreen(page, "settings_" + name + (black ? "_black" : ""));
        PbTradeLoginJobTest.drawn(page.getWindow().getDecorView());
        for (View row : rows) {
            // Takes the colour behind each row; its luminance must be under 0.3 only in the black
            // theme. Example: white gives 1.0, a light page; black gives 0.0, a dark one.
            int behind = PbMyHqHeadSettingJobTest.behind(row);
            assertEquals(name + " " + row + " on #" + Integer.toHexString(behind), black, ColorUtils.calculateLuminance(behind) < 0.3);
        }
    }

    /** Taps the row where it shows, scrolled into the screen as a finger does. */
    private static void tap(View row) throws Exception {
        // Scrolls every scrolling ancestor at once so the row is on screen; tapAt then presses its
        // on-screen position, as a finger would.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        PbTradeLoginJobTest.idle();
        PbTradeLoginJobTest.tapAt(row);
    }

    /** Taps the row and opens the page it starts. */
    private static Activity open(Activity from, View row) throws Exception {
        tap(row);
        return next(from);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void settingsPagesDrawTheirTextsInWhiteAndBlack() throws Exception {
        indicators(RuntimeEnvironment.getApplication());
        // The sound store is registered under the media authority and cleared, so the ring page
        // lists only the app's own sounds.
        Robolectric.setupContentProvider(RingtoneStoreStandIn.class, "media");
        RingtoneStoreStandIn.clear(); // no sounds of the device
        Activity main = PbStartupTest.startToFrame();
        // Two rounds: white, then black, picked on the settings page by its theme button; every
        // page after that is checked in that theme.
        for (boolean black : new boolean[] {false, true}) {
            PbTradeLoginJobTest.tapAt(clickable(main.findViewById(R.id.llayout_bottom_panel), "我的"));
            View root = main.getWindow().getDecorView();
            Activity settings = open(main, clickable(root, "系统设置"));
            PbTradeLoginJobTest.tapAt(settings.findViewById(black ? R.id.rb_black_theme : R.id.rb_white_theme));
            page(settings, "system", black, settings.findViewById(R.id.rlayout_average_line_setting), settings.findViewById(R.id.rlayout_title_setting));
            com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(settings.findViewById(R.id.pb_menu_pbpz)); // 已屏蔽N个 in the theme's text colour

            Activity titles = open(settings, settings.findViewById(R.id.rlayout_title_setting));
            ListView columns = titles.findViewById(R.id.lv_title_setting);
            page(titles, "titles", black, columns.getChildAt(0));
            CheckBox first = columns.getChildAt(0).findViewById(R.id.cb_title_shown);
            assertEquals("最新", first.getText().toString());
            // Tapping the name toggles the box, so two taps bring it back to checked.
            PbTradeLoginJobTest.tapAt(first); // the name ticks its column
            assertFalse(first.isChecked());
            PbTradeLoginJobTest.tapAt(first);
            assertTrue(first.isChecked());
            titles.finish();

            Activity indicators = open(settings, settings.findViewById(R.id.rlayout_indicator_setting));
            ListView list = indicators.findViewById(R.id.dslv_indicator);
            page(indicators, "indicators", black, list.getChildAt(1));
            assertTrue(PbStart.texts(list).containsAll(java.util.Arrays.asList("K线 (CANDLE)", "MA")));
            Activity add = open(indicators, indicators.findViewById(R.id.rlayout_indicator_add));
            page(add, "indicator_add", black, ((ListView) add.findViewById(R.id.lv_indicator_add)).getChildAt(0));
            assertTrue(PbStart.texts(add.getWindow().getDecorView()).contains("BOLL"));
            add.finish();
            View ma = null;
            // Keeps the last row named MA, whose settings button opens its parameter page.
            for (int i = 0; i < list.getChildCount(); i++) {
                ma = "MA".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_indicator_name)).getText()) ? list.getChildAt(i) : ma;
            }
            Activity params = open(indicators, ma.findViewById(R.id.btn_indicator_setting));
            page(params, "indicator_params", black, ((ListView) params.findViewById(R.id.lv_indicator_params)).getChildAt(0));
            params.finish();
            indicators.finish();

            Activity average = open(settings, settings.findViewById(R.id.rlayout_average_line_setting));
            ListView lines = average.findViewById(R.id.listview);
            page(average, "average_lines", black, lines, lines.getChildAt(0));
            average.finish();

            Activity block = open(settings, settings.findViewById(R.id.pb_menu_pbpz));
            ListView breeds = block.findViewById(R.id.lv_breeds_variety);
            page(block, "block_breeds", black, breeds.getChildAt(0));
            assertTrue(PbStart.texts(block.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("全部屏蔽", "沪铜", "沪金")));
            ToggleButton copper = breeds.getChildAt(0).findViewById(R.id.tb_show_block);
            PbTradeLoginJobTest.tapAt(copper); // 沪铜 blocked, then shown again
            // The count reads the stored block list, so it follows each tap at once.
            assertEquals(1, PbQHBlockBreedsActivity.getBlockBreedNum());
            PbTradeLoginJobTest.tapAt(copper);
            assertEquals(0, PbQHBlockBreedsActivity.getBlockBreedNum());
            block.finish();

            Activity alerts = open(settings, settings.findViewById(R.id.rlayout_alert_setting));
            Activity vib = open(alerts, alerts.findViewById(R.id.pb_alert_deal_setting));
            PbAlertRingSelectionActivity rings = (PbAlertRingSelectionActivity) open(vib, vib.findViewById(R.id.alert_ring_vib_rl));
            // Up to 100 idles for the background load to set the system ring adapter.
            for (int i = 0; i < 100 && rings.systemRingAdapter == null; i++) { // the lists load on a thread
                PbTradeLoginJobTest.idle();
            }
            page(rings, "rings", black, rings.findViewById(R.id.alert_ring_local_rl), ((ViewGroup) rings.findViewById(R.id.alert_local_ring_recycleview)).getChildAt(0));
            com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(rings.toggleLayout); // 铃声 and 震动 in the theme's text colour
            assertTrue(PbStart.texts(rings.getWindow().getDecorView()).contains("叮咚"));
            rings.finish();
            vib.finish();
            alerts.finish();
            settings.finish();
            page(main, "mine", black, main.findViewById(R.id.llayout_my_user));

            Activity addresses = open(main, clickable(root, "系统地址"));
            page(addresses, "addresses", black, ((ListView) addresses.findViewById(R.id.lv_system_hq_address)).getChildAt(0));
            assertTrue(PbStart.texts(addresses.getWindow().getDecorView()).contains("127.0.0.1"));
            addresses.finish();

            Activity upload = open(main, clickable(root, "日志上传"));
            EditText phone = upload.findViewById(R.id.et_phone);
            page(upload, "log_upload", black, phone);
            PbTradeLoginJobTest.tapAt(phone); // the field takes the number typed in it
            assertTrue(phone.hasFocus());
            for (char c : "13800000000".toCharArray()) {
                // Digit key codes run in order, so KEYCODE_0 plus the digit gives the key; '3'
                // maps to KEYCODE_3.
                phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
            }
            assertEquals("13800000000", phone.getText().toString());
            upload.finish();

            Activity accounts = open(main, clickable(root, "账户管理"));
            page(accounts, "accounts", black, accounts.findViewById(R.id.account_list));
            accounts.finish();

            // Opens the mine page as a page of its own, through the same UI command minePage uses.
            PbUIManager.getInstance().execUICommand(new PbUICommand(805013, main, null, false)); // the 我的 page on its own
            Activity mine = next(main);
            assertTrue(mine instanceof PbNewUserActivity);
            page(mine, "new_user", black, mine.findViewById(R.id.llayout_my_user));
            mine.finish();
        }
    }
}
