package app.base.net.request.progress;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Tracks the requests in flight: a request shows the indicator from its start until its answer.
 */
public final class ProgressIndicator {
    private static final Set<Object> ACTIVE = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    private ProgressIndicator() {
    }

    public static void show(Object request) {
        ACTIVE.add(request);
    }

    public static void hide(Object request) {
        ACTIVE.remove(request);
    }

    /** True while any request is in flight. */
    public static boolean isShowing() {
        return !ACTIVE.isEmpty();
    }
}
