/*
 * Adds an optional line-drawing layer, held in lineDraw, on top of the trend frame. While that
 * layer is in edit mode, popups and contract changes are blocked. Touch-up, magnifier and
 * invalidation calls are passed on to it only while it is attached. addDrawingView attaches it to
 * this frame and its trend view, and removeDrawingView detaches it and clears the field, after
 * which every forwarding call does nothing.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;

import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;

public class PbFFTrendDrawingFrame extends PbFFTrendFrame {
    /**
     * Null until addDrawingView runs and again after removeDrawingView, so each override checks it
     * before forwarding.
     */
    public PbLineDrawImpl lineDraw;

    public PbFFTrendDrawingFrame(Context context, IPTrendData trenddata, boolean isportrait) {
        super(context, trenddata, isportrait);
    }

    public PbFFTrendDrawingFrame(Context context, IPTrendData trendData, IPTrendData biaoDiData) {
        super(context, trendData, biaoDiData);
    }

    @Override
    public boolean isBlockPop() {
        // Popups are blocked only while the drawing layer is being edited.
        return isDrawingLine();
    }

    @Override
    public boolean disableContractChange() {
        // Contract changes are refused when the base frame already refuses them, or while a line
        // is being edited.
        return super.disableContractChange() || isDrawingLine();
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
        super.setMagnifierTouchEvent(magnifierTouchEvent);
        if (lineDraw != null) {
            lineDraw.setMagnifierTouchEvent(magnifierTouchEvent);
        }
    }

    @Override
    public void onActionUp() {
        if (lineDraw != null) {
            lineDraw.onActionUp();
        }
    }

    @Override
    public void addDrawingView(PbLineDrawImpl lineDrawImpl) {
        // The layer is attached and stored before inValidateAllViews runs, so the redraw already
        // reaches the new layer.
        lineDrawImpl.addDrawView(this, mTrendView, magnifierTouchEvent);
        lineDraw = lineDrawImpl;
        inValidateAllViews();
    }

    @Override
    public void removeDrawingView(PbLineDrawImpl lineDrawImpl) {
        lineDrawImpl.removeDrawView(this, mTrendView);
        // Clearing the field before invalidating means the redraw skips the layer that was just
        // removed.
        lineDraw = null;
        inValidateAllViews();
    }

    @Override
    public void inValidateAllViews() {
        // The chart is redrawn first and the line layer after it, so the lines are refreshed
        // together with the trend.
        super.inValidateAllViews();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }

    @Override
    public void updateAllView() {
        super.updateAllView();
        if (lineDraw != null) {
            lineDraw.invalidateLineDraw();
        }
    }
}
