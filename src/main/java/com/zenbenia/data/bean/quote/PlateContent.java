package com.zenbenia.data.bean.quote;

/**
 * One code listed in a plate: a commodity or a contract (contAttr 'C').
 */
public class PlateContent {
    private String plateNo;
    private String plateCode;
    private char contAttr;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
    }

    public char getContAttr() {
        return contAttr;
    }

    public void setContAttr(char contAttr) {
        this.contAttr = contAttr;
    }
}
