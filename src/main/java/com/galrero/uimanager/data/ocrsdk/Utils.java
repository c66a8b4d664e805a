/*
 * Small static helpers for emptiness checks and for posting a Bundle to a Handler.
 */
package com.galrero.uimanager.data.ocrsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Collection;
import java.util.Map;

/**
 * @摘要：工具类
 */
public final class Utils {

    private Utils() {
    }

    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(final Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection) value).size() == 0;
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        return false;
    }

    public static void sendMsg(Handler handler, int event, Bundle param) {
        if (null == handler) {
            return;
        }
        // obtainMessage takes a pooled message already targeted at this handler, so sendToTarget
        // posts it there; a null handler drops the event.
        Message msg = handler.obtainMessage();
        msg.what = event;
        msg.setData(param);
        msg.sendToTarget();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length < 1;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length < 1;
    }
}
