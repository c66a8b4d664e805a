/*
 * Static helpers for the eligibility flow. They close either kind of dialog the flow uses, read
 * "1" flags passed as strings, and test whether a collection or map holds anything.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Dialog;
import android.text.TextUtils;

import com.galrero.pbmobile.customui.PbAlertDialog;

import java.util.Collection;
import java.util.Map;

public class Utils {

    private Utils() {
    }

    /**
     * 关闭弹窗
     */
    public static void dismissDialog(Object o) {
        if (o == null) {
            return;
        }
        // A platform Dialog is dismissed only while it is showing. A PbAlertDialog is dismissed
        // without that check. Any other object is ignored.
        if (o instanceof Dialog) {
            Dialog dialog = (Dialog) o;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (o instanceof PbAlertDialog) {
            ((PbAlertDialog) o).dismiss();
        }
    }

    /**
     * 是否强制退出
     *
     * @param param 为 "1" 时强制退出
     */
    public static boolean forceQuit(String param) {
        // Null or "" gives false, and only the exact string "1" gives true, so " 1" or "01" do not
        // force a quit.
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        return param.equals("1") ? true : false;
    }

    /**
     * 判断当前集合是否为空
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof Collection) {
            Collection c = (Collection) o;
            return c.size() < 1;
        }
        if (o instanceof Map) {
            Map m = (Map) o;
            return m.size() < 1;
        }
        // Anything that is neither a Collection nor a Map counts as empty; for example, the String
        // "abc" returns true.
        return true;
    }

    /**
     * 是否需要绕过协议
     */
    public static boolean requireBypassInvestAgreement(String param) {
        // The result is true only for "1". Null, "", "0" and every other value give false.
        return !(TextUtils.isEmpty(param) || "0".equals(param)) && "1".equals(param);
    }
}
