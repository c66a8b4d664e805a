package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.List;

/**
 * Gesture unlock screen. The caller learns the outcome only through the result code, and every
 * result also carries ISLOCKEd=false.
 */
public class PbLockActivity extends PbBaseActivity implements
        PbLockPatternView.OnPatternListener {
    public static final String LOCK_KEY = "lock_key";
    public static final String LOCK = "lock";
    private static final String TAG6 = "LockActivity";
    public static final int RESULT_LOCK_RIGHT = 111;
    public static final int RESULT_LOCK_OTHER = 113;
    public static final int RESULT_LOCK_FORGET = 114;
    private List<PbLockPatternView.Cell> pattern;
    private PbLockPatternView patternView;

    @Override
    public void onPreCreated() {
        // With no stored gesture there is nothing to check, so the activity closes at once without
        // setting a result.
        String password = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "gesture_lock", null);
        if (password == null) {
            finish();
            return;
        }
        // The stored string is decoded into cells here, and onPatternDetected compares the drawn
        // cells against them in order.
        pattern = PbLockPatternView.stringToPattern(password);

        setContentView(R.layout.pb_gesture_lock_activity);
        patternView = (PbLockPatternView) findViewById(R.id.lock_pattern);
        TextView titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("手势登录");
        patternView.setOnPatternListener(this);
        TextView forgetView = (TextView) findViewById(R.id.tv_forget);
        forgetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                setResult(RESULT_LOCK_FORGET, intent);
                finish();
            }
        });

        TextView otherView = (TextView) findViewById(R.id.tv_other);
        otherView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                setResult(RESULT_LOCK_OTHER, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen can only be left through a matching gesture,
        // forget or other.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onPatternStart() {
        PbLog.d(TAG6, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(TAG6, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> cells) {
        PbLog.d(TAG6, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> cells) {
        PbLog.d(TAG6, "onPatternDetected");
        // List equality requires the same cells in the same order, so the same cells drawn in
        // another order fail.
        if (cells.equals(pattern)) {

            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_LOCK_RIGHT, intent);
            finish();

            // The repeated finish() has no further effect.
            finish();
        } else {
            patternView
                    .setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
        }
    }

}
