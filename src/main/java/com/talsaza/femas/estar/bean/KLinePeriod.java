/*
 * Immutable K-line period. The constructor copies period into slice and periodType into type, so
 * getKLineSlice and getKLineType return exactly the constructor arguments.
 */
package com.talsaza.femas.estar.bean;

import java.io.Serializable;

public class KLinePeriod implements Serializable {

    private final char periodType;

    private final int period;

    private final int slice;

    private final char type;

    public KLinePeriod(char periodType, int period) {
        this.periodType = periodType;
        this.period = period;
        this.slice = period;
        this.type = periodType;
    }

    public int getKLineSlice() {
        return slice;
    }

    public char getKLineType() {
        return type;
    }

}
