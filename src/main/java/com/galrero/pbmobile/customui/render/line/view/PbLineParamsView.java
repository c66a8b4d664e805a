/*
 * Builds the line-settings panel for the drawing tool, with pickers for colour, line width and
 * dash pattern, stacked vertically in portrait, or in landscape with colour on the left and width
 * and dash stacked on the right. Each picker's selection is written into the bound pen, and
 * mSelectionListener is then told about that pen. setViewData binds the pen from the parent
 * window's current line item and pushes its stored keys back into the pickers through setSelected.
 * initWindow must run before onThemeChanged or a non-null setSelected, because those use the
 * pickers that createLayout creates.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Function: 划线工具 - 颜色、线宽、线型选择
 */
public class PbLineParamsView extends PbLineWidget {

    public static final int padding = PbViewTools.dip2px(8f);
    private PbLineColorSelectionView colorSelection;
    private PbLineHeightSelectionView heightSelection;
    private PbLineDashSelectionView dashSelection;
    /**
     * Holds the same object as the current item's paintAttrs, so picker changes edit that item's
     * attributes in place. It is null when no item is current.
     */
    private Pen pen;

    public PbLineParamsView(Context context) {
        super(context);
    }

    public PbLineParamsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private View createLayout(){
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (isPortrait) {
            layout.setOrientation(LinearLayout.VERTICAL);
            colorSelection = new PbLineColorSelectionView(mContext, isPortrait);
            colorSelection.build();
            layout.addView(colorSelection);
            layout.addView(getHorizontalLine());
            heightSelection = new PbLineHeightSelectionView(mContext, isPortrait);
            heightSelection.buildLayout();
            layout.addView(heightSelection);
            layout.addView(getHorizontalLine());
            dashSelection = new PbLineDashSelectionView(mContext, isPortrait);
            dashSelection.buildLayout();
            layout.addView(dashSelection);
        } else {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            colorSelection = new PbLineColorSelectionView(mContext, isPortrait);
            colorSelection.build();
            // Width 0 with weights 1 and 2 gives the colour picker one third of the row and the
            // right column two thirds.
            colorSelection.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(colorSelection);

            LinearLayout rightLayout = new LinearLayout(mContext);
            rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            rightLayout.setOrientation(LinearLayout.VERTICAL);
            // The vertical divider goes into the outer row before rightLayout, so it sits between
            // the colour picker and the width/dash column.
            layout.addView(getVerticalLine());
            heightSelection = new PbLineHeightSelectionView(mContext, isPortrait);
            heightSelection.buildLayout();
            rightLayout.addView(heightSelection);
            rightLayout.addView(getHorizontalLine());
            dashSelection = new PbLineDashSelectionView(mContext, isPortrait);
            dashSelection.buildLayout();
            rightLayout.addView(dashSelection);
            layout.addView(rightLayout);
        }
        // Listeners are attached after both branches, so both orientations get the same handlers.
        colorSelection.setOnItemSelectedListener(themeColor -> updateThemeColor(themeColor));
        heightSelection.setOnItemSelectedListener(index -> updateLineWidth(index));
        dashSelection.setOnItemSelectedListener(index -> updateIntervals(index));
        return layout;
    }

    private void updateIntervals(int index) {
        if (pen != null) {
            pen.intervalsKey = index;
            // The dash intervals depend on both the dash index and the current line width, which
            // is why updateLineWidth recomputes them too.
            pen.intervals = PbLineConstants.getEnlargeIntervals(index, pen.LineWidth);
        }
        // The listener is called even when no pen is bound, in which case it receives null.
        if (mSelectionListener != null) {
            mSelectionListener.onPaintSelected(pen);
        }
    }

    private void updateThemeColor(String color) {
        if (pen != null)
            pen.themeColor = color;
        if (mSelectionListener != null) {
            mSelectionListener.onPaintSelected(pen);
        }
    }

    private void updateLineWidth(int index) {
        if (pen != null) {
            pen.lineWidthKey = index;
            // The picker index is used directly as a position in lineWidthPxArray, so it must be
            // within that list's range.
            pen.LineWidth = PbLineConstants.lineWidthPxArray.get(index).floatValue();
            // This reuses the stored dash key so that the dash pattern is rescaled to the new
            // width.
            pen.intervals = PbLineConstants.getEnlargeIntervals(pen.intervalsKey, pen.LineWidth);
        }
        if (mSelectionListener != null) {
            mSelectionListener.onPaintSelected(pen);
        }
    }

    private View getHorizontalLine(){
        PbThemeView view = new PbThemeView(mContext);
        // The divider is 2 raw pixels thick, not dip.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        view.setBgColor("c_22_5");
        return view;
    }

    private View getVerticalLine(){
        PbThemeView view = new PbThemeView(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setBgColor("c_22_5");
        return view;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        mView = createLayout();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        colorSelection.refreshColorImages();
        heightSelection.updateTheme();
        dashSelection.updateTheme();
    }

    @Override
    public void setSelected(PbLineItem item) {
        super.setSelected(item);
        if (item != null) {
            // The pickers are restored from the stored keys: the theme colour string, the width
            // index and the dash index. A null item leaves them unchanged.
            colorSelection.setSelectedColor(item.paintAttrs.themeColor);
            heightSelection.setSelectedValue(item.paintAttrs.lineWidthKey);
            dashSelection.setSelectedValue(item.paintAttrs.intervalsKey);
        }
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // The parent view must be a PbDrawLineWindow, otherwise the cast fails. A null current
        // item leaves no pen bound.
        PbLineItem item = ((PbDrawLineWindow) getParentView()).getCurrentLineItem();
        pen = item != null ? item.paintAttrs : null;
        setSelected(item);
    }
}
