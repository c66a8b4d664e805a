/*
 * Holds one text label for a drawn line: the numeric value it shows, the point it is anchored at,
 * and optional display text.
 */
package com.galrero.pbmobile.customui.render.line.lines;

public class PbLineRefText {
    public float x, y;
    public float value;

    public String showText;

    public void set(float value, float x, float y) {
        this.value = value;
        this.x = x;
        this.y = y;
    }

    public PbLineRefText(float value, float x, float y) {
        set(value, x, y);
    }

    public void setShowText(String text) {
        this.showText = text;
    }

}
