/*
 * Follows one new line through touch events. drawingLine is its only state and is null whenever no
 * line is in progress. drawReady, cancelDrawing and finishing all clear it, so the next press
 * starts a fresh line from geNewLine.
 */
package com.galrero.pbmobile.customui.render.line.touch;

import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

/**
 * 画新线：第一次按下时新建一条线并放下起点（需要多于一个点的线同时放下跟随手指的第二点），
 * 拖动时最后一个点跟随手指，之后每次按下再放一个点；点数够了（或点"完成"）时保存这条线。
 * 每个点都吸附到所在 K 线的时间和价格上，吸附不到的位置不放点。
 */
public class DrawTouch extends TouchTracker {
    private PbLineItem drawingLine;

    @Override
    public void drawReady() {
        super.drawReady();
        drawingLine = null;
    }

    @Override
    public void down1() {
        super.down1();
        if (drawingLine == null) {
            drawingLine = geNewLine();
            // If no line can be created, the press is ignored and drawingLine stays null, so the
            // next press tries again.
            if (drawingLine == null) {
                return;
            }
            setDrawingLine(drawingLine);
        }
        PbPoint point = attachPoint(new PbPoint(curPoint.x, curPoint.y));
        if (point == null) {
            return;
        }
        // Checked before adding, so the follower point is added only on the first press. A
        // one-point line gets none.
        boolean firstPoint = drawingLine.controlPoints.isEmpty();
        drawingLine.addControlPoint(point);
        if (firstPoint && drawingLine.getTotalSteps() != 1) {
            PbPoint follower = attachPoint(new PbPoint(curPoint.x, curPoint.y));
            if (follower != null) {
                drawingLine.addControlPoint(follower);
            }
        }
    }

    @Override
    public void move() {
        super.move();
        if (drawingLine == null || drawingLine.controlPoints.isEmpty()) {
            return;
        }
        PbPoint point = attachPoint(new PbPoint(curPoint.x, curPoint.y));
        if (point != null) {
            // Only the last point follows the finger. Where attachPoint fails, that point keeps
            // its last snapped position.
            drawingLine.replaceControlPoint(point, drawingLine.controlPoints.size() - 1);
        }
    }

    @Override
    public void up() {
        // Example: a two-point line already has both points after the first press, so it finishes
        // on that release. A three-point line needs a second press. A total of zero never finishes
        // here, only through completeDrawing.
        if (drawingLine != null && drawingLine.getTotalSteps() > 0 && drawingLine.controlPoints.size() >= drawingLine.getTotalSteps()) {
            finishLine();
        }
    }

    /**
     * "完成"：点数不定的线以已放下的点保存
     */
    @Override
    public void completeDrawing() {
        if (drawingLine != null && !drawingLine.controlPoints.isEmpty()) {
            finishLine();
        } else {
            resetState();
        }
    }

    @Override
    public void cancelDrawing() {
        super.cancelDrawing();
        drawingLine = null;
    }

    private void finishLine() {
        attachLinePoints(drawingLine);
        addToPathList(drawingLine);
        drawFinish();
        // Cleared before resetState so the next press builds a new line instead of extending the
        // saved one.
        drawingLine = null;
        resetState();
    }
}
