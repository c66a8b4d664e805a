/*
 * Keeps one process-wide stack of activities, created lazily through a holder class. Push, peek,
 * pop, remove and size pass straight to java.util.Stack, so peek and pop on an empty stack throw
 * EmptyStackException.
 */
package org.syvarel.hybridx;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private Stack<Activity> stack;

    public Activity push(Activity item) {
        return stack.push(item);
    }

    public Activity peek() {
        return stack.peek();
    }

    public boolean remove(Activity o) {
        return stack.remove(o);
    }

    public Activity pop() {
        return stack.pop();
    }

    public int size() {
        return stack.size();
    }

    private ActivityStack() {
        this.stack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.get();
    }

    //持有单例的静态内部类
    private static final class InstanceHolder {
        /**
         * Created when get first loads this holder class, not when ActivityStack itself loads.
         */
        private static final ActivityStack INSTANCE = new ActivityStack();

        public static ActivityStack get() {
            return INSTANCE;
        }
    }
}
