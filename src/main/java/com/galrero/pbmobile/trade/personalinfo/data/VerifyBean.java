package com.galrero.pbmobile.trade.personalinfo.data;

/**
 * The identity entered by the user before editing personal info.
 */
public class VerifyBean {
    public String idCardName;
    public String idCardNum;
}
