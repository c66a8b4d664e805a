/*
 * Wraps a Dialog that shows a map of notifications, keyed by Long, through PbDialogViewHolder.
 * show() adds the dialog to a PbYTZDialogQueue and dismiss() removes it again. The queue used is
 * the one given to setDialogQueue, or else the shared instance from getInstance(true), so the
 * queue should be set before show and left unchanged until dismiss. Clicks on the left, right and
 * close views all go to one OnButtonClickedListener, which receives this dialog so it can act on
 * it. The window is a fixed fraction of the screen, made slightly taller when the holder reports a
 * page indicator. The setters return this so they can be chained before show().
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedHashMap;

public class PbNotificationDialog implements View.OnClickListener {
    public static final int DIALOG_TYPE_SIMPLE = 1;
    public static final int DIALOG_TYPE_MULTI = 2;

    /**
     * Set only when the map holds exactly one notification, to that notification's msgId as a
     * string; otherwise it stays null.
     */
    public String keyTag;
    private Context context;
    private final Dialog dialog;
    private PbDialogViewHolder viewHolder;
    private PbYTZDialogQueue dialogQueue;
    private PbDialogViewHolder.OnButtonClickedListener listener;
    private LinkedHashMap<Long, PbNotificationBean> notificationList;

    /**
     * Passed as ratios to setupWindowSize: 85% of the width and 50% of the height.
     */
    private static final float WIDTH_RATIO = 0.85f;
    private static final float HEIGHT_RATIO = 0.5f;

    public PbNotificationDialog(Context context,
                                LinkedHashMap<Long, PbNotificationBean> notificationList) {
        this.notificationList = notificationList;
        // The Dialog must exist before setupDialog, which configures it and sets its content view.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        this.context = context;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewHolder = new PbDialogViewHolder(context);
        dialog.setContentView(viewHolder.mRootView);
        viewHolder.setNotificationMap(notificationList);
        // A single-entry map is looked up by position 0. A null bean there leaves keyTag null.
        if (notificationList != null && notificationList.size() == 1) {
            PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(notificationList, 0);
            if (bean != null) {
                keyTag = String.valueOf(bean.msgId);
            }
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The holder calls back once it knows whether a page indicator is shown; with one, the
        // height ratio becomes 0.55 to make room for it.
        viewHolder.setAdjustWindowHeightAfterViewPagerIndicatorListener(new PbDialogViewHolder.AdjustWindowHeightAfterViewPagerIndicatorIsSet() {
            @Override
            public void adjustWindowHeight(boolean hasViewPagerIndicator) {
                if (hasViewPagerIndicator) {
                    PbActivityUtils
                            .setupWindowSize(PbNotificationDialog.this.context, dialog.getWindow(),
                                    WIDTH_RATIO, HEIGHT_RATIO + 0.05f);
                } else {
                    PbActivityUtils
                            .setupWindowSize(PbNotificationDialog.this.context, dialog.getWindow(),
                                    WIDTH_RATIO, HEIGHT_RATIO);
                }
            }
        });


        // Initial size, applied before any callback from the holder.
        PbActivityUtils.setupWindowSize(context,
                dialog.getWindow(), WIDTH_RATIO, HEIGHT_RATIO);
    }

    /**
     * Any non-Activity context counts as alive, and an Activity counts as alive only while it is
     * not finishing.
     */
    private boolean isContextAlive() {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity)
                || !((Activity) context).isFinishing();
    }

    public void dismiss() {
        // The window is dismissed only while the context is alive, but the dialog is removed from
        // the queue either way, so no entry stays behind.
        if (isContextAlive()) {
            dialog.dismiss();
        }
        if (dialogQueue == null) {
            PbYTZDialogQueue.getInstance(true).remove(this);
        } else {
            dialogQueue.remove(this);
        }
    }

    public LinkedHashMap<Long, PbNotificationBean> getNotificationList() {
        return notificationList;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setOnClickListener has supplied a listener.
        if (listener == null) {
            return;
        }
        // Matches by reference against the holder's views; clicks from any other view are ignored.
        if (v == viewHolder.btnLeft) {
            listener.onLeftClicked(v, this);
        } else if (v == viewHolder.btnRight) {
            listener.onRightClicked(v, this);
        } else if (v == viewHolder.imgViewClose) {
            listener.onCloseClicked(v, this);
        }
    }

    /**
     * @param isColorRed      左按钮字体颜色是否高亮
     * @param leftButtonText  左按钮文案
     * @param isColorRed_     右按钮字体颜色是否高亮
     * @param rightButtonText 右按钮文案
     */
    public PbNotificationDialog setButtonsAppearance(boolean isColorRed, String leftButtonText, boolean isColorRed_, String rightButtonText) {
        viewHolder.setButtonsAppearance(isColorRed,
                leftButtonText, isColorRed_, rightButtonText);
        return this;
    }

    /**
     * @param left  是否展示左按钮
     * @param right 是否展示右按钮
     */
    public PbNotificationDialog setButtonsShown(boolean left,
                                                boolean right) {
        viewHolder.setButtonsShown(left, right);
        return this;
    }

    public PbNotificationDialog setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public PbNotificationDialog setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    public void setDialogQueue(PbYTZDialogQueue queue) {
        dialogQueue = queue;
    }

    /**
     * Updates only the holder's view. The notificationList field, getNotificationList() and keyTag
     * keep the map given to the constructor.
     */
    public void setNotificationMap(LinkedHashMap<Long, PbNotificationBean> contentList) {
        viewHolder.setNotificationMap(contentList);
    }

    /**
     * 添加左右按钮及关闭按钮的监听器
     */
    public void setOnClickListener(PbDialogViewHolder.OnButtonClickedListener l) {
        // This dialog becomes the click handler of all three views and forwards each click to the
        // listener.
        listener = l;
        viewHolder.btnLeft.setOnClickListener(this);
        viewHolder.btnRight.setOnClickListener(this);
        viewHolder.imgViewClose.setOnClickListener(this);
    }

    public void show() {
        if (dialogQueue == null) {
            // The dialog is added to the queue before the window is shown.
            PbYTZDialogQueue.getInstance(true).add(this);
        } else {
            dialogQueue.add(this);
        }
        dialog.show();
    }

    /**
     * dialog 内容更新
     */
    public void updateDialogContent() {
        // Redraws the holder's content from whatever map it currently holds.
        viewHolder.updateDialogContent();
    }
}
