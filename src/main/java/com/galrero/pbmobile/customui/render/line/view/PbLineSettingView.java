/*
 * Builds the settings panel for one chart line inside the drawing window: rows of decimal ratio
 * inputs, each with a visibility checkbox, then an optional divider and a segmented selector for
 * the tag location. initWindow must run first, since it creates contentLayout and the shared
 * backgrounds. setSelected then clones the chosen item's Setting and rebuilds every row from that
 * copy through refreshContent. Holders and tag views write straight into the cloned Setting.
 * Visibility toggles and tag clicks send the whole copy to mSelectionListener at once, while ratio
 * edits only raise valueChanged and are sent when showWindow(false) hides the panel.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PbLineSettingView extends PbLineWidget{

    /**
     * Used by the holder's TextWatcher to log a failed number parse.
     */
    private static final String logTag = "PbLineSettingView";

    /**
     * Computed once in the static initializer, so every instance and every holder shares the same
     * pixel sizes.
     */
    private static int sidePadding;
    private static int innerPadding;
    private static int verticalPadding;
    /**
     * Static and reassigned by every createBackgrounds call, so all instances use the drawable
     * made by the most recent call.
     */
    private static ShapeDrawable roundRectBackground;

    /**
     * Vertical root that holds the ratio lines, the divider and the tag row. It is created in
     * initWindow, and refreshContent empties and refills it.
     */
    private LinearLayout contentLayout;
    /**
     * A new flag is made on each addRatioRows call, so a rebuild drops any unsent edit mark. It
     * stays null until a setting with ratios has been built, which is why showWindow checks it for
     * null.
     */
    private AtomicBoolean valueChanged;

    /**
     * Copy of the selected item's setting; every edit in this panel changes the copy, and the copy
     * is what listeners receive.
     */
    private Setting setting;

    /**
     * Holds -1 until setSelected copies the selected item's line type.
     */
    private int lineType = -1;

    // 分线比例行
    private ArrayList<PbLinePriceHolder> priceHolders;

    // tag 关系
    private LinearLayout tagContainer;
    /**
     * Only the tag text views, in the same order as setting.tagLocations; their list index picks
     * the first, middle or last background.
     */
    private ArrayList<View> tagViews;

    /**
     * Theme colour keys for unselected and selected tag text, passed to setPbTextColor.
     */
    private String normalTextColor = "c_21_1";
    private String selectedTextColor = "c_21_9";

    /**
     * Fill shapes for the highlighted segment, differing only in which corner entries carry the
     * radius; built in createBackgrounds.
     */
    private ShapeDrawable firstItemBackground;
    private ShapeDrawable middleItemBackground;
    private ShapeDrawable lastItemBackground;

    static {
        // dip2px converts dp values to pixels; this runs once, when the class loads.
        sidePadding = PbViewTools.dip2px(15);

        innerPadding = PbViewTools.dip2px(5);
        verticalPadding = PbViewTools.dip2px(10);
    }

    public PbLineSettingView(Context context) {
        super(context);
    }

    public PbLineSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One ratio row: a label that acts as a checkbox, and a decimal input. Both write directly
     * into the bound Ratio and then notify the listener.
     */
    public static class PbLinePriceHolder {
        public Context context;
        public View rowView;
        public PbTextView label;
        public PbEditText input;
        private PbInputDotLimitFilter dotLimitFilter = new PbInputDotLimitFilter(15,3);

        public Setting.Ratio ratio;
        public RatioChangeListener listener;

        /**
         * index is only used for the label text, which shows index+1, so the first ratio is
         * numbered 1.
         */
        public PbLinePriceHolder(Context context, int index) {
            this.context = context;

            // 创建 rowView
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 lets rows share a line equally; in landscape, two rows per
            // line each get half the width.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    0,
                    PbViewTools.dip2px(44),
                    1.0f
            );
            // Starts with innerPadding and ends with sidePadding, the same padding used by the tag
            // row.
            row.setPadding(getInnerPadding(), 0, getSidePadding(), 0);
            row.setLayoutParams(rowParams);
            row.setFocusable(true);
            row.requestFocus();

            // 名称标签
            label = new PbTextView(context);
            label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            label.setPbTextColor("c_21_1");
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setText("分线比例"+(index+1));

            // 设置drawable
            final Drawable drawableChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            drawableChecked.setBounds(0, 0, drawableChecked.getIntrinsicWidth(), drawableChecked.getIntrinsicHeight());
            final Drawable drawableUnchecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            drawableUnchecked.setBounds(0, 0, drawableUnchecked.getIntrinsicWidth(), drawableUnchecked.getIntrinsicHeight());
            label.setCompoundDrawables(drawableChecked, null, null, null);

            // true 表示显示
            label.setTag(true);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Unboxing assumes the tag is a Boolean, which the constructor and bind always
                    // set. The state flips first, so the ratio and listener below see the new
                    // value.
                    boolean bShow = !(boolean) view.getTag();
                    label.setTag(bShow);
                    label.setCompoundDrawables(bShow? drawableChecked : drawableUnchecked, null, null, null);

                    if(ratio != null){
                        ratio.show = bShow;
                    }

                    // The listener is called even when no ratio is bound, and then receives null.
                    if(listener != null){
                        listener.onDivLineVisibilityChange(ratio);
                    }
                }
            });


            // 文本框输入框
            this.input = new PbEditText(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, PbViewTools.dip2px(36), 1);
            this.input.setPadding(PbViewTools.dip2px(5),0,PbViewTools.dip2px(5),0);
            this.input.setLayoutParams(param);
            this.input.setPbTextColor("c_21_1");
            this.input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            this.input.setGravity(Gravity.CENTER);
            this.input.setSingleLine();
            this.input.setCursorVisible(true);
            ShapeDrawable editBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(PbViewTools.dip2px(3),PbViewTools.dip2px(1),"","c_22_15");
            this.input.setBackground(editBackground);

            // Decimal input; DigitsKeyListener(false, true) accepts digits and a decimal point but
            // no sign.
            this.input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.input.setKeyListener(DigitsKeyListener.getInstance(false, true));
            // Replaces any default filters with this holder's dot-limit filter, which also applies
            // to text set by bind.
            this.input.setFilters(new PbInputDotLimitFilter[]{dotLimitFilter});
            this.input.setLongClickable(false);
            this.input.setTextIsSelectable(false);
            this.input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(ratio != null){
                        if(TextUtils.isEmpty(editable)){
                            ratio.value = 0f;
                        }else {
                            try {
                                ratio.value = Float.parseFloat(editable.toString());
                            } catch (Exception e) {
                                PbLog.e(logTag,e.toString());
                                ratio.value = 0f;
                            }
                        }
                    }
                    // Notified on every text change, even when ratio is null; addRatioRows sets
                    // the listener after bind, so bind's own setText does not mark the value as
                    // changed.
                    if(listener != null){
                        listener.onDivLineValueChange(ratio);
                    }
                }
            });

            row.addView(label);
            row.addView(input);
            rowView = row;
        }


        /**
         * Call this before setListener. ratio is stored before setText, so the watcher parses the
         * formatted text back into this ratio. The checkbox drawable and Boolean tag are both
         * reset from ratio.show.
         */
        public void bind(Setting.Ratio ratio) {
            this.ratio = ratio;

            final Drawable drawableChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            drawableChecked.setBounds(0, 0, drawableChecked.getIntrinsicWidth(), drawableChecked.getIntrinsicHeight());
            final Drawable drawableUnchecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            drawableUnchecked.setBounds(0, 0, drawableUnchecked.getIntrinsicWidth(), drawableUnchecked.getIntrinsicHeight());
            label.setCompoundDrawables(ratio.show ? drawableChecked : drawableUnchecked, null, null, null);
            label.setTag(ratio.show);

            try {
                // Three decimals with US symbols always produce a '.' separator, which parseFloat
                // accepts; for example, 0.5 becomes "0.500".
                DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                String valueStr = df.format(ratio.value);
                input.setText(valueStr);
            } catch (Exception e) {
                // Fallback text if formatting throws, so the field never stays empty after bind.
                input.setText("0.000");
            }
        }

        public void setListener(RatioChangeListener listener) {
            this.listener = listener;
        }

        /**
         * The panel handles the two events differently: value changes are only flagged until the
         * window closes, and visibility changes are reported immediately.
         */
        public interface RatioChangeListener {
            void onDivLineValueChange(Setting.Ratio ratio);
            void onDivLineVisibilityChange(Setting.Ratio ratio);
        }
    }

    public static int getInnerPadding() {
        return innerPadding;
    }

    public static int getSidePadding() {
        return sidePadding;
    }


    // 获取 背景（首个，中间，末尾）
    private Drawable getItemBackground(int index, int selectedTagCount) {
        if(index == 0) // 首个
        {
            return firstItemBackground;
        }
        else if(index == selectedTagCount - 1) // 最后个
        {
            return lastItemBackground;
        }
        else // 中间
        {
            return middleItemBackground;
        }
    }


    /**
     * One new holder per ratio; holders are never reused across rebuilds.
     */
    private PbLinePriceHolder createPriceHolder(int index) {
        PbLinePriceHolder holder = new PbLinePriceHolder(mContext, index);
        return holder;
    }

    /**
     * Backgrounds are created here so roundRectBackground and the item shapes exist before
     * addTagRow first reads them.
     */
    private View createContentView(){
        // 创建内容布局
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setPadding(0,PbViewTools.dip2px(8),0,0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        createBackgrounds();

        return contentLayout;
    }

    /**
     * Needs contentLayout from initWindow. Order: ratio lines, a divider only when ratio rows were
     * built, then the tag row.
     */
    private void refreshContent(){
        contentLayout.removeAllViews();

        boolean added = addRatioRows();
        if (added) {
            addDivider();
        }
        addTagRow();
    }


    /**
     * Divider 1 pixel high under the ratio lines, using the same colour key as the input borders.
     */
    private void addDivider(){
        PbThemeView divider = new PbThemeView(mContext);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(0,PbViewTools.dip2px(5),0,0);
        divider.setLayoutParams(dividerParams);
        divider.setBgColor("c_22_15");
        contentLayout.addView(divider);
    }

    /**
     * Returns true whenever setting.ratio is non-null, even if the list is empty. Example with 5
     * ratios in landscape: lineCount is 2, so full lines hold indices 0-1 and 2-3, and index 4
     * goes into the remainder line beside a spacer.
     */
    private boolean addRatioRows(){
        if(setting != null && setting.ratio != null ){
            priceHolders = new ArrayList<>();

            ArrayList<Setting.Ratio> items = setting.ratio;

            // 如果当前是竖屏，为一行一个
            int rowCount= 2;
            if(isPortrait){
                rowCount = 1;
            }

            // Integer division: 5 items at 2 per line give 2 full lines; the leftover item is
            // handled after the loop.
            int itemCount = items.size();
            int lineCount = itemCount / rowCount;

            // New flag, so edits from an earlier build are no longer pending.
            valueChanged = new AtomicBoolean(false);

            // One listener shared by all holders of this build, capturing this build's
            // valueChanged and the current setting.
            PbLinePriceHolder.RatioChangeListener listener = new PbLinePriceHolder.RatioChangeListener() {
                @Override
                public void onDivLineValueChange(Setting.Ratio ratio) {
                    // 分线比例修改后，关闭窗口时保存
                    valueChanged.set(true);
                }

                @Override
                public void onDivLineVisibilityChange(Setting.Ratio ratio) {
                    // 点击可见 checkBox 能保存
                    if(mSelectionListener != null){
                        mSelectionListener.onSettingChanged(setting);
                    }
                }
            };

            // 待处理数据索引
            int targetIndex = 0;
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for(int lIndex = 0; lIndex < lineCount; lIndex ++ ){
                LinearLayout line = new LinearLayout(mContext);
                line.setLayoutParams(lineParams);

                for(int rowIndex = 0; rowIndex < rowCount; rowIndex ++){
                    PbLinePriceHolder pbLinePriceHolder = createPriceHolder(targetIndex);
                    pbLinePriceHolder.bind(items.get(targetIndex));
                    priceHolders.add(pbLinePriceHolder);
                    line.addView(pbLinePriceHolder.rowView);
                    pbLinePriceHolder.setListener(listener);
                    targetIndex ++;
                }

                contentLayout.addView(line);
            }

            // 剩余项
            LinearLayout line = new LinearLayout(mContext);
            line.setLayoutParams(lineParams);
            // The count equals itemCount % rowCount, so it is 0 or 1; in portrait it is always 0.
            for(int last=0; last< items.size() - lineCount * rowCount;last ++){
                PbLinePriceHolder pbLinePriceHolder = createPriceHolder(targetIndex);
                pbLinePriceHolder.bind(items.get(targetIndex));
                priceHolders.add(pbLinePriceHolder);
                line.addView(pbLinePriceHolder.rowView);
                pbLinePriceHolder.setListener(listener);
                targetIndex ++;
            }

            int child = line.getChildCount();
            if(child > 0){
                // 补占位View填充剩余的空间
                View space = new View(mContext);
                // The spacer's weight, rowCount minus child, keeps a lone landscape holder at half
                // width, the same as in full lines.
                space.setLayoutParams(new LinearLayout.LayoutParams(0,1,Math.max(0,rowCount - child)));
                line.addView(space);
            }

            // Added even when it has no children, as in portrait or with an even count in
            // landscape.
            contentLayout.addView(line);

            return true;
        }

        return false;
    }

    /**
     * Skipped when tagLocations is null. Builds a title on the left and a bordered segment strip
     * on the right, one segment per location.
     */
    private void addTagRow(){
        if(setting != null && setting.tagLocations != null) {
            LinearLayout tagParent = new LinearLayout(mContext);
            tagParent.setOrientation(LinearLayout.HORIZONTAL);
            tagParent.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(55));
            tagParent.setLayoutParams(tagParams);
            tagParent.setPadding(innerPadding,verticalPadding,sidePadding,verticalPadding);

            PbTextView textView = new PbTextView(mContext);
            textView.setPbTextColor("c_21_1");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setText(setting.tagTitle);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(textParam);
            textView.setPadding(PbViewTools.dip2px(10),0,0,0);
            tagParent.addView(textView);



            // 外部容器 圆角边框
            tagContainer = new LinearLayout(mContext);
            tagContainer.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);

            // Uses the static shape made by the most recent createBackgrounds call.
            tagContainer.setBackground(roundRectBackground);


            View.OnClickListener tagItemListener = (view)-> onTagClicked(view);


            // 添加tag
            final int[] tagLocations = setting.tagLocations;
            tagViews = new ArrayList<>();

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    0,
                    -1,
                    1
            );

            for (int index = 0; index < tagLocations.length; index++) {
                PbTextView item = new PbTextView(mContext);
                // Ids are the list positions 0..n-1, assigned per build.
                item.setId(index);
                item.setLayoutParams(itemParams);
                // Segment text is looked up by the location value, not by its position.
                item.setText(PbLineConstants.tagLocateName.get(tagLocations[index]));
                item.setGravity(Gravity.CENTER);

                item.setPbTextColor(normalTextColor);

                // 设置选中状态
                if(setting.tagShow == tagLocations[index]){
                    item.setBackground(getItemBackground(index,tagLocations.length));
                    item.setPbTextColor(selectedTextColor);
                }else {
                    item.setBackground(null);
                    item.setPbTextColor(normalTextColor);
                }

                // The tag stores the location value; onTagClicked and onThemeChanged compare it
                // with tagShow.
                item.setTag(tagLocations[index]);
                item.setOnClickListener(tagItemListener);

                tagContainer.addView(item);
                tagViews.add(item);

                // 添加分隔线（最后一个不添加）
                if(index != tagLocations.length -1) {
                    PbThemeView divider = new PbThemeView(mContext);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(PbViewTools.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
                    divider.setLayoutParams(dividerParams);
                    divider.setBgColor("c_22_15");
                    tagContainer.addView(divider);
                }
            }

            tagParent.addView(tagContainer);

            contentLayout.addView(tagParent);
        }
    }

    /**
     * 点击 tag显示位置事件
     */
    private void onTagClicked(View view){
        // Unboxes the location stored in the tag. Every segment whose tag equals it gets the
        // selected style and the others are cleared; the choice is then written to the copy and
        // reported immediately.
        int tag = (int) view.getTag();
       if(tagViews != null){
           for(int index=0;index < tagViews.size(); index ++ ){
               PbTextView item = (PbTextView) tagViews.get(index);
               if((int) item.getTag() == tag){
                   item.setBackground(getItemBackground(index,tagViews.size()));
                   item.setPbTextColor(selectedTextColor);
               }else {
                   item.setPbTextColor(normalTextColor);
                   item.setBackground(null);
               }
           }

           // Only reached when tagViews exists, which is always the case for views that carry this
           // click listener.
           setting.tagShow = tag;

           // 显示位置改变直接回调
           if(mSelectionListener != null){
               mSelectionListener.onSettingChanged(setting);
           }
       }
    }


    /**
     * Replaces all four shape objects. Views that already hold the old shapes keep them until
     * onThemeChanged assigns the new ones.
     */
    private void createBackgrounds(){
        int borderWidth = PbViewTools.dip2px(1);
        float radius = PbViewTools.dip2px(3); //圆角
        roundRectBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(radius, borderWidth, "", "c_22_15");
        // The first shape has the radius in its first two and last two entries, the last shape in
        // the middle four, and the middle shape in none.
        firstItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius,radius,0,0,0,0, radius,radius}, borderWidth, "c_22_21","c_22_21");
        middleItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0,0,0,0,0,0,0,0}, borderWidth, "c_22_21","c_22_21");
        lastItemBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0,0,radius,radius,radius,radius,0, 0}, borderWidth, "c_22_21","c_22_21");
    }

    /**
     * Must run before setSelected or setViewData, because refreshContent writes into the
     * contentLayout created here.
     */
    @Override
    public void initWindow() {
        super.initWindow();
        mView = createContentView();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        // Unselected tags have no background, so below only the selected segment needs its shape
        // reassigned; inputs and the tag container get the new shared border shape.
        createBackgrounds();
        if(priceHolders != null){
            // Ratio rows, when present, get their colours and borders refreshed.
            for(PbLinePriceHolder holder: priceHolders){
                holder.input.setPbTextColor("c_21_1");
                holder.label.setPbTextColor("c_21_1");

                holder.input.setBackground(roundRectBackground);
            }
        }

        if(tagContainer != null){
            tagContainer.setBackground(roundRectBackground);
        }
        if(tagViews != null && setting != null){
            for(int index = 0; index < tagViews.size(); index++){
                View item = tagViews.get(index);
                if((int) item.getTag() == setting.tagShow){
                    item.setBackground(getItemBackground(index, tagViews.size()));
                }
            }
        }
    }

    @Override
    public void setSelected(PbLineItem selectedItem) {
        super.setSelected(selectedItem);
        setting = selectedItem.setting.clone();
        lineType = selectedItem.lineType;

        refreshContent();
    }

    @Override
    public void setViewData() {
        // Takes the current line item from the parent; the cast fails unless the parent is a
        // PbDrawLineWindow.
        super.setViewData();
        PbDrawLineWindow drawLineWindow =(PbDrawLineWindow) getParentView();
        setSelected(drawLineWindow.getCurrentLineItem());
    }

    @Override
    public void showWindow(boolean isShow) {
        super.showWindow(isShow);

        if(!isShow){
            if( valueChanged != null && valueChanged.get() ){
                if(mSelectionListener != null){
                    mSelectionListener.onSettingChanged(setting);
                    valueChanged.set(false);
                }
            }
        }
    }
}
