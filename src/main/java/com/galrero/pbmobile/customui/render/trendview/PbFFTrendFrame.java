/*
 * Hosts a trend chart (PbFFTrendView in portrait, PbFFTrendViewForLand otherwise) inside a
 * vertical LinearLayout wrapped in a RelativeLayout, and in portrait can add a delayed
 * landscape-switch button. The frame registers itself as its own touch listener, so every touch
 * reaches onTouch first. onTouch gives the chart's check* hooks first refusal, then moves the
 * long-press cursor or runs a two-finger pinch, and finally feeds the event to a GestureDetector
 * whose listener handles double tap, single tap and long press. The touchMode field ties these
 * paths together: 1 is pinch-zoom, 2 is long-press cursor, 3 is a plain touch and -1 is reset. A
 * pinch on a one-day futures chart toggles nightMode, and getSwitchState and onSwitchOver carry
 * nightMode across an orientation switch.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbIndexSelectionPanel;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPPopWindow;
import com.galrero.pbmobile.customui.render.IPTouchEvent;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.Serializable;
import java.util.ArrayList;

public class PbFFTrendFrame extends FrameLayout implements
        View.OnTouchListener, PbOnStockChange, PbSwitchStateInterface, PbOnThemeChangedListener {

    private final static String TAG = "PbFFTrendFrame";
    /**
     * Gap between the finger and the cursor when a finger goes down in long-press mode. It is
     * subtracted from later events so the cursor moves by the drag instead of jumping under the
     * finger.
     */
    public float offsetX;
    public float offsetY;

    public IPTrendData trendData;
    public IPMagnifierTouchEvent magnifierTouchEvent;
    public TrendEventImpl trendEvent;
    private GestureDetector gestureDetector;
    /**
     * Read once in initData, but isZoomIn and isZoomOut fetch the threshold again from
     * PbFFConstants on each call.
     */
    public int minPintchingDistance;
    private float initialPinchDistance;

    public PbFFTrendView mTrendView;

    public PbImageView mIb_screenSwitch;
    public IPTrendData biaoDiData;
    /**
     * Gate for isFuturesStock: when false, processOneDayPintching always returns false, so pinches
     * never toggle the night session.
     */
    public boolean zoomInOneDay = true;
    public IPPopWindow popWindow;
    /**
     * Latch set by the first pinch step that crosses the threshold. It blocks further pinch steps
     * until ACTION_POINTER_DOWN or ACTION_UP clears it, so each pinch fires the callback at most
     * once.
     */
    public boolean pinching = false;
    // nightmode 0 = dayMode 1= nightModeBefore  2 = nightModeAfter
    public int nightMode = PbFFConstants.getDefaultNightMode();
    public RelativeLayout horizontalLayout;
    public LinearLayout verticalLayout;
    public PopupWindow indexPopWindow;
    public DisplayMetrics mScreenSize;
    private float currentPinchDistance;

    public boolean noSwitchButton;// 隐藏横屏按钮

    /** point used to record the first point when you long press the view **/
    public PointF touchPoint = new PointF();
    /**
     * Reused holders for the two pointer positions, created lazily by calculateTwoPointDistance to
     * avoid allocating on every move.
     */
    public PointF firstPinchPoint;
    public PointF secondPinchPoint;
    /**
     * 1 = pinch zoom (set on a second pointer), 2 = long-press cursor (set when longPress places
     * the line), 3 = plain touch (set on a down outside long press), -1 = reset after a pinch ends
     * or long press exits.
     */
    private int touchMode;

    public boolean portrait;
    private PbOnCallBackListener callBackListener;
    public Activity activity;

    public PbFFTrendFrame(Context context, IPTrendData data, boolean portrait) {
        super(context);
        // portrait must be set before initView, since createTrendView picks the chart class from
        // it. initData must run before initView because the chart is built from trendData and
        // wired to trendEvent.
        this.portrait = portrait;
        initData(context, data);
        initView(context);
        setTouchEnable(true);
    }

    public PbFFTrendFrame(Context context, IPTrendData data,
            IPTrendData biaoDiData) {
        // The delegated constructor has already built mTrendView, which setBiaoDi writes into.
        this(context, data);
        setBiaoDi(biaoDiData);
    }

    public PbFFTrendFrame(Context context, IPTrendData data) {
        this(context, data, true);
    }

    private TrendEventImpl createTrendEvent() {
        return new TrendEventImpl();
    }

    public PbFFTrendView createTrendView(Context context) {
        return portrait ? new PbFFTrendView(context, trendData) :
                new PbFFTrendViewForLand(context, trendData);
    }

    public void addViewToFrame() {
        verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.addView(mTrendView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The id lets addSwitchButton align the switch button's end edge with this layout.
        verticalLayout.setId(R.id.detail_trend_view_id);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        verticalLayout.setLayoutParams(params);

        horizontalLayout = new RelativeLayout(getContext());
        horizontalLayout.addView(verticalLayout);
        addView(horizontalLayout);
    }

    public boolean isForTrade() {
        return false;
    }

    public void initData(Context context, IPTrendData data) {
        mScreenSize = PbViewTools.getScreenSize(context);
        trendData = data;
        trendEvent = createTrendEvent();
        gestureDetector = getGestureDetector(context);
        minPintchingDistance = PbFFConstants.getPinDistance(context);
        // With null data, nightMode keeps the default taken from PbFFConstants.
        if (data != null) {
            nightMode = data.getNightMode();
        }
    }

    public void initView(Context context) {
        mTrendView = createTrendView(context);
        mTrendView.setIPEvent(trendEvent);
        setNameIndexClickListener();
        addViewToFrame();
        // Passes the id assigned in addViewToFrame, so the chart and its layouts must exist before
        // this call.
        addSwitchButton(horizontalLayout, verticalLayout.getId());
    }

    /**
     * Shows a button only in portrait, when isForTrade is false (it always is in this class) and
     * setNoSwitchButton has not hidden it.
     */
    public boolean needSwitchButton() {
        if (!portrait) {
            return false;
        }

        if (isForTrade()) {
            return false;
        }
        if (noSwitchButton) {
            return false;
        }

        return true;
    }

    public void addSwitchButton(ViewGroup parent, final int lastViewId) {
        if (!needSwitchButton()) {
            return;
        }
        // The button is created 100 ms later, so mIb_screenSwitch stays null until then and a
        // disableLandscapeSwitch call made earlier has no effect.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mIb_screenSwitch = new PbImageView(getContext());
                mIb_screenSwitch.setImageResource("pb_detail_switch_land");
                mIb_screenSwitch.setId(R.id.trend_switch_btn);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                int padding = PbViewTools.dip2px(getContext(), 2);
                int paddingLeft = PbViewTools.dip2px(getContext(), 16);
                // Left and bottom padding are 16 dp and top and right are 2 dp, which enlarges the
                // touch area toward the chart's interior.
                mIb_screenSwitch.setPadding(paddingLeft, padding, padding, paddingLeft);
                params.addRule(RelativeLayout.ALIGN_END, lastViewId);
                parent.addView(mIb_screenSwitch, params);
                mIb_screenSwitch.setVisibility(VISIBLE);
                mIb_screenSwitch.setClickable(true);
                mIb_screenSwitch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onScreenSwitchClick(v);
                    }
                });
                // the button's icon sits in the last sub chart's top right corner, under its legend
                setScreenSwitchMargin(0, mTrendView.getSubViewSize() > 0
                        ? mTrendView.getLastSubView().top - padding : mTrendView.getBottomOfMain());
            }
        }, 100L);
    }

    public void disableLandscapeSwitch() {
        if (mIb_screenSwitch != null) {
            mIb_screenSwitch.setVisibility(GONE);
        }
    }

    /**
     * Assumes the button's layout params are RelativeLayout.LayoutParams, which holds because
     * addSwitchButton adds the button with such params just before calling this. The right margin
     * is fixed at 4 dp.
     */
    private void setScreenSwitchMargin(int left, int top) {
        int right = PbViewTools.dip2px(getContext(), 4);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIb_screenSwitch
                .getLayoutParams();
        layoutParams.setMargins(left, top, right, 0);
    }

    private void onScreenSwitchClick(View v) {
        callSwitchClick();
    }

    /**
     * Creates the gesture detector that handles this frame's gestures.
     *
     * @return GestureDetector
     */
    public GestureDetector getGestureDetector(Context context) {
        return new GestureDetector(context, new PbGestureListener());
    }

    /**
     * The only state carried across an orientation switch; the chart's data is rebuilt separately.
     */
    public static class TrendState implements Serializable {
        public int nightMode;
    }

    @Override
    public Serializable getSwitchState() {
        TrendState state = new TrendState();
        state.nightMode = nightMode;
        PbLog.d("PbFFTrendFrame-landswitch-", " getSwitchState  nightMode." + nightMode);
        return state;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        // Returns null and leaves nightMode unchanged when the bundle is null or has nothing
        // stored under getBundleKey.
        TrendState switchState = null;
        if (bundle != null) {
            switchState = (TrendState) bundle.getSerializable(getBundleKey());
            if (switchState != null) {
                nightMode = switchState.nightMode;
                PbLog.d("PbFFTrendFrame-landswitch-", " onSwitchOver  nightMode." + nightMode);
            }
        }
        return switchState;
    }

    @Override
    public String getBundleKey() {
        return "PbFFTrendFrame";
    }

    @Override
    public void onThemeChanged() {
        if (mTrendView != null) {
            inValidateAllViews();
        }
    }

    /**
     * Re-initializes drawing, resets chart parameters and reloads data in that order, so the
     * reload uses fresh parameters.
     */
    public void updateWhenViewTabbed() {
        mTrendView.drawInit();
        mTrendView.resetParam();
        mTrendView.updateData();
    }

    // set all view when pushed data.
    public void updateAllView() {
        // Reloads the chart first, so an open info popup is refreshed against the new data.
        mTrendView.updateData();
        // if pop up info window ,and need to update pop up info
        refreshPopWindow();
    }

    public void setIpTrendData(IPTrendData trendData) {
        this.trendData = trendData;
        // Tolerates being called before the chart view exists; the data is then only stored here.
        if (mTrendView != null) {
            mTrendView.setIpData(trendData);
        }
    }

    private void refreshPopWindow() {
        if (isInfoPoped()) {
            mTrendView.updatePopWindow(popWindow);
        }
    }

    public int getCycle() {
        return 1000;
    }

    /**
     * Receives only the events that onTouch did not already consume and return early for.
     */
    public class PbGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PbLog.e("PbGesture", "GES_onDoubleTap");
            // With no stock record, the double tap is consumed and ignored.
            if (trendData.getStockRecord() == null) {
                return true;
            }
            exitLongPressMode();
            doubleTap();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PbLog.e("PbGesture", "GES_onSingleTapConfirmed");
            // In long-press mode, a single tap only dismisses the popup and clears the cursor;
            // exitLongPressMode returns true, so the tap is reported as handled.
            if (isInLongPressMode()) {
                return exitLongPressMode();
            }
            onTapped(e);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.e("PbGesture", "GES_ON_LONG_PRESS");

            if (isBlockPop()) {
                return;
            }

            // Long-press mode is entered only when the chart reports it placed the cursor line,
            // which enables the cursor-follow branches in onTouch.
            if (longPress(e)) {
                touchMode = 2;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            fling(e1, e2, velocityX, velocityY);
            PbLog.e("PbGesture", "GES_onFling");
            return false;
        }
    }

    public int getNightMode() {
        return nightMode;
    }

    /**
     * Moves the cursor one chart step left or right. For example, touchPoint.x = 200 with a step
     * width of 3 and isAdd gives 203. Nothing happens if the result falls outside the chart's left
     * and right limits. After resetTouchState, x starts from -1.
     */
    private void moveCursorByStep(boolean isAdd) {
        int step = -1;
        if (isAdd) {
            step = 1;
        }
        float x = touchPoint.x + step * getStep();
        if (x < mTrendView.getLimitLeft() || x > mTrendView.getLimitRight()) {
            return;
        }
        float y = touchPoint.y;
        onMoveLine(x, y);
        // Stores the position as adjusted by the chart's getTouchEnableX and getTouchEnableY, so
        // the next step starts from there.
        setTouchPoint(x, y);
    }

    public boolean onMoveLine(float x, float y) {
        return mTrendView.onMoveLine(x, y, getPopInterface());
    }

    public void onVolumeDown() {
        moveCursorByStep(false);
    }

    public void onVolumeUp() {
        moveCursorByStep(true);
    }

    public boolean isBlockPop() {
        return false;
    }

    @Override
    public void onStockChange() {
        if (mTrendView != null) {
            mTrendView.onStockChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        exitLongPressMode();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PbLog.e("PbGesture", "ACTION_DOWN");

                // The chart can claim the down (for example for its own touch areas); the gesture
                // detector then never sees this gesture's down.
                if (mTrendView.checkDown(event, null)) {
                    return true;
                }
                // Keeps the cursor's relative position. With the cursor at x=100 and the finger
                // down at x=130, offsetX becomes 30 and a move to 150 draws the line at 120.
                if (isInLongPressMode()) {
                    setMotionOffset(event);
                    // offsetEventLocation shifts the event in place, so the gesture detector at
                    // the end of onTouch also receives the shifted coordinates.
                    moveLineToTouch(offsetEventLocation(event));
                } else {
                    touchMode = 3;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PbLog.e("PbGesture", "ACTION_MOVE");
                if (mTrendView.checkMove(event, null)) {
                    // Stops parent views from intercepting the rest of the gesture while the chart
                    // or the cursor is tracking it.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                if (isInLongPressMode()) {
                    PbLog.d("PbLineTrade", " trendline in long press mode ");
                    requestDisallowInterceptTouchEvent(true);
                    moveLineToTouch(offsetEventLocation(event));
                } else if (touchMode == 1) {
                    requestDisallowInterceptTouchEvent(true);
                    PbLog.d("PbLineTrade", " trendline in touch mode zoom ");
                    if (event.getPointerCount() > 1) {
                        currentPinchDistance = calculateTwoPointDistance(event);
                        // The threshold comes from PbFFConstants.getPinDistance. With a baseline
                        // of 300 px and a threshold of 50, a current distance of 240 counts as
                        // zoom in, 360 as zoom out, and anything between does nothing.
                        if (isZoomIn()) {
                            // A pinch step is consumed here and never passed to the gesture
                            // detector.
                            return processPinching(true, event);
                        } else if (isZoomOut()) {
                            return processPinching(false, event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                PbLog.e("PbGesture", "ACTION_POINTER_DOWN");
                // Clearing the latch lets the new two-finger gesture fire one pinch step.
                pinching = false;
                if (mTrendView.checkPointDown(event)) {
                    return true;
                }else {
                    // A pinch cannot start while the long-press cursor is active. Without a
                    // listener touchMode stays unchanged, so the zoom branch (which calls the
                    // listener directly) cannot run.
                    if (!isInLongPressMode()) {
                        if (callBackListener != null) {
                            touchMode = 1;

                            // Baseline distance that isZoomIn and isZoomOut compare each move
                            // against.
                            initialPinchDistance = calculateTwoPointDistance(event);
                            PbLog.e("PINDIS", "mDis_origin:" + initialPinchDistance);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                PbLog.e("PbGesture", "ACTION_UP");
                pinching = false;

                // Ending a pinch only resets the mode; the up is consumed so it cannot be taken as
                // a tap.
                if (touchMode == 1) {
                    touchMode = -1;
                    return true;
                }

                if (mTrendView.checkUp(event, null)) {
                    return true;
                }

                // Saves where the cursor was left, so the next down can compute its offset from it
                // in setMotionOffset.
                if (isInLongPressMode()) {
                    setFirstPointInLongPress(offsetEventLocation(event));
                }

                onActionUp();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                PbLog.e("PbGesture", "ACTION_POINTER_UP");
                if (mTrendView.checkPointUp(event)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Mutates the given event and returns the same object.
     */
    private MotionEvent offsetEventLocation(MotionEvent event) {
        event.offsetLocation(-offsetX, -offsetY);
        return event;
    }

    public void onActionUp() {

    }

    /**
     * True when both pointers lie left of the night area's right edge. With other than two
     * pointers both x values stay 0, so the result is then true whenever that edge is positive.
     */
    private boolean isPinchInNightArea(MotionEvent event) {
        int getnightAreaRightX = mTrendView.getNightAreaRightXCord();
        int eventX1 = 0;
        int eventX2 = 0;
        if (event.getPointerCount() == 2) {
            eventX1 = (int) event.getX(0);
            eventX2 = (int) event.getX(1);
        }

        if (eventX1 < getnightAreaRightX && eventX2 < getnightAreaRightX) {
            PbLog.d("isPintchInNightArea", "pintch in night area "
                    + " x0:" + eventX1 + " x1:" + eventX2 + "  night x:" + getnightAreaRightX);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The -1 x value is the "no cursor" marker that setMotionOffset checks.
     */
    private void resetTouchState() {
        touchPoint.set(-1f, -1f);
        offsetX = 0;
        offsetY = 0;
    }

    private void setTouchPoint(float touchX, float touchY) {
        touchX = mTrendView.getTouchEnableX(touchX);
        touchY = mTrendView.getTouchEnableY(touchY);
        touchPoint.set(touchX, touchY);
    }

    private boolean moveLineToTouch(MotionEvent event) {
        return mTrendView.onMoveLine(event.getX(), event.getY(),
                getPopInterface());
    }

    /**
     * Reads pointer index 1, so it needs at least two pointers; ACTION_POINTER_DOWN guarantees
     * this and the move branch checks the pointer count first.
     */
    private float calculateTwoPointDistance(MotionEvent event) {
        if (firstPinchPoint == null) {
            firstPinchPoint = new PointF();
        }
        firstPinchPoint.set(event.getX(0), event.getY(0));
        if (secondPinchPoint == null) {
            secondPinchPoint = new PointF();
        }
        secondPinchPoint.set(event.getX(1), event.getY(1));
        return PbViewTools.getDistanceOf2p(firstPinchPoint, secondPinchPoint);
    }

    /**
     * One popup is created lazily and reused. isInfoPoped reports false until it exists.
     */
    private IPPopWindow getPopInterface() {

        if (popWindow == null) {
            popWindow = new PbTrendPopWindow(this);
        }
        return popWindow;
    }

    /**
     * Needs mTrendView, so it only works after initView.
     */
    public void setBiaoDi(IPTrendData biaoDi) {
        biaoDiData = biaoDi;
        mTrendView.setBiaodiData(biaoDi);
    }

    /**
     * Only the first qualifying move of a pinch acts; later moves are swallowed until the latch is
     * cleared.
     */
    public boolean processPinching(boolean isZoomIn, MotionEvent event) {
        if (pinching) {
            return true;
        } else {
            pinching = true;
        }

        // On a one-day futures chart the pinch only toggles the night session. The listener is
        // told with true and the chart redraws, and the call stops here.
        if (getDrawDay() == 1) {
            if (processOneDayPintching(isZoomIn, event)) {
                // notify trend view to update trend lines only in one day view;
                callBackListener.pinchGestureCallBack(true, isZoomIn);
                mTrendView.updateData();
                return true;
            }
        }
        // Every other pinch goes back to day mode before the listener is told with false, so the
        // next view starts without a night session.
        nightMode = 0;

        callBackListener.pinchGestureCallBack(false, isZoomIn);

        return true;
    }

    /**
     * Zooming in from nightMode 1 or 2 returns to 0. Zooming in from 0 returns false, so
     * processPinching takes the multi-day path. Zooming out from 0 with night lines present picks
     * 1 or 2. Any other zoom out returns true without changing anything.
     */
    public boolean processOneDayPintching(boolean isZoomIn, MotionEvent event) {
        if (!isFuturesStock()) {
            return false;
        }

        if (isZoomIn) {
            if (nightMode == 1
                    || nightMode == 2) {
                nightMode = 0;
            } else {
                return false;
            }
        } else {
            if (nightMode == 0 && mTrendView.getNightLineNum() > 0) {
                // Decided by whether the last trend record falls inside night-market hours.
                if (isNightMarketTrend()) {
                    nightMode = 2;
                } else {
                    nightMode = 1;
                }
            }
        }

        return true;
    }

    public void setActivityContext(Activity context) {
        activity = context;
    }

    private boolean isFuturesStock() {
        // False when one-day zooming is switched off or no stock is loaded. Otherwise true when
        // any of PbDataTools.isStockQH, isStockGZQiQuan or isStockQHQiQuan accepts the market id
        // and group flag.
        if (zoomInOneDay) {
            PbStockRecord stock = trendData.getStockRecord();
            if (stock == null)
                return false;
            if (PbDataTools.isStockQH(stock.MarketID, stock.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(stock.MarketID,
                    stock.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(stock.MarketID,
                    stock.GroupFlag)) {
                return true;
            }
        }
        return false;
    }

    public void setZoomInOneDay(boolean zoomInOneDay) {
        this.zoomInOneDay = zoomInOneDay;
    }

    private void showIndexPopWindow(int marketID, int groupFlag,
            IPAbsIndexData indexData) {
        // Builds a focusable popup at the bottom holding the index selection panel, with the
        // settings entry hidden and the current index preselected.
        PbIndexSelectionPanel panel = new PbIndexSelectionPanel(getContext(),
                indexData, isOption(), portrait);
        panel.updateData();
        panel.setViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexSettingClick(v);
            }
        });
        panel.hideSetting(true);

        indexPopWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel's own total height overrides the WRAP_CONTENT height given to the constructor.
        indexPopWindow.setHeight(panel.getTotalHeight());

        // 设置popupWindow可触摸
        indexPopWindow.setFocusable(true);
        // Dims the activity while the popup is shown; onIndexPopDismiss restores alpha 1. The
        // activity must be a PbBaseActivity for this cast.
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(0.7f);
        }
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        indexPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        indexPopWindow.setOutsideTouchable(true);
        indexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onIndexPopDismiss();

            }
        });
        indexPopWindow.setTouchable(true);
        panel.setSelection(indexData.getIndexPosition());
        indexPopWindow.showAtLocation(PbFFTrendFrame.this, Gravity.BOTTOM, 0, 0);
        mTrendView.setIndexPopWindowOnDismiss();
    }


    /**
     * Dismissing first triggers onIndexPopDismiss, which restores the background, before the index
     * values are recomputed.
     */
    private void onIndexSettingClick(View v) {
        disMissSubIndexPopWindow();
        mTrendView.reCalculateIndexData();
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent event) {
        this.magnifierTouchEvent = event;
    }

    /**
     * Lets the chart view query the frame's popup and night-mode state without holding a reference
     * to the frame.
     */
    public class TrendEventImpl implements IPTouchEvent {

        @Override
        public boolean isPopWindowShown() {
            return isInfoPoped();
        }

        @Override
        public int getNightMode() {
            return nightMode;
        }

    }

    public int getDrawDay() {
        return mTrendView.getTrendLinesDays();
    }

    /**
     * Turning touch off detaches the frame from its own touch listener, so neither gestures nor
     * pinches are processed.
     */
    public void setTouchEnable(boolean flag) {
        if (flag) {
            this.setClickable(true);
            this.setOnTouchListener(this);
        } else {
            this.setClickable(false);
            this.setOnTouchListener(null);
        }
    }

    private boolean isNightMarketTrend() {
        ArrayList<PbTrendRecord> reocrdList = trendData.getTrendData();
        boolean isNightTrend = false;
        // Empty or missing trend data counts as day trading.
        if (reocrdList != null && trendData.getTrendData().size() > 0) {
            // check last one trend record, not first one
            int size = trendData.getTrendData().size();
            int hourTime = PbViewTools.getHourTime(trendData.getTrendData()
                    .get(size - 1).time);
            // The OR lets a night session that wraps past midnight match on either side of
            // midnight.
            if (hourTime >= PbFFConstants.getNightMarketStartTime()
                    || hourTime <= PbFFConstants.getNightMarketEndTime()) {
                isNightTrend = true;
            }
        }
        return isNightTrend;
    }

    public boolean isOption() {
        return true;
    }

    public float[] getPriceRange() {
        return mTrendView.getPriceRange();
    }

    public float getStep() {
        return mTrendView.getStepWidth();
    }

    public String getTradeDay() {
        // Returns "----" when there is no trend data; otherwise uses the first record's trade
        // date.
        if (trendData.getTrendData() == null
                || trendData.getTrendData().size() == 0) {
            return "----";
        }
        return PbViewTools.getDayTime(trendData.getTrendData().get(0).tradeDate);
    }

    public void inValidateAllViews() {
        // With the info popup open, updating the popup refreshes it; otherwise the chart is simply
        // redrawn.
        if (isInfoPoped()) {
            mTrendView.updatePopWindow(popWindow);
        } else {
            mTrendView.invalidate();
        }
    }

    public void setNoSwitchButton(boolean noSwitchButton) {
        this.noSwitchButton = noSwitchButton;
    }


    public void setOnCallBackListener(PbOnCallBackListener listener) {
        callBackListener = listener;
    }

    private void callSwitchClick() {
        if (callBackListener != null) {
            callBackListener.callbackSwitchClick();
        }
    }

    public void setDrawLineItems(IPDrawingLineData drawLines) {
        mTrendView.setDrawLineItems(drawLines);
    }

    public void setDrawLines(IPDrawingLineData drawLines) {
        mTrendView.setDrawLineItems(drawLines);
    }

    public void invalidateEntrustLine() {
        if (mTrendView != null) {
            mTrendView.invalidate();
        }
    }

    public void setFromDetailPage(boolean isFromDetail) {
        mTrendView.mbIsFromTrendDetailPage = isFromDetail;
    }

    public boolean isZoomMode() {
        // True from the second pointer down until the pinch's ACTION_UP.
        return touchMode == 1;
    }

    public void resetSubViewShowOfLand(boolean show) {
        if (mTrendView != null) {
            mTrendView.resetLandSubViewShow(show);
        }
    }

    public void setLineTradeSource(PbLineTradeDataInjector sourceDataInjector) {
        mTrendView.setIpLineTrade(sourceDataInjector);
    }

    public void onRightViewOpen(boolean open) {
        mTrendView.clearRightMargin(open);
    }

    private void setFirstPointInLongPress(MotionEvent event) {
        setTouchPoint(event.getX(), event.getY());
    }

    public boolean isInfoPoped() {
        if (popWindow == null) {
            return false;
        }
        return popWindow.isPopped();
    }

    private void setMotionOffset(MotionEvent event) {
        // With no cursor set the offset is zero. Otherwise the finger-to-cursor gap is truncated
        // to whole pixels.
        if (touchPoint.x == -1) {
            offsetX = 0;
            offsetY = 0;
        } else {
            offsetX = (int) (event.getX() - touchPoint.x);
            offsetY = (int) (event.getY() - touchPoint.y);
        }
    }

    public void setInjectorForTJD(PbTJDDataInterface ptjddi) {
        this.mTrendView.setDataInjectorForTJD(ptjddi);
    }

    public boolean isDrawingLine() {
        return false;
    }

    public void addDrawingView(PbLineDrawImpl drawImpl) {

    }

    public void removeDrawingView(PbLineDrawImpl drawImpl) {

    }

    /**********************************************************************/
    /****************the method is used for current view *****************/
    /**********************************************************************/
    public void doubleTap() {
        // The preference defaults to true, so a double tap asks for landscape unless the user
        // turned that off.
        boolean isDoubleTapChangeToLand = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        if (isDoubleTapChangeToLand && callBackListener != null) {
            callBackListener.callbackDoubleClick();
        }
    }

    /**
     * single tap occur, you should call me first
     *
     * @param e GES_SINGLE_TAP MotionEvent
     */
    public void onTapped(MotionEvent e) {
        PbLog.d(TAG, "------------------onTouchLine------------------"+e.getAction());
        // onSingleTapConfirmed passes the gesture's down event, so this check passes for taps
        // coming from the gesture listener.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            PbLog.d("PbGesture", " onTapped ");
            mTrendView.onTouchArea(e);
            exitLongPressMode();
        }
    }

    /**
     * when long press occur, you should call me first
     *
     * @param e GES_LONG_PRESS MotionEvent
     */
    public boolean longPress(MotionEvent e) {
        // Returns whether the chart placed the cursor line, which decides whether long-press mode
        // starts.
        return moveLineToTouch(e);
    }

    /**
     * Fling occur, you should call me first
     *
     * @param e1;        GES_FLING's  first MotionEvent(just like pointdown)
     * @param e2:        GES_FLING's  second MotionEvent(just like pointup)
     * @param velocityX: GES_FLING's  velocity momentum
     * @param velocityY: no use
     */
    public void fling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

    }

    public boolean isInPintch() {
        return pinching;
    }

    public boolean isZoomIn() {
        if (currentPinchDistance - initialPinchDistance < -1
                * PbFFConstants.getPinDistance(getContext())) {
            return true;
        }
        return false;
    }

    public boolean isZoomOut() {
        if (currentPinchDistance - initialPinchDistance > PbFFConstants
                .getPinDistance(getContext())) {
            return true;
        }
        return false;
    }

    public boolean disableContractChange() {
        // Contract changes are refused during an active pinch, while the long-press cursor is
        // shown, or while the index popup is open.
        boolean isPinech = isZoomMode() && isInPintch();
        boolean isSubIndexPopParWindowShown = (null != indexPopWindow && indexPopWindow
                .isShowing()) ? true : false;
        return isPinech || isInLongPressMode() || isSubIndexPopParWindowShown;
    }

    public void disMissSubIndexPopWindow() {
        if (null != indexPopWindow && indexPopWindow.isShowing()) {
            indexPopWindow.dismiss();
        }
    }

    public boolean isInLongPressMode() {
        return touchMode == 2;
    }

    /**
     * Always returns true, which lets a single tap that ends long-press mode report itself as
     * handled.
     */
    public boolean exitLongPressMode() {
        if (isInfoPoped()) {
            popWindow.dismiss();
        }
        // Clearing the mode also clears the cursor position and the drag offsets, so the next long
        // press starts fresh.
        touchMode = -1;
        resetTouchState();
        if (mTrendView != null) {
            mTrendView.invalidate();
        }
        return true;
    }

    private void onSubIndexNameClick(int marketID, int groupFlag,
            IPAbsIndexData indexData) {
        showIndexPopWindow(marketID, groupFlag, indexData);
    }

    private void onIndexPopDismiss() {
        mTrendView.setIndexPopWindowOnDismiss();
        if (activity != null) {
            ((PbBaseActivity) activity).setBackgroundAlpha(1f);
        }
    }

    public void setNameIndexClickListener() {
        // Tapping a sub-chart's index name opens the index selection popup.
        mTrendView
                .setSubIndexNameClickListener((marketID, groupFlag, indexData) ->
                        PbFFTrendFrame.this.onSubIndexNameClick(marketID,
                                groupFlag, indexData));
    }

    public void clearTrendCache() {
        if (mTrendView != null) {
            mTrendView.clearCache();
        }
    }

    @Deprecated
    public void updateData(PbStockRecord newStock, PbStockRecord oldStock) {
        // Both stock arguments are ignored; only the chart data is reloaded.
        mTrendView.updateData();
    }

    public IPTrendData getIPTrendData() {
        return this.trendData;
    }

    public void updateData() {
        updateAllView();
    }

    public boolean jumpToStockDetail() {
        // Returns false when already on the detail page. Otherwise a stock record must be present,
        // as its fields are read without a null check.
        if (mTrendView.mbIsFromTrendDetailPage) {
            return false;
        }
        PbStockRecord stock = trendData.getStockRecord();
            /* jump to stock detail page */
        Intent intent = new Intent();
        intent.putExtra("market", stock.MarketID);
        intent.putExtra("code", stock.ContractID);
        intent.putExtra("groupflag", stock.GroupFlag);
        intent.putExtra("hideflag", "1");
        intent.putExtra("langflag", "1");
        // The command is built with the activity context taken from the trend data, not from this
        // frame, and the intent carries the stock's market, code and group flag.
        PbUICommand cmd = new PbUICommand(801001, trendData.getActivityContext(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
        return true;
    }

}
