/*
 * Connects a chart container to one reused PbDrawingView and keeps its lines in step with
 * PbLineDataManager, which stores lines per stock and cycle. addDrawView attaches the view and
 * loads the saved lines for the limit's stock and cycle. Cycle changes, removal and stock exit
 * first save a copy of the view's lines under the old key, before anything replaces them.
 * onStockChanged and onStockExit move one stock's data between the manager's memory and local
 * storage. The two IPDrawingLineData providers split the work: saved lines outside edit mode, the
 * view's live lines inside it.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.klineview.IPDrawingLineData;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.IPLimitInput;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

import java.util.LinkedList;
import java.util.List;

public class PbLineDrawImpl {
    public PbDrawingView drawingView;

    /**
     * Created lazily by getDrawLines and getMagnifierLines. Repeated calls return the same object
     * unless someone replaces the public field.
     */
    public IPDrawingLineData drawLinesProvider;
    public IPDrawingLineData magnifierLinesProvider;
    /**
     * A raw flag set by setEditMode. isEditMode also requires the view to exist and be visible.
     */
    public boolean editMode;

    private LinkedList<PbLineItem> getContractLines(PbStockRecord stock, int period) {
        return PbLineDataManager.getInstance().getContractLinesFromMap(stock, period);
    }

    private void saveContractLines(PbStockRecord stock, int period, LinkedList<PbLineItem> lineItems) {
        PbLineDataManager.getInstance().saveContractLinesToMap(stock, period, lineItems);
    }

    /**
     * Serves the magnifier: it returns the view's live line items while editing and null
     * otherwise. The stock and period arguments only fit the IPDrawingLineData shape; they are not
     * read.
     */
    private List getEditModeLines(PbStockRecord stock, int period) {
        return isEditMode() ? (drawingView != null ? drawingView.getLineItems(true) : null) : null;
    }

    /**
     * Returns null while editing and the saved lines for this stock and period otherwise. Chart
     * drawing therefore takes saved lines only when the drawing view is not in edit mode.
     */
    private List getDisplayLines(PbStockRecord stock, int period) {
        if (isEditMode()) {
            return null;
        }

        return getContractLines(stock, period);
    }

    /**
     * The view is created once and reused across parents. The indexOfChild check stops it being
     * added twice to the same parent. drawLimit must be non-null, because its stock and cycle are
     * read to load the lines.
     */
    public void addDrawView(ViewGroup parent, IPLimitInput drawLimit, IPMagnifierTouchEvent magnifierListener) {
        if (parent == null) {
            return;
        }

        if (drawingView == null) {
            drawingView = new PbDrawingView(parent.getContext());
        }
        if (parent.indexOfChild(drawingView) == -1) {
            PbLog.d("PbLineDataManager", " addDrawView to:" + parent);
            parent.addView(drawingView);
        }

        drawingView.setLimit(drawLimit);
        drawingView.setLineItems(getContractLines(drawLimit.getStockRecord(), drawLimit.getCycle()));
        drawingView.setMagnifierListener(magnifierListener);
    }

    /**
     * Order matters here. The view is cleared, its copied lines are saved under prePeriod, and
     * only then are currPeriod's lines loaded. Loading first would replace the edits before they
     * were saved. Outside edit mode the method does nothing.
     */
    public void changeBetweenCycle(PbStockRecord stock, int prePeriod, int currPeriod) {
        if (drawingView != null && isEditMode()) {
            drawingView.clearDrawingView();
            saveContractLines(stock, prePeriod, drawingView.getCopyLineItemsForSave());
            drawingView.setLineItems(getContractLines(stock, currPeriod));
        }
    }

    public IPDrawingLineData getDrawLines() {
        if (drawLinesProvider == null) {
            drawLinesProvider = this::getDisplayLines;
        }

        return drawLinesProvider;
    }

    public DrawSelectionListener getDrawSelectionListener(){
        return drawingView;
    }

    public IPDrawingLineData getMagnifierLines() {
        if (magnifierLinesProvider == null) {
            magnifierLinesProvider = this::getEditModeLines;
        }

        return magnifierLinesProvider;
    }

    public void invalidateLineDraw() {
        if (drawingView != null && isEditMode()) {
            drawingView.invalidate();
        }
    }

    /**
     * True only when the view exists, is VISIBLE and the flag is set. A hidden or missing view
     * counts as not editing, even after setEditMode(true).
     */
    public boolean isEditMode() {
        if (drawingView == null) {
            return false;
        }

        if (drawingView.getVisibility() != View.VISIBLE) {
            return false;
        }

        return editMode;
    }

    public void onActionUp() {
        if (drawingView != null) {
            drawingView.tapOnBlankSpace();
        }
    }

    /**
     * Drops every line held in memory, then reads the new stock's lines from local storage.
     */
    public void onStockChanged(PbStockRecord stock) {
        if(stock != null) {
            PbLog.d("PbLineDataManager", " onStockChanged. code:" + stock.ContractID);
            PbLineDataManager.getInstance().clearLines();
            PbLineDataManager.getInstance().readLinesDataFromLocal(stock);
        }
    }

    /**
     * Copies the view's lines into the map under this period, then writes the stock's lines to
     * local storage. If there is no drawing view, nothing is saved at all.
     */
    public void onStockExit(PbStockRecord stock, int period) {
        if(stock != null) {
            PbLog.d("PbLineDataManager", " onStockExit. code:" + stock.ContractID);
            if (drawingView != null) {
                saveContractLines(stock, period, drawingView.getCopyLineItemsForSave());
                PbLineDataManager.getInstance().saveLinesDataToLocal(stock);
            }
        }
    }

    public void onVolumeDown() {
        if (drawingView != null) {
            drawingView.onVolumeDown();
        }
    }

    public void onVolumeUp() {
        if (drawingView != null) {
            drawingView.onVolumeUp();
        }
    }

    /**
     * Saves first, because the calls that follow empty the view. limit must be non-null whenever
     * the view is attached to this parent.
     */
    public void removeDrawView(ViewGroup parent, IPLimitInput limit) {
        if (parent == null) {
            return;
        }

        if (drawingView != null && parent.indexOfChild(drawingView) != -1) {
            saveContractLines(limit.getStockRecord(), limit.getCycle(), drawingView.getCopyLineItemsForSave());

            drawingView.setLimit(null);
            drawingView.setLineItems(null);
            drawingView.clearDrawingView();
            drawingView.setMagnifierListener(null);
            parent.removeView(drawingView);
            PbLog.d("PbLineDataManager", " removeDrawView from:" + parent);
        }
    }

    public void setDrawFocusListener(PbLineFocusChangeListener listener) {
        if (drawingView != null) {
            drawingView.setDrawFocusListener(listener);
        }
    }

    /**
     * The flag is stored even when no view exists yet. Only a view that already exists receives
     * the mode directly.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        if (drawingView != null) {
            drawingView.setEditMode(mode);
        }
    }

    public void setMagnifierTouchEvent(IPMagnifierTouchEvent magnifierListener) {
        if (drawingView != null) {
            drawingView.setMagnifierListener(magnifierListener);
        }
    }
}
