/*
 * A plain line segment given by absolute start and end coordinates, filled in through the two
 * setters.
 */
package com.galrero.pbmobile.customui.render.line.lines;

public class PbSegment {
    public float startX, startY;// 绝对点值
    public float endX, endY;// 绝对点值

    public void setStart(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public void setEnd(float endX, float endY) {
        this.endX = endX;
        this.endY = endY;
    }
}
