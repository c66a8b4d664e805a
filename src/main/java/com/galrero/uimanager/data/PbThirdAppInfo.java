package com.galrero.uimanager.data;

/**
 * Another app the user can be sent to: its package, where to download it and what to tell the user.
 */
public class PbThirdAppInfo {
    public String packageName = "";
    public String downloadUrl = "";
    public String noticeInfo = "";
}
