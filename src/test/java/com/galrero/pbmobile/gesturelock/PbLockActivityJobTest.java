package com.galrero.pbmobile.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupTest;
import com.galrero.start.PbStart;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 6, gesture lock: the lock page (800009) opened from the main frame checks a drawn pattern against the one kept
 * in the app's preferences: the kept pattern unlocks (RESULT_LOCK_RIGHT), another is refused with the page's message
 * and keeps the page open; with no pattern kept the page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbLockActivityJobTest {

    private static PbLockActivity openLockPage(Activity main) {
        PbUIManager.getInstance().execUICommand(new PbUICommand(800009, main, new Intent(), false));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (open == null) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PbLockActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PbLockActivity.class, open).setup(new Bundle()).get();
    }

    /** Draws cells (index row * 3 + column) on the pattern view with one finger, as a user would. */
    private static void draw(PbLockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void keptPatternUnlocksAnotherIsRefused() {
        Activity startup = PbStart.start(1);
        startup.findViewById(R.id.btn_agree).performClick();
        Activity main = PbStartupTest.followToMainFrame(startup);
        String prefs = PbGlobalData.getInstance().getAppPreferenceName();

        // no pattern kept: nothing to check, the page closes
        assertTrue(openLockPage(main).isFinishing());

        // a kept Z-shaped pattern
        PbPreferenceEngine.getInstance().saveString(prefs, PbAppConstants.PREF_KEY_GESTURE_LOCK_KEY, "0124678");
        PbLockActivity lock = openLockPage(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PbLockPatternView pattern = lock.findViewById(R.id.lock_pattern);
        assertTrue(pattern.getWidth() > 0);

        draw(pattern, 0, 1, 2, 5, 8);
        assertFalse(lock.isFinishing());
        assertEquals(PbLockPatternView.DisplayMode.Wrong, pattern.getDisplayMode());
        assertEquals(lock.getString(R.string.IDS_Lock_Error), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wrong pattern clears itself
        assertEquals(PbLockPatternView.DisplayMode.Correct, pattern.getDisplayMode());
        draw(pattern, 0, 2, 4, 6, 8); // across 1 and 7: the cells passed over are taken too
        assertTrue(lock.isFinishing());
        assertEquals(PbLockActivity.RESULT_LOCK_RIGHT, shadowOf(lock).getResultCode());
    }
}
