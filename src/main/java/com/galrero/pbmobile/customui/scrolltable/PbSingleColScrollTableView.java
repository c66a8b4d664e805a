/*
 * Table built from its own layout: a fixed-width left title and list, and a right title strip
 * whose horizontal scroll follows the list's horizontal scroller. The constructor inflates the
 * layout and computes widths. onFinishInflate, which Android calls when this view is itself
 * inflated from a layout, finds the children, so the other methods need it to have run. Callers
 * supply the adapters, add right-hand title views and handle left-title clicks, reading and
 * setting the sort arrow through the left-title methods.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTHScrollView;
import com.galrero.pbmobile.customui.PbTHScrollViewNoDispatch;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 左侧固定一列（名称，标题可点击切换排序）、右侧各列可横向滚动的报价表。
 * 左右两个列表纵向同步由使用者处理，右侧标题跟随右侧列表横向滚动。
 */
public class PbSingleColScrollTableView extends PbLinearlayout {

    private final View rootView;
    private PbTextView leftTitle;
    private LinearLayout rightTitleParent;
    private PbTHScrollViewNoDispatch titleScroll;
    private PbTHScrollView listScroll;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private boolean leftTitleAscendOrder = true;
    private final int leftWidth;
    private final int columnWidth;

    public PbSingleColScrollTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view itself, so rootView is the table, not
        // a separate child.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_scroll_table_layout_single_col, this, true);
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen gives leftWidth 216 and columnWidth (1080 - 216) / 4 =
        // 216. Four right columns fit on screen, and any further ones need horizontal scrolling.
        leftWidth = widthPixels / 5;
        columnWidth = (widthPixels - leftWidth) / 4;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftTitle = findViewById(R.id.tv_single_col_left_title);
        leftTitle.getLayoutParams().width = leftWidth;
        rightTitleParent = findViewById(R.id.lin_single_col_right_title);
        titleScroll = findViewById(R.id.scrollView_single_col_title);
        listScroll = findViewById(R.id.scrollView_single_col_list);
        leftList = findViewById(R.id.listview_left);
        rightList = findViewById(R.id.listview_right);
        leftList.getLayoutParams().width = leftWidth;
        leftList.setLayoutManager(new LinearLayoutManager(getContext()));
        rightList.setLayoutManager(new LinearLayoutManager(getContext()));
        leftList.setItemAnimator(null);
        rightList.setItemAnimator(null);
        // Clearing first keeps a repeated onFinishInflate from stacking a second listener.
        listScroll.removeAllOnScrollChangedListener();
        listScroll.addOnScrollChangedListener(new com.galrero.pbmobile.customui.PbHScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Copies only the horizontal offset, keeping the right titles above their columns.
                // The vertical offset stays 0.
                titleScroll.scrollTo(l, 0);
            }
        });
        // Shows the ascending arrow before any caller sets a title.
        setLeftTitle(null, leftTitleAscendOrder);
    }

    public RecyclerView getLeftListView() {
        return leftList;
    }

    public RecyclerView getRightListView() {
        return rightList;
    }

    public void setAdapter(RecyclerView.Adapter left, RecyclerView.Adapter right) {
        leftList.setAdapter(left);
        rightList.setAdapter(right);
    }

    public void addRightTitleView(View child) {
        // Every right title gets the same fixed width, columnWidth, and the full strip height.
        child.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        rightTitleParent.addView(child);
    }

    public void clearRightTitleView() {
        // The null check lets this run before onFinishInflate has found the strip.
        if (rightTitleParent != null) {
            rightTitleParent.removeAllViews();
        }
    }

    /**
     * @param title 为空时只更新排序箭头
     */
    public void setLeftTitle(String title, boolean ascendOrder) {
        // Only the text is optional. The order flag and the arrow are updated on every call.
        if (!TextUtils.isEmpty(title)) {
            leftTitle.setText(title);
        }
        leftTitleAscendOrder = ascendOrder;
        setRightDrawable(ascendOrder ? R.drawable.pb_zx_img_zdf : R.drawable.pb_zx_img_zdf_jiangxu, leftTitle);
    }

    public boolean getLeftTitleAscendOrder() {
        return leftTitleAscendOrder;
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        // A null listener is ignored, so it cannot remove an existing one. Calls before
        // onFinishInflate are dropped.
        if (leftTitle != null && listener != null) {
            leftTitle.setOnClickListener(listener);
        }
    }

    public void onThemeChange() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        // Re-applies the current order so the arrow drawable is loaded again after the theme walk.
        setLeftTitle(null, leftTitleAscendOrder);
    }

    private void setRightDrawable(int resId, TextView textView) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds. Without this line the arrow
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
