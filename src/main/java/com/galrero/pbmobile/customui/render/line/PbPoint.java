/*
 * A PointF that also carries a chart date, time, price and cycle for a line's anchor. Both
 * constructors reset these to zero with cycle -1, the state isFreshPoint checks, and clone copies
 * the coordinates and all four fields.
 */
package com.galrero.pbmobile.customui.render.line;

import android.graphics.PointF;

public class PbPoint extends PointF {
    public int date;
    public int time;
    public int price;
    public int cycle;

    public PbPoint(float x, float y) {
        super(x, y);
        resetFields();
    }

    public PbPoint() {
        super();
        resetFields();
    }

    private void resetFields() {
        date = 0;
        time = 0;
        price = 0;
        cycle = -1;
    }

    /**
     * Price is not checked, so a point with only a price set still counts as fresh.
     */
    public boolean isFreshPoint() {
        return date == 0 && time == 0 && cycle == -1;
    }

    @Override
    public String toString() {
        return "PbPoint{" +
                " x:" + x +
                " ,  y:" + y +
                ", date=" + date +
                ", time=" + time +
                ", price=" + price +
                ", cycle=" + cycle +
                '}';
    }

    @Override
    public PbPoint clone() {
        PbPoint point = new PbPoint(x, y);
        point.date = this.date;
        point.time = this.time;
        point.price = this.price;
        point.cycle = this.cycle;
        return point;
    }
}
