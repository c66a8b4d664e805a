/*
 * Holds one futures or option position as plain data for display. Three public fields are read and
 * written directly; every other value is private behind accessors that store and return it with no
 * checks or conversion. Prices, volumes, profit and margin are kept as text, so this object does
 * no arithmetic and any caller that needs numbers must parse them. Text fields start as "" and
 * numeric and boolean fields start at 0 or false.
 */
package com.galrero.uimanager.data;

/**
 * One futures or option position as the position lists show it: the contract in quote and trade terms, side, volumes, prices, profit and margin.
 */
public class PbFutureOption {
    /**
     * jzStr, jzbz and zszyCount have no accessors and are set by direct assignment.
     */
    public String jzStr = "";
    public int jzbz;
    public int zszyCount;
    private String averagePrice = "";
    /**
     * baoZJ and baozhengjin are two distinct fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    private String baoZJ = "";
    private String baozhengjin = "";
    private String cangweibl = "";
    private String ccNum = "";
    /**
     * days is an int and dueDays is text; they are stored independently, and nothing here keeps
     * them in step.
     */
    private int days;
    private String dingshifuyin = "";
    private String dueDate = "";
    private String dueDays = "";
    private String fDYK = "";
    private String fuyinbili = "";
    private short groupFlag;
    /**
     * hqCode and hqMarket form the quote-side pair, and tradeCode and tradeMarket below form the
     * trade-side pair. The two pairs are set separately, and hqMarket is a short while tradeMarket
     * is a String.
     */
    private String hqCode = "";
    private short hqMarket;
    private String hyName = "";
    private int image_one;
    private int image_two;
    private int image_three;
    private String kyNum = "";
    /**
     * Written through setMMBZ and read through getMMBZ at the end of the class.
     */
    private boolean mMBZ;
    /**
     * mSSL is the only volume held as an int; ccNum, kyNum and tASNum are text.
     */
    private int mSSL;
    private String nowPrice = "";
    /**
     * originalAveragePrice and originalCBJ sit beside averagePrice with their own setters; nothing
     * here copies one into another.
     */
    private String originalAveragePrice = "";
    private String originalCBJ = "";
    private String tASNum = "";
    private String tBBZ = "";
    private String tradeCode = "";
    private String tradeMarket = "";
    private String yinlijiacha = "";
    /**
     * gZQQ and qHQQ are independent flags, both false by default, and nothing here prevents both
     * from being true.
     */
    private boolean gZQQ;
    private boolean qHQQ;

    public String getAveragePrice() {
        return averagePrice;
    }

    /**
     * Stores the reference as given, so passing null makes getAveragePrice return null in place of
     * the empty default.
     */
    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getBaoZJ() {
        return baoZJ;
    }

    public void setBaoZJ(String baoZJ) {
        this.baoZJ = baoZJ;
    }

    public String getBaozhengjin() {
        return baozhengjin;
    }

    public void setBaozhengjin(String baozhengjin) {
        this.baozhengjin = baozhengjin;
    }

    public String getCangweibl() {
        return cangweibl;
    }

    public void setCangweibl(String cangweibl) {
        this.cangweibl = cangweibl;
    }

    public String getCcNum() {
        return ccNum;
    }

    public void setCcNum(String ccNum) {
        this.ccNum = ccNum;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDingshifuyin() {
        return dingshifuyin;
    }

    public void setDingshifuyin(String dingshifuyin) {
        this.dingshifuyin = dingshifuyin;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDays() {
        return dueDays;
    }

    public void setDueDays(String dueDays) {
        this.dueDays = dueDays;
    }

    public String getFDYK() {
        return fDYK;
    }

    public void setFDYK(String fDYK) {
        this.fDYK = fDYK;
    }

    public String getFuyinbili() {
        return fuyinbili;
    }

    public void setFuyinbili(String fuyinbili) {
        this.fuyinbili = fuyinbili;
    }

    public void setGroupFlag(short groupFlag) {
        this.groupFlag = groupFlag;
    }

    public String getHqCode() {
        return hqCode;
    }

    public void setHqCode(String hqCode) {
        this.hqCode = hqCode;
    }

    public short getHqMarket() {
        return hqMarket;
    }

    public void setHqMarket(short hqMarket) {
        this.hqMarket = hqMarket;
    }

    public String getHyName() {
        return hyName;
    }

    public void setHyName(String hyName) {
        this.hyName = hyName;
    }

    public int getImage_one() {
        return image_one;
    }

    public void setImage_one(int image_one) {
        this.image_one = image_one;
    }

    public int getImage_two() {
        return image_two;
    }

    public void setImage_two(int image_two) {
        this.image_two = image_two;
    }

    public void setImage_three(int image_three) {
        this.image_three = image_three;
    }

    public String getKyNum() {
        return kyNum;
    }

    public void setKyNum(String kyNum) {
        this.kyNum = kyNum;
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

    public String getNowPrice() {
        return nowPrice;
    }

    public String getOriginalAveragePrice() {
        return originalAveragePrice;
    }

    public void setOriginalAveragePrice(String originalAveragePrice) {
        this.originalAveragePrice = originalAveragePrice;
    }

    public String getOriginalCBJ() {
        return originalCBJ;
    }

    public void setOriginalCBJ(String originalCBJ) {
        this.originalCBJ = originalCBJ;
    }

    public String getTASNum() {
        return tASNum;
    }

    public void setTASNum(String tASNum) {
        this.tASNum = tASNum;
    }

    public String getTBBZ() {
        return tBBZ;
    }

    public void setTBBZ(String tBBZ) {
        this.tBBZ = tBBZ;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getTradeMarket() {
        return tradeMarket;
    }

    public void setTradeMarket(String tradeMarket) {
        this.tradeMarket = tradeMarket;
    }

    public String getYinlijiacha() {
        return yinlijiacha;
    }

    public void setYinlijiacha(String yinlijiacha) {
        this.yinlijiacha = yinlijiacha;
    }

    /**
     * The two boolean flags use is-style getters, while mMBZ uses the get-style getMMBZ.
     */
    public boolean isGZQQ() {
        return gZQQ;
    }

    public void setGZQQ(boolean gZQQ) {
        this.gZQQ = gZQQ;
    }

    public boolean isQHQQ() {
        return qHQQ;
    }

    public void setQHQQ(boolean qHQQ) {
        this.qHQQ = qHQQ;
    }
    /**
     * The buy/sell side of the position: true for a long position.
     */
    public boolean getMMBZ() {
        return mMBZ;
    }
}
