/*
 * Wraps an Android Dialog for eligibility prompts. The constructor inflates the layout from
 * getLayoutRes, binds the title, cancel and confirm views, routes their clicks to onNegBtnClicked
 * and onPosBtnClicked, and finally calls setupBinding. Each button hands the dialog to
 * Utils.dismissDialog first, then runs the optional listener if one is set. Setters return this so
 * calls chain, with show called last. Because setupBinding and getLayoutRes run inside this
 * constructor, subclass fields are not yet initialised when they run, and any layout a subclass
 * returns must contain tv_title, tv_cancle and tv_confirm.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public abstract class BaseEligibilityDialog {

    public Activity activity;
    public Dialog dialog;

    public TextView tv_title;
    public TextView tv_cancle;
    public TextView tv_confirm;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public BaseEligibilityDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        View view = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        dialog.setContentView(view);

        tv_title = (TextView)view.findViewById(R.id.tv_title);

        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegBtnClicked(v);
            }
        });

        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPosBtnClicked(v);
            }
        });
        setupBinding();
    }

    public abstract void setupBinding();

    public int getLayoutRes() {
        return R.layout.pb_eligibility_normal_prompt_dialog;
    }

    /**
     * Dismissal happens even with no listener set, so a plain tap always closes the dialog.
     */
    public void onNegBtnClicked(View v) {
        Utils.dismissDialog(dialog);
        if (negativeListener == null) {
            return;
        }
        negativeListener.onClick(v);
    }

    public void onPosBtnClicked(View v) {
        Utils.dismissDialog(dialog);
        if (positiveListener == null) {
            return;
        }
        positiveListener.onClick(v);
    }

    public BaseEligibilityDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BaseEligibilityDialog setOnNegativeBtnClicked(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public BaseEligibilityDialog setOnPositiveBtnClicked(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
