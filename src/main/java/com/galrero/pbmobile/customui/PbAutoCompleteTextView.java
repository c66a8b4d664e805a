/*
 * Before each dropdown shows, its height is set from the adapter's row count, capped at
 * maxShowCount rows of itemHeight. When input is confirmed and a bottom bar height was given, the
 * height is also kept within the screen minus that bar. setText with a number shows text without
 * running the filter.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * 合约代码/名称输入框，输入时下拉显示匹配的合约。
 * 下拉框高度按结果数（最多 maxShowCount 行）乘以行高计算；completeBooleanFlag 表示输入已确认，
 * 此时点击输入框会再次显示下拉结果。
 */
public class PbAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Together with bottomReserve > 0, turns on the screen-height limit in showDropDown.
     */
    private boolean completeBoolean;
    private boolean completeBooleanFlag;
    /**
     * Pixels left free at the screen bottom; 0 means no limit.
     */
    private int bottomReserve;
    private int maxShowCount = 5;
    /**
     * 0 by default, which leaves the dropdown height unchanged until set.
     */
    private int itemHeight;

    public PbAutoCompleteTextView(Context context) {
        super(context);
    }

    public PbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param defStyleAttr 小于 0 时用系统的输入联想框样式
     */
    public PbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A negative value falls back to the platform style attribute.
        super(context, attrs, defStyleAttr < 0 ? android.R.attr.autoCompleteTextViewStyle : defStyleAttr);
    }

    /**
     * @param complete         输入已确认
     * @param virtualBarHeight 屏幕底部导航栏高度，下拉框不盖住它
     */
    public void setCompleteBoolean(boolean complete, int virtualBarHeight) {
        completeBoolean = complete;
        bottomReserve = virtualBarHeight;
    }

    public void setCompleteBooleanFlag(boolean flag) {
        completeBooleanFlag = flag;
    }

    public boolean getCompleteBooleanFlag() {
        return completeBooleanFlag;
    }

    public void setMaxShowCount(int count) {
        maxShowCount = count;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    /**
     * 下拉框紧贴锚点，不偏移
     */
    public void setPopOffsetTo0() {
        setDropDownHorizontalOffset(0);
        setDropDownVerticalOffset(0);
    }

    /**
     * 只显示文字，不触发联想过滤（数值参数不使用）
     */
    public void setText(CharSequence text, double unused) {
        // Passing false to setText keeps the filter from running, so no dropdown opens.
        setText(text, false);
    }

    @Override
    public void showDropDown() {
        ListAdapter adapter = getAdapter();
        if (itemHeight > 0 && adapter != null) {
            // Example: 8 matches, maxShowCount 5 and itemHeight 60 give 5 rows, so 300 px.
            int rows = Math.min(adapter.getCount(), maxShowCount);
            int height = rows * itemHeight;
            if (completeBoolean && bottomReserve > 0) {
                int available = getResources().getDisplayMetrics().heightPixels - bottomReserve;
                // With a 1920 px screen and a 120 px reserve, 300 stays 300. If the space left
                // were under one row, one row's height would still be used.
                height = Math.min(height, Math.max(itemHeight, available));
            }
            // An empty adapter gives 0, and the previous dropdown height is left as it was.
            if (height > 0) {
                setDropDownHeight(height);
            }
        }
        // Always shown, whether or not the height was changed.
        super.showDropDown();
    }
}
