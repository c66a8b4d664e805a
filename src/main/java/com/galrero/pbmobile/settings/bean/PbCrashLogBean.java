package com.galrero.pbmobile.settings.bean;

/**
 * One day folder of crash logs: its folder name as a yyyyMMdd number, that date as shown to the
 * user, and the folder's absolute path.
 */
public class PbCrashLogBean {
    public int id;
    public String dateDirName;
    public String dateDirPath;
}
