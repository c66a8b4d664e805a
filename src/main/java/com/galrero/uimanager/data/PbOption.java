/*
 * Holds one stock option line as plain data. The quote code and market pairs are public fields.
 * Side, volumes, prices and leverage are private fields behind accessors. Text fields start as
 * empty strings and numbers at zero or false, so an unset value reads as "" or 0, and a String is
 * null only if a setter was given null.
 */
package com.galrero.uimanager.data;

/**
 * One stock option position or exercise line as the option pages show it: the option and its underlying in quote terms, its trade code, side, volumes, prices and leverage.
 */
public class PbOption {
    public String hqCode = "";
    public short hqMarket;
    public String targetHqCode = "";
    public short targetHqMarket;
    /**
     * The trade market is a String while both quote markets are shorts; they are set separately,
     * and nothing here converts one to the other.
     */
    public String tradeMarket = "";
    /**
     * The field is spelled treadeCode, and any code that reads or writes the trade code must use
     * that spelling.
     */
    public String treadeCode = "";
    private String averateprice = "";
    private boolean bDBZ;
    private String baoZJ = "";
    private int days;
    private String fudongyk = "";
    private int image_one;
    private int image_two;
    private int image_three;
    private boolean mMBZ;
    /**
     * mSSL is held as an int, while the other volumes here, mchicang and wTSL, are text.
     */
    private int mSSL;
    private String mcangcha = "";
    private String mchicang = "";
    private String mgangganlv = "";
    /**
     * The latest price is held as text, like the other prices and the floating profit, so any
     * sorting or arithmetic on it needs parsing first.
     */
    private String mlatestprice = "";
    private String mname = "";
    private String moldtime = "";
    private String mtruegangganlv = "";
    private String mDueTime = "";
    private String wTSL = "";

    /**
     * Like every String getter here, this returns the stored reference as is: "" until the setter
     * is called, or null if the setter was given null.
     */
    public String getAverateprice() {
        return averateprice;
    }

    public void setAverateprice(String averateprice) {
        this.averateprice = averateprice;
    }

    public void setBDBZ(boolean bDBZ) {
        this.bDBZ = bDBZ;
    }

    public void setBaoZJ(String baoZJ) {
        this.baoZJ = baoZJ;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getFudongyk() {
        return fudongyk;
    }

    public void setFudongyk(String fudongyk) {
        this.fudongyk = fudongyk;
    }

    public int getImage_one() {
        return image_one;
    }

    public void setImage_one(int image_one) {
        this.image_one = image_one;
    }

    public void setImage_two(int image_two) {
        this.image_two = image_two;
    }

    public void setImage_three(int image_three) {
        this.image_three = image_three;
    }

    public void setMMBZ(boolean mMBZ) {
        this.mMBZ = mMBZ;
    }

    public int getMSSL() {
        return mSSL;
    }

    public void setMSSL(int mSSL) {
        this.mSSL = mSSL;
    }

    public String getMcangcha() {
        return mcangcha;
    }

    public void setMcangcha(String mcangcha) {
        this.mcangcha = mcangcha;
    }

    public String getMchicang() {
        return mchicang;
    }

    public void setMchicang(String mchicang) {
        this.mchicang = mchicang;
    }

    public void setMgangganlv(String mgangganlv) {
        this.mgangganlv = mgangganlv;
    }

    public String getMlatestprice() {
        return mlatestprice;
    }

    public void setMlatestprice(String mlatestprice) {
        this.mlatestprice = mlatestprice;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setMoldtime(String moldtime) {
        this.moldtime = moldtime;
    }

    public void setMtruegangganlv(String mtruegangganlv) {
        this.mtruegangganlv = mtruegangganlv;
    }

    public void setmDueTime(String mDueTime) {
        this.mDueTime = mDueTime;
    }

    public String getWTSL() {
        return wTSL;
    }
}
