/*
 * Carries the options parsed from the plugin params: font level name, auto change flag, theme,
 * dark flag and privacy policy list, each read by startQuickLogin to shape the auth page.
 */
package com.talsaza.femas.mobile.bean;

import java.io.Serializable;
import java.util.List;

public class FmQuickLoginBean implements Serializable {
    private String fontVars;
    /**
     * When true, a login failure is returned to the caller even while the auth page is still
     * showing, instead of only showing a toast.
     */
    private boolean isAutoChangeLoginMode;
    private String mode;

    private String theme;

    /**
     * Each entry becomes one PrivacyBean from its name and url; a null or empty list means no
     * custom policies are shown.
     */
    private List<Policy> policyList;
    /**
     * Dark mode is also enabled when theme is "dark", so either source is enough.
     */
    private boolean isDarkModule;

    public String getFontVars() {
        return fontVars;
    }

    public boolean isAutoChangeLoginMode() {
        return isAutoChangeLoginMode;
    }

    public String getMode() {
        return mode;
    }

    public List<Policy> getPolicyList() {
        return policyList;
    }

    public String getTheme() {
        return theme;
    }

    public boolean isDarkModule() {
        return isDarkModule;
    }

    public void setFontVars(String fontVars) {
        this.fontVars = fontVars;
    }

    public void setAutoChangeLoginMode(boolean autoChangeLoginMode) {
        isAutoChangeLoginMode = autoChangeLoginMode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPolicyList(List<Policy> policyList) {
        this.policyList = policyList;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setDarkModule(boolean darkModule) {
        isDarkModule = darkModule;
    }

    public static class Policy implements  Serializable {
        private String name;
        private String url;

        public Policy() {
        }

        public Policy(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
