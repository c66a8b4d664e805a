/*
 * Plain holder pairing a request number with a login type; the constructor sets only those two, so
 * isChaidan and isKJFS start false and chaidanNo starts at 0 until callers assign them, and
 * toString prints all five fields.
 */
package com.galrero.uimanager.data;

public class PbRequestItem {

    public int mReqNo;
    public String mLoginType;

    //是否是拆单请求，默认false
    public boolean isChaidan;
    public int chaidanNo;
    public boolean isKJFS = false;

    public PbRequestItem(int reqNo, String loginType) {
        mReqNo = reqNo;
        mLoginType = loginType;
    }

    @Override
    public String toString() {
        return "PbRequestItem{" +
                "mReqNo=" + mReqNo +
                ", mLoginType='" + mLoginType + '\'' +
                ", isChaidan=" + isChaidan +
                ", chaidanNo=" + chaidanNo +
                ", isKJFS=" + isKJFS +
                '}';
    }
}
