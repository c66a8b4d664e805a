/*
 * Wraps an Android Dialog that shows a title, a message, a progress bar and an initially hidden
 * positive button. A countdown keeps that button disabled and relabelled each second until it
 * reaches zero. builder() must run first, because it inflates the layout and creates the dialog
 * that most other methods dereference. startCountDown and stopCounter share one lazily created
 * Handler, and countDown is the state the ticking Runnable reads and decrements.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbRiskBookDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private ProgressBar progressBar;
    /**
     * Read only in builder to size the content width.
     */
    private Display display;

    /**
     * Seconds left; written by startCountDown and decremented by each tick of its Runnable.
     */
    private int countDown = 0;
    /**
     * Created on the first startCountDown with the no-argument constructor, so it is bound to the
     * calling thread's Looper, which must exist.
     */
    private Handler handler;

    public PbRiskBookDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbRiskBookDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_riskbook_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        // Kept hidden until changePositiveButtonText or setPositiveButton gives it a label.
        positiveButton.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.dlg_riskbook_progressbar);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background layout is sized to 85% of the display width
        // with wrapped height; for example, 1080 px gives 918 px.
        dialog.setContentView(view);

        // 调整dialog背景大小
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Null or empty text is ignored, leaving the button's visibility and label unchanged;
     * otherwise the button is also made visible.
     */
    public void changePositiveButtonText(String text){
        if(TextUtils.isEmpty(text)){
            return;
        }
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
    }

    /**
     * Safe to call before builder or when already hidden, because both conditions are checked.
     */
    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideProgress(){
        if(null != progressBar){
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowing(){
        if(dialog==null){
            return false;
        }
        return dialog.isShowing();
    }

    public PbRiskBookDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setContent(String content){
        if(TextUtils.isEmpty(content)){
            return;
        }
        messageView.setText(content);
    }

    public PbRiskBookDialog setMsg(String msg) {
        if ("".equals(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Disabling both greys the text with pb_color28 and turns clicks off; enabling restores
     * pb_color1.
     */
    public void setPosBtnEnable(boolean enable) {
        if (enable) {
            positiveButton.setTextColor(context.getResources().getColor(
                    R.color.pb_color1));
        } else {
            positiveButton.setTextColor(context.getResources().getColor(
                    R.color.pb_color28));
        }
        positiveButton.setClickable(enable);
    }

    /**
     * The listener runs before the dialog is dismissed and is called unconditionally, so it must
     * not be null. An empty label falls back to the default "确定".
     */
    public PbRiskBookDialog setPositiveButton(String text,
                                                 final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PbRiskBookDialog setTitle(String title) {
        // An empty title is replaced by the placeholder "标题"; any other value is shown as given.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public void show() {
        // When the context is an Activity that is finishing, show is skipped so no window is added
        // to it.
        if (this.context instanceof Activity) {
            if (!((Activity) this.context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }

    }

    /**
     * Trace for 3: after 100 ms the button shows 确认(3) and is disabled, then 确认(2) and 确认(1) at
     * one-second steps, and at zero it shows 确认, is enabled, and stops rescheduling, leaving
     * countDown at -1.
     */
    public void startCountDown(int countDownSecond) {
        countDown = countDownSecond;
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                if (countDown > 0) {
                    changePositiveButtonText(String.format("确认(%d)", countDown));
                    setPosBtnEnable(false);
                    handler.postDelayed(this, 1000);
                } else {
                    changePositiveButtonText(String.format("确认"));
                    setPosBtnEnable(true);
                }
                countDown--;
            }
        }, 100);
    }

    /**
     * Removes every pending callback on the shared handler, freezing the button at its current
     * label and enabled state.
     */
    public void stopCounter(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
