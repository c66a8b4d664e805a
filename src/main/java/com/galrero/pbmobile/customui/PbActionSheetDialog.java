/*
 * Builds a dialog with an optional title and subtitle, a list driven by a BaseAdapter, and a
 * button that dismisses by default. The constructor sizes the window from the display and an
 * estimated content height. It then registers a local theme-change receiver whose callback
 * re-themes each view and refreshes the adapter. dismiss or a cancel unregisters that receiver,
 * while hide leaves it registered. Item clicks report their position to DialogCallback without
 * closing the dialog.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbActionSheetDialog implements PbOnThemeChangedListener {

    private Context context;
    private Dialog dialog;
    private PbTextView titleView;
    private PbTextView subTitleView;
    private PbTextView confirmButton;
    private PbLinearlayout rootView;
    private PbThemeView lineSep;
    private PbThemeView lineSepDown;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * This is a fraction of the display width, passed to setupWindowSize.
     */
    private float widthRatio;
    /**
     * This is in pixels and caps the window height estimated from the content.
     */
    private int maxHeight;
    private final Display display;

    private DialogCallback callback;

    public PbThemeChangeReceiver themeChangeReceiver;

    public PbActionSheetDialog(Context context, String title, String subTitle, DialogCallback callback, BaseAdapter adapter) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        // 设置列表最大高度，两端至少保留200dp
        this.maxHeight = display.getHeight() - PbViewTools.dip2px(context, 100) * 2;

        // 设置弹窗宽度，两端至少保留28dp
        this.widthRatio = (display.getWidth() - PbViewTools.dip2px(context, 28) * 2) * 1.0f / display.getWidth();

        this.context = context;
        this.callback = callback;
        this.adapter = adapter;

        // 定义窗口样式
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // By default back and outside touches do not cancel. Once enabled through the setters, a
        // cancel unregisters the receiver through the cancel listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The layout root must be a PbLinearlayout, or this cast throws.
        rootView = (PbLinearlayout) View.inflate(this.context, R.layout.pb_view_actionsheet, null);
        rootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_4", "c_22_4"));

        titleView = (PbTextView) rootView.findViewById(R.id.txt_mydialog_title);
        // Views whose text is empty keep the layout's own visibility, and getTotalHeight counts
        // the title only when it is visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        subTitleView = (PbTextView) rootView.findViewById(R.id.txt_mydialog_subtitle);
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }

        confirmButton = (PbTextView) rootView.findViewById(R.id.btn_confirm);
        // setBtnOnClickListener replaces this listener, so a replacement must call dismiss itself
        // for the theme receiver to be unregistered.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lineSep = (PbThemeView) rootView.findViewById(R.id.line_sep);
        lineSepDown = (PbThemeView) rootView.findViewById(R.id.line_sep_down);

        listView = (ListView) rootView.findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The callback field is read at click time, so setDialogCallback takes effect, and
                // a null callback throws NullPointerException here.
                PbActionSheetDialog.this.callback.dialogdo(position);
            }
        });
        dialog.setContentView(rootView);

        float ratio = 0.0F;
        float totalHeight = getTotalHeight();

        // 设置控件高宽
        if (totalHeight > maxHeight || totalHeight <= 0) {
            ratio = maxHeight * 1.0F / display.getHeight();
        } else {
            ratio = totalHeight * 1.0F / display.getHeight();
        }

        PbActivityUtils.setupWindowSize(this.context, dialog.getWindow(), widthRatio, ratio);
        // Registered in the constructor, so every instance must eventually reach dismiss or be
        // cancelled; hide keeps the receiver registered.
        registerThemeReceiver();
        // This covers back-key and outside-touch cancels, which do not pass through dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                unregisterThemeReceiver();
            }
        });
    }

    private void registerThemeReceiver() {
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    public void dismiss() {
        unregisterThemeReceiver();
        dialog.dismiss();
    }

    /**
     * This estimates height rather than measuring it. It adds one dip2px(context, 50) for a
     * visible title, one fixed slot, and one per adapter row; the subtitle is not counted. It
     * returns 0 if the context, list or adapter is null.
     */
    public int getTotalHeight() {
        int totalHeight = 0;
        if (context != null && listView != null && adapter != null) {
            //屏幕宽度
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // 计算标题高度
            if (titleView.getVisibility() == View.VISIBLE) {
                totalHeight += PbViewTools.dip2px(context, 50);
            }
            // 固定空出高度
            totalHeight += PbViewTools.dip2px(context, 50);
            if (adapter != null) {
                totalHeight += adapter.getCount() * PbViewTools.dip2px(context, 50);
            }
        }
        return totalHeight;
    }

    /**
     * 隐藏自身
     */
    public void hide() {
        // The dialog and theme receiver stay alive, so show can display the dialog again.
        dialog.hide();
    }

    @Override
    public void onThemeChanged() {
        rootView.onThemeChanged();
        titleView.onThemeChanged();
        subTitleView.onThemeChanged();
        confirmButton.onThemeChanged();
        lineSep.onThemeChanged();
        lineSepDown.onThemeChanged();
        // This makes the list call getView again, rebuilding visible rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置按钮事件
     */
    public PbActionSheetDialog setBtnOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            this.confirmButton.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * 设置按钮文字
     */
    public PbActionSheetDialog setBtnText(String text) {
        this.confirmButton.setText(text);
        return this;
    }

    /**
     * 设置是否可以返回键取消
     *
     * @param cancelable
     * @return
     */
    public PbActionSheetDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置是否可以点击屏幕取消
     *
     * @param canceledOnTouchOutside
     * @return
     */
    public PbActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * 设置中间内容
     */
    public PbActionSheetDialog setContent(BaseAdapter adapter) {
        // The window size computed in the constructor is not recalculated for the new adapter's
        // row count.
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        return this;
    }

    /**
     * 设置点击回调
     *
     * @param callback
     * @return
     */
    public PbActionSheetDialog setDialogCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置弹框副标题
     */
    public PbActionSheetDialog setSubTitle(String subTitle) {
        // These setters always make the view visible, even for empty text, and do not resize the
        // window.
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(subTitle);
        return this;
    }

    /**
     * 设置弹框标题
     */
    public PbActionSheetDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface DialogCallback {
        void dialogdo(int pos);
    }

    /**
     * Renders a list of strings, showing a check mark on the row equal to selectedString and
     * hiding the bottom divider of the last row.
     */
    public static class SheetDialogSelectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> datas;
        private CharSequence selectedString;

        public SheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence selectedString) {
            super();
            this.context = context;
            this.datas = datas;
            this.selectedString = selectedString;
        }

        public int getCount() {
            return this.datas.size();
        }

        public ArrayList<String> getDatas() {
            return datas;
        }

        public Object getItem(int position) {
            return this.datas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call.
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pb_view_actionsheet_dialog_item, null);
            TextView txt = (TextView) view.findViewById(R.id.tv_sheetdialog);
            View check = view.findViewById(R.id.pb_hq_search_is_check);
            String data = datas.get(position);
            // The match uses selectedString's own equals, so a String with the same characters
            // matches.
            if (!TextUtils.isEmpty(selectedString) && selectedString.equals(data)) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            txt.setText(data);
            PbThemeView lineSepDown = (PbThemeView) view.findViewById(R.id.line_sep_down);
            if (position == getCount() - 1) {
                lineSepDown.setVisibility(View.GONE);
            } else {
                lineSepDown.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * This does not notify the list; call notifyDataSetChanged afterwards.
         */
        public void setDatas(ArrayList<String> datas) {
            this.datas = datas;
        }

        public void setSelectedString(String selectedString) {
            this.selectedString = selectedString;
        }
    }
}
