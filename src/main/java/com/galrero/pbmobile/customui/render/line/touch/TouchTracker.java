/*
 * Base for touch handlers that draw lines. It tracks the first two pointers of a gesture and sums
 * how far they travel after down1. Together with the time since down1, that distance decides
 * whether the gesture is a single tap. Positions must be stored through setCurrentPoints before
 * down1, down2 or move read them. Work on line items is passed to an ITrackDataSaver, and with no
 * saver set those calls do nothing, return null, return false or return the point unchanged.
 */
package com.galrero.pbmobile.customui.render.line.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.render.line.ITrackDataSaver;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.view.PbDrawingView;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class TouchTracker {
    public boolean hasFinished = false;
    public long downTime = 0;
    public PointF curPoint = new PointF();
    public PointF secPoint = new PointF();
    public float dis = 0;//计算的是down到up滑动的距离
    public PointF orgPoint1 = new PointF();
    public PointF orgPoint2 = new PointF();
    public ITrackDataSaver trackSaver;
    public MotionEvent curMotion;

    /**
     * Adds the Manhattan distance each pointer moved since the last call, then resets the origins
     * so that only the newest segment counts. For example, a first pointer moving from (0,0) to
     * (3,4) adds 7.
     */
    private void accumulateMoveDistance() {
        float dis1 = Math.abs(curPoint.x - orgPoint1.x) + Math.abs(curPoint.y - orgPoint1.y);
        float dis2 = 0;
        if (secPoint != null) {
            dis2 =  Math.abs(secPoint.x - orgPoint2.x) +Math.abs(secPoint.y - orgPoint2.y);
            orgPoint2.set(secPoint);
        }
        dis += dis1 + dis2;
        PbLog.d(PbDrawingView.TAG, "getMoveDis. dis:" + dis);
        orgPoint1.set(curPoint);
    }

    //存储新建的pel
    public void addToPathList(PbLineItem pel) {
        if (trackSaver == null)
            return;
        trackSaver.saveNewLineItem(pel);
    }

    public void attachLinePoints(PbLineItem item) {
        if (trackSaver == null)
            return;
        if (item.controlPoints == null)
            return;
        for (PbPoint point : item.controlPoints) {
            attachPoint(point);
        }
    }

    /**
     * Without a saver the same point comes back. Otherwise the caller gets whatever point the
     * saver returns.
     */
    public PbPoint attachPoint(PbPoint point) {
        if (trackSaver == null)
            return point;
        return trackSaver.attachKlineInfoToPoint(point);
    }

    public void cancelDrawing() {
        resetState();
    }

    /**
     * Sets the baseline for both pointers, starts the tap timer and zeroes the distance. Calling
     * move without this first measures from stale origins.
     */
    public void down1() {
        orgPoint1.set(curPoint);
        orgPoint2.set(secPoint);
        downTime = System.currentTimeMillis();
        dis = 0;
    }

    public void down2() {
        orgPoint2.set(secPoint);
    }

    public void drawFinish() {
        if (trackSaver == null)
            return;
        trackSaver.setDrawFinish();
    }

    public void drawReady() {

        resetState();
    }

    public PbLineItem geNewLine() {
        if(trackSaver==null)
            return null;
        return trackSaver.getNewLine();
    }

    public boolean isEnoughDistance() {
        // The threshold is 10 dp converted to pixels.
        return dis > PbViewTools.dip2px(10.0F);
    }

    public boolean isEnoughTime(int time) {
        return System.currentTimeMillis() - downTime > time;
    }

    public boolean isOutOfBoundary(float x, float y) {
        return trackSaver != null && trackSaver.isOutOfBoundary(x, y);
    }

    /**
     * A tap must last at most 300 ms and travel at most 10 dp. If either limit is exceeded, it is
     * not a tap.
     */
    public boolean isSingleTapped() {
        return !isEnoughTime(300)
                && !isEnoughDistance();
    }

    public void move() {
        accumulateMoveDistance();
    }

    public void onSingleTapped() {
        // Do nothing yet.
    }

    public void resetState() {
        dis = 0;
    }

    public void scale() {

    }

    public void setCurPoint(PointF curPoint) {
        this.curPoint.set(curPoint);
    }

    /**
     * If reading the second pointer throws, for example on a one-finger event, secPoint falls back
     * to (1,1).
     */
    public void setCurrentPoints(MotionEvent e){
        curMotion=e;
        setCurPoint(new PointF(e.getX(0), e.getY(0)));
        try {
            setSecPoint(new PointF(e.getX(1),e.getY(1)));
        }
        catch (Exception ex){
            setSecPoint(new PointF(1,1));
        }
    }

    /**
     * Only the first pointer is updated, and secPoint keeps its previous value.
     */
    public void setCurrentPoints(PbPoint p){
        setCurPoint(new PointF(p.x,p.y));
    }

    public void setDrawingLine(PbLineItem item) {
        if (trackSaver == null)
            return;
        trackSaver.setDrawingPel(item);
    }

    public void setSecPoint(PointF secPoint) {
        this.secPoint.set(secPoint);
    }

    public void setTrackSaver(ITrackDataSaver trackDataSaver) {
        trackSaver = trackDataSaver;
    }

    public void up() {

    }

    public void completeDrawing() {
    }
}
