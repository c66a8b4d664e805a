/*
 * Builds a grid of tappable line previews, one for each width in PbLineConstants.lineWidthPxArray,
 * and keeps one of them selected. buildLayout creates the holders; after that, taps,
 * setSelectedValue and updateTheme all repaint through updateItemStates. A tap on a different cell
 * recolours the grid and passes the width key at that position to the listener. The colours are
 * static fields, so a theme update reaches every instance on its next repaint.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLineHeightSelectionView extends LinearLayout {
    private static final String TAG = "PbLineHeightSelectionView";

    /**
     * Pixel sizes fixed at class load. itemWidth and itemHeight size each preview and the
     * highlight drawable alike, so the highlight fits the preview.
     */
    private static final int itemWidth = PbViewTools.dip2px(44);
    private static final int itemHeight = PbViewTools.dip2px(36);
    private static final int strokeWidth = PbViewTools.dip2px(4);
    private static final int previewSize = PbViewTools.dip2px(28);
    /**
     * Fixed at class load, so the grid always has exactly this many cells.
     */
    private static final int widthCount = PbLineConstants.lineWidthPxArray.size();
    /**
     * Shared by all instances and rewritten by updateTheme.
     */
    private static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    private static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");

    private Context context;

    private ArrayList<PbLineParamsHolder> holders;
    /**
     * Holds a position in lineWidthPxArray, not a width key. At 0 the first width is highlighted
     * until something changes it.
     */
    private int selectedIndex = 0;
    private ShapeDrawable selectedBackground;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void itemSelected(int lineWidthPx);
    }

    public PbLineHeightSelectionView(Context context,boolean flag) {
        super(context);
        this.context = context;
        this.flag = flag;
    }

    private boolean flag;

    /**
     * Each preview is drawn with the width value at its position in lineWidthPxArray, inset 8 dp
     * on each side. The surrounding cell takes a weight-1 share of its row's width.
     */
    public static class PbLineParamsHolder {
        public PbDashLineView lineView;
        public View root;

        public PbLineParamsHolder(Context ctx, float lineWidth) {
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
            lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lineView = new PbDashLineView(ctx, getNormalColor(), lineWidth);
            lineView.setLayoutParams(lineParams);
            lineView.setPadding(
                    PbViewTools.dip2px(8),
                    0,
                    PbViewTools.dip2px(8),
                    0
            );

            RelativeLayout layout = new RelativeLayout(ctx);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1
            );
            layout.setLayoutParams(itemParams);
            layout.addView(lineView);
            root = layout;
        }
    }

    /**
     * Repeat taps on the selected cell are ignored. The reported key keyAt(selectedIndex) equals
     * keyAt(index), because selectedIndex was set just above.
     */
    private void onItemClick(int index, View anchorView) {
        if (index != selectedIndex) {
            selectedIndex = index;
            updateItemStates();
            if(listener != null) {
                listener.itemSelected(PbLineConstants.lineWidthPxArray.keyAt(selectedIndex));
            }
        }
    }

    /**
     * The listener sits on the whole cell root, so a tap anywhere in the cell's share of the row
     * selects it.
     */
    private PbLineParamsHolder createItemHolder(int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(context, PbLineConstants.lineWidthPxArray.valueAt(index));
        holder.root.setOnClickListener(view -> onItemClick(index, view));
        return holder;
    }

    public static int getItemWidth(){
        return itemWidth;
    }

    public static int getItemHeight(){
        return itemHeight;
    }

    public static int getNormalColor(){
        return normalColor;
    }

    /**
     * The cell at selectedIndex gets the selected colour and the shared highlight; every other
     * cell is reset. A negative index highlights none. It needs holders, so buildLayout must have
     * run.
     */
    private void updateItemStates() {
        for (int i = 0; i < holders.size(); i++) {
            PbLineParamsHolder holder = holders.get(i);
            if (selectedIndex == i) {
                holder.lineView.setLineColor(selectedColor);
                holder.lineView.setBackground(selectedBackground);
            } else {
                holder.lineView.setLineColor(PbLineHeightSelectionView.normalColor);
                holder.lineView.setBackground(null);
            }
        }
    }

    /**
     * Builds the grid in place and returns nothing, so the caller adds this view itself
     * afterwards.
     */
    public void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int padding = PbViewTools.dip2px(10);
        setPadding(padding, padding, padding, padding);

        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, strokeWidth);

        holders = new ArrayList<>();
        int index = 0;
        boolean isLand = flag;
        // full rows of five items, then one row for the remainder
        for (int i = 0, rows1 = widthCount / 5; i < rows1; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 5; j++) {
                PbLineParamsHolder holder = createItemHolder(index);
                rowLayout.addView(holder.root);
                holders.add(holder);
                index++;
            }
            this.addView(rowLayout);
        }
        // With 7 widths, 7 / 5 = 1 full row holds indices 0 to 4, and this row holds the remaining
        // 7 − 5 = 2 cells. Those two split the row width between them. When the count is a
        // multiple of five, this row is still added, but empty.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < (widthCount - (widthCount / 5) * 5); i++) {
            PbLineParamsHolder holder = createItemHolder(index);
            rowLayout.addView(holder.root);
            holders.add(holder);
            index++;
        }
        this.addView(rowLayout);

        // Applies the initial selection once every holder exists.
        updateItemStates();
    }

    /**
     * Maps a width key back to its position. If indexOfKey gives a negative value for an absent
     * key, no cell is highlighted.
     */
    public void setSelectedValue(int lineWidth) {
        selectedIndex = PbLineConstants.lineWidthPxArray.indexOfKey(lineWidth);
        updateItemStates();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    /**
     * Refreshes the shared static colours and repaints this instance only. Other instances update
     * only when they next call updateItemStates.
     */
    public void updateTheme(){
        selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
        normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
        updateItemStates();
    }
}
