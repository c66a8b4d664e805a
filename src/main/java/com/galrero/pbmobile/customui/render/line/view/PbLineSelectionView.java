/*
 * Shows a grid of line shapes taken from PbLineShapeManger, each cell an icon above a label, with
 * 5 columns in portrait and 10 in landscape. Tapping a cell stores its position in selectedIndex,
 * repaints every cell and reports that entity's type to mSelectionListener. Cell i is paired with
 * shapeEntities.get(i) by position, so holders and shapeEntities must keep the same order and
 * length. setViewData and setSelected map the parent window's current line item back to a cell by
 * matching lineType, and onThemeChanged reloads theme colours and recolours the cells.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.PbLineShapeManger;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 划线工具 - 类型选择
 */
public class PbLineSelectionView extends PbLineWidget {

    private static final String logTag = "PbLineSelectionView";
    /**
     * Static, so it is shared by all instances, and each createLayout call overwrites it for the
     * current orientation.
     */
    private static int columnCount;

    private ArrayList<PbLineSelectionHolder> holders;
    private static final int itemWidth = PbViewTools.dip2px(44);

    private static final int itemHeight = PbViewTools.dip2px(36);
    private static final int cornerRadius = PbViewTools.dip2px(4);

    /**
     * Static and read by the holder constructor. onThemeChanged updates it, so labels created
     * afterwards also get the new colour.
     */
    public static int textColor = PbThemeManager.getInstance().getColorById("c_21_2");
    private ShapeDrawable selectedBackground;

    /**
     * -1 means no cell is selected. No index matches it, so every cell is drawn with the normal
     * colour and no background.
     */
    private int selectedIndex = -1;
    public int normalIconColor = PbThemeManager.getInstance().getColorById("c_21_1");

    public int selectedIconColor = PbThemeManager.getInstance().getColorById("c_21_9");

    private int itemCount;
    private List<PbLineShapeEntity> shapeEntities;

    private PbLineShapeManger shapeManager;

    public PbLineSelectionView(Context context) {
        super(context);
    }

    public PbLineSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each cell has width 0 and weight 1, so the cells in a row split the width equally. The icon
     * keeps a fixed itemWidth by itemHeight box.
     */
    public static class PbLineSelectionHolder {
        public View container;
        public TextView label;
        public ImageView icon;

        public PbLineSelectionHolder(Context context) {
            label = new PbTextView(context);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            label.setTextColor(textColor);

            icon = new PbImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            icon.setScaleType(ImageView.ScaleType.CENTER);

            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(icon);
            layout.addView(label);
            container = layout;
        }

    }


    /**
     * The position is captured per cell. Tapping the cell that is already selected does nothing,
     * so the listener is not called again for the same shape.
     */
    private PbLineSelectionHolder createHolder(final int position){
        PbLineSelectionHolder holder = new PbLineSelectionHolder(mContext);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIndex != position) {
                    selectedIndex = position;
                    refreshHolders();
                    if (mSelectionListener != null) {
                        PbLineSelectionView.this.mSelectionListener.onLineSelected(shapeEntities.get(selectedIndex).type);
                    }
                }
            }
        });
        return holder;
    }

    private void refreshHolders() {
        updateHolders();
    }

    private View createLayout(){
        // The highlight background is sized to the icon box, so it fits behind the selected icon
        // exactly.
        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, cornerRadius);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        shapeManager = new PbLineShapeManger();
        shapeEntities = shapeManager.getShowLineShapeList();
        // With no shapes, an empty layout is returned and holders stays null, which updateHolders
        // checks before use.
        if (shapeEntities == null || shapeEntities.isEmpty()) return layout;

        itemCount = shapeEntities.size();
        holders = new ArrayList<>();
        columnCount =  isPortrait ? 5 : 10;
        // Integer division counts only full rows. For example, 12 shapes in portrait give rowCount
        // 2 (10 cells), and the remaining 2 go to the rest row.
        int rowCount = itemCount / columnCount;
        int index = 0;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowView = new LinearLayout(mContext);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int c = 0; c < columnCount; c++) {
                PbLineSelectionHolder holder = createHolder(index);
                rowView.addView(holder.container);
                holders.add(holder);
                index++;
            }
            layout.addView(rowView);
        }

        // The rest row is added even when it holds no cells.
        LinearLayout restRowView = new LinearLayout(mContext);
        restRowView.setOrientation(LinearLayout.HORIZONTAL);
        restRowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int restCount = itemCount - columnCount * rowCount;
        for (int i=0; i<restCount; i++){
            PbLineSelectionHolder holder = createHolder(index);
            restRowView.addView(holder.container);
            holders.add(holder);
            index++;
        }

        int viewCount = restRowView.getChildCount();
        if (viewCount > 0) {
            View view = new View(mContext);
            // The spacer takes the weight of the missing cells, so leftover cells keep full-row
            // width. For example, 2 cells of weight 1 plus a spacer of weight 3 total 5, so each
            // cell is one fifth of the row, the same as in a full row.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 1, Math.max(0, columnCount - viewCount)));
            restRowView.addView(view);
        }
        layout.addView(restRowView);

        layout.setPadding(0, PbViewTools.dip2px(7f), 0, PbViewTools.dip2px(8f));
        // This is the first paint of all cells, using the current selectedIndex.
        updateHolders();
        return layout;
    }

    private void updateHolders(){
        if(holders == null || holders.isEmpty()) return;
        PbLog.d(logTag, "mLineSelectionHolders " + holders.size());

        for (int i = 0; i < holders.size(); i++){
           PbLineSelectionHolder holder = holders.get(i);
           PbLineShapeEntity entity = shapeEntities.get(i);
           holder.label.setText(entity.name);
           // mutate() gives this icon its own drawable state, so the colour filter set below does
           // not carry over to other uses of the same resource.
           Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(entity.resName).mutate();
           if (selectedIndex == i) {
               // SRC_ATOP paints the colour only over the icon's non-transparent pixels, tinting
               // the shape and leaving its background clear.
               drawable.setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_ATOP);
               holder.icon.setImageDrawable(drawable);
               holder.icon.setBackground(selectedBackground);
           }
           else {
               drawable.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP);
               holder.icon.setImageDrawable(drawable);
               holder.icon.setBackground(null);
           }
        }
    }

    /**
     * Returns the cell icon size in pixels, converted from 44 by 36 dip.
     */
    public static int getItemWidth() {
        return itemWidth;
    }

    public static int getItemHeight() {
        return itemHeight;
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
        normalIconColor = PbThemeManager.getInstance().getColorById("c_21_1");
        selectedIconColor = PbThemeManager.getInstance().getColorById("c_21_9");
        textColor = PbThemeManager.getInstance().getColorById("c_21_2");
        // The background is rebuilt so that the highlight picks up the new theme.
        selectedBackground = PbThemeManager.getInstance().getLineSelecItemBgDrawable(itemWidth, itemHeight, cornerRadius);
        // This loop recolours the icons and labels and gives the selected icon the rebuilt
        // highlight background. Other icon backgrounds are left as they are.
        for (int i = 0; i< itemCount; i++){
            // itemCount stays 0 when createLayout returned early, so this loop never reads the
            // null holders list.
            PbLineSelectionHolder holder = holders.get(i);
            PbLineShapeEntity entity = shapeEntities.get(i);
            holder.label.setTextColor(textColor);
            Drawable drawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(entity.resName).mutate();
            if (selectedIndex == i) {
                drawable.setColorFilter(selectedIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
                holder.icon.setBackground(selectedBackground);
            }
            else {
                drawable.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void setSelected(PbLineItem item) {
        super.setSelected(item);
        // A null item leaves the current selection unchanged, unlike setViewData, which clears it.
        if (item == null) return;
        if (shapeEntities != null) {
            for (int i = 0; i < shapeEntities.size(); i++) {
                PbLineShapeEntity entity = shapeEntities.get(i);
                // The first shape whose type matches wins. If none matches, selectedIndex keeps
                // its previous value.
                if (entity.type == item.lineType) {
                    selectedIndex = i;
                    break;
                }
            }
            updateHolders();
        }
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // As in the params panel, the parent view must be a PbDrawLineWindow for this cast to
        // succeed.
        PbLineItem item = ((PbDrawLineWindow) getParentView()).getCurrentLineItem();
        if (item == null) {
            // Resetting to -1 and repainting removes the highlight from every cell.
            selectedIndex = -1;
            updateHolders();
        }
        else
            setSelected(item);
    }

}
