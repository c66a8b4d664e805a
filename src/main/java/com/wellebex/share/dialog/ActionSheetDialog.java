/*
 * Builds and shows a share dialog pinned to the bottom of the screen, with a grid showing each
 * added ActionItem's icon and label; tapping a cell calls that item's click listener. Callers add
 * items and set the title first, then call show(). The grid data is copied from the item list when
 * show() runs, so items added later only appear after another show(). dismiss() and isShowing()
 * act on the dialog from the latest show(); before any show() they do nothing and report false.
 */
package com.wellebex.share.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.share.utils.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionSheetDialog {

    /**
     * This live list is read by show() to build the grid and by the grid click handler to find the
     * tapped item, so its order is the grid order.
     */
    private ArrayList<ActionItem> mItems = null;
    private Context mContext = null;
    private String mTitle = null;
    /**
     * Null until show() gets past its Activity check; each such show() replaces it with a new
     * dialog.
     */
    private AlertDialog mPopupWindow;

    public ActionSheetDialog(Context context) {
        mContext = context;
        mItems = new ArrayList<ActionItem>();
    }

    /**
     * 创建Item按钮
     */
    private Button createItemButton(ActionItem item) {

        // Builds a full-width, transparent button 45 units high (passed through DimenUtils.dip2px)
        // that carries the item's id, text and listener.
        Button button = new Button(mContext);
        button.setId(item.id);
        button.setText(item.text);
        button.setTextSize(18);
        button.setTextColor(
                mContext.getResources().getColor(R.color.hlgb_action_sheet_item_color));
        button.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 45));
        button.setLayoutParams(linearParams);
        button.setOnClickListener(item.onClickListener);

        return button;
    }

    /**
     * 添加选项按钮
     */
    public void addActionItem(ActionItem item) {
        mItems.add(item);
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 窗口是否显示
     */
    public boolean isShowing() {

        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }

        return false;
    }

    /**
     * 设置窗口标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 显示窗口
     */
    public void show() {

        // With a non-Activity context, show() returns without building anything and leaves
        // mPopupWindow unchanged.
        if (!(mContext instanceof Activity)) return;

        LinearLayout paneObj;

        // The dialog is shown first and its content replaced below, because its window must exist
        // before its layout attributes are changed at the end.
        mPopupWindow = new AlertDialog.Builder(mContext).show();

        paneObj = (LinearLayout) View.inflate(mContext, R.layout.hlgb_share_dialog, null);

        TextView titleCtrl = (TextView) paneObj.findViewById(R.id.share_title);
        titleCtrl.setText(mTitle);

        // The view with id share_button closes the dialog.
        TextView buttonCtrl = (TextView) paneObj.findViewById(R.id.share_button);
        buttonCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow.setContentView(paneObj);

        GridView gridView = (GridView) paneObj.findViewById(R.id.share_gridView);
        // Each map holds one item's icon id and text under the keys that the adapter's from/to
        // arrays bind to R.id.itemImage and R.id.itemName.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mItems.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", mItems.get(i).iconId);
            map.put("itemText", mItems.get(i).text);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(mContext,
                lstImageItem,// 数据来源，
                R.layout.hlgb_share_diaglog_gridview_item,//item布局
                new String[]{"itemImage", "itemText"},    // 保持与map中的key相同即可
                new int[]{R.id.itemImage, R.id.itemName});           // Item中资源id

        // 添加并且显示
        gridView.setAdapter(saImageItems);

        // 添加点击事件
        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Ignores positions past the end of mItems; the listener receives the
                        // tapped grid cell as its view.
                        if (position < mItems.size()) {
                            mItems.get(position).onClickListener.onClick(view);
                        }
                    }
                });

        // Makes the window full width, only as tall as its content, and anchored to the bottom,
        // which gives the action-sheet look.
        WindowManager.LayoutParams lp = mPopupWindow.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        mPopupWindow.getWindow().setAttributes(lp);
    }

    /**
     * 弹出按钮类
     */
    public class ActionItem {
        /**
         * ActionItem is an inner, non-static class, so it must be created from a dialog instance,
         * e.g. dialog.new ActionItem(...); text and iconId fill the grid cell and onClickListener
         * runs when the cell is tapped.
         */
        private String text = "";
        private int iconId = 0;
        private int id = 0;
        private View.OnClickListener onClickListener = null;

        public ActionItem(String text,
                          int iconId, int id,
                          View.OnClickListener onClickListener) {

            this.text = text;
            this.iconId = iconId;
            this.id = id;
            this.onClickListener = onClickListener;
        }
    }

    private static final String TAG = "ActionSheetDialog";
}
