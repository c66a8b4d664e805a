/*
 * Keeps the number and name of the quote login together with an error code. The code starts at 0
 * and is stored as set, and nothing here interprets it.
 */
package com.zenbenia.data.bean.quote;

/**
 * The quote login in use.
 */
public class QuoteLoginInfo {
    private String loginNo;
    private String loginName;
    private int errorCode;

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
