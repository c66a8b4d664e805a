package org.syvarel.hybridx.views.lockpattern;

import java.util.List;

/**
 * Gesture patterns as the strings they are kept as.
 */
public class LockPatternUtils {

    /** The cells' numbers (row * 3 + column) one after another, e.g. "048" for a diagonal. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        return LockPatternView.patternToString(pattern);
    }
}
