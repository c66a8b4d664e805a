package com.galrero.pbmobile.trade.personalinfo.data;

/**
 * The account's personal info as returned by the trade query.
 */
public class PersonalInfoBean {
    public String customerId;
    public String cellNumber;
    public String tel;
    public String postCode;
    public String address;
    public String email;
    public String idCardName;
    public String idCardNumber;
    public String idCardType;
}
