/*
 * Supplies the names and type codes for the indicator bar. Subclasses must give the common lists;
 * the "more" lists are null unless a subclass overrides them.
 */
package com.galrero.pbmobile.customui.hqdetail;

import java.util.ArrayList;

/**
 * 指标栏的数据：常用指标与"更多"中的指标
 */
public abstract class PbHqIndicatorData {

    public abstract ArrayList<String> initCommonTypeNames();

    public abstract ArrayList<Integer> initCommonTypes();

    public ArrayList<String> initMoreTypeNames() {
        return null;
    }

    public ArrayList<Integer> initMoreTypes() {
        return null;
    }
}
