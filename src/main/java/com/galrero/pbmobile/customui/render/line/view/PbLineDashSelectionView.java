/*
 * Builds a grid of tappable previews, one for each dash pattern in PbLineConstants.lineDashArray,
 * and keeps one of them selected. buildLayout must run first, because it creates the holders list
 * that updateItemStates walks. Taps, setSelectedValue and updateTheme all repaint through that
 * list afterwards. A tap on a new item recolours the grid and reports the pattern's key to the
 * listener, not its position. The colours live in static fields, so a theme change made through
 * one instance is seen by every instance the next time it repaints.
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

public class PbLineDashSelectionView extends LinearLayout {
    private static final String TAG = "PbLineDashSelectionView";

    /**
     * Sizes are converted to pixels once, at class load. itemWidth and itemHeight size both each
     * preview line view and the selected background drawable, so the highlight matches the line
     * view exactly.
     */
    private static final int itemWidth = PbViewTools.dip2px(44);
    private static final int itemHeight = PbViewTools.dip2px(36);
    private static final int strokeWidth = PbViewTools.dip2px(4);
    private static final int previewSize = PbViewTools.dip2px(28);
    private static final int dashCount = PbLineConstants.lineDashArray.size();
    private static final int linePadding = PbViewTools.dip2px(8);
    /**
     * Read from the theme at class load and rewritten by updateTheme. Because the fields are
     * static, every instance of this view shares the values.
     */
    private static int selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
    private static int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");

    private Context context;

    private ArrayList<PbLineParamsHolder> holders;
    /**
     * Holds a position in lineDashArray, not a dash key. It starts at 0, so the first pattern is
     * highlighted until setSelectedValue or a tap changes it.
     */
    private int selectedIndex = 0;
    private ShapeDrawable selectedBackground;
    private OnItemSelectedListener listener;

    private boolean flag;

    public interface OnItemSelectedListener {
        void itemSelected(int dashType);
    }

    public PbLineDashSelectionView(Context context, boolean flag) {
        super(context);
        this.context = context;
        this.flag = flag;
    }

    /**
     * Holds one grid cell: a fixed-size dash preview centred in a RelativeLayout. The cell's width
     * is a weight-1 share of its row, so the cells of a row split its width equally.
     */
    public static class PbLineParamsHolder {
        public PbDashLineView lineView;
        public View root;

        public PbLineParamsHolder(Context ctx, float[] dashes) {
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
            lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lineView = new PbDashLineView(ctx, getNormalColor(), dashes);
            lineView.setLayoutParams(lineParams);
            lineView.setPadding(getLinePadding(), 0, getLinePadding(), 0);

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
     * A tap on the item that is already selected does nothing, so the listener hears only real
     * changes. The listener receives the key at that position; for example, tapping the third
     * preview reports keyAt(2).
     */
    private void onItemClick(int index, View anchorView) {
        if (index != selectedIndex) {
            selectedIndex = index;
            updateItemStates();
            if (listener != null) {
                listener.itemSelected(PbLineConstants.lineDashArray.keyAt(index));
            }
        }
    }

    /**
     * The listener is attached to the preview line view, not to the whole cell, so only taps on
     * the centred preview select it. The captured index ties each cell to its position in
     * lineDashArray.
     */
    private PbLineParamsHolder createItemHolder(int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(context, PbLineConstants.lineDashArray.valueAt(index));
        holder.lineView.setOnClickListener(view -> onItemClick(index, view));
        return holder;
    }

    public static int getItemWidth() {
        return itemWidth;
    }

    public static int getItemHeight() {
        return itemHeight;
    }

    public static int getNormalColor() {
        return normalColor;
    }

    public static int getLinePadding(){
        return linePadding;
    }

    /**
     * Repaints every cell from selectedIndex. The matching cell gets the selected colour and the
     * shared highlight drawable; the others get the normal colour and no background. A negative
     * selectedIndex matches no cell, so nothing is highlighted. It reads holders, so it must not
     * run before buildLayout.
     */
    private void updateItemStates() {
        for (int i = 0; i < holders.size(); i++) {
            PbLineParamsHolder holder = holders.get(i);
            if (selectedIndex == i) {
                holder.lineView.setLineColor(selectedColor);
                holder.lineView.setBackground(selectedBackground);
            } else {
                holder.lineView.setLineColor(PbLineDashSelectionView.normalColor);
                holder.lineView.setBackground(null);
            }
        }
    }

    /**
     * Builds the grid into this view and returns it, so the caller can add it directly. A second
     * call would add another set of rows and replace holders.
     */
    public LinearLayout buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int padding = PbViewTools.dip2px(10);
        setPadding(padding, padding, padding, padding);

        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, strokeWidth);

        holders = new ArrayList<>();
        int index = 0;
        boolean isLand = flag;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // full rows of five items, then one row for the remainder
        for (int i = 0, rows = dashCount / 5; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(params);
            for (int j = 0; j < 5; j++) {
                PbLineParamsHolder holder = createItemHolder(index);
                rowLayout.addView(holder.root);
                holders.add(holder);
                index++;
            }
            this.addView(rowLayout);
        }
        // With 12 patterns, 12 / 5 = 2 full rows hold indices 0 to 9, and this row holds the
        // remaining 12 − 10 = 2 items. Those two split the whole row width, so they do not line up
        // with the columns above. With exactly 10 patterns, this row is still added, but empty.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(params);
        for (int i = 0; i < (dashCount - (dashCount / 5) * 5); i++) {
            PbLineParamsHolder holder = createItemHolder(index);
            rowLayout.addView(holder.root);
            holders.add(holder);
            index++;
        }
        this.addView(rowLayout);

        // Applies the initial selection once every holder exists.
        updateItemStates();
        return this;
    }

    /**
     * Maps a dash key back to its position. If indexOfKey gives a negative value for an absent
     * key, no cell matches and none is highlighted.
     */
    public void setSelectedValue(int lineDash) {
        selectedIndex = PbLineConstants.lineDashArray.indexOfKey(lineDash);
        updateItemStates();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    /**
     * Re-reads both theme colours into the shared static fields and repaints this instance only.
     * Other instances keep their old colours on screen until they repaint.
     */
    public void updateTheme(){
        selectedColor = PbThemeManager.getInstance().getColorById("c_21_9");
        normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
        updateItemStates();
    }
}
