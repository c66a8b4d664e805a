/*
 * Wraps a focusable PopupWindow that holds a ListView inflated from a layout. The caller supplies
 * the rows through setContent and a PopWindowCallBack through setPopWindowCallback, then calls
 * showPop(true) to place the window at the anchor's screen position. A row tap passes its position
 * to the callback, if one is set, and then dismisses the window, so the caller does not close it.
 * The anchor and the isBelow flag given at construction decide both the width and the vertical
 * placement.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * The list of automatic cancel times, dropped under the tapped time: like PbMoreKLinePopWindow,
 * but shown only by showPop, after its rows and callback are set.
 */
public class PbCDTimePopWindow {
    private PopupWindow popupWindow;
    private ListView listView;
    private View anchorView;
    private boolean isBelow;
    private PbMoreKLinePopWindow.PopWindowCallBack callback;

    public PbCDTimePopWindow(Context context, View anchor, boolean isBelow) {
        this.anchorView = anchor;
        this.isBelow = isBelow;
        View popView = LayoutInflater.from(context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(popView);
        // When isBelow is true, the window takes the anchor's width as read here at construction,
        // so the anchor must already be laid out or the width is 0. Otherwise the window uses the
        // fixed pb_hq_pixel216 dimension.
        popupWindow.setWidth(isBelow ? anchor.getWidth() : (int) context.getResources().getDimension(R.dimen.pb_hq_pixel216));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1")));
        // Being focusable lets the window take key input, so the back key closes it like a tap
        // does.
        popupWindow.setFocusable(true);
        listView = (ListView) popView.findViewById(R.id.lv_pb_detail_pop_kline);
        // The position is the row index in whatever adapter setContent installed. The callback
        // runs before the dismiss, so it sees the window still showing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.popwindowdo(position);
            }
            popupWindow.dismiss();
        });
    }

    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setPopWindowCallback(PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback) {
        callback = popWindowCallback;
    }

    /** 显示或关闭弹窗 */
    public void showPop(boolean show) {
        // Passing false only dismisses the window and returns, and nothing is measured.
        if (!show) {
            popupWindow.dismiss();
            return;
        }
        // The anchor's screen coordinates are read on each show, not at construction, so the
        // window follows the anchor if it has moved. The window's left edge is placed at the
        // anchor's left x.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int y = isBelow ? 0 : location[1] + anchorView.getHeight();
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, location[0], y);
    }
}
