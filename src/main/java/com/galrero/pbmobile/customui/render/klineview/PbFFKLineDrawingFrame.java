/*
 * Extends the K-line frame with at most one line-drawing overlay. addDrawingView attaches the
 * overlay to this frame and its K-line view and keeps a reference, and removeDrawingView detaches
 * it and drops that reference. Redraws, cycle changes, touch-up and magnifier updates are
 * forwarded to the overlay while one is held. While the overlay is in edit mode, the popup is
 * blocked and contract changes are disabled.
 */
package com.galrero.pbmobile.customui.render.klineview;

import android.content.Context;

import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;

/**
 * 拖动十字架和移动画线互斥
 */
public class PbFFKLineDrawingFrame extends PbFFKLineFrame{

    /**
     * Null when no overlay is attached, and every forwarding method checks this first.
     */
    public PbLineDrawImpl lineDraw;
    public PbFFKLineDrawingFrame(Context context, IPKlineData klineData, boolean portrait) {
        super(context, klineData, portrait);
    }

    @Override
    public boolean disableContractChange() {
        // Combined with the parent's rule, so edit mode can only add a block, never lift one.
        return super.disableContractChange() || isDrawingLine();
    }

    @Override
    public boolean isBlockPop() {
        return isDrawingLine();
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDrawIml) {
        lineDrawIml.addDrawView(this,klineView,magnifierTouchEvent);
        this.lineDraw = lineDrawIml;
        // Full invalidation after attaching, so the overlay is drawn straight away and not on the
        // next update.
        inValidateAllViews();
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl lineDrawIml) {
        lineDrawIml.removeDrawView(this,klineView);

        lineDraw = null;
        inValidateAllViews();
    }
    @Override
    public void onActionUp() {
        if (lineDraw != null) {
            lineDraw.onActionUp();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }

    @Override
    public void changeBetweenCycle(int oldCycle, int newCycle) {
        // The parent implementation is not called; only the overlay is told, with the current
        // stock record, old cycle and new cycle.
        if (lineDraw != null) {
            lineDraw.changeBetweenCycle(klineData.getStockRecord(), oldCycle, newCycle);
        }
    }

    @Override
    public boolean isDrawingLine() {
        if (lineDraw != null) {
            return lineDraw.isEditMode();
        }
        return false;
    }

    @Override
    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierTouchEvent) {
        // The parent is updated first, then the overlay gets the same handler.
        super.setMagnifierTouchEvent(magnifierTouchEvent);
        if (lineDraw != null) {
            lineDraw.setMagnifierTouchEvent(magnifierTouchEvent);
        }
    }

    @Override
    public void inValidateAllViews() {
        super.inValidateAllViews();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }
}
