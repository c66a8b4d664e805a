/*
 * Extends PbLockPatternView only to wrap the pattern listener. setOnPatternListener passes on a
 * listener that forwards every event unchanged. When tactile feedback is on, it also vibrates once
 * per added cell before forwarding that event.
 */
package org.syvarel.hybridx.views.lockpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import com.galrero.pbmobile.gesturelock.PbLockPatternView;

import java.util.List;

/**
 * The 3x3 gesture board of the hybrid pages: the app's gesture board, which can also vibrate as each
 * cell is added.
 */
public class LockPatternView extends PbLockPatternView {
    /**
     * On by default; the wrapper reads it on each cell, so changing it takes effect at once.
     */
    private boolean tactileFeedbackEnabled = true;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    @Override
    public void setOnPatternListener(final OnPatternListener listener) {
        // A null listener goes through as null, so clearing the listener still works.
        super.setOnPatternListener(listener == null ? null : new OnPatternListener() {
            @Override
            public void onPatternStart() {
                listener.onPatternStart();
            }

            @Override
            public void onPatternCleared() {
                listener.onPatternCleared();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                if (tactileFeedbackEnabled) {
                    // VIRTUAL_KEY gives a short tap; the call has no effect when haptics are
                    // turned off for the view or the system.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                listener.onPatternCellAdded(pattern);
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                listener.onPatternDetected(pattern);
            }
        });
    }
}
