/*
 * Shows a list of text notifications in a dialog that the back key can close but an outside touch
 * cannot. The link action opens the url of the last notification in the list and then closes the
 * dialog. Orientation, read once in the constructor, picks both the vertical and the horizontal
 * margins. Both values are also passed to the view holder's height calculation. The window height
 * is fitted to that result and fitted again whenever the holder calls adjustWindowHeight.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgTextDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgTextDialog implements
        PbMustReadMsgTextDialogViewHolder.PbOnWindowChangeCallback {
    private final Dialog dialog;
    private PbMustReadMsgTextDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> notifications;
    private Context context;

    private final Display display;
    private int maxHeight;
    private float widthRatio;

    public PbMustReadMsgTextDialog(Context context,
                                   ArrayList<PbNotificationBean> notifications) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        int dp = 100;
        int widthDp = 28;
        // In landscape the vertical margin shrinks to 50dp and the horizontal one grows to 100dp;
        // e.g. 2400px wide at density 3 gives (2400 - 600) / 2400 = 0.75 of the width.
        if (w_screen > h_screen) {
            dp = 50;
            widthDp = 100;
        }
        maxHeight = display.getHeight()
                - PbViewTools.dip2px(context, dp) * 2;
        widthRatio = (display.getWidth() - PbViewTools.dip2px(context, widthDp
        ) * 2) * 1.f / display.getWidth();
        this.context = context;
        this.notifications = notifications;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        viewHolder = new PbMustReadMsgTextDialogViewHolder(context,
                this.notifications, this::onDismissClicked, view -> openLastUrl(notifications, context, view), this);
        dialog.setContentView(viewHolder.mRootView);

        adjustWindowHeight(viewHolder.getTotalHeight(dp, widthDp));
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void openLastUrl(ArrayList<PbNotificationBean> notifications, Context context, View view) {
        // Only the last entry's url is used; e.g. with three notifications it reads index 2. The
        // list must be non-empty, or get(-1) throws.
        String url = notifications.get(notifications.size() - 1).url;

        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
        // Closes whether or not a url was opened.
        dismiss();
    }

    @Override
    public void adjustWindowHeight(int totalHeight) {
        // A content height of zero or less, or above maxHeight, falls back to maxHeight. The
        // chosen height becomes a fraction of the display height for setupWindowSize.
        int dialogHeight = maxHeight;
        if (totalHeight <= maxHeight
                && totalHeight > 0) {
            dialogHeight = totalHeight;
        }
        float dialogHeightRatio = dialogHeight * 1.0f
                / display.getHeight();

        PbActivityUtils.setupWindowSize(context, dialog.getWindow(),
                widthRatio, dialogHeightRatio);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
