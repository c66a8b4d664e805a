/*
 * Shows a bitmap in a dialog that the back key can close but an outside touch cannot. The view
 * holder wires two actions: a dismiss click that closes the dialog, and a link click that opens
 * the given url in another app and then closes. Screen orientation, read once in the constructor,
 * picks the vertical margin. The window height is fitted to the height the holder computes from
 * those margins, and the holder is then laid out again with its left margin.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgPicDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgPicDialog implements
        PbMustReadMsgPicDialogViewHolder.PbOnWindowChangeCallback {

    private final Dialog dialog;
    private PbMustReadMsgPicDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> notifications;
    private Context context;

    private final Display display;
    private int maxHeight;
    private float widthRatio;

    public PbMustReadMsgPicDialog(Context context, Bitmap bitmap,
                                  String url) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        int dp = 100;
        // In landscape (width greater than height) the vertical margin drops to 50dp so the
        // shorter height keeps more room; e.g. 1080px tall at density 3 gives maxHeight 1080 - 300
        // = 780 instead of 1080 - 600 = 480.
        if (w_screen > h_screen) {
            dp = 50;
        }
        maxHeight = display.getHeight()
                - PbViewTools.dip2px(context, dp) * 2;
        // The horizontal margin stays 28dp in both orientations here.
        widthRatio = (display.getWidth() - PbViewTools.dip2px(
                context, 28) * 2) * 1.f / display.getWidth();
        this.context = context;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        viewHolder = new PbMustReadMsgPicDialogViewHolder(context,
                bitmap, this::onDismissClicked, view -> openLink(url, context, view), this);
        dialog.setContentView(viewHolder.mRootView);

        // The holder receives the same vertical dp and the 28dp horizontal margin used above.
        // reLayout runs only after the window size has been set from that height.
        adjustWindowHeight(viewHolder.getTotalHeight(dp, 28));
        viewHolder.reLayout(
                viewHolder.leftMargin);

    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    /**
     * A null or empty url skips the VIEW intent, but the dialog still closes. Otherwise the parsed
     * uri is handed to whichever app the system resolves for it.
     */
    private void openLink(String url, Context context, View view) {
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
        dismiss();
    }

    @Override
    public void adjustWindowHeight(int totalHeight) {
        // Clamps the content height to (0, maxHeight], falling back to maxHeight outside that
        // range. It then converts the height to a ratio of the display height; e.g. 780 of 1080
        // gives about 0.72.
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
