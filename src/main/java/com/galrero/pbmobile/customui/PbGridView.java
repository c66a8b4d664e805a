/*
 * Value holder for one grid cell's upper and lower text. Both values are set only in the
 * constructor and are read through the getters.
 */
package com.galrero.pbmobile.customui;

/**
 * 网格中的一格：上下两行文字
 */
public class PbGridView {
    private String uptext;
    private String downtext;

    public PbGridView(String uptext, String downtext) {
        this.uptext = uptext;
        this.downtext = downtext;
    }

    public String getUptext() {
        return uptext;
    }

    public String getDowntext() {
        return downtext;
    }
}
