package com.galrero.pbmobile.trade.personalinfo.data;

import android.text.TextUtils;

public class StringUtils {

    private StringUtils() {

    }

    /**
     * 隐藏用户的客户号
     * @param customerId
     * @return
     */
    public static String hideCustomerId(String customerId) {
        // Null or empty input returns an empty string rather than throwing.
        if(TextUtils.isEmpty(customerId)) {
            return "";
        }

        String firstChar = customerId.substring(0, 1);
        // Longer ids get five stars, otherwise three, e.g. "12345678" becomes "1*****78".
        String hideSymbol = customerId.length() > 6 ? "*****" : "***";
        // The stars replace characters from index 1 onward; the start index is one past the star count,
        // so the masked result keeps the input's length when the input is long enough.
        String trailing = customerId.substring(Math.min(hideSymbol.length() + 1, customerId.length()), customerId.length());

        return firstChar + hideSymbol + trailing;
    }
}
