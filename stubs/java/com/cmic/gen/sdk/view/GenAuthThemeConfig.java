/*
 * In this stub every builder setter ignores its arguments and returns the same builder, so build()
 * gives an empty config, unlike the SDK, whose config carries these settings to style its login
 * page.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

/*
 * Stand-in for the China Mobile number authentication SDK (com.cmic.gen, not served): called members only. It
 * answers as an absent service: no operator network is found and every token request fails.
 */
public class GenAuthThemeConfig {

    public static class Builder {
        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) { return this; }
        public Builder setLogBtnClickListener(GenLoginClickListener listener) { return this; }
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) { return this; }
        public Builder setPrivacyText(int size, int baseColor, int linkColor, boolean gravityCenter, boolean bold) { return this; }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
        public Builder setCheckBoxLocation(int location) { return this; }
        public Builder setStatusBar(int color, boolean lightColor) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setAuthPageWindowMode(int width, int height) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setAuthContentView(View view) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        public Builder setThemeId(int themeId) { return this; }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
