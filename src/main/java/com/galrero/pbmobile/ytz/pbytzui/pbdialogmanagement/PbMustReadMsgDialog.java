/*
 * Shows a dialog of notifications that the back key and outside touches cannot close, so it closes
 * only through the view holder's dismiss click or a call to dismiss(). The window width is fixed
 * once from the display in the constructor. The height is fitted to the content height that the
 * view holder reports, both at construction and whenever the holder calls adjustWindowHeight.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgDialog implements
        PbMustReadMsgDialogViewHolder.PbOnWindowChangeCallback {
    private final Dialog dialog;
    private PbMustReadMsgDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> notifications;
    private Context context;
    private final Display display;
    private int maxHeight;
    private float widthRatio;

    public PbMustReadMsgDialog(Context context,
                               ArrayList<PbNotificationBean> notifications) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Leaves a 100dp margin above and below; e.g. a 2000px tall display where 100dp is 300px
        // gives maxHeight 2000 - 600 = 1400.
        maxHeight = display.getHeight()
                - PbViewTools.dip2px(context, 100) * 2;
        // Width as a fraction of the display after a 28dp margin on each side; e.g. 1080px wide
        // with 28dp = 84px gives (1080 - 168) / 1080 ≈ 0.844.
        widthRatio = (display.getWidth() - PbViewTools.dip2px(
                context, 28) * 2) * 1.f / display.getWidth();
        this.context = context;
        this.notifications = notifications;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        viewHolder = new PbMustReadMsgDialogViewHolder(context,
                this.notifications, this::onDismissClicked, this);
        dialog.setContentView(viewHolder.mRootView);

        // Initial sizing uses the height the holder reports right after the content view is set;
        // later changes arrive through the callback.
        adjustWindowHeight(viewHolder.getTotalHeight());
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    @Override
    public void adjustWindowHeight(int totalHeight) {
        // A content height of zero or less, or above maxHeight, falls back to maxHeight; e.g. with
        // maxHeight 1400, totalHeight 900 gives 900 and 1600 gives 1400. The result is divided by
        // the display height because setupWindowSize takes ratios.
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
