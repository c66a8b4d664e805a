/*
 * Mutable holder for three strings, jxName, jxEditDay and jxR, with getters and setters and an
 * all-fields constructor. Nothing is parsed or checked, and fields stay null after the no-argument
 * constructor.
 */
package com.galrero.pbmobile.settings;

public class PbJXParam {
    private String jxName;
    private String jxEditDay;
    private String jxR;

    public PbJXParam() {
    }

    public PbJXParam(String jxName, String jxEditDay, String jxR) {
        this.jxName = jxName;
        this.jxEditDay = jxEditDay;
        this.jxR = jxR;
    }

    public String getJXEditDay() {
        return jxEditDay;
    }

    public String getJXName() {
        return jxName;
    }

    public String getJXR() {
        return jxR;
    }

    public void setJXEditDay(String jxEditDay) {
        this.jxEditDay = jxEditDay;
    }

    public void setJXName(String jxName) {
        this.jxName = jxName;
    }

    public void setJXR(String jxR) {
        this.jxR = jxR;
    }
}
