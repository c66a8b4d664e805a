/*
 * Drives a PbMarketDetailActivity opened on cu2409 (market 2000, group flag 100) under Robolectric
 * and exercises its line-drawing tools. Strokes are sent straight to the page's drawing view, at
 * pixels the chart itself works out from bar index and price. The tests then check the resulting
 * line items, the saved line file, the line manager's list and delete flow, the shape settings
 * page and the display switch. The controller and activity fields hold whichever detail open()
 * built last, and tests that reopen the detail destroy the old one first. Each click or touch is
 * followed by PbQuotesTestStart.settle() before any state is read.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.PbLineShapeManger;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.view.PbDrawingView;
import com.galrero.pbmobile.customui.render.line.view.PbLineColorSelectionView;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendView;
import com.galrero.pbmobile.hq.PbQuotesTestStart;
import com.galrero.start.PbStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 7, draw lines on a futures contract's daily K-line: a segment drawn from the tool bar, its colour changed
 * in the style panel, kept on leaving draw mode, its ends on their bars (today's too) when the detail opens again,
 * then listed and deleted in the line manager; a segment drawn on the trend chart keeps the minutes and prices
 * where it was drawn; a shape added to the tool bar (PbDrawLineShapeSettingActivity) and the shape lines switched
 * off (PbDetailDrawLineSettingActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PbDrawLineJobTest {
    /**
     * Reassigned by every open(); tearDown destroys only the controller held here, so a test that
     * reopens must destroy the previous one itself.
     */
    private ActivityController<PbMarketDetailActivity> controller;
    private PbMarketDetailActivity activity;

    /**
     * The quotes are started before open(), so the detail is created with them already running;
     * open() then settles the work that creation queued.
     */
    @Before
    public void setUp() throws Exception {
        PbQuotesTestStart.start();
        open();
    }

    /**
     * setup(new Bundle()) runs create, start, postCreate, resume and visible in one call. The
     * market and flag are cast to short, so the extras are stored as shorts rather than ints.
     */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_CODE, "cu2409");
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_MARKET, (short) 2000);
        intent.putExtra(PbMarketDetailActivity.INTENT_KEY_GROUPFLAG, (short) 100);
        controller = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup(new Bundle());
        activity = controller.get();
        // Lets the pending looper work of creation run before any test looks at fragments or
        // charts.
        PbQuotesTestStart.settle();
    }

    @After
    public void tearDown() {
        // Closes the current detail before stopping the quotes, so the activity is torn down while
        // the quotes are still running.
        controller.pause().stop().destroy();
        PbQuotesTestStart.stop();
    }

    /**
     * Returns the first PbHQDetailComFragment that is visible, skipping hidden ones the manager
     * may still hold; returns null when none is visible, and callers dereference the result
     * without a check.
     */
    private PbHQDetailComFragment page() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    /**
     * findViewsWithText matches any view whose text contains the given string, and only the first
     * match is used, so an empty result throws IndexOutOfBoundsException.
     */
    private void click(String text) throws Exception {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        View v = out.get(0);
        // A label is often a non-clickable TextView inside a clickable row, so the walk climbs
        // parents to the first clickable ancestor. If none is found, it stops at the root view and
        // clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        PbQuotesTestStart.settle();
    }

    /**
     * Measures, lays out and draws the whole window at an exact 1080x1920 onto an offscreen
     * bitmap. This gives the charts the size and drawing pass their pixel conversions rely on, so
     * it is called again after each chart or tool-bar change.
     */
    private void draw() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Down time and event time are equal, and x and y are local to the view, because the event
     * goes straight to it rather than through its parents. The event comes from MotionEvent's
     * pool, so it is recycled once dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void segmentAddedStyledKeptAndDeleted() throws Exception {
        PbHQDetailComFragment page = page();
        click("日K");
        draw();

        // the draw tool bar's shapes: a segment, drawn with one stroke on the daily chart
        click("画线");
        draw();
        click("线段");
        // The stroke goes to the overlay drawing view, but its coordinates come from the K-line
        // view underneath.
        PbDrawingView canvas = page.pbLineDraw.drawingView;
        // from the first day's bar at 78000 to today's at 78500
        PbFFKLineView kline = page.mKLineView.klineView;
        // One stroke (down, move, up) yields a two-point segment. Bars 0 and 2 are converted to x
        // and the prices to y by the chart itself, so the points land on those bars whatever the
        // layout. 780000000 is 78000 in the ten-thousandths that the cycle test's bars helper
        // divides out.
        touch(canvas, MotionEvent.ACTION_DOWN, kline.getCordiXFromIndex(0), kline.getYFromPrice(780000000));
        touch(canvas, MotionEvent.ACTION_MOVE, kline.getCordiXFromIndex(2), kline.getYFromPrice(785000000));
        touch(canvas, MotionEvent.ACTION_UP, kline.getCordiXFromIndex(2), kline.getYFromPrice(785000000));
        PbQuotesTestStart.settle();
        // Exactly one line must exist, so the stroke was neither dropped nor split.
        assertEquals(1, canvas.getLinesInCanvas().size());
        PbLineItem line = canvas.getLinesInCanvas().get(0);
        assertEquals(PbLineType.Segment, line.lineType);
        assertEquals(2, line.controlPoints.size());
        assertEquals(0, line.controlPoints.get(0).cycle);

        // its style: the last colour of the bar's 样式 panel
        click("样式");
        // Collects, in layout order, every view under the first colour selector that has a click
        // listener, and taps the last one. The expected colour is LINE_COLOR at that same index,
        // which matches only while the swatches are the selector's only listeners and follow the
        // array's order.
        List<View> colors = new ArrayList<>();
        clickables(find(activity.getWindow().getDecorView(), PbLineColorSelectionView.class), colors);
        colors.get(colors.size() - 1).performClick();
        PbQuotesTestStart.settle();
        assertEquals(PbLineConstants.LINE_COLOR[colors.size() - 1], line.paintAttrs.themeColor);

        // the bar's 更多 panel locks the selected line
        activity.findViewById(R.id.pb_line_more).performClick();
        click("锁定");
        assertTrue(line.isLocked());

        // leaving draw mode keeps the line for the contract; the line manager lists it and deletes it
        activity.findViewById(R.id.img_public_head_quit_drawing).performClick();
        PbQuotesTestStart.settle();
        File kept = new File(activity.getFilesDir(), PbLineDataManager.getInstance().getLocalFileName((short) 2000, "cu2409"));
        assertTrue(kept.exists());

        // a deal later the detail opens again: the segment's ends stand on the first day's and today's bars
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        open();
        // The old fragment and chart belong to the destroyed activity, so both are looked up
        // again.
        page = page();
        click("日K");
        draw();
        kline = page.mKLineView.klineView;
        // The reloaded line comes from the chart's own line items for its current record. Its
        // stored x and y must equal what the new layout gives for bars 0 and 2 and their prices,
        // within 0.01 px, so the ends were placed from bar and price rather than kept as old
        // pixels.
        line = (PbLineItem) kline.drawLineItems.getDrawingLines(kline.getStockRecord(), 0).get(0);
        assertEquals(kline.getCordiXFromIndex(0), line.controlPoints.get(0).x, 0.01);
        assertEquals(kline.getYFromPrice(line.controlPoints.get(0).price), line.controlPoints.get(0).y, 0.01);
        assertEquals(kline.getCordiXFromIndex(2), line.controlPoints.get(1).x, 0.01);
        assertEquals(kline.getYFromPrice(line.controlPoints.get(1).price), line.controlPoints.get(1).y, 0.01);

        // The manager is built on its own with a bare intent, so its one row can only come from
        // what was saved.
        ActivityController<PbDrawLineManagerActivity> managerController = Robolectric.buildActivity(PbDrawLineManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbDrawLineManagerActivity.class)).setup(new Bundle());
        PbDrawLineManagerActivity manager = managerController.get();
        PbQuotesTestStart.settle();
        assertEquals(1, manager.listView.getAdapter().getCount());
        assertTrue(PbStart.texts(manager.getWindow().getDecorView()).contains("沪铜2409"));
        // its row shows the segment's icon
        View row = manager.listView.getAdapter().getView(0, null, manager.listView);
        assertTrue(((ImageView) ((ViewGroup) row.findViewById(R.id.pb_drawline_shape_ll)).getChildAt(0)).getDrawable() != null);
        // Enters edit mode, ticks 全选, asks for deletion; a confirmation dialog follows.
        manager.findViewById(R.id.tv_public_head_right_name).performClick();
        manager.findViewById(R.id.check_drawline_edit_checkbox_all).performClick();
        manager.findViewById(R.id.btn_pb_drawline_edit_delete).performClick();
        PbQuotesTestStart.settle();
        // Substring matching can also catch other texts containing 删除, such as a message, so only
        // a view whose whole text is 删除 is clicked.
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "删除", View.FIND_VIEWS_WITH_TEXT);
        for (View v : confirm) {
            if ("删除".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Deletion may finish over several rounds of queued work, so the test settles up to 50
        // times until the list is empty; the assertion after it reports a list that never emptied.
        for (int i = 0; i < 50 && manager.listView.getAdapter().getCount() > 0; i++) {
            PbQuotesTestStart.settle();
        }
        assertEquals(0, manager.listView.getAdapter().getCount());
        // The local digest for the saved file name must be null or empty once the row is gone.
        ArrayList<?> left = PbLineDataManager.getInstance().getLineDigestFromLocal(kept.getName());
        assertTrue(left == null || left.isEmpty());
        // This controller is not one of the fields tearDown closes, so it is destroyed here.
        managerController.pause().stop().destroy();
    }

    @Test
    public void segmentOnTheTrendSitsWhereDrawn() throws Exception {
        // No chart is chosen, so the stroke goes on the trend chart the page opens with.
        PbHQDetailComFragment page = page(); // the trend chart shows first
        click("画线");
        click("线段");
        PbFFTrendView trend = page.mTrendLineView.mTrendView;
        PbDrawingView canvas = page.pbLineDraw.drawingView;
        // from the 30th minute at 78600 to the 120th at 78400
        touch(canvas, MotionEvent.ACTION_DOWN, trend.getCordiXFromIndex(30), trend.getYFromPrice(786000000));
        touch(canvas, MotionEvent.ACTION_MOVE, trend.getCordiXFromIndex(120), trend.getYFromPrice(784000000));
        touch(canvas, MotionEvent.ACTION_UP, trend.getCordiXFromIndex(120), trend.getYFromPrice(784000000));
        PbQuotesTestStart.settle();
        PbLineItem line = canvas.getLinesInCanvas().get(0);
        // x is compared within 0.01 px, but each price must equal the raw value exactly, and the
        // first point's time must be earlier than the second's.
        assertEquals(trend.getCordiXFromIndex(30), line.controlPoints.get(0).x, 0.01);
        assertEquals(786000000, line.controlPoints.get(0).price);
        assertEquals(trend.getCordiXFromIndex(120), line.controlPoints.get(1).x, 0.01);
        assertEquals(784000000, line.controlPoints.get(1).price);
        assertTrue(line.controlPoints.get(0).time < line.controlPoints.get(1).time);
    }

    /** In the line manager, 全选 then 完成 and 编辑 again leaves 全选 unticked with no row checked. */
    @Test
    public void selectAllClearedOnLeavingEdit() throws Exception {
        // Draws one segment on the trend chart and leaves draw mode, so the manager lists exactly
        // one row.
        PbHQDetailComFragment page = page();
        click("画线");
        click("线段");
        PbFFTrendView trend = page.mTrendLineView.mTrendView;
        PbDrawingView canvas = page.pbLineDraw.drawingView;
        touch(canvas, MotionEvent.ACTION_DOWN, trend.getCordiXFromIndex(30), trend.getYFromPrice(786000000));
        touch(canvas, MotionEvent.ACTION_MOVE, trend.getCordiXFromIndex(120), trend.getYFromPrice(784000000));
        touch(canvas, MotionEvent.ACTION_UP, trend.getCordiXFromIndex(120), trend.getYFromPrice(784000000));
        PbQuotesTestStart.settle();
        activity.findViewById(R.id.img_public_head_quit_drawing).performClick();
        PbQuotesTestStart.settle();

        ActivityController<PbDrawLineManagerActivity> managerController = Robolectric.buildActivity(PbDrawLineManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbDrawLineManagerActivity.class)).setup(new Bundle());
        PbDrawLineManagerActivity manager = managerController.get();
        PbQuotesTestStart.settle();
        assertEquals(1, manager.listView.getAdapter().getCount());
        // The title's right text toggles edit mode, so four taps give: enter edit, tick all, leave
        // (完成), enter again.
        View edit = manager.findViewById(R.id.tv_public_head_right_name);
        CheckBox all = manager.findViewById(R.id.check_drawline_edit_checkbox_all);
        edit.performClick();
        all.performClick();
        edit.performClick(); // 完成
        edit.performClick(); // 编辑 again
        assertFalse(all.isChecked());
        managerController.pause().stop().destroy();
    }

    /**
     * A segment's colour is kept for the next segment after 等周期线's 设置 hides its 下标.
     */
    @Test
    public void segmentColourKeptAfterEqualCycleTagHidden() throws Exception {
        // Saves a tool bar holding only a segment and an equal-cycle line, then replaces the
        // detail opened in setUp with one opened after the save.
        List<PbLineShapeEntity> shapes = new ArrayList<>();
        shapes.add(PbLineShapeManger.createEntity(PbLineType.Segment));
        shapes.add(PbLineShapeManger.createEntity(PbLineType.Equal_Cycle_Line));
        new PbLineShapeManger().saveShowLineShape(shapes);
        controller.pause().stop().destroy();
        open();
        click("日K");
        draw();
        click("画线");
        draw();
        click("线段");
        PbDrawingView canvas = page().pbLineDraw.drawingView;
        PbFFKLineView kline = page().mKLineView.klineView;
        touch(canvas, MotionEvent.ACTION_DOWN, kline.getCordiXFromIndex(0), kline.getYFromPrice(780000000));
        touch(canvas, MotionEvent.ACTION_MOVE, kline.getCordiXFromIndex(2), kline.getYFromPrice(785000000));
        touch(canvas, MotionEvent.ACTION_UP, kline.getCordiXFromIndex(2), kline.getYFromPrice(785000000));
        PbQuotesTestStart.settle();
        click("样式");
        List<View> colors = new ArrayList<>();
        clickables(find(activity.getWindow().getDecorView(), PbLineColorSelectionView.class), colors);
        colors.get(colors.size() - 1).performClick();
        PbQuotesTestStart.settle();
        // The colour picked for the drawn segment, by the same last-swatch rule as the first test.
        String colour = PbLineConstants.LINE_COLOR[colors.size() - 1];

        click("画线");
        click("等周期线");
        click("设置");
        click("隐藏");
        // A fresh Pen for a segment must start with the colour chosen before the equal-cycle
        // line's tag was hidden.
        assertEquals(colour, new com.galrero.pbmobile.customui.render.line.data.Pen(PbLineType.Segment).themeColor);
    }

    /**
     * From the start, after the quotes drawer's 黑色, 沪铜2409's detail drawer's 画线管理 opens the line manager, which draws
     * its words, each readable on its dark page (target/drawline_manager_black.png); the drawer's 画线显示 and K线风格
     * show each switch or choice row's name and their way back, drawn and readable (target/drawline_display_black.png, kline_style_black.png).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void managerReadsInBlack() throws Exception {
        // Starts from the app's main frame rather than open(), so the detail is reached by taps in
        // 黑色, as a user would.
        com.galrero.pbmobile.home.PbFirstMainActivity main = com.galrero.pbmobile.startup.PbStartupTest.startToFrame();
        View decor = main.getWindow().getDecorView();
        PbStart.tap(decor, "行情");
        com.galrero.pbmobile.hq.PbListHeadsJobTest.pick(main, "我的行情");
        com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingJobTest.theme(main.mHQFragment.getView(), "黑色");
        PbStart.tap(decor, "沪铜2409");
        android.app.Activity detail = PbStart.follow(RuntimeEnvironment.getApplication(), main, 2);
        View guide = PbStart.window(detail).findViewById(R.id.pb_hq_detail_i_see);
        // The guide shows only on a detail's first visit, so it may be absent.
        if (guide != null) {
            guide.performClick(); // the first visit's guide
        }
        detail.findViewById(R.id.img_public_head_right_menu).performClick();
        PbQuotesTestStart.settle();
        detail.findViewById(R.id.menu_figure_draw_line_management).performClick();
        android.app.Activity manager = PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1, PbDrawLineManagerActivity.class);
        PbQuotesTestStart.settle();
        PbStart.png(manager, new File("target/drawline_manager_black.png"));
        com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.drawn(manager.getWindow().getDecorView());
        com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(manager.getWindow().getDecorView());
        manager.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), manager, 1);
        // Each name picks the drawer row (the drawline prefix means the display settings,
        // otherwise the K-line style) and names the PNG written for that page.
        for (String page : List.of("drawline_display", "kline_style")) {
            detail.findViewById(R.id.img_public_head_right_menu).performClick();
            PbQuotesTestStart.settle();
            detail.findViewById(page.startsWith("drawline") ? R.id.menu_figure_draw_line_setting : R.id.menu_kline_candle_style).performClick();
            android.app.Activity settings = PbStart.follow(RuntimeEnvironment.getApplication(), detail, 1);
            PbStart.png(settings, new File("target/" + page + "_black.png"));
            assertTrue(com.galrero.pbmobile.settings.PbTradeSettingJobTest.named(settings.getWindow().getDecorView()) >= 2);
            // The settings page's back arrow must have an image.
            assertTrue(((ImageView) settings.findViewById(R.id.img_public_head_left_back)).getDrawable() != null); // the way back
            com.galrero.pbmobile.trade.login.PbTradeLoginJobTest.drawn(settings.getWindow().getDecorView());
            com.galrero.pbmobile.selfstock.PbWatchListJobTest.readable(settings.getWindow().getDecorView());
            settings.finish();
            PbStart.follow(RuntimeEnvironment.getApplication(), settings, 1);
        }
    }

    /**
     * Depth-first and pre-order: returns v itself if it matches, else the first match among its
     * descendants, else null. Its callers pass the result on without a null check.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order, so the list follows on-screen tree order. It selects views that have click
     * listeners, not views flagged clickable.
     */
    private static void clickables(View v, List<View> out) {
        if (v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickables(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Keeps the list's order, so indexOf gives a grid position and List.equals checks the order.
     */
    private static List<Integer> types(List<PbLineShapeEntity> shapes) {
        List<Integer> out = new ArrayList<>();
        for (PbLineShapeEntity e : shapes) {
            out.add(e.type);
        }
        return out;
    }

    @Test
    public void shapeJoinsTheBarAndShapeLinesSwitchOff() throws Exception {
        // the horizontal line (type 4), tapped among the shapes offered, joins the bar's shapes on 完成
        ActivityController<PbDrawLineShapeSettingActivity> shapesController = Robolectric.buildActivity(PbDrawLineShapeSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PbDrawLineShapeSettingActivity.class)).setup(new Bundle());
        PbDrawLineShapeSettingActivity shapes = shapesController.get();
        PbQuotesTestStart.settle();
        AdapterView<?> optional = shapes.findViewById(R.id.pb_optional_grid_view);
        // each shape offered shows its icon
        for (int i = 0; i < optional.getAdapter().getCount(); i++) {
            assertTrue(((ImageView) optional.getAdapter().getView(i, null, optional).findViewById(R.id.img_item)).getDrawable() != null);
        }
        // The position of the horizontal line in the hidden-shape list is used as its grid
        // position, which holds while the grid shows that list in the same order.
        int horizontal = types(new PbLineShapeManger().getHideLineShapeList()).indexOf(PbLineType.Horizon_Line);
        optional.performItemClick(optional.getAdapter().getView(horizontal, null, optional), horizontal, horizontal);
        // The title's right text (完成) saves the choice and closes the page.
        shapes.findViewById(R.id.tv_public_head_right_wdhq).performClick();
        assertTrue(shapes.isFinishing());
        // The horizontal line (4) is appended after the bar's shapes already shown, not sorted
        // into them.
        assertEquals(List.of(1, 2, 3, 5, 7, 4), types(new PbLineShapeManger().getShowLineShapeList()));
        assertFalse(types(new PbLineShapeManger().getHideLineShapeList()).contains(PbLineType.Horizon_Line));
        shapesController.pause().stop().destroy();

        // the shape lines' switch in the display settings that the detail's drawer opens, named and off
        activity.findViewById(R.id.img_public_head_right_menu).performClick();
        PbQuotesTestStart.settle();
        activity.findViewById(R.id.menu_figure_draw_line_setting).performClick();
        android.app.Activity display = PbStart.follow(RuntimeEnvironment.getApplication(), activity, 1);
        assertTrue(com.galrero.pbmobile.settings.PbTradeSettingJobTest.named(display.getWindow().getDecorView()) >= 3);
        // The row's first child is its label and its last child the switch.
        ViewGroup toggle = display.findViewById(R.id.tg_line_show);
        assertEquals("画线", ((TextView) toggle.getChildAt(0)).getText().toString());
        Switch shapeLines = (Switch) toggle.getChildAt(toggle.getChildCount() - 1);
        assertTrue(shapeLines.isChecked());
        shapeLines.performClick();
        // The setting is read with a default of true, so the check only passes if the tap wrote
        // false.
        assertFalse(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true));
        // The page is finished and the detail followed back.
        display.finish();
        PbStart.follow(RuntimeEnvironment.getApplication(), display, 1);
    }
}
