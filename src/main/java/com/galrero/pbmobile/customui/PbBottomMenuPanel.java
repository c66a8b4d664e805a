/*
 * Builds a horizontal row of equally wide buttons, one per navigation item given at construction,
 * each an icon above a label. A click marks its button as checked through checkButton and then
 * passes the item to the callback, while defaultBtnChecked and setBtnChecked change the checked
 * button without calling back. All button visuals come from refreshButtons, which reads theme
 * colors and icons for the current checkedIndex, so a new selection or a theme change repaints
 * every button. The items and buttons lists are filled together in the constructor and share
 * indexes.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 主界面底部导航：按导航配置生成按钮（图标+名称），点击后选中并通知主界面切换页面
 */
public class PbBottomMenuPanel extends LinearLayout implements PbOnThemeChangedListener {

    /**
     * Receives the navigation item of a clicked button after the panel already shows it as
     * checked.
     */
    public interface BottomPanelCallback {
        void onBottomPanelClick(PbMainNavigatorItem item);
    }

    private final ArrayList<PbMainNavigatorItem> items = new ArrayList<>();
    private final ArrayList<View> buttons = new ArrayList<>();
    private BottomPanelCallback callback;
    /**
     * Index into items of the checked button; -1 means none is checked, which is the state after
     * construction.
     */
    private int checkedIndex = -1;

    public PbBottomMenuPanel(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> navItems) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (navItems != null) {
            // The entries are added to the panel's own list, so later changes to the caller's list
            // do not reach the panel; null gives a panel with no buttons.
            items.addAll(navItems);
        }
        for (int i = 0; i < items.size(); i++) {
            View button = createButton(items.get(i));
            // Final copy of the loop index so each click lambda captures its own button's
            // position.
            final int index = i;
            button.setOnClickListener(v -> onButtonClick(index));
            buttons.add(button);
            // Width 0 with weight 1 splits the row evenly between the buttons.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateBackgroundColor();
        refreshButtons();
    }

    private View createButton(PbMainNavigatorItem item) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);

        // Icon size of 24 dp, converted to pixels for the screen density.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is added first and the label second; refreshButtons finds them by child index 0
        // and 1, so this order must stay.
        button.addView(icon, new LayoutParams(iconSize, iconSize));

        TextView label = new TextView(getContext());
        label.setText(item.mItemName);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        button.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void onButtonClick(int index) {
        checkButton(index);
        if (callback != null) {
            // With no callback set, a click only changes the checked button.
            callback.onBottomPanelClick(items.get(index));
        }
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * 按位置选中按钮（只改变显示，不通知）
     */
    public void defaultBtnChecked(int index) {
        checkButton(index);
    }

    /**
     * 选中页面ID对应的按钮；没有该页面的按钮时保持原选中项
     */
    public void setBtnChecked(int pageId) {
        // The first item with this page ID is chosen, so with duplicate IDs the later ones can
        // never be checked this way.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mPageId == pageId) {
                checkButton(i);
                return;
            }
        }
    }

    public int getCheckedPageId() {
        // Returns -1 when nothing is checked.
        return checkedIndex >= 0 && checkedIndex < items.size() ? items.get(checkedIndex).mPageId : -1;
    }

    private void checkButton(int index) {
        // Out-of-range indexes, -1 included, are ignored and the current checked button stays.
        if (index < 0 || index >= items.size()) {
            return;
        }
        checkedIndex = index;
        refreshButtons();
    }

    private void refreshButtons() {
        PbThemeManager theme = PbThemeManager.getInstance();
        for (int i = 0; i < buttons.size(); i++) {
            boolean checked = i == checkedIndex;
            PbMainNavigatorItem item = items.get(i);
            LinearLayout button = (LinearLayout) buttons.get(i);
            ImageView icon = (ImageView) button.getChildAt(0);
            TextView label = (TextView) button.getChildAt(1);
            String imgName = checked ? item.mImgSelected : item.mImgNormal;
            // An item without an image name for this state gets no icon instead of a lookup.
            Drawable drawable = imgName == null ? null : theme.getDrawableByResourceId(imgName);
            icon.setImageDrawable(drawable);
            // Icon tint and label color each use one theme color for the checked button and
            // another for the rest.
            icon.setColorFilter(theme.getColorById(checked ? "c_6_2" : "c_6_5"));
            label.setTextColor(theme.getColorById(checked ? "c_6_3" : "c_6_6"));
            button.setSelected(checked);
        }
    }

    /**
     * 恢复主题默认的底部背景色
     */
    public void updateBackgroundColor() {
        // Not called by refreshButtons, so a background set by a caller stays until this method or
        // onThemeChanged runs.
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_1"));
    }

    @Override
    public void onThemeChanged() {
        // Both the background and the buttons read theme colors, so both are refreshed.
        updateBackgroundColor();
        refreshButtons();
    }
}
