/*
 * Shows a focusable bubble-style popup list anchored to two views, using a portrait or landscape
 * layout chosen once in the constructor. Callers set the adapter, list size, setting-row
 * visibility and listeners, then call show. show toggles the setting row, sizes the window from
 * listSize and the item height, works out screen coordinates and displays it. Clicking an item
 * passes its position to the callback and dismisses the window. Any dismissal unchecks the checked
 * view and notifies the dismiss listener, so setListSize and setShowPopSetting must be called
 * before show.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailMoreKLinePopWindow {

    private static final String TAG = "PbHqDetailMoreKLinePopWindow";
    private Context context;
    private PopupWindow popupWindow;
    private final PbBubbleLayout bubbleLayout;
    private final Resources resources;
    private View settingView;
    private View settingLineView;
    private ListView listView;
    private PopWindowCallBack popWindowCallBack;// 回调菜单操作项的监听器
    private OnShowListener showListener;
    private OnDismissListener dismissListener;
    private OnSettingClickListener settingClickListener;
    private boolean showSetting;
    private View anchorView;
    private View checkedView;
    private int listSize;
    private int portraitX;
    private int portraitY;
    private int landscapeX;
    private int landscapeY;
    private boolean landscape;

    /**
     * The content is inflated with a null parent because the PopupWindow hosts it, and the
     * landscape flag fixed here decides both layout and positioning for the window's whole life.
     */
    @SuppressLint("InflateParams")
    public PbHqDetailMoreKLinePopWindow(Context context, final View anchorView, final View checkedView, boolean isLandscape) {
        this.context = context;
        this.landscape = isLandscape;
        this.anchorView = anchorView;
        this.checkedView = checkedView;
        popupWindow = new PopupWindow(this.context);
        View contentView;
        if (isLandscape) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview_landscape, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview_portrait, null);
        }
        bubbleLayout = (PbBubbleLayout) contentView.findViewById(R.id.bubble_layout);
        settingView = contentView.findViewById(R.id.tv_setting);
        settingView.setOnClickListener(this::onSettingClicked);
        settingLineView = contentView.findViewById(R.id.line_setting);
        popupWindow.setContentView(contentView);
        // The checked view starts unchecked here and is set unchecked again by show and on
        // dismissal.
        if (this.checkedView instanceof PbThemeImageView) {
            ((PbThemeImageView) checkedView).setChecked(false);
        }
        resources = context.getResources();
        // A zero-alpha background keeps the window itself invisible so only the bubble layout is
        // drawn; focusable lets the popup take key input such as back.
        ColorDrawable dw = new ColorDrawable();
        dw.setAlpha(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        // This runs on every dismissal, whether from an item click, dismiss() or the platform
        // closing the window.
        popupWindow.setOnDismissListener(()-> onPopupDismissed(checkedView));
        listView = (ListView) contentView.findViewById(R.id.lv_pb_detail_pop_kline);
        listView.setOnItemClickListener(this::onItemClicked);
    }

    /**
     * Sizes the window from the anchor views and the row count; it must run before showAtAnchor,
     * which reads the resulting width and height.
     */
    private void updateSize() {
        int measuredWidth = anchorView.getWidth() + checkedView.getWidth();
        // Holds the same sum of widths as measuredWidth and is used only as the landscape window
        // width.
        int measuredHeight = anchorView.getWidth() + checkedView.getWidth();
        int itemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_pixel101);
        if (!landscape) {
            popupWindow.setWidth((int) (measuredWidth - resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_marging)));
            int verticalPadding = popupWindow.getContentView().getPaddingBottom() + popupWindow.getContentView().getPaddingTop();
            // One extra row is counted when the setting entry is visible.
            int calculatedHeight = verticalPadding + (listSize + (showSetting ? 1 : 0)) * itemHeight;
            // Portrait height is capped at nine and a half rows; for example, with padding 20,
            // item height 100, listSize 12 and the setting row shown, the calculated 1320 is cut
            // to 970, and the rest of the list scrolls.
            popupWindow.setHeight(Math.min((int) (verticalPadding + itemHeight * 9.5), calculatedHeight));
            // Places the bubble's triangle at half the anchor width plus half the margin that was
            // taken off the width.
            bubbleLayout.setTriangleOffset((int) ((anchorView.getWidth() / 2 + resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_marging) / 2)));
        } else {
            popupWindow.setWidth(measuredHeight);
            int paddingSum = popupWindow.getContentView().getPaddingBottom() + popupWindow.getContentView().getPaddingTop();
            int[] location = new int[2];
            checkedView.getLocationOnScreen(location);
            int y = location[1];
            PbLog.d(TAG, "y=" + y);
            // Caps the height so the window fits above the checked view; for example, y 800,
            // dimension 300 and padding 20 give 520, so three rows of 100 with no setting row
            // (320) fit unchanged.
            int maximumHeight = (int) (y - resources.getDimension(R.dimen.pb_hq_landscape_pankou_height)) + paddingSum;
            int height = paddingSum + (listSize + (showSetting ? 1 : 0)) * itemHeight;
            popupWindow.setHeight(Math.min(maximumHeight, height));
        }
    }

    private void onPopupDismissed(View view) {
        if (view instanceof PbThemeImageView) {
            ((PbThemeImageView) view).setChecked(false);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (popWindowCallBack != null) {
            popWindowCallBack.popwindowdo(position);
        }
        popupWindow.dismiss();
    }

    /**
     * Because Gravity is TOP|LEFT, the x and y passed to showAtLocation are absolute screen
     * coordinates.
     */
    private void showAtAnchor() {
        if (!landscape) {
            int[] anchorLocation = new int[2];
            anchorView.getLocationOnScreen(anchorLocation);
            int anchorX = anchorLocation[0];
            anchorView.getLocationOnScreen(anchorLocation);
            int anchorY = anchorLocation[1];
            portraitX = anchorX;
            // Portrait places the window at the anchor's left edge, just below its bottom, raised
            // by the bottom-padding dimension.
            portraitY = (int) (anchorY + anchorView.getHeight() - resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_padding));
        } else {
            int[] anchorLocation = new int[2];
            checkedView.getLocationOnScreen(anchorLocation);
            // Centres the window on the checked view; for example, x 500, view width 60 and window
            // width 200 give 430.
            landscapeX = anchorLocation[0] + checkedView.getWidth() / 2 - popupWindow.getWidth() / 2;
            // Puts the window's bottom edge at the checked view's top, lowered by the content's
            // bottom padding.
            landscapeY = anchorLocation[1] - popupWindow.getHeight() + popupWindow.getContentView().getPaddingBottom();
        }
        if (!landscape) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, portraitX, portraitY);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, landscapeX, landscapeY);
        }
    }

    /**
     * The popup stays open after a setting click; only the listener is told.
     */
    private void onSettingClicked(View view) {
        if (settingClickListener != null) {
            settingClickListener.onSettingClick();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void onThemeChanged() {
        if (bubbleLayout != null) {
            bubbleLayout.onThemeChanged();
            // The bubble is refreshed first, then its child views are walked so each one picks up
            // the new theme.
            PbViewTools.traversalViewTheme(bubbleLayout);
        }
    }

    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * This count only drives the height calculation and is kept apart from the adapter's own
     * count.
     */
    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnSettingClickListener(OnSettingClickListener settingClickListener) {
        this.settingClickListener = settingClickListener;
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setPopWindowCallback(PopWindowCallBack popWindowCallback) {
        this.popWindowCallBack = popWindowCallback;
    }

    public void setShowPopSetting(boolean showPopSetting) {
        this.showSetting = showPopSetting;
    }

    public void show(){
        if (settingLineView != null) {
            settingLineView.setVisibility(showSetting ? View.VISIBLE : View.GONE);
        }
        if (settingView != null) {
            settingView.setVisibility(showSetting ? View.VISIBLE : View.GONE);
        }
        updateSize();
        showAtAnchor();
        if (checkedView instanceof PbThemeImageView) {
            ((PbThemeImageView) checkedView).setChecked(false);
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public interface OnSettingClickListener{
        void onSettingClick();
    }

    public interface OnShowListener{
        void onShow();
    }

    public interface OnDismissListener{
        void onDismiss();
    }

    /**
     * popwindowdo receives the clicked list position and is called before the window is dismissed.
     */
    public interface PopWindowCallBack{
        void popwindowdo(int operand);
    }
}
