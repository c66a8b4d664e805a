/*
 * Plain mutable holder for one row of the saved-lines list. lineTypes starts as an empty list, so
 * callers can add to it at once.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import java.util.ArrayList;

/**
 * 画线管理列表的一项：某合约某周期上保存的画线类型
 */
public class PbLineDigest {
    public String name;
    public String contractId;
    public String extCode;
    public int marketId;
    public int cycle;
    public ArrayList<Integer> lineTypes = new ArrayList<>();
    /**
     * 在管理列表中是否被勾选（待删除）
     */
    public boolean isChecked;
}
