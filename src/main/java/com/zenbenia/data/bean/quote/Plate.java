/*
 * Holds a plate's number, name and parent number; plates are nested by linking each one to its
 * parent through parentPlateNo.
 */
package com.zenbenia.data.bean.quote;

/**
 * A plate (board) of the quote list; a first-level plate has no parent.
 */
public class Plate {
    private String plateNo;
    private String plateName;
    private String parentPlateNo;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getParentPlateNo() {
        return parentPlateNo;
    }

    public void setParentPlateNo(String parentPlateNo) {
        this.parentPlateNo = parentPlateNo;
    }

    public boolean isFirstPlate() {
        // A null parent and an empty string both count as having no parent.
        return parentPlateNo == null || parentPlateNo.isEmpty();
    }
}
