package com.galrero.pbmobile.settings.bean;

import java.util.Comparator;

/**
 * Orders crash log folders newest first, by their yyyyMMdd id.
 */
public class PbLogComparator implements Comparator<PbCrashLogBean> {
    @Override
    public int compare(PbCrashLogBean lhs, PbCrashLogBean rhs) {
        return Integer.compare(rhs.id, lhs.id);
    }
}
