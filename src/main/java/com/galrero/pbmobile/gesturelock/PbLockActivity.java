/*
 * Activity that either checks a drawn gesture against the one stored in preferences or, when
 * opened with the set-pattern page id, records a new gesture once it has been drawn the same way
 * twice. onPreCreated picks the mode, loads the stored string and wires the forget and other
 * links. PbLockPatternView reports each finished drawing to onPatternDetected, which compares it
 * with the loaded pattern or hands it to setupPattern. In check mode the caller gets the outcome
 * as a result code with an "ISLOCKEd" extra of false; setting mode finishes without a result.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.List;

public class PbLockActivity extends PbBaseActivity implements
        PbLockPatternView.OnPatternListener {
    public static final String LOCK_KEY = "lock_key";
    public static final String LOCK = "lock";
    private static final String TAG6 = "LockActivity";
    /**
     * Result codes for a correct drawing, the other link and the forget link.
     */
    public static final int RESULT_LOCK_RIGHT = 111;
    public static final int RESULT_LOCK_OTHER = 113;
    public static final int RESULT_LOCK_FORGET = 114;
    private List<PbLockPatternView.Cell> pattern;
    private PbLockPatternView patternView;
    /** Page 800008 sets the pattern (drawn twice, the two must match); 800009 checks it. */
    private boolean setup;
    /**
     * The first drawing in setting mode; null means the next drawing counts as the first.
     */
    private List<PbLockPatternView.Cell> firstDrawn;

    @Override
    public void onPreCreated() {
        // With no stored gesture there is nothing to check, so the activity closes at once without
        // setting a result, unless it is opened to set one.
        setup = getIntent().getIntExtra("pageId", 0) == PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD;
        String password = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "gesture_lock", null);
        if (password == null && !setup) {
            finish();
            return;
        }
        // pattern is compared only in check mode; setting mode ignores it.
        pattern = PbLockPatternView.stringToPattern(password);

        setContentView(R.layout.pb_gesture_lock_activity);
        patternView = (PbLockPatternView) findViewById(R.id.lock_pattern);
        TextView titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("手势登录");
        if (setup) {
            titleView.setText(R.string.IDS_Lock_Setup);
        }
        patternView.setOnPatternListener(this);
        TextView forgetView = (TextView) findViewById(R.id.tv_forget);
        // Both links end the activity with ISLOCKEd false and differ only in result code: 114 for
        // forget, 113 for other.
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
        // Back is consumed, so the screen can be left only by drawing or by one of the two links.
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
        if (setup) {
            setupPattern(cells);
            return;
        }
        // List equality compares cells in order, so the same cells drawn in another order count as
        // wrong.
        if (cells.equals(pattern)) {

            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_LOCK_RIGHT, intent);
            finish();

            finish();
        } else {
            // A wrong drawing keeps the activity open in Wrong display mode so the user can draw
            // again.
            patternView
                    .setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first drawing is kept and the user draws again; when the two match the pattern is stored
     * in the form stringToPattern reads, otherwise the setting starts over.
     */
    private void setupPattern(List<PbLockPatternView.Cell> cells) {
        if (firstDrawn == null) {
            firstDrawn = cells;
            Toast.makeText(this, R.string.IDS_Lock_Setup_Again, Toast.LENGTH_SHORT).show();
        } else if (cells.equals(firstDrawn)) {
            // Stored under PbAppConstants.PREF_KEY_GESTURE_LOCK_KEY in the app preference file,
            // after which the activity finishes without calling setResult.
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                    PbAppConstants.PREF_KEY_GESTURE_LOCK_KEY, PbLockPatternView.patternToString(cells));
            finish();
        } else {
            // Clearing firstDrawn makes the next drawing count as a new first one.
            firstDrawn = null;
            patternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(this, R.string.IDS_Lock_Setup_Mismatch, Toast.LENGTH_LONG).show();
        }
    }
}
