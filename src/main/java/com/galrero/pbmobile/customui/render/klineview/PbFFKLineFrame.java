/*
 * Hosts a candlestick chart view inside a RelativeLayout and turns touches into chart actions:
 * horizontal scrolling with fling animation, two-finger zoom, a long-press crosshair with an info
 * popup, taps and double taps. onTouch handles raw pointer actions and tracks touchMode (1 zoom, 2
 * long press, 3 scroll, -1 idle). Any event it does not consume early is then passed to a
 * GestureDetector, whose PbGestureListener does the scrolling, flinging, long-press and tap work.
 * When the user scrolls or zooms past the loaded data, more is requested through
 * gestureOperationListener. When the orientation changes, the current record is saved as a
 * KlineState and applied again once goToKline succeeds.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbIndexSelectionPanel;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.stockdetail.PbOptionChangeGestureListener;
import com.galrero.pbmobile.stockdetail.strategy.IPSignalData;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbScrollAnimation;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * K线视图封装
 */
public class PbFFKLineFrame extends FrameLayout implements View.OnTouchListener, PbOnStockChange, PbSwitchStateInterface, PbOnThemeChangedListener {
    public static final String TAG = PbFFKLineFrame.class.getSimpleName();

    /**
     * Built in initData before the chart view exists and passed into it; reports the popup state
     * through isInfoPoped and always returns 0 for night mode.
     */
    public IPTouchEvent touchEvent;

    /**
     * Source of records and cycle; switchIPData replaces it only with data that is not equal to
     * the current one.
     */
    public IPKlineData klineData;

    public PbFFKLineView klineView;

    /**
     * Created only in portrait, 100 ms after construction, so it stays null until then; setButtonY
     * and setSwitchButtClickListener both check for null.
     */
    private PbImageView switchButton;

    /**
     * A new window is built each time a sub-chart index name is tapped; disableContractChange
     * reads whether it is showing.
     */
    public PopupWindow indexPopWindow;

    //长按光标点
    public PointF longPressPoint = new PointF();

    // 长按出现后触摸点和十字线中心点的偏移量
    public float offsetX;
    /**
     * Both offsets are stored truncated to whole pixels and are set back to 0 by
     * resetLongPressState.
     */
    public float offsetY;

    //触摸模式：1缩放，2长按，3滑动
    private int touchMode;


    /**
     * Receives every touch event that onTouch does not consume before its final line.
     */
    private GestureDetector gestureDetector;

    /**
     * Created on the first fling that happens outside long-press mode and reused afterwards, with
     * a minimum distance of 10.
     */
    public PbScrollAnimation scrollAnimation;

    /**
     * Stamped on every animation step; isFling treats the following 1000 ms as still flinging.
     */
    private long lastScrollTime;

    /**
     * Built in initData; getPopInterface rebuilds it if it is null before the crosshair moves.
     */
    public IPPopWindow popWindow;

    /**
     * Parent of the chart view, the switch button and the countdown label; addViewToFrame must
     * create it before ensureCountdownView or addSwitchButton add children to it.
     */
    public RelativeLayout horizontalLayout;

    public DisplayMetrics displayMetrics;

    /**
     * Passed to the chart view's checkDown, checkMove and checkUp; when one of them returns true,
     * onTouch consumes the event.
     */
    public IPMagnifierTouchEvent magnifierTouchEvent;

    /**
     * Outside host for the trend history; it is only driven when getCycle() returns 0 and the
     * frame is in long-press mode.
     */
    public IPTrendHistoryEvent trendHistoryEvent;
    //横竖屏切换时保存的状态
    public KlineState klineState;
    //手指放大缩小
    public boolean isPinching = false;
    //横竖屏标志
    public boolean portrait;

    /**
     * While false, the chart view draws the countdown text itself and no separate label view is
     * created.
     */
    public boolean countdownEnabled = false;//是否支持倒计时
    public PbTextView countdownView;

    /**
     * Created lazily by getToastHandler and handed to the auto-dismiss dialog shown at the end of
     * the data.
     */
    public Handler toastHandler;

    /**
     * Carried in a Bundle across an orientation switch; applied becomes true only when goToKline
     * succeeds, so the state is used at most once.
     */
    public static class KlineState implements Serializable {
        public boolean applied = false;

        public int currentTime = 0;
        /**
         * currentDate and currentTime identify the record that was current when the state was
         * captured; both stay 0 if no record was current.
         */
        public int currentDate = 0;
        /**
         * Number of records loaded when the state was captured; if fewer are loaded later,
         * applyPendingState requests more.
         */
        public int klineNum = 0;

        @Override
        public String toString() {
            return "KlineState{" +
                    "applied=" + applied +
                    ", currentTime=" + currentTime +
                    ", currentDate=" + currentDate +
                    ", klineNum=" + klineNum +
                    '}';
        }
    }

    /**
     * Defaults to the portrait layout.
     */
    public PbFFKLineFrame(Context context, IPKlineData klineData) {
        this(context, klineData, true);
    }

    /**
     * initData must come first because createKlineView needs touchEvent and klineData.
     * setTouchEnable then registers this frame as its own touch listener.
     */
    public PbFFKLineFrame(Context context, IPKlineData klineData, boolean portrait) {
        super(context);
        this.portrait = portrait;
        initData(context, klineData);
        initView(context);
        setTouchEnable(true);
    }

    public void initData(Context context, IPKlineData klineData) {
        this.klineData = klineData;
        displayMetrics = PbViewTools.getScreenSize(getContext());

        touchEvent = createTouchEvent();
        gestureDetector = getGestureDetector(context);

        popWindow = new IPKLinePopWindow(this, portrait);
        // The local cast shadows the field and is only needed to reach setOpenTrendHistory, which
        // routes the popup's trend-history action to enterHistoryMode.
        IPKLinePopWindow popWindow = (IPKLinePopWindow) this.popWindow;
        popWindow.setOpenTrendHistory(v -> onOpenTrendHistory(v));
    }


    private boolean canHandleTouch() {
        return true;
    }

    private IPTouchEvent createTouchEvent() {
        return new IPTouchEvent() {
            @Override
            public boolean isPopWindowShown() {
                return isInfoPoped();
            }

            @Override
            public int getNightMode() {
                return 0;
            }
        };
    }

    /**
     * The class is chosen by orientation: the base chart view for portrait and the landscape
     * subclass otherwise.
     */
    public PbFFKLineView createKlineView(Context context) {
        PbFFKLineView klineView;
        if (isPortrait()) {
            klineView = new PbFFKLineView(context, klineData, touchEvent);
        } else {
            klineView = new PbFFKLineViewForLand(context, klineData, touchEvent);
        }
        return klineView;
    }

    /**
     * The order matters: addViewToFrame sets the chart view's id and creates horizontalLayout.
     * Only after that can the countdown label be added and the switch button be aligned to that
     * id.
     */
    public void initView(Context context) {
        klineView = createKlineView(context);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        klineView.setLayoutParams(params0);
        setNameIndexClickListener();
        addViewToFrame();
        ensureCountdownView();
        addSwitchButton(horizontalLayout, klineView.getId());
    }

    /**
     * Rebuilds the popup if the field was cleared, so onMoveLine always hands the chart view a
     * popup.
     */
    private IPPopWindow getPopInterface() {
        if (this.popWindow == null) {
            this.popWindow = new IPKLinePopWindow(this, portrait);
        }
        return this.popWindow;
    }

    private Handler getToastHandler() {
        if (toastHandler == null) {
            toastHandler = new Handler();
        }
        return toastHandler;
    }

    //显示子图指标切换窗口
    private void showIndexSelectionPanel(int subviewIndex, int xOffset, IPAbsIndexData abData) {
        // The panel spans the full width and is anchored at the bottom of the frame. Its height
        // comes from the panel's total height rather than WRAP_CONTENT. While it is open the
        // activity is dimmed to 0.7 alpha, and onIndexPopDismissed restores full alpha.
        PbIndexSelectionPanel indexSelectionPanel = new PbIndexSelectionPanel(getContext(), abData, isOption(), portrait);
        indexSelectionPanel.updateData();
        indexSelectionPanel.setViewOnClickListener(view -> onIndexSelectionConfirmed(view));

        indexPopWindow = new PopupWindow(indexSelectionPanel , LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indexPopWindow.setHeight(indexSelectionPanel.getTotalHeight());
        // Being focusable and touchable outside, with a transparent ColorDrawable(0) background,
        // lets a tap outside the window or the back key dismiss it.
        indexPopWindow.setFocusable(true);
        // Requires setActivityContext to have been called with a PbBaseActivity; otherwise no
        // dimming happens.
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(0.7f);
        }
        indexPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        indexPopWindow.setOutsideTouchable(true);
        indexPopWindow.setOnDismissListener(() -> {
            onIndexPopDismissed();
        });
        indexPopWindow.setTouchable(true);
        // Preselects the index currently shown in that sub-chart.
        int selection = abData.getIndexPosition();
        indexSelectionPanel.setSelection(selection);
        indexPopWindow.showAtLocation(PbFFKLineFrame.this, Gravity.BOTTOM, 0, 0);
        klineView.setIndexPopWindowOnDismiss();
    }

    private void onIndexPopDismissed() {
        klineView.setIndexPopWindowOnDismiss();
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(1.0f);
        }
    }

    private void onSubIndexNameClicked(int subviewIndex, int xOffset, IPAbsIndexData abData) {
        showIndexSelectionPanel(subviewIndex, xOffset, abData);
    }

    /**
     * Dismissing the window also fires onIndexPopDismissed, which restores the alpha; the index
     * values are then recalculated for the new selection.
     */
    private void onIndexSelectionConfirmed(View v) {
        disMissSubIndexPopWindow();
        klineView.reCalculateIndexData();
    }

    public void setNameIndexClickListener() {
        klineView.setSubIndexNameClickListener((subViewIndex, moveX, abData) -> onSubIndexNameClicked(subViewIndex, moveX, abData));
    }

    public void disMissSubIndexPopWindow() {
        if (indexPopWindow != null && indexPopWindow.isShowing()) {
            indexPopWindow.dismiss();
        }
    }


    public void stopAnimation() {
        if (scrollAnimation != null) {
            scrollAnimation.stopScrollAnimation();
        }
    }

    /**
     * True while any gesture mode is active (zoom, pinch, long press) or the index panel is
     * showing.
     */
    public boolean disableContractChange() {
        boolean isSettingShow = false;
        if (indexPopWindow != null) {
            isSettingShow = indexPopWindow.isShowing();
        }
        return isZoomMode() || isInPintch() || isInLongPressMode() || isSettingShow;
    }

    public boolean isZoomMode() {
        return touchMode == 1;
    }

    /**
     * The RelativeLayout params replace the ones set in initView; the id is what the switch
     * button's ALIGN_END rule refers to.
     */
    public void addViewToFrame() {
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        klineView.setId(R.id.detail_kline_view_id);
        params1.addRule(RelativeLayout.ALIGN_PARENT_START);
        klineView.setLayoutParams(params1);

        horizontalLayout = new RelativeLayout(getContext());
        horizontalLayout.addView(klineView);

        addView(horizontalLayout);
    }

    public int getHistoryLastBase(int index) {
        return klineView.getHistoryLastBase(index);
    }

    /**
     * Each guard must pass: cycle 0, long-press mode, a registered host and not already in history
     * mode. The host receives every record date and the crosshair index, plus a callback through
     * which it moves the crosshair or ends history mode.
     */
    private void enterHistoryMode() {
        if (klineData.getCycle() != 0) {
            return;
        }
        if (!isInLongPressMode()) {
            return;
        }
        if (trendHistoryEvent == null) {
            return;
        }
        if (inHistoryMode) {
            return;
        }
        // gotoHistoryMode is a no-op on this callback; only the other three methods act on the
        // chart.
        trendHistoryEvent.gotoHistoryMode(getTrendDatesFromKLines(), klineView.m_iIndex, new IPTrendHistoryEvent() {

            @Override
            public int getTrendLastBase(int index) {
                return getHistoryLastBase(index);
            }

            @Override
            public void gotoHistoryMode(ArrayList<Integer> datelist, int cur, IPTrendHistoryEvent inner) {

            }

            @Override
            public void moveToIndex(int index) {
                // A negative index is only logged and is still assigned to the chart view.
                if (index < 0) {
                    PbLog.d("INDEX<0", "moveToIndex index < 0");
                }
                klineView.m_iIndex = index;
                klineView.updateIndex(index, popWindow);
            }

            @Override
            public void quitHistoryMode() {
                inHistoryMode = false;
                dismissCrosslineAndPop();
                // -1 leaves long-press mode, so further moves no longer drive the crosshair.
                touchMode = -1;
                klineView.invalidate();
            }
        });
        // Syncs the host to the crosshair's position right away.
        trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        inHistoryMode = true;
    }

    public boolean inHistoryMode;

    public void setTrendHistoryTouchEvent(IPTrendHistoryEvent touchEvent) {
        trendHistoryEvent = touchEvent;
    }

    /**
     * One date per record, in record order; returns an empty list when data or records are
     * missing.
     */
    public ArrayList<Integer> getTrendDatesFromKLines() {
        ArrayList<Integer> dates = new ArrayList<>();
        if (klineData == null || klineData.getKLineRecords() == null) {
            return dates;
        }
        for (PbKLineRecord record : klineData.getKLineRecords()) {
            dates.add(record.date);
        }
        return dates;
    }

    //打开分时走势
    private void onOpenTrendHistory(View view) {
        enterHistoryMode();
    }

    /**
     * Same guards as enterHistoryMode; keeps the history host on the crosshair's index after each
     * crosshair move.
     */
    private void moveHistoryIndex() {
        if (klineData.getCycle() != 0) {
            return;
        }
        if (!isInLongPressMode()) {
            return;
        }
        if (inHistoryMode && trendHistoryEvent != null) {
            trendHistoryEvent.moveToIndex(klineView.m_iIndex);
        }
    }

    /**
     * While the info popup is shown, the update goes through updatePopWindow; otherwise the chart
     * is simply invalidated.
     */
    public void inValidateAllViews() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popWindow);
        } else {
            klineView.invalidate();
        }
    }

    /**
     * 退出长按模式
     */
    public boolean exitLongPressMode() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }

        // -1 leaves long-press mode; the history host, if any, is told to quit even when history
        // mode was not entered.
        touchMode = -1;

        if (trendHistoryEvent != null) {
            inHistoryMode = false;
            trendHistoryEvent.quitHistoryMode();
        }

        resetLongPressState();
        klineView.invalidate();
        // Always true, so onSingleTapConfirmed can return it as "consumed".
        return true;
    }

    /**
     * Moves the crosshair one candle width. For example, with longPressPoint.x 200 and a step of
     * 12 px, right gives 212 and left gives 188; a target outside the chart limits is ignored.
     */
    private void moveLineByStep(boolean rightShift) {
        int i = -1;
        if (rightShift) {
            i = 1;
        }
        float x = longPressPoint.x + i * getStep();
        if (x < klineView.getLimitLeft()) {
            return;
        }
        if (x > klineView.getLimitRight()) {
            return;
        }
        // The crosshair and history host move first; the stored point is then clamped through
        // setLongPressPoint.
        onMoveLine(x, longPressPoint.y);
        moveHistoryIndex();
        setLongPressPoint(x, longPressPoint.y);
    }


    /**
     * Sets ignoreNextTap so the tap gesture that can follow a pinch does not act; it is cleared by
     * onZoomStop or used up by onTapped.
     */
    public void onScaleLine(final float deltaScale, final float leftDistance) {
        dismissCrosslineAndPop();
        ignoreNextTap = true;
        klineView.onScaleLine(deltaScale, leftDistance);
        inValidateAllViews();
    }

    /**
     * Ignored when the gesture started outside every chart area; only dx reaches the chart view.
     */
    public void onScrollLine(float starty, float dx, float dy) {
        if (!klineView.isYInAllRect(starty)) {
            return;
        }
        dismissCrosslineAndPop();
        klineView.onScrollLine(dx);
        inValidateAllViews();
    }

    public void dismissCrosslineAndPop() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }
    }

    public boolean isInfoPoped() {
        if(popWindow == null) {
            return false;
        }
        return popWindow.isPopped();
    }


    /**
     * The preference defaults to true, so a double tap reaches the listener unless it is switched
     * off.
     */
    public void doubleTap() {
        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true)) {
            if (gestureOperationListener != null) {
                gestureOperationListener.doubleClick();
            }
        }
    }

    public void onZoomStop() {
        klineView.onZoomStopped();
        ignoreNextTap = false;
    }

    /**
     * 退出长按模式时，重置状态
     */
    private void resetLongPressState() {
        // -1 is the "no crosshair" sentinel that setMotionOffset checks to zero the offsets.
        longPressPoint.set(-1, -1);
        offsetX = 0;
        offsetY = 0;
    }


    /**
     * Pending orientation state is applied before the data refresh, then an open popup is updated
     * to match.
     */
    public void updateAllView() {
        applyPendingState();
        klineView.updateData();
        refreshPopWindow();
    }

    @Deprecated
    public void updateData() {
        updateAllView();
    }

    //移动十字线到指定位置
    public boolean onMoveLine(float x, float y) {
        return this.klineView.onMoveLine(x, y, getPopInterface());
    }

    /**
     * During long press the event has already been shifted by offsetEventForLine.
     */
    public boolean onMoveLine(MotionEvent event) {
        return this.klineView.onMoveLine(event.getX(), event.getY(), getPopInterface());
    }

    /**
     * Passed to the index selection panel; subclasses can override this and the hooks below.
     */
    public boolean isOption() {
        return true;
    }

    public boolean isBlockPop() {
        return false;
    }

    public void changeBetweenCycle(int last, int now) {

    }

    /**
     * 是否为上下结构
     */
    public boolean isPortrait() {
        return portrait;
    }

    public void onRightViewOpen(boolean open) {
        klineView.clearRightMargin(open);
    }


    public float[] getPriceRange() {
        return klineView.getPriceRange();
    }


    public GestureDetector getGestureDetector(Context context) {
        return new GestureDetector( context, new PbGestureListener() );
    }

    public Rect getMainRect() {
        return klineView.getLimit().getRect();
    }

    public Rect getSubViewRect(int index) {
        return klineView.getSubViewRect(index);
    }

    public Rect getSubTitleRect(int index) {
        return klineView.getSubTitleRect(index);
    }

    /**
     * 设置画线数据
     */
    public void setDrawLines(IPDrawingLineData mLineItems) {
        klineView.setDrawLineItems(mLineItems);
    }


    public int getCycle() {
        return klineData.getCycle();
    }

    /**
     * Returns the first record, or null when there is no data or the list is empty.
     */
    @Deprecated
    public PbKLineRecord getFirstKLine() {
        if (klineData != null && klineData.getKLineRecords().size() > 0) {
            return klineData.getKLineRecords().get(0);
        }
        return null;
    }

    @Override
    public void onStockChange() {
        if (klineView != null) {
            klineView.onStockChanged();
        }
    }

    /**
     * Only a stock change resets the chart parameters and stops a running fling; the countdown is
     * always cleared with an empty text.
     */
    public void resetKLineParam(boolean bStock) {
        PbLog.i("KLineView", "resetKLineParam");
        if (bStock) {
            klineView.resetParam();
            stopAnimation();
        }
        showCountdown("");
    }


    /**
     * 刷新切换按钮的位置
     */
    private void refreshButtonY() {
        setButtonY();
    }

    public void setButtonY() {
        if (switchButton == null) {
            return;
        }
        if (klineView == null) {
            return;
        }

        // For example, at density 3 this margin is 6 px, and a last sub-chart top of 800 puts the
        // button top at 794.
        int buttonMarginBottom = PbViewTools.dip2px(getContext(), 2);
        int buttonMarginTop;
        // With sub-views the switch button's icon sits in the last one's top right corner, under its
        // legend; without sub-views it sits 100 dp above the bottom of the main chart.
        if (klineView.getSubViewSize() > 0) {
            PbRenderView.PbDrawLimit lastSubView = klineView.getLastSubView();
            buttonMarginTop = (lastSubView.top - buttonMarginBottom);
        } else {
            // At density 3, a main-chart bottom of 1200 gives 1200 - 300 = 900.
            buttonMarginTop = (klineView.getBottomOfMain() - PbViewTools.dip2px(getContext(), 100));
        }
        PbLog.d("BUTTONTOPY", " set button top:"+buttonMarginTop+" get subview size:"+klineView.getSubViewSize());
        setButtonMargin(0, buttonMarginTop);
    }

    /**
     * 设置切换按钮的边距
     */
    private void setButtonMargin(int leftMargin, int topMargin) {
        // The right margin is 4 dp and the bottom margin is always 0; setButtonY always passes 0
        // as the left margin.
        int buttonMarginRight = PbViewTools.dip2px(getContext(), 4);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchButton.getLayoutParams();
        params.setMargins(leftMargin, topMargin, buttonMarginRight, 0);
        switchButton.setLayoutParams(params);
    }

    /**
     * 设置切换按钮的点击监听
     */
    public void setSwitchButtClickListener(View.OnClickListener goToLand) {
        if (switchButton != null) {
            switchButton.setOnClickListener(goToLand);
        }
    }

    private void switchToLandScape() {
        if (gestureOperationListener != null) {
            gestureOperationListener.switchToLandScape();
        }
    }

    /**
     * 设置光标点
     */
    private void setLongPressPoint(float x, float y) {
        // The chart view clamps both coordinates, so the stored crosshair point stays within its
        // touchable area.
        float enableX = klineView.getTouchEnableX(x);
        float enableY = klineView.getTouchEnableY(y);
        longPressPoint.set(enableX, enableY);
    }

    /**
     * 长按显示十字线
     */
    public boolean longPress(MotionEvent eventFling) {
        // onLongPress enters mode 2 only when this returns true.
        return onMoveLine(eventFling);
    }


    public void addSwitchButton(final ViewGroup parent, final int alignViewId) {
        if (needSwitchButton()) {
            // Posted with a 100 ms delay, so switchButton stays null until that runs.
            postDelayed(() -> createSwitchButton(alignViewId, parent), 100);
        }
    }


    public boolean needSwitchButton() {
        return portrait;
    }

    /**
     * The 16 dp left and bottom padding makes the tappable area larger than the icon. By default a
     * click asks the listener to switch to landscape; setSwitchButtClickListener can replace that
     * action.
     */
    private void createSwitchButton(final int alignViewId, final ViewGroup parent) {
        switchButton = new PbImageView(getContext());

        switchButton.setImageResource("pb_detail_switch_land");
        switchButton.setId(R.id.trend_switch_btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = PbViewTools.dip2px(getContext(), 2);
        int paddingL = PbViewTools.dip2px(getContext(), 16);
        switchButton.setPadding(paddingL, padding, padding, paddingL);
        params.addRule(RelativeLayout.ALIGN_END, alignViewId);
        parent.addView(switchButton, params);
        switchButton.setVisibility(VISIBLE);
        switchButton.setOnClickListener(v -> switchToLandScape());
        setButtonY();
    }

    /**
     * Width in pixels of the candles on screen when the pinch began, e.g. a 12 px step times 60
     * candles gives 720.
     */
    private float pinchStartLeftDistance;

    public boolean isInPintch() {
        return isPinching;
    }

    /**
     * Distance between the first two pointers at ACTION_POINTER_DOWN; disCurrent holds the latest
     * distance.
     */
    private float pinchStartDistance;
    private float disCurrent;

    /**
     * Reads pointer indices 0 and 1. ACTION_POINTER_DOWN always has two pointers, and the
     * ACTION_MOVE caller checks the count first.
     */
    private float getPinchDistance(MotionEvent event) {
        PointF p0 = new PointF();
        p0.set(event.getX(0), event.getY(0));
        PointF p1 = new PointF();
        p1.set(event.getX(1), event.getY(1));
        return PbViewTools.getDistanceOf2p(p0, p1);
    }

    public boolean isZoomIn() {
        // Fingers closed beyond the threshold: with a threshold of 30, a start of 400 and a
        // current of 360 give -40 < -30, so the result is true.
        if (disCurrent - pinchStartDistance < PbFFConstants.getPinDistance(getContext()) * -1) {
            return true;
        }
        return false;
    }

    public boolean isZoomOut() {
        // Fingers opened beyond the threshold: a start of 400 and a current of 440 give 40 > 30.
        if (disCurrent - pinchStartDistance > PbFFConstants.getPinDistance(getContext())) {
            return true;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Dismisses the crosshair popup and ends any history mode before the view leaves the
        // window.
        exitLongPressMode();
        super.onDetachedFromWindow();
    }

    /**
     * Set when zooming starts; onTapped drops one tap while it is set, and onZoomStop clears it.
     */
    public boolean ignoreNextTap;

    /**
     * 触摸监听处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PbLog.d("Motion", " PbFFKLineFrame. action:" + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PbLog.e("ACTION_FRAME", "ACTION_DOWN");
                // The magnifier gets the first chance at every action; when it claims the event,
                // nothing below runs.
                if(klineView.checkDown(event, magnifierTouchEvent)){
                    // 悬浮窗的按钮有效，那么就吞掉这一次事件
                    return true;
                }
                // A new finger-down during long press records its offset from the crosshair, so
                // dragging moves the crosshair relatively instead of jumping. For example, a
                // crosshair at (300,500) and a finger at (340,520) give an offset of (40,20).
                if (isInLongPressMode()) {
                    setMotionOffset(event);
                    // offsetLocation changes this event in place, so the gesture detector below
                    // also receives the shifted coordinates.
                    onMoveLine(offsetEventForLine(event));
                    moveHistoryIndex();
                } else {
                    // A finger-down during a fling stops it; mode 3 is left over from the previous
                    // scroll.
                    if (touchMode == 3) {
                        stopAnimation();
                    }
                    // If an animation is still running, the down event is consumed and never
                    // reaches the detector, so this touch starts no gesture.
                    if (scrollAnimation != null && scrollAnimation.isAnimRunning()) {
                        return true;
                    }
                    // onScroll only scrolls the chart in mode 3.
                    touchMode = 3;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                PbLog.e("ACTION_FRAME", "ACTION_MOVE");
                if (klineView.checkMove(event, magnifierTouchEvent)) {
                    // 悬浮窗的按钮有效，那么就吞掉这一次事件
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (touchMode == 1) {
                    int count = event.getPointerCount();
                    // Zoom updates only while at least two pointers are down.
                    if (count > 1) {
                        disCurrent = getPinchDistance(event);
                        handlePinch(event);
                    }
                } else {
                    if (isInLongPressMode()) {
                        // Keeps the parent from taking over the drag while the crosshair follows
                        // the finger.
                        requestDisallowInterceptTouchEvent(true);
                        onMoveLine(offsetEventForLine(event));
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_DOWN");
                if (klineView.checkPointDown(event)) {
                    // 悬浮窗的按钮有效，那么就吞掉这一次事件
                    return true;
                }
                // isPinching is set even during long press, but zoom mode and the starting
                // distances are recorded only outside it.
                isPinching = true;
                if (!isInLongPressMode()) {
                    touchMode = 1;
                    pinchStartDistance = getPinchDistance(event);
                    pinchStartLeftDistance = getLeftKLineDistance();
                    PbLog.e("PINDIS","mDis_origin:"+pinchStartDistance);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("ACTION_FRAME", "ACTION_POINTER_UP");
                if (klineView.checkPointUp(event)) {
                    // 悬浮窗的按钮有效，那么就吞掉这一次事件
                    return true;
                }

                // The first finger lifting ends the zoom and skips the detector; onZoomStop clears
                // ignoreNextTap.
                if (touchMode == 1) {
                    touchMode = -1;
                    onZoomStop();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                PbLog.e("ACTION_FRAME", "ACTION_UP");

                // isPinching stays true for 1000 ms after processPinching, so every finger-up in
                // that window ends here.
                if (isPinching) {
                    processPinching();
                    return true; //不需要touchevent了
                }
                if (klineView.checkUp(event, magnifierTouchEvent)) {
                    // 悬浮窗的按钮有效，那么就吞掉这一次事件
                    return true;
                }

                if (isInLongPressMode()) {
                    // Stores the crosshair where the shifted finger was lifted, as the base for
                    // the next offset.
                    setFirstPointInLongPress(offsetEventForLine(event));
                    moveHistoryIndex();
                }
                onActionUp();
                break;
        }

        // Every event that reaches this point, including shifted ones, drives the gestures, and
        // the detector's result is returned.
        return gestureDetector.onTouchEvent(event);
    }

    public void onActionUp() {

    }

    public boolean isDrawingLine() {
        return false;
    }

    /**
     * 按长按偏移量平移触摸事件
     */
    private MotionEvent offsetEventForLine(MotionEvent event) {
        // Subtracts the stored offsets and returns the same event object it was given.
        float offsetEventX = -offsetX;
        float offsetEventY = -offsetY;
        event.offsetLocation(offsetEventX, offsetEventY);
        return event;
    }


    /**
     * 根据触摸点设置长按光标点
     */
    private void setFirstPointInLongPress(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        setLongPressPoint(eventX, eventY);
    }

    /**
     * 触摸点偏移量 = 触摸点 - 光标点，光标点无效时偏移量置0
     */
    private void setMotionOffset(MotionEvent event) {
        if (longPressPoint.x == -1) {
            offsetX = 0;
            offsetY = 0;
            return;
        }
        // Truncated to int: a finger at 340.7 over a crosshair at 300 gives an offset of 40.
        offsetX = (int)(event.getX() - longPressPoint.x);
        offsetY = (int)(event.getY() - longPressPoint.y);
    }

    private void handlePinch(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        disCurrent = getPinchDistance(event);
        // disVary is truncated and used only to set isPinching, which ACTION_POINTER_DOWN already
        // set.
        int disVary = (int) (disCurrent - pinchStartDistance);
        boolean pintchEffective = disVary > PbFFConstants.getPinDistance(getContext()) ;
        if(pintchEffective){
            isPinching = true;
        }
        PbLog.e("PINDIS",
                "mDis_current:"+disCurrent + " pin distance:" + disVary + " isPintch:" + isPinching);
        // The scale delta is measured from the pinch start, not from the last move: a start of 400
        // and a current of 460 pass 60.
        onScaleLine(disCurrent - pinchStartDistance, pinchStartLeftDistance);
    }

    public void processPinching() {
        // Requests more data only when zooming out shows every loaded candle and the listener
        // reports more data exists.
        if(klineView.isZoomAllInScreen() && gestureOperationListener != null && !gestureOperationListener.isDataEnd()){
            PbLog.d(TAG, " processPinching:  requestMore");
            gestureOperationListener.requestMore();
        }
        // isPinching stays true for a second so trailing finger-up events are swallowed.
        postDelayed(() -> resetPinching(), 1000);
    }

    private void resetPinching() {
        isPinching = false;
    }

    public boolean isFling() {
        // A tap within 1000 ms of the last animation step is treated as the end of a fling.
        return System.currentTimeMillis() - lastScrollTime < 1000;
    }

    private void applyPendingState() {
        // Runs on each updateAllView until goToKline succeeds. For example, a saved klineNum of
        // 300 with 200 records loaded triggers requestMore on that call, and the jump is retried
        // on later updates.
        if (klineState != null && !klineState.applied) {
            if (klineData != null && klineData.getKLineRecords() != null
                    && klineData.getKLineRecords().size() < klineState.klineNum) {
                //数据不足时请求更多
                if (gestureOperationListener != null) {
                    gestureOperationListener.requestMore();
                }
            }
            boolean applied = klineView.goToKline(klineState.currentDate, klineState.currentTime);
            if (applied) {
                klineState.applied = true;
            }
        }
    }

    public boolean isInLongPressMode() {
        return touchMode == 2;
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierEvent) {
        this.magnifierTouchEvent = magnifierEvent;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        KlineState klineState = null;
        if (bundle != null) {
            // The state is read under getBundleKey(); if the candle width changed, the view is
            // refreshed, which also tries to apply the stored state.
            klineState = (KlineState) bundle.getSerializable(getBundleKey());
            if (klineState != null) {
                this.klineState = klineState;
                boolean itemWidthChanged = klineView.setItemWidthIfChange();
                if (itemWidthChanged) {
                    updateAllView();
                    PbLog.d(TAG + "-landswitch-", " onSwitchOver item width changed.");
                }
            }
        }
        return klineState;
    }

    @Override
    public Serializable getSwitchState() {
        // With no current record all fields stay 0, and klineNum is filled only when a record
        // exists.
        KlineState klineState = new KlineState();
        PbKLineRecord currentRecord = klineView.getCurrentRecord();
        if (currentRecord != null) {
            klineState.currentDate = currentRecord.date;
            klineState.currentTime = currentRecord.time;

            if (this.klineData.getKLineRecords() != null) {
                klineState.klineNum = this.klineData.getKLineRecords().size();
            }
        }

        PbLog.d(TAG + "-landswitch-", " kline state:" + klineState.toString());
        return klineState;
    }

    private void refreshPopWindow() {
        if (isInfoPoped()) {
            klineView.updatePopWindow(popWindow);
        }
    }

    private float getLeftKLineDistance() {
        // Product of candle step width and visible candle count, e.g. 12 px * 60 = 720.
        return klineView.getStepWidth() * klineView.m_iShowNum;
    }

    public void onVolumeDown() {
        // Volume down moves the crosshair one candle left; volume up moves it one candle right.
        moveLineByStep(false);
        PbLog.d(TAG, "onVolumnDown");
    }

    public void onVolumeUp() {
        moveLineByStep(true);
        PbLog.d(TAG, "onVolumnUp");
    }

    public float getStep() {
        return klineView.getStepWidth();
    }

    /**
     * 判断左滑右滑
     * @return 已到左端且非右滑时返回true
     */
    private boolean checkLeftEndFling(boolean right) {
        if (klineView.isLeftEnd()) {
            return !right;
        }
        return false;
    }

    /**
     * onScroll passes toLeft as distanceX < 0, meaning the finger moved right toward older
     * candles. More data is requested when the chart allows a page request and data has not ended.
     * The result is true only at the left end, which stops the scroll there.
     */
    private boolean handleScrollEdge(boolean toLeft, boolean scrollForwardBackward) {
        if (toLeft) {
            if(scrollForwardBackward) {
                boolean pageCanRequest = klineView.isPageCanRequest();//当可以请求才去请求
                if (pageCanRequest) {
                    if (gestureOperationListener != null && !gestureOperationListener.isDataEnd()) {
                        PbLog.d(TAG, " on scroll:  requestMore");
                        gestureOperationListener.requestMore();
                    }
                }
            }

            if (klineView.isLeftEnd()) {
                PbLog.d(TAG, " on scroll:  scroll to left end.");
                return true;
            }
        }
        return false;
    }

    /**
     * True at the left end for a rightward drag once the listener reports no more data; onFling
     * then shows the "all loaded" dialog.
     */
    private boolean checkDataEndScroll(boolean toLeft) {
        if (klineView.isLeftEnd() && toLeft) {
            if (gestureOperationListener != null && gestureOperationListener.isDataEnd()) {
                PbLog.d(TAG, " on scroll:  scroll to data end.");
                return true;
            }
        }
        return false;
    }

    public void resetSubViewNum(int num) {
        // Counts outside 0 to the maximum sub-chart number are ignored; the button is repositioned
        // 100 ms later because the sub-chart layout changed.
        if (num > PbFFConstants.getMaxSubViewNum() || num < 0) {
            return;
        }
        if (klineView != null) {
            klineView.resetSubViewNum(num);
        }
        postDelayed(() -> refreshButtonY(), 100);
    }

    public void resetLandSubViewShow(boolean bShowLandSub) {
        if (klineView != null) {
            klineView.resetLandSubViewShow(bShowLandSub);
        }
    }

    public void switchIPData(IPKlineData klineData) {
        // Uses equals on the current data, so the frame's klineData must be non-null here.
        if (this.klineData.equals(klineData)) {
            return;
        }
        this.klineData = klineData;
        if (klineView != null) {
            klineView.switchIPData(klineData);
        }
    }

    public void setSignals(IPSignalData mSignalData) {
        klineView.setSignalData(mSignalData);
    }

    public void setStartIndexAdd(int startIndexAdd) {
        klineView.setStartIndexAdd(startIndexAdd);
    }

    public void invalidateEntrustLine() {
        inValidateAllViews();
    }

    public void setInjectorForTJD(PbTJDDataInterface dataInjector) {
        klineView.setDataInjectorForTJD(dataInjector);
    }

    public void setLineTradeSource(PbLineTradeDataInjector lineTradeDataInjector) {
        klineView.setIpLineTrade(lineTradeDataInjector);
    }

    public void addDrawingView(PbLineDrawImpl drawLine) {
    }

    public void removeDrawingView(PbLineDrawImpl drawLine) {
    }

    public void setActivityContext(Activity activity) {
        // Used only to dim the screen behind the index panel; it must be a PbBaseActivity.
        this.activity = activity;
    }

    public Activity activity;

    @Override
    public String getBundleKey() {
        return "PbFFKLineFrame";
    }

    public void showCountdown(String text) {
        if (klineView != null) {
            PbLog.d("COUNTDOWN", " kline frame show count down String:" + text);
            klineView.setCountDownText(text);
            // The chart view draws the text itself only when the separate label is disabled, and
            // only in that case is it redrawn here.
            klineView.setDrawCountDown(!countdownEnabled);
            if (!countdownEnabled) {
                klineView.invalidate();
            }
        }

        if (!countdownEnabled) {
            return;
        }
        if (countdownView == null) {
            return;
        }

        // Empty text hides the label instead of showing an empty box.
        if (TextUtils.isEmpty(text)) {
            countdownView.setVisibility(INVISIBLE);
            return;
        } else {
            countdownView.setVisibility(VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
        // The label sits just above the chart frame's top-right corner: a frame top margin of 40
        // and a text height of 16 put its top at 24.
        int topPadding = (int) (klineView.getDrawFrameTopMargin() - klineView.getCountDownTextHeight());
        int w = klineView.getCountDownTextWidth();
        params.width = w;
        params.setMargins(0, topPadding, klineView.getDrawFrameRightMargin(), 0);
        countdownView.setLayoutParams(params);
        countdownView.setText(text);
    }

    private void ensureCountdownView() {
        // Builds the label once, only when enabled: 40 x 16 dp in the top-right corner, kept
        // invisible until showCountdown has text.
        if (!countdownEnabled) {
            return;
        }
        if (countdownView != null) {
            return;
        }
        countdownView = new PbTextView(getContext());

        countdownView.setTextSize(11.0f);
        countdownView.setPbTextColor("c_21_1");
        countdownView.setBgColor("c_24_12");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PbViewTools.dip2px(40.0f), PbViewTools.dip2px(16.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setLayoutParams(params);
        countdownView.setVisibility(INVISIBLE);
        horizontalLayout.addView(countdownView);
    }

    @Override
    public void onThemeChanged() {
        if (klineView == null) {
            return;
        }
        // Reapplies theme colours, then redraws or updates the popup the same way as any other
        // refresh.
        klineView.setColors();
        inValidateAllViews();
    }

    /**
     * 单击监听
     */
    public void onTapped(MotionEvent event) {
        PbLog.d(TAG, "------------------onTouchLine------------------" + event.getAction());
        // onSingleTapConfirmed hands over the down event, so this check matches it. A pending
        // ignoreNextTap swallows exactly one tap; otherwise the touched area is handled and any
        // long press ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ignoreNextTap) {
                ignoreNextTap = false;
                return;
            }
            if (!isDrawingLine()) {
                klineView.onTouchArea(event);
            }
            exitLongPressMode();
        }
    }

    /**
     * May be null; each use checks it first.
     */
    private PbKLineGestureOperationListener gestureOperationListener;

    /**
     * 手势监听
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Called for each animation step; a step pushing past the left end (dx < 0) or the right
         * end (dx > 0) stops the animation, and that step is still applied.
         */
        private void onScrollLineAnimation(int starty, int dx, int dy) {
            PbLog.d(TAG, " PbScrollAnimation on scroll. distance x:" + dx + " is to left end:" + klineView.isLeftEnd());
            lastScrollTime = System.currentTimeMillis();
            if (klineView.isLeftEnd() && dx < 0) {
                scrollAnimation.stopScrollAnimation();
            } else if (klineView.isRightEnd() && dx > 0) {
                scrollAnimation.stopScrollAnimation();
            }
            onScrollLine(starty, dx, 0);
        }

        @Override
        public void onLongPress(MotionEvent eventLongPress) {
            PbLog.e("ACTION_FRAME", "GES_ON_LONG_PRESS");
            // When popups are blocked, a long press neither shows the crosshair nor enters mode 2.
            if (isBlockPop()) {
                return;
            }

            if (longPress(eventLongPress)) {
                touchMode = 2;
            }
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                               float velocityY) {
            // Vertical flings are left to other handlers. scrollX > 0 means the finger moved
            // right, toward older candles.
            if(PbOptionChangeGestureListener.isVerticalFling(event1, event2, velocityX, velocityY)){
                return false;
            }
            float scrollX = event2.getRawX() - event1.getRawX();
            PbLog.e(TAG, "GES_onFling. velocityx:" + velocityX + " motion event:" + scrollX);
            boolean dataEnd = checkDataEndScroll(scrollX > 0);
            if (dataEnd) {
                PbAutoDismissDialog.autoDismiss(getContext(), "已加载全部", getToastHandler());
                return true;
            }
            if (checkLeftEndFling((scrollX > 0))) {
                return true;
            }
            // Velocity becomes a scroll distance; no animation starts while the crosshair is
            // shown.
            float distance = PbScrollAnimation.velocityToDistance(velocityX);

            if (!isInLongPressMode()) {
                if (scrollAnimation == null) {
                    scrollAnimation = new PbScrollAnimation(PbGestureListener.this::onScrollLineAnimation);
                    scrollAnimation.setMinDistance(10);
                }
                scrollAnimation.startScrollAnimation((int) event2.getY(), (int) distance, 0, null);
                PbLog.e(TAG, "GES_onFling. start scroll animation.");
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            PbLog.e(TAG, "GES_onDoubleTap");
            // A double tap first ends long press, then may ask the listener to switch orientation.
            exitLongPressMode();
            doubleTap();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            PbLog.e(TAG, "GES_onSingleTapConfirmed");
            // In long press a tap only removes the crosshair; otherwise a tap that ends a fling is
            // ignored.
            if (isInLongPressMode()) {
                return exitLongPressMode();
            } else {
                if (isFling()) {
                    return true; //屏蔽fling停止时触发的tap
                }
                onTapped(event);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2,
                                float distanceX, float distanceY) {
            if (PbOptionChangeGestureListener.isVerticalScroll(event1, event2, distanceX, distanceY)) return false;
            // Scrolls only in mode 3 and only when the horizontal movement is larger than the
            // vertical; the parent is then kept from intercepting.
            if (touchMode == 3 && Math.abs(distanceX) > Math.abs(distanceY)) {
                requestDisallowInterceptTouchEvent(true);
                boolean scrollEdge = handleScrollEdge(distanceX < 0, true);
                if (scrollEdge) {
                    return true;
                }
                PbLog.d(TAG, "GES_onScroll. distance x:" + distanceX);
                onScrollLine(event2.getY(), distanceX, distanceY);
                return true;
            }
            return super.onScroll(event1, event2, distanceX, distanceY);
        }
    }

    public void setTouchEnable(boolean enable) {
        // Turning touch on makes the frame clickable and its own listener; turning it off removes
        // both.
        if (enable) {
            setClickable(true);
            setOnTouchListener(this);
        } else {
            setClickable(false);
            setOnTouchListener(null);
        }
    }

    public void setGestureOperationListener(PbKLineGestureOperationListener listener) {
        gestureOperationListener = listener;
    }
}
