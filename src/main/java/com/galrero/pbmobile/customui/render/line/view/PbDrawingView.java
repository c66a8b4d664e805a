/*
 * Keeps a list of user-drawn chart lines over a K-line area, paints them on every onDraw, and
 * sends each touch to one of two trackers depending on a small state machine (idle, ready,
 * drawing, selected). In IDLE or SELECTED, TransformTouch selects, drags and edits existing lines.
 * In any other state DrawTouch builds a new line and calls back into this view through
 * ITrackDataSaver methods such as getNewLine, setDrawingPel, saveNewLineItem and setDrawFinish.
 * Prices, boundaries and K-line positions come from the IPLimitInput given to setLimit, and the
 * drawing pass does nothing until it has been set. Toolbar callbacks from DrawSelectionListener
 * change the selected line's pen, settings and lock, and hide, show or delete lines.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.ITrackDataSaver;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbHorizontalLine;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbLineRefText;
import com.galrero.pbmobile.customui.render.line.touch.DrawTouch;
import com.galrero.pbmobile.customui.render.line.touch.TouchTracker;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

// 可画线 画布
public class PbDrawingView extends View implements DrawSelectionListener, ITrackDataSaver {

    public static final String TAG = PbDrawingView.class.getSimpleName();
    /**
     * Log tag for the raw touch and gesture trace lines.
     */
    public static final String MTAG = "Motion";
    /**
     * Gives the chart geometry and the price and K-line conversions; it is assigned only in
     * setLimit, which ignores null.
     */
    public IPLimitInput limitInput;

    /**
     * Type passed to PbLineItem.createNewLine when a new line is started; it is set by
     * setLineType.
     */
    public int lineType;
    /**
     * Committed lines in drawing order, so later lines paint over earlier ones. Hidden lines stay
     * in the list but are skipped for drawing and hit tests.
     */
    private LinkedList<PbLineItem> itemList;
    /**
     * Change this through setSelectedPel so that the line's own selected flag follows the
     * reference.
     */
    public PbLineItem selectedPel = null;
    /**
     * Line under construction by DrawTouch. It is not in itemList, and it is drawn after the
     * committed lines.
     */
    public PbLineItem drawingPel = null;


    /**
     * Text height from PbLineConstants, used to place reference labels vertically.
     */
    public int fontHeight;

    /**
     * All lines share these paints; setPaintAttr overwrites their attributes for each line just
     * before it is drawn.
     */
    private Paint textPaint;
    private Paint fillPaint;
    private Paint linePaint;
    private Paint guidePaint;
    private Paint controlDotPaint;
    /**
     * Scratch paths that rebuildPaths refills for each line in turn, so at any moment they hold
     * only the most recently built line.
     */
    public Path linePath;
    public Path refPath;
    public Path selectedGuildPath;
    public Path fillPath;
    public Path selectedFillPath;

    /**
     * Reused buffer for percent-plus-price labels; it is cleared before each label is built.
     */
    public StringBuilder textBuilder = new StringBuilder();

    /**
     * A PbCanvasState value. Within this class it is written only in setDrawState, so the focus
     * listener and lineChanged always follow it.
     */
    public int drawState;
    /**
     * Used for touches in every state except IDLE and SELECTED.
     */
    public DrawTouch drawTouch;

    /**
     * Raised when the state enters DRAWING or SELECTED and on every toolbar action. Only
     * setLineItems clears it.
     */
    public boolean lineChanged;
    /**
     * Receives the selected or drawing line on focus, or the new state number on unfocus, every
     * time the state changes.
     */
    public PbLineFocusChangeListener focusListener;
    /**
     * Optional; each magnifier call in TransformTouch checks it for null first.
     */
    @Nullable
    public IPMagnifierTouchEvent magnifierListener;
    public TransformTouch transformTouch;
    /**
     * Created lazily by scheduleReset; onDetachedFromWindow removes its pending callbacks.
     */
    public Handler handler;
    /**
     * True from scheduleReset until onResetDelayed runs.
     */
    public boolean resetPending;
    /**
     * Stored by setEditMode, which also forces the IDLE state.
     */
    public boolean editMode;

    /**
     * Both constructors run initState, so the paints, paths and trackers exist before the first
     * draw or touch.
     */
    public PbDrawingView(Context context) {
        super(context, null);
        initState();
    }

    public PbDrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    /**
     * Gesture callbacks that mostly just log and defer to the defaults. A confirmed single tap is
     * forwarded to drawTouch.onSingleTapped. onDown returns false, so a GestureDetector using this
     * listener reports the down as not handled.
     */
    public class PbDrawViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onDoubleTap.");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onDown.");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PbLog.d(MTAG, "GestureDetector. onFling.");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onLongPress.");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            PbLog.d(MTAG, "GestureDetector. onScroll.");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PbLog.d(MTAG, "GestureDetector. onSingleTapConfirmed");
            if (null != drawTouch) {
                TouchTracker touchTracker = drawTouch;
                touchTracker.onSingleTapped();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * The state is set to IDLE before the trackers exist. This is harmless because setDrawState
     * only calls focusListener, which is still null during construction.
     */
    private void initState() {
        itemList = new LinkedList<>();
        initPaints();

        setDrawState(PbCanvasState.IDLE);
        transformTouch = new TransformTouch();
        drawTouch = new DrawTouch();
        initPaths();

    }

    private void initPaints() {
        textPaint = PbLineConstants.getInitTextPaint();
        linePaint = PbLineConstants.getInitPathPaint();
        fillPaint = PbLineConstants.getInitFillPaint();
        guidePaint = PbLineConstants.getInitGuildPathPaint();
        controlDotPaint = PbLineConstants.getInitControlDotsPaint();
        fontHeight = PbLineConstants.getFontHeight(getContext());
    }

    private void initPaths() {
        linePath = new Path();
        refPath = new Path();
        selectedGuildPath = new Path();
        fillPath = new Path();
        selectedFillPath = new Path();
    }

    /**
     * Empties all five scratch paths so that one line's geometry never carries into the next line
     * drawn.
     */
    private void resetPaths() {
        selectedGuildPath.reset();
        refPath.reset();
        linePath.reset();
        fillPath.reset();
        selectedFillPath.reset();
    }


    // 延时退出放大镜
    private void scheduleReset() {
        if (handler == null) {
            handler = new Handler();
        }
        // Removing every pending callback first restarts the 2000 ms countdown. Repeated volume
        // presses therefore keep the magnifier open until 2 s after the last press.
        handler.removeCallbacksAndMessages(null);
        resetPending = true;
        handler.postDelayed(this::onResetDelayed, 2000L);
    }

    // 状态: 1 空闲, 2 准备画线, 3 画线中, 5 选中线
    private void setDrawState(int state) {
        drawState = state;
        PbToastUtils.showDebugToast("状态：" + PbCanvasState.mapName.get(drawState));
        // DRAWING reports drawingPel and SELECTED reports selectedPel, so callers set those fields
        // before entering these states, as setDrawingPel and findSelectedLine do.
        if (null != focusListener) {
            if (drawState == PbCanvasState.SELECTED) {
                focusListener.onLineFocus(selectedPel);
            } else if (drawState == PbCanvasState.DRAWING) {
                focusListener.onLineFocus(drawingPel);
            } else {
                focusListener.onLineUnFocus(state);
            }
        }
        // This is the only place in setDrawState that touches lineChanged, and it only raises it;
        // IDLE and READY leave it as it was.
        if (drawState == PbCanvasState.DRAWING || drawState == PbCanvasState.SELECTED) {
            lineChanged = true;
        }
    }

    /**
     * 把k线信息添加到控制点上
     */
    @Override
    public PbPoint attachKlineInfoToPoint(PbPoint point) {
        // getKLineInfo fills in the point itself; on failure the caller gets null instead of the
        // point.
        if (limitInput.getKLineInfo(point))
            return point;
        else
            return null;
    }

    // 清除正在画的线
    public void clearDrawingView() {
        // Discards the line in progress without adding it to itemList, then returns to IDLE.
        drawingPel = null;
        setDrawState(PbCanvasState.IDLE);
    }

    // 绘制线
    public void drawLines(Canvas canvas, PbRenderView.PbDrawLimit drawLimit) {
        // A null limit means there is no chart geometry yet, for example before setLimit has run,
        // so nothing is drawn.
        if (drawLimit == null) {
            return;
        }

        // 限制画布范围
        canvas.clipRect(getDrawLimit().getRect());

        // 绘制本地线
        ListIterator<PbLineItem> iterator = itemList.listIterator();
        // Walks the list from first to last, so later lines paint on top of earlier ones.
        while (iterator.hasNext()) {
            PbLineItem pel = iterator.next();
            if (pel.isHidden()) {
                continue;
            }

            // Committed lines are first re-placed from their K-line data (attachPriceToLine is
            // true). Their paths must be drawn straight away because the next line reuses the same
            // Path objects.
            rebuildPaths(drawLimit, pel, true);
            PbLineConstants.setPaintAttr(
                    linePaint,
                    fillPaint,
                    guidePaint,
                    textPaint,
                    pel.paintAttrs);

            // Drawing order is stroke, guides, fill, then the selected-only extras, with control
            // dots and labels last so they sit on top.
            canvas.drawPath(linePath, linePaint);
            canvas.drawPath(refPath, guidePaint);
            canvas.drawPath(fillPath, fillPaint);

            if (pel.isSelected()) {
                canvas.drawPath(selectedFillPath, fillPaint);
                canvas.drawPath(selectedGuildPath, guidePaint); // 被选中
            }
            if (pel.isSelected()) {
                drawControlPoints(canvas, pel, controlDotPaint);
            }
            drawRefTexts(canvas, pel);
        }

        //绘制正在画的线
        if (drawingPel != null) {
            // The line in progress is not re-placed from K-line data and gets no fill or labels.
            // Its control dots are still drawn, subject to isDrawControlPoints.
            rebuildPaths(drawLimit, drawingPel, false);
            PbLineConstants.setPaintAttr(
                    linePaint,
                    fillPaint,
                    guidePaint,
                    textPaint,
                    drawingPel.paintAttrs);
            canvas.drawPath(linePath, linePaint);
            canvas.drawPath(refPath, guidePaint);
            drawControlPoints(canvas, drawingPel, controlDotPaint);
        }
    }

    /**
     * Draws one label per reference text, in a format chosen by lineType. Type 4 puts a price tag
     * against the left or right edge of the view. Types 14 and 15 print the value as an integer
     * just below and right of the point. Every other type prints the percent and then the price
     * beside the point. The label is skipped when isTagShow is false, except for types 14 and 15.
     */
    private void drawRefTexts(Canvas canvas, PbLineItem pel) {

        if (pel.refStrings == null || pel.refStrings.size() == 0) {
            return;
        }
        // Cleared here and again before each label, so no text carries over from an earlier line.
        textBuilder.delete(0, textBuilder.length());
        float x;
        float y;
        for (PbLineRefText refText : pel.refStrings) {
            // 类型4: 显示价格标签
            if (pel.lineType == 4) {
                if (pel.isTagShow()) {
                    // The value is truncated to int before price formatting; for example 3125.9
                    // becomes 3125.
                    String s = limitInput.getFormattedShowPrice((int) refText.value);
                    x = getLeft() + pel.getTextPadding();
                    //tag在右侧
                    if (!pel.isTagShowLeft()) {
                        // Right placement ends the text one padding before the right edge. For
                        // example, right 1080, text width 120 and padding 10 give x = 950.
                        x = getRight() - textPaint.measureText(s) - pel.getTextPadding();
                    }
                    // The baseline sits 1.5 paddings above the line's y, pushed down by a third of
                    // the font height. That third uses integer division, so a fontHeight of 40
                    // adds 13.
                    y = refText.y - pel.getTextPadding() * 1.5f + fontHeight / 3;
                    canvas.drawText(s, x, y, textPaint);
                }
            } else if (pel.lineType == 14) { // 类型14: 显示数值
                canvas.drawText(String.valueOf((int) refText.value), refText.x + pel.getTextPadding(), refText.y + fontHeight, textPaint);
            } else if (pel.lineType == 15) { // 类型15: 显示数值
                canvas.drawText(String.valueOf((int) refText.value), refText.x + pel.getTextPadding(), refText.y + fontHeight, textPaint);
            } else {
                if (pel.isTagShow()) {
                    // The price here is read from the label's screen y; refText.value feeds only
                    // the percent part.
                    String price = limitInput.getFormattedShowPriceFromY(refText.y);
                    textBuilder.delete(0, textBuilder.length());
                    textBuilder.append(PbViewTools.getPercent(refText.value));
                    textBuilder.append(" ");
                    textBuilder.append(price);
                    x = refText.x + pel.getTextPadding();
                    y = refText.y + fontHeight / 3;
                    //tag在左侧
                    if (pel.isTagShowLeft()) {
                        // Left placement ends the text one padding to the left of the point
                        // instead of starting one padding to its right.
                        x = refText.x - textPaint.measureText(textBuilder.toString()) - pel.getTextPadding();
                    }
                    canvas.drawText(textBuilder.toString(), x, y, textPaint);
                }
            }

        }
    }

    /**
     * Dots take the line's own colour, which setPaintAttr has just put into linePaint. The method
     * returns early when the line has no points or turns its dots off.
     */
    private void drawControlPoints(Canvas canvas, PbLineItem pel, Paint paint) {
        LinkedList<PbPoint> points = pel.getControlPoints();
        if (points == null || points.isEmpty()) {
            return;
        }

        if (!pel.isDrawControlPoints()) {
            return;
        }

        paint.setColor(linePaint.getColor());

        // 画 选中点效果
        if (pel.isSelected() && !pel.isLocked() && pel.getSelectedPoint() != null) {
            PointF p = pel.getSelectedPoint();
            paint.setAlpha(51);
            canvas.drawCircle(p.x, p.y, PbLineConstants.getSelectedPointRadius(), paint);
        }

        // Restored to opaque because this paint is shared and the halo lowered its alpha.
        paint.setAlpha(255);

        // 锁定线的点
        if (pel.isLocked()) {
            // Locked lines show squares instead of circles, with sides of 2 × getLockedDotWidth();
            // a width of 6 gives a 12-pixel square.
            for (PbPoint p : points) {
                int w = PbLineConstants.getLockedDotWidth();
                canvas.drawRect(
                        p.x - w,
                        p.y - w,
                        p.x + w,
                        p.y + w,
                        paint);
            }
        } else {   // 普通的线的点
            for (PbPoint p : points) {
                canvas.drawCircle(p.x, p.y, PbLineConstants.getDrawDotRadius(), paint);
            }

        }
    }

    /**
     * Clears the shared paths and the line's transient state. When attachPriceToLine is set, it
     * re-places every control point from its K-line data, then has the line fill the paths. If any
     * point cannot be located, it returns with the paths still empty, so that line draws nothing
     * in this frame.
     */
    private void rebuildPaths(PbRenderView.PbDrawLimit drawLimit, PbLineItem pel, boolean attachPriceToLine) {
        resetPaths();
        pel.clearStateBeforeInvalid();

        if (attachPriceToLine) {
            if (null != pel.controlPoints) {
                for (PbPoint p : pel.controlPoints) {
                    if (!limitInput.locationPointByKLine(p)) {
                        return;
                    }
                }
            }
        }
        pel.createPathAndTexts(drawLimit, linePath, refPath, selectedGuildPath, fillPath, selectedFillPath);

    }


    /**
     * Runs 2 s after the most recent scheduleReset and closes the magnifier.
     */
    private void onResetDelayed() {
        resetPending = false;
        clearMagnifier();
    }

    /**
     * Opens the magnifier at the point, moves it there and arms the delayed close. Only tuneVolume
     * calls this, so the timer is what closes the magnifier after key tuning.
     */
    private void beginTrack(PbPoint drawingPoint) {
        transformTouch.setTrackSaver(this);
        transformTouch.enterMagnifier(drawingPoint);
        transformTouch.updateMagnifier(drawingPoint);
        scheduleReset();
    }

    // 选中线，调节价格
    private void tuneVolume(boolean up) {
        // Acts only when a selected line has a selected control point; otherwise the key press
        // does nothing.
        if (drawState != PbCanvasState.SELECTED) {
            return;
        }

        PbLineItem selected = selectedPel;
        if (selected == null) {
            return;
        }
        PbPoint tunned = selected.getSelectedPoint();
        if (tunned == null) {
            return;
        }

        PbLog.d(TAG, " tune volume before tuned: price:" + tunned.price + " y:" + tunned.y);

        // onTuneVolume changes this point object in place, and the same object is then shown in
        // the magnifier and redrawn.
        limitInput.onTuneVolume(tunned, up);

        PbLog.d(TAG, " tune volume after tuned: price:" + tunned.price + " y:" + tunned.y);
        beginTrack(tunned);
        invalidate();
    }

    /**
     * Volume-key entry points; both go through tuneVolume with a direction flag.
     */
    public void onVolumeUp() {
        tuneVolume(true);
    }

    public void onVolumeDown() {
        tuneVolume(false);
    }

    // 退出放大镜
    private void clearMagnifier() {
        // Passes null, as every magnifier exit in this class does.
        transformTouch.exitMagnifier(null);
    }

    // 线type改变
    public void setLineType(int lineType) {
        // In any other state, such as DRAWING, the call is ignored, so choosing a tool cannot
        // interrupt a line in progress.
        if (drawState == PbCanvasState.IDLE          // 未选中 直接画线
                || drawState == PbCanvasState.SELECTED   // 选中某线 更改线
                || drawState == PbCanvasState.READY)  // 已准备画线
        {
            this.lineType = lineType;
            setDrawState(PbCanvasState.READY);
            drawTouch.drawReady();
            // Deselection runs after the state change, so listeners get the READY unfocus before
            // the old line's selected flag is cleared.
            setSelectedPel(null);
        }
    }

    /**
     * IDLE and SELECTED map to transformTouch, and every other state, including READY and DRAWING,
     * maps to drawTouch. The result is never null.
     */
    private TouchTracker getDrawTracker() {
        TouchTracker tracker = null;
        switch (drawState) {
            case PbCanvasState.IDLE:
            case PbCanvasState.SELECTED:
                tracker = transformTouch;
                break;
            default:
                tracker = drawTouch;
                break;
        }
        return tracker;
    }

    /**
     * 获取线的copy LinkedList
     */
    public LinkedList<PbLineItem> getCopyLineItemsForSave() {
        // Clears the selection first so that no saved item carries the selected flag. The returned
        // list is new but holds the same line objects.
        setSelectedPel(null);

        LinkedList<PbLineItem> list = new LinkedList<>();

        list.addAll(itemList);
        return list;
    }

    // 获取线列表, deepCopy 为 true 时返回克隆的线
    public LinkedList<PbLineItem> getLineItems(boolean deepCopy) {
        // With deepCopy each line is cloned. Otherwise the live list is returned, and any change
        // to it shows up in the next draw.
        if (deepCopy) {
            LinkedList<PbLineItem> list = new LinkedList<>();
            if (itemList != null) {
                for (PbLineItem pel : itemList) {
                    list.add(pel.clone());
                }
            }
            return list;
        }
        return itemList;
    }

    /**
     * Replaces the contents in place instead of swapping the list object, so a list obtained from
     * getLineItems(false) or getLinesInCanvas shows the new lines.
     */
    public void setLineItems(LinkedList<PbLineItem> list) {
        if (itemList == null) {
            itemList = new LinkedList<>();
        }
        itemList.clear();
        if (list != null) {
            itemList.addAll(list);
        }
        PbLog.d("PbLineDataManager", " setLineItems. size:" + itemList.size());
        // Cleared before setDrawState(IDLE), which does not raise it, so a freshly loaded list
        // reports no change.
        lineChanged = false;
        setSelectedPel(null);
        setDrawState(PbCanvasState.IDLE);
        invalidate();
    }

    public boolean isLineChanged() {
        PbLog.d(TAG, "isLineChanged: " + lineChanged);
        return lineChanged;
    }

    /**
     * True only while a selected line is being dragged as a whole; editing a single point does not
     * count.
     */
    public boolean isLineDragging() {
        return drawState == PbCanvasState.SELECTED && transformTouch.isDragging();
    }

    public void setDrawFocusListener(PbLineFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setMagnifierListener(IPMagnifierTouchEvent magnifierListener) {
        this.magnifierListener = magnifierListener;
    }

    /**
     * Turning edit mode on or off forces the IDLE state but does not clear selectedPel.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setDrawState(PbCanvasState.IDLE);
        invalidate();
    }

    // 设置绘制范围, 并按范围调整视图高度
    public void setLimit(IPLimitInput limitInput) {
        // A null input is ignored and the previous one is kept.
        if (limitInput != null) {
            this.limitInput = limitInput;
            if (limitInput.getLimit() != null) {
                Rect rect = this.limitInput.getLimit().getRect();
                // A bottom of 0 leaves the layout alone. Otherwise the view height becomes the
                // rect's bottom (a bottom of 800 sets height 800), which needs layout params to
                // already exist.
                if (rect.bottom != 0) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = rect.bottom;
                    setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        PbLog.d(TAG, " state:" + PbCanvasState.mapName.get(drawState));

        TouchTracker tracker = getDrawTracker();
        if (tracker == null) {
            return super.onTouchEvent(event);
        }

        // In IDLE, a touch that hits no visible line is left to View's default handling instead of
        // being consumed.
        if (drawState == PbCanvasState.IDLE && !isLineTouched(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        }

        // Points are recorded before the state switch and the dispatch, so down1, down2, move and
        // up all read this event's coordinates.
        tracker.setTrackSaver(this);
        tracker.setCurrentPoints(event);

        // The first touch after a tool is chosen moves READY to DRAWING. The tracker was already
        // drawTouch, and DRAWING uses the same one.
        if (drawState == PbCanvasState.READY) {
            setDrawState(PbCanvasState.DRAWING);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_DOWN");

                // With a line selected, a down that misses every line is not consumed. The rest of
                // that gesture is then not delivered to this view, and the selection stays as it
                // is.
                if (drawState == PbCanvasState.SELECTED && !isLineTouched(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                }

                tracker.down1();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_POINTER_DOWN");
                tracker.down2();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_MOVE");
                tracker.move();
                break;
            }
            case MotionEvent.ACTION_UP: {
                PbLog.d(MTAG, " GestureDetector. MotionEvent.ACTION_UP");
                tracker.up();
                break;
            }
        }
        // Every consumed event triggers a redraw. Actions with no case, such as ACTION_POINTER_UP
        // or ACTION_CANCEL, reach no tracker method but are still consumed.
        invalidate();
        return true;
    }

    /**
     * Only clears an existing selection; it does nothing in any other state.
     */
    public void tapOnBlankSpace() {
        if (drawState == PbCanvasState.SELECTED) {
            setSelectedPel(null);
            setDrawState(PbCanvasState.IDLE);
            invalidate();
        }
    }

    // 线是否被点中
    public boolean isLineTouched(float x, float y) {
        if (itemList == null && itemList.isEmpty()) {
            return false;
        }
        // Hit test over visible lines using each line's isInRegion. Unlike findLineAt, it stops at
        // the first hit.
        for (PbLineItem pel : itemList) {
            if (!pel.isHidden() && pel.isInRegion(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending magnifier close so it cannot run after the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas, getDrawLimit());
    }

    /**
     * Returns the live list, the same object as getLineItems(false).
     */
    public List<PbLineItem> getLinesInCanvas() {
        return itemList;
    }

    /**
     * Null until setLimit has supplied an input.
     */
    public PbRenderView.PbDrawLimit getDrawLimit() {
        if (limitInput != null) {
            return limitInput.getLimit();
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////实现 DrawSelectionListener/ITrackDataSaver////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////

    //线类型改变去画线
    @Override
    public void onLineSelected(int type) {
        // A tool chosen on the toolbar goes straight to READY through setLineType.
        setLineType(type);
    }

    @Override
    public void onSettingChanged(Setting setting) {
        // Ignored when nothing is selected; the Setting object is stored as given, not copied
        // here.
        if (null == setting || null == selectedPel) {
            return;
        }
        PbLog.d(TAG, "onSettingChanged: " + setting.toString());
        selectedPel.setting = setting;
        this.invalidate();
    }

    //画笔改变
    @Override
    public void onPaintSelected(Pen mPen) {
        if (mPen == null) {
            return;
        }
        if (selectedPel != null) {
            selectedPel.paintAttrs.setAttr(mPen);
            this.invalidate();
        }

    }

    @Override
    public void onOperateClick(int buttonID) {
        // newState matters only for show-all (button 6). lineChanged is raised for every button
        // ID, even one that matches no branch.
        int newState = PbCanvasState.IDLE;
        lineChanged = true;
        // 完成画
        if (buttonID == 9) {
            drawTouch.completeDrawing();
            invalidate();
            //取消
        } else if (buttonID == 8) {
            drawTouch.cancelDrawing();
            setDrawState(PbCanvasState.IDLE);
            invalidate();
            //锁定
        } else if (buttonID == 1) {
            // Re-entering SELECTED sends onLineFocus again with the same line after its lock flag
            // changes.
            if (selectedPel != null) {
                selectedPel.setLocked(true);
                setDrawState(PbCanvasState.SELECTED);
                invalidate();
            }
            //解锁
        } else if (buttonID == 2) {
            if (selectedPel != null) {
                selectedPel.setLocked(false);
                setDrawState(PbCanvasState.SELECTED);
                invalidate();
            }
        } else if (buttonID == 3) { //删除
            if (selectedPel != null) {
                // The selection reference is dropped directly rather than through setSelectedPel,
                // so the removed line keeps its own selected flag.
                itemList.remove(selectedPel);
                selectedPel = null;
                setDrawState(PbCanvasState.IDLE);
                invalidate();
            }

        } else if (buttonID == 4) { //删除所有
            itemList.clear();
            selectedPel = null;
            setDrawState(PbCanvasState.IDLE);
            invalidate();
            //隐藏所有
        } else if (buttonID == 5) {
            if (null != itemList) {
                ListIterator<PbLineItem> iterator = itemList.listIterator();
                while (iterator.hasNext()) {
                    PbLineItem pel = iterator.next();
                    // Sets bit 9 (value 512) in every line's state and leaves the other bits as
                    // they were.
                    pel.state |= (1 << 9);
                }
                setDrawState(PbCanvasState.IDLE);
                invalidate();
            }
            //显示所有
        } else if (buttonID == 6) {
            if (null != itemList) {
                ListIterator<PbLineItem> iterator = itemList.listIterator();
                while (iterator.hasNext()) {
                    PbLineItem pel = iterator.next();
                    // Clears bit 9 on every line. Hide-all left the selection flags alone, so a
                    // line that was selected before hiding brings the state back to SELECTED;
                    // otherwise the state becomes IDLE.
                    pel.state &= ~(1 << 9);
                    if (pel.isSelected()) {
                        newState = PbCanvasState.SELECTED;
                    }
                }
                setDrawState(newState);
                invalidate();
            }
            //删除锚点
        } else if (buttonID == 7) {
            if (selectedPel != null) {
                selectedPel.removeSelectedPoint();
                setDrawState(PbCanvasState.SELECTED);
                invalidate();
            }
        }
    }

    //选中线
    @Override
    public void findSelectedLine(PbLineItem pel) {
        // TransformTouch.up calls this after a tap; null means the tap hit no line.
        if (pel == null) {
            setSelectedPel(null);
            setDrawState(PbCanvasState.IDLE);
        } else {
            setSelectedPel(pel);
            setDrawState(PbCanvasState.SELECTED);
        }
    }

    @Override
    public PbLineItem getNewLine() {
        // Without a limit input or stock record, the line is returned without market, contract or
        // exchange codes.
        PbLineItem item = PbLineItem.createNewLine(lineType);
        if (limitInput == null || limitInput.getStockRecord() == null) {
            return item;
        }
        PbStockRecord record = limitInput.getStockRecord();
        // Tags the line with the current instrument's market, contract and exchange contract IDs.
        item.marketId = record.MarketID;
        item.contractId = record.ContractID;
        item.extCode = record.ExchContractID;
        return item;
    }

    //添加新线
    @Override
    public void saveNewLineItem(PbLineItem newLine) {
        PbLog.d(TAG, " add new line item:" + newLine.toString());
        // Appending puts the new line on top of all others, and it also becomes the selection.
        itemList.add(newLine);
        setSelectedPel(newLine);
    }

    // 设置画线完成
    @Override
    public void setDrawFinish() {
        setDrawState(PbCanvasState.SELECTED);
    }

    //设置正在画的线
    @Override
    public void setDrawingPel(PbLineItem curPel) {
        this.drawingPel = curPel;
        setDrawState(PbCanvasState.DRAWING);
    }

    // 获取已选择的线
    @Override
    public PbLineItem getSelected() {
        return this.selectedPel;
    }

    //设置选中线
    public void setSelectedPel(PbLineItem pel) {
        // Passing the same line again does nothing. Otherwise the old line's flag is cleared
        // before the new line's flag is set.
        if (selectedPel == pel) {
            return;
        }

        if (selectedPel != null) {
            selectedPel.setSelected(false);
        }

        this.selectedPel = pel;

        if (selectedPel != null) {
            selectedPel.setSelected(true);
        }
    }

    //点是否超出数据边界
    @Override
    public boolean isOutOfBoundary(float x, float y) {
        // Delegates to limitInput, so it needs setLimit to have run.
        return limitInput.isPointOutOfDataBoundary(x, y);
    }


    // 拖动或编辑线
    public class TransformTouch extends TouchTracker {
        private static final int MODE_IDLE = 0;      // 空闲状态（默认）
        private static final int MODE_DRAG = 1;      // 拖拽PbLineItem整体
        private static final int MODE_POINT_EDIT = 2; // 编辑PbPoint（如调整点位置）
        private static final int MODE_ZOOM = 3;    // 放缩模式
        private static final int MODE_RESERVED = 4;

        /**
         * Minimum finger spacing in pixels before a two-finger touch on a selected line enters
         * MODE_ZOOM.
         */
        private static final float zoomThreshold = 10f;
        /**
         * Index of the control point under the finger, or -1 when the down hit no point.
         */
        private int selectedPointIndex = -1;
        /**
         * down1 points this at downPoint and move never updates it, so each move delta is measured
         * from where the finger first went down.
         */
        private PointF lastPoint;
        private final PointF downPoint;
        public PointF centerPoint;
        private float zoomStartDistance;
        private static final float boundaryMargin = 70f;
        /**
         * Copy of the line taken at down; each drag step restores the line's points from it.
         */
        private PbLineItem dragBackup;
        private int mode;


        public TransformTouch() {
            mode = MODE_IDLE;
            downPoint = new PointF();
            centerPoint = new PointF();
        }

        /**
         * Finds the control point that leads in the drag direction: the rightmost for positive dx,
         * otherwise the leftmost. If moving it by dx, dy would leave the data area, it snaps that
         * target with attachPoint and returns the x shift that reaches the snapped spot. For
         * example, a leading x of 900, dx 50 and a snapped x of 920 give 20. Only x is limited; dy
         * is used just for the test.
         */
        private float getBoundaryOffsetX(PbLineItem pel, float rawDx, float rawDy) {
            float dx = rawDx;
            if (pel.controlPoints.size() > 0) {

                PointF nearestLeftOrRightPoint = pel.controlPoints.get(0);
                for (PbPoint point : pel.controlPoints) {
                    // Ties keep the earlier point, and a dx of zero picks the leftmost point.
                    if (rawDx > 0 ? point.x > nearestLeftOrRightPoint.x : point.x < nearestLeftOrRightPoint.x) {
                        nearestLeftOrRightPoint = point;
                    }
                }

                float nearestPointNextPointX = nearestLeftOrRightPoint.x + rawDx;
                float nearestPointNextPointY = nearestLeftOrRightPoint.y + rawDy;

                if (isOutOfBoundary(nearestPointNextPointX, nearestPointNextPointY)) {
                    PbPoint attached = new PbPoint(nearestPointNextPointX, nearestPointNextPointY);
                    attachPoint(attached);
                    dx = attached.x - nearestLeftOrRightPoint.x;
                    PbLog.d(TAG, " getBoundaryOffsetX().  meet boundary, original dx:" + rawDx +
                            " new offset x:" + dx);
                }
            }


            return dx;
        }

        // 获取按压的线
        private PbLineItem findLineAt(PointF clickPoint) {
            PbLineItem pel = null;
            ListIterator<PbLineItem> iterator = itemList.listIterator();
            ArrayList<PbLineItem> close = new ArrayList<>();
            while (iterator.hasNext()) {
                pel = iterator.next();
                if (pel.isHidden()) {
                    continue;
                }
                if (pel.isInRegion(clickPoint)) {
                    close.add(pel);
                }
            }
            if (close.isEmpty()) {
                return null;
            }

            PbLog.d(TAG + "_close", "get close lines. count" + close.size());

            PbLineItem closeLine = null;
            if (close.size() == 1) {
                closeLine = close.get(0);
            } else if (close.size() >= 2) {
                // Here x holds the running minimum distance and y the current line's distance;
                // they are not coordinates.
                float x = Float.MAX_VALUE;
                float y;

                // 多条选择线相交，那么找离点击事件最近的线
                for (PbLineItem line : close) {
                    y = line.getMinDistanceOfEdges(clickPoint);
                    if (y <= x) {
                        x = y;
                        closeLine = line;
                    }
                }
            }
            return closeLine;
        }

        /**
         * Shifts every control point by the boundary-limited dx and the raw dy. With checkBoundary
         * set, attachLinePoints then fits the points to the data after the shift.
         */
        private void dragLineItem(PbLineItem pel, float dx, float dy, boolean checkBoundary) {
            PbLog.d(TAG, "dragLineItem. dx:" + dx + " dy:" + dy);

            float validDx = dx;
            if (checkBoundary) {
                validDx = getBoundaryOffsetX(pel, dx, dy);
            }
            for (PbPoint p : pel.controlPoints) {
                p.offset(validDx, dy);
            }
            if (checkBoundary) {
                attachLinePoints(pel);
            }
        }

        /**
         * When a listener is set, this reads the source K-line data from limitInput.
         */
        public void enterMagnifier(PbPoint clickPoint) {
            if (magnifierListener != null) {
                magnifierListener.intoMagnifyMode(clickPoint, limitInput.getMagnifierSourceKline());
            }
        }

        /**
         * A down on an unlocked selected line starts a whole-line drag, which becomes point
         * editing if the down lands on a control point. Any other down leaves the mode IDLE, so
         * only tap selection can happen at up.
         */
        @Override
        public void down1() {
            super.down1();
            downPoint.set(curPoint);
            lastPoint = downPoint;

            PbLineItem pel = trackSaver.getSelected();

            // 单击在线内部，对整个线拖放
            if (pel != null && !pel.isLocked() && pel.isInRegion(downPoint)) {
                mode = MODE_DRAG;
                // The backup is taken before the horizontal-line adjustment below, so drag steps
                // restore the points as they were before that adjustment.
                dragBackup = pel.clone();

                // For a horizontal line, the first control point is moved to the finger's x at the
                // line's own y before the point hit test runs.
                if (pel instanceof PbHorizontalLine) {
                    PointF p0 = pel.getControlPoints().get(0);
                    PbPoint p = attachPoint(new PbPoint(downPoint.x, p0.y));
                    pel.replaceControlPoint(p, 0);
                }
                selectedPointIndex = pel.findSelectedPoint(downPoint);
                if (selectedPointIndex != -1) {
                    mode = MODE_POINT_EDIT;
                    enterMagnifier(pel.getSelectedPoint());
                }
            }
        }

        @Override
        public void down2() {
            PbLog.d(TAG, "ddown2. mode:" + mode);
            // A second finger during point editing or dragging is ignored, so a pinch never
            // interrupts those modes.
            if (mode == MODE_POINT_EDIT || mode == MODE_DRAG) {
                return;
            }

            // 双指
            zoomStartDistance = Distance.distance(curPoint, secPoint);
            PbLineItem pel = trackSaver.getSelected();
            // Zoom needs a selected line and fingers more than 10 px apart.
            if (zoomStartDistance > zoomThreshold && pel != null) {
                mode = MODE_ZOOM;
                PbLog.d(TAG, "mode zoom");
            }
        }

        // 线移动
        @Override
        public void move() {
            super.move();
            PbLineItem pel = trackSaver.getSelected();
            // Nothing moves until the tracker's isEnoughDistance check passes.
            if (pel != null && isEnoughDistance()) {
                float dx = curPoint.x - lastPoint.x;
                float dy = curPoint.y - lastPoint.y;

                if (mode == MODE_POINT_EDIT && selectedPointIndex != -1) {
                    // Point editing places the point at the snapped finger position itself, not at
                    // an offset from the old point.
                    PbPoint attached = attachPoint(new PbPoint(curPoint.x, curPoint.y));
                    pel.replaceControlPoint(attached, selectedPointIndex);
                    updateMagnifier(attached);
                }

                if (mode == MODE_DRAG) {
                    dragBackup.clonePoints(pel);
                    dragLineItem(pel, dx, dy, true);

                }
            }
        }

        @Override
        public void resetState() {
            super.resetState();
            mode = MODE_IDLE;
            selectedPointIndex = -1;
            lastPoint = null;

            dragBackup = null;
        }

        @Override
        public void up() {
            // A tap selects the line under the down point, or clears the selection when none is
            // hit, even if the tap started on the selected line.
            if (isSingleTapped()) {
                PbLineItem pel = findLineAt(downPoint);
                if (pel != null) {
                    pel.findSelectedPoint(downPoint); // 选中点
                    trackSaver.findSelectedLine(pel); //线变为选中状态
                    // 设置 line中心点
                    centerPoint.set(Distance.calPelCenterPoint(pel));
                } else {
                    trackSaver.findSelectedLine(null); //线取消 选中状态
                }
            }
            // At release, a dragged line has its points attached to the data once more, and a
            // point edit closes the magnifier before the tracker resets.
            PbLineItem pel = trackSaver.getSelected();
            if (pel != null) {
                if (mode == MODE_POINT_EDIT && magnifierListener != null && selectedPointIndex != -1) {
                    exitMagnifier(null);
                }
                if (mode == MODE_DRAG) {
                    attachLinePoints(pel);
                }
            }

            resetState();
        }

        public boolean isDragging() {
            return mode == MODE_DRAG;
        }

        /**
         * Null points are ignored, so the magnifier stays where it was.
         */
        public void updateMagnifier(PbPoint clickPoint) {
            if (clickPoint == null) {
                return;
            }

            if (magnifierListener != null) {
                magnifierListener.magnifying(clickPoint);
            }
        }

        public void exitMagnifier(PbPoint clickPoint) {
            if (magnifierListener != null) {
                magnifierListener.quitMagnifyMode(clickPoint);
            }

        }
    }

}
