/*
 * Extends bottom-button data with an extra menu entry's settings: a URL and the query-parameter
 * names under which getAppendUrl adds a code, theme and user value.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.text.TextUtils;

public class PbThirdMenusData extends PbHqBottomBtnData {
    public String resourceInAssets;
    public String url;

    public String paraCode;    // 码参数
    public String paraTheme;   // 主题参数
    public String paraUser;    // 用户参数
    public String eventId;     // 事件 ID

    public String keyForThemeWhite;      // 浅色主题对应的 key
    public String keyForThemeBlack;      // 深色主题对应的 key

    public PbThirdMenusData(String name, String fid) {
        super(name, fid);
    }



    /**
     * Returns url unchanged when paraName is empty. Otherwise it adds "?" if the URL has none,
     * adds "&" unless the URL ends in "?", then appends name=value, keeping "name=" when the value
     * is empty. For example, "page" with code and 600 gives "page?code=600"; adding theme with an
     * empty value then gives "page?code=600&theme=".
     */
    private String appendParam(String url, String paraName, String paraValue) {
        StringBuilder sb = new StringBuilder(url);

        if (!TextUtils.isEmpty(paraName)) {
            if (!url.contains("?")) {
                sb.append("?");
            } else if (!url.endsWith("?")) {
                sb.append("&");
            }

            if (!TextUtils.isEmpty(paraValue)) {
                sb.append(paraName);
                sb.append("=");
                sb.append(paraValue);
            } else {
                sb.append(paraName);
                sb.append("=");// 将空值也拼接上
            }
        }

        return sb.toString();
    }

    // 按配置的参数名拼接参数
    public String getAppendUrl(String code, String theme, String user) {
        // An empty or null url yields null. Otherwise the parameters are appended in the order
        // code, theme, user.
        String url = this.url;

        if (!TextUtils.isEmpty(url)) {
            url = appendParam(url, this.paraCode, code);
            url = appendParam(url, this.paraTheme, theme);
            url = appendParam(url, this.paraUser, user);
        } else {
            url = null;
        }
        return url;
    }
}
