package com.zenbenia.data.bean.base;

/**
 * A company where an account can be opened: in the app (code) or on its site (url).
 */
public class OpenCompanyInfo {
    private String openCode;
    private String openCompanyName;
    private boolean inner;

    public String getOpenCode() {
        return openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    public String getOpenCompanyName() {
        return openCompanyName;
    }

    public void setOpenCompanyName(String openCompanyName) {
        this.openCompanyName = openCompanyName;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }
}
