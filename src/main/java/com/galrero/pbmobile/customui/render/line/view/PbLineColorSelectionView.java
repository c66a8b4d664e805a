/*
 * Lays out one colored dot per entry of PbLineConstants.LINE_COLOR as a grid and marks the
 * selected dot with an overlay image. A click changes the selection and reports the color id to
 * the listener. build() creates the holders and drawables that refreshColors and setSelectedColor
 * depend on, so it must run before them.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbLineColorSelectionView extends LinearLayout {
    private static final String TAG = "PbLineColorSelectionView";
    private Context context;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Index into LINE_COLOR, and also into holders and colorDrawables, which are built in the same
     * order.
     */
    private int selectedIndex = 0;
    private boolean portrait;
    private int colorCount = PbLineConstants.LINE_COLOR.length;
    private ArrayList<PbLineParamsHolder> holders;
    private List<ShapeDrawable> colorDrawables;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * An empty id returns early. An id that matches no entry keeps the current selection but still
     * refreshes the dots.
     */
    public void setSelectedColor(String colorId) {
        if (TextUtils.isEmpty(colorId)) {
            return;
        }
        for (int i = 0; i < PbLineConstants.LINE_COLOR.length; i++) {
            String s = PbLineConstants.LINE_COLOR[i];
            if (colorId.equals(s)) {
                selectedIndex = i;
                break;
            }
        }
        refreshColors();
    }


    public PbLineColorSelectionView(Context context, boolean portrait) {
        super(context);
        this.context = context;
        this.portrait = portrait;
    }

    /**
     * The captured index matches this holder's position in holders and in LINE_COLOR.
     */
    private PbLineParamsHolder createHolder(final int index) {
        PbLineParamsHolder holder = new PbLineParamsHolder(context);
        holder.container.setOnClickListener(v -> {
            onColorClick(index, v);
        });
        return holder;
    }


    /**
     * Clicking the dot that is already selected does nothing, and the listener is not called.
     */
    private void onColorClick(int index, View view) {
        if (index != selectedIndex) {
            this.selectedIndex = index;
        } else {
            return;
        }
        refreshColors();
        if (this.itemSelectedListener != null) {
            this.itemSelectedListener.itemSelected(PbLineConstants.LINE_COLOR[selectedIndex]);
        }
    }

    /**
     * 画一个圆点
     */
    private ShapeDrawable createDot(String resId) {
        ShapeDrawable tmpDrawable = new ShapeDrawable(
                new OvalShape());
        // The color is resolved through the theme manager from the id, so the dots have to be
        // rebuilt to pick up a new theme.
        tmpDrawable.getPaint().setColor(PbThemeManager.getInstance().getColorById(resId));
        tmpDrawable.setIntrinsicHeight(PbViewTools.dip2px(20));
        tmpDrawable.setIntrinsicWidth(PbViewTools.dip2px(20));
        return tmpDrawable;
    }

    private List<ShapeDrawable> createDrawables() {
        List<ShapeDrawable> shapeDrawables = new ArrayList<>();
        for (int i = 0; i < PbLineConstants.LINE_COLOR.length; i++) {
            ShapeDrawable drawable = createDot(PbLineConstants.LINE_COLOR[i]);
            shapeDrawables.add(drawable);
        }
        return shapeDrawables;
    }

    /**
     * Each dot is drawn as the background. The foreground image holds the selection mark, and only
     * on the selected index.
     */
    private void refreshColors() {
        ImageView imageView;
        for (int i = 0; i < holders.size(); i++) {
            PbLineParamsHolder holder = holders.get(i);
            ShapeDrawable drawable = colorDrawables.get(i);
            imageView = holder.image;
            imageView.setBackground(drawable);
            if (selectedIndex == i) {
                imageView.setImageResource(R.drawable.pb_line_color_selected);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public LinearLayout build() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int widthPadding = PbViewTools.dip2px(10);
        setPadding(widthPadding, widthPadding, widthPadding, widthPadding);
        int maxEachRow;
        colorDrawables = createDrawables();
        holders = new ArrayList<>();
        if (portrait) {
            maxEachRow = 7;
        } else {
            maxEachRow = 4;
        }
        // Integer division counts the full rows. With ten colors in portrait, for example, that is
        // one full row of 7 followed by a last row of 3.
        int totalRows = colorDrawables.size() / maxEachRow;
        LinearLayout layout;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int index = 0;
        for (int i = 0; i < totalRows; i++) {
            layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            for (int j = 0; j < maxEachRow; j++) {
                PbLineParamsHolder holder = createHolder(index++);
                layout.addView(holder.container);
                holders.add(holder);
            }
            addView(layout);
        }
        // The remainder goes into one extra row, which is added even when it is empty because the
        // count divides evenly.
        int lastRowCount = colorCount - totalRows * maxEachRow;
        layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        for (int j = 0; j < lastRowCount; j++) {
            PbLineParamsHolder holder = createHolder(index++);
            layout.addView(holder.container);
            holders.add(holder);
        }
        int lastRowChildCount = layout.getChildCount();
        if (lastRowChildCount > 0) {
            View tmpSpace = new View(context);
            // A spacer weighted by the missing cells keeps the last row's dots lined up with the
            // columns above. For 3 dots in a row of 7, the spacer weight is 4.
            LayoutParams layoutParams1 = new LayoutParams(0, 1, Math.max(0, maxEachRow - lastRowChildCount));
            tmpSpace.setLayoutParams(layoutParams1);
            layout.addView(tmpSpace);
        }
        addView(layout);
        refreshColors();
        return this;
    }


    /**
     * Rebuilds the drawables so they use the current theme colors and sets them as each holder's
     * image. Does nothing before build().
     */
    public void refreshColorImages() {
        if (holders != null) {
            colorDrawables = createDrawables();
            for (int j = 0; j < colorCount; j++) {
                PbLineParamsHolder holder = holders.get(j);
                holder.image.setImageDrawable(colorDrawables.get(j));
            }
        }
    }


    public interface OnItemSelectedListener {
        void itemSelected(String resId);
    }

    /**
     * Each cell is a zero-width RelativeLayout 36dp high with weight 1, so the cells share the row
     * width equally, and the dot image is centered in it.
     */
    public static class PbLineParamsHolder {
        public View container;
        public ImageView image;

        public PbLineParamsHolder(Context context) {
            image = new ImageView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setLayoutParams(layoutParams);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new LayoutParams(0, PbViewTools.dip2px(36), 1));
            layout.addView(image);
            container = layout;
        }

    }

}
