/*
 * Hosts notification dialogs when they arrive through an intent. It reads the bean map from the
 * intent only when the PB_NOTIFICATION_LIST extra is present, and finishes at once if no beans
 * result. Otherwise it shows one PbNotificationDialog tied to this activity's own queue, and that
 * queue's empty listener finishes the activity. Each of the three buttons only dismisses the
 * dialog.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationWrapper;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedHashMap;

/**
 * 承载云通知弹框的透明界面（应用不在前台时由通知打开）：弹框全部关闭后自己结束
 */
public class PbYTZDialogManagementActivity extends FragmentActivity {
    /**
     * A private queue, separate from the shared PbYTZDialogQueue.getInstance, so only this
     * activity's dialogs decide when it finishes.
     */
    private final PbYTZDialogQueue queue = new PbYTZDialogQueue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null is passed when the extra is absent, and the check below handles a null or empty
        // map.
        LinkedHashMap<Long, PbNotificationBean> beans =
                PbYTZUtils.getNotificationMapFromIntent(getIntent().hasExtra(PbNotificationWrapper.PB_NOTIFICATION_LIST) ? getIntent() : null);
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        // The listener is registered before the dialog is shown, so the queue's emptying always
        // reaches finish.
        queue.setOnQueueEmptyListener(this::finish);
        PbNotificationDialog dialog = new PbNotificationDialog(this, beans);
        dialog.setDialogQueue(queue);
        dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
            @Override
            public void onCloseClicked(View view, PbNotificationDialog clicked) {
                clicked.dismiss();
            }

            @Override
            public void onLeftClicked(View view, PbNotificationDialog clicked) {
                clicked.dismiss();
            }

            @Override
            public void onRightClicked(View view, PbNotificationDialog clicked) {
                clicked.dismiss();
            }
        });
        dialog.show();
    }
}
