/*
 * Holds one plate as a record that cannot change: its number, name and parent plate's number are
 * set once by the constructor, with no null checks, and are only read back through the getters.
 */
package com.talsaza.femas.estar.bean;

/**
 * A plate as the page's list shows it.
 */
public class EsPlate {
    private final String plateNo;
    private final String plateName;
    private final String parentPlateNo;

    public EsPlate(String plateNo, String plateName, String parentPlateNo) {
        this.plateNo = plateNo;
        this.plateName = plateName;
        this.parentPlateNo = parentPlateNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getPlateName() {
        return plateName;
    }

    public String getParentPlateNo() {
        return parentPlateNo;
    }
}
