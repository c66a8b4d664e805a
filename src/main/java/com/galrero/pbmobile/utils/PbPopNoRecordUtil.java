/*
 * Keeps a PopupWindow's content out of screenshots and screen recordings by replacing its private
 * mWindowManager field with a dynamic proxy. The proxy, backed by this handler, sets FLAG_SECURE
 * on the params of each two-argument addView call and forwards every call to the real manager held
 * in originalWindowManager. Only views added after noScreenRecord runs get the flag. One instance
 * should serve one popup, because the field keeps only the last manager captured.
 */
package com.galrero.pbmobile.utils;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PbPopNoRecordUtil implements InvocationHandler {

    private Object originalWindowManager = null;

    private void setSecureFlag(WindowManager.LayoutParams lp) {
        updateWindowFlags(lp, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Replaces the bits chosen by mask with those from flags and keeps the rest; with mask
     * FLAG_SECURE, passing FLAG_SECURE sets that bit and passing 0 clears it.
     */
    private void updateWindowFlags(WindowManager.LayoutParams lp, int flags, int mask) {
        if (lp == null) {
            return;
        }
        try {
            lp.flags = flags & mask | lp.flags & ~mask;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSecureFlag(WindowManager.LayoutParams lp) {
        updateWindowFlags(lp, 0, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static PbPopNoRecordUtil instance() {
        return new PbPopNoRecordUtil();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method != null && method.getName() != null) {
            try {
                if (method.getName().equals("addView")) {
                    if (args != null && args.length == 2) {
                        // addView(View, LayoutParams) takes the params second; they are changed in
                        // place before the real call.
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) args[1];
                        setSecureFlag(lp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception thrown by the real manager reaches the caller unwrapped, as it was thrown.
        try {
            return method.invoke(originalWindowManager, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }

        try {
            // The field is reached by reflection; if it is missing or not accessible, the
            // exception is printed and the popup is left as it was.
            Field m = PopupWindow.class.getDeclaredField("mWindowManager");
            m.setAccessible(true);
            originalWindowManager = m.get(popupWindow);
            // With no manager yet there is nothing to forward to, so no proxy is installed.
            if (originalWindowManager == null) {
                return;
            }
            Object newProxy = Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class[]{WindowManager.class}, this);
            m.set(popupWindow, newProxy);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

}
