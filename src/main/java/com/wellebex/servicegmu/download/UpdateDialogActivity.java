/*
 * Shows the update prompt as a dialog-styled activity whose texts, mode and ignore-day count
 * arrive as intent extras from openDialogPage. The button actions are not in the intent; initView
 * reads them from the shared UpdateDialogHelper, so registListener must run before the page opens.
 * Mode 2 shows the negative button text and, with a positive ignoreDay, a checkbox that stores a
 * future time under live_notify_time. Mode 3 hides the negative button. Back closes the page only
 * in mode 2.
 */
package com.wellebex.servicegmu.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.servicegmu.R;

public class UpdateDialogActivity extends AppCompatActivity {
    private int updateMode;
    private String titleText;
    private String message;
    private String positiveBtnText;
    private String negativeBtnText;
    /**
     * Days to suppress the prompt; the six-argument openDialogPage passes 0, which hides the
     * checkbox.
     */
    private int ignoreDay;

    private DialogInterface.OnClickListener mClickListenerPos;
    private DialogInterface.OnClickListener mClickListenerNeg;

    /**
     * Must run after setContentView, because it looks up views from the layout.
     */
    private void initView() {
        mClickListenerPos = UpdateDialogHelper.getInstance(this).getmClickListenerPos();
        mClickListenerNeg = UpdateDialogHelper.getInstance(this).getmClickListenerNeg();
        final TextView updateTv = (TextView) findViewById(R.id.doUpdate);
        // The click handler disables this button so the update action cannot fire twice.
        updateTv.setEnabled(true);
        TextView txtMsg = (TextView) findViewById(R.id.txt_msg);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        TextView ignoreTv = (TextView) findViewById(R.id.ignoreUpdate);
        final CheckBox cb = (CheckBox) findViewById(R.id.cb_isShow);
        updateTv.setText(positiveBtnText);
        txtMsg.setText(message);
        txtTitle.setText(titleText);

        // The checkbox shows only in mode 2 with a positive day count; for example, 7 gives the
        // label 7天内不再提示.
        if (updateMode == 2 && ignoreDay > 0) {
            cb.setText(ignoreDay + "天内不再提示");
        } else {
            cb.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so mode 3 keeps the button's space in the layout. Modes
        // other than 2 and 3 keep the layout's own text.
        if (updateMode  == 3) {
            ignoreTv.setVisibility(View.INVISIBLE);
        } else if (updateMode == 2) {
            ignoreTv.setText(negativeBtnText);
        }
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTv.setEnabled(false);
                if (updateMode == 2 && ignoreDay > 0 && cb.isChecked()) {
                    // Stores now plus ignoreDay days in milliseconds. 24L makes the product long;
                    // 30 days adds 2,592,000,000 ms, which is past the int range.
                    SharedPreferencesManager.setPreferenceValue("live_notify_time", Long.valueOf(System.currentTimeMillis() + ignoreDay * 24L * 60 * 60 * 1000));
                }
                if (mClickListenerPos != null) {
                    // Both buttons pass a null dialog and the value 1, so a listener knows which
                    // button was pressed only from which listener it is.
                    mClickListenerPos.onClick(null, 1);
                }
                finish();

            }
        });
        ignoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same suppression rule as the update button, so the day count is stored whichever
                // button is pressed.
                if (updateMode == 2 && ignoreDay > 0 && cb.isChecked()) {
                    SharedPreferencesManager.setPreferenceValue("live_notify_time", Long.valueOf(System.currentTimeMillis() + ignoreDay * 24L * 60 * 60 * 1000));
                }
                if (mClickListenerNeg != null) {
                    mClickListenerNeg.onClick(null, 1);
                }
                finish();
            }
        });
    }



    /**
     * Passes ignoreDay 0, so no suppression checkbox is shown.
     */
    public static void openDialogPage(Context context, int updateMode, String title, String message, String positiveBtnText, String negativeBtnText) {
        openDialogPage(context, updateMode, title, message, positiveBtnText, negativeBtnText, 0);
    }

    public static void openDialogPage(Context context, int updateMode, String title, String message, String positiveBtnText, String negativeBtnText, int ignoreDay) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("posText", positiveBtnText);
        intent.putExtra("negText", negativeBtnText);
        intent.putExtra("mode", updateMode);
        intent.putExtra("ignoreDay", ignoreDay);
        // NEW_TASK lets callers open the page from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in every mode except 2, so the user must press one of the buttons.
        if (updateMode == 2) {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        titleText = it.getStringExtra("title");
        message = it.getStringExtra("message");
        positiveBtnText = it.getStringExtra("posText");
        negativeBtnText = it.getStringExtra("negText");
        // Defaults to -1 when the extra is missing, which matches neither 2 nor 3.
        updateMode = it.getIntExtra("mode", -1);
        ignoreDay = it.getIntExtra("ignoreDay", 0);
        setContentView(R.layout.hlsc_normal_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window width is 90% of the display width; height wraps the content.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }


}
