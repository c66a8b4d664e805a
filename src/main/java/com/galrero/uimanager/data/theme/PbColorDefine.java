/*
 * Names the two theme ids and the color keys that PbTheme looks up in a theme's colors map. Each
 * PB_COLOR_a_b constant holds the string c_a_b, where a is the group under its section banner and
 * b numbers the element within that group. getColorStringById turns any key a theme does not
 * define into #000000, so a key left out of a theme shows as black.
 */
package com.galrero.uimanager.data.theme;

public interface PbColorDefine {
    /**
     * The theme ids are plain identifiers, not color keys, and do not follow the c_a_b pattern.
     */
    public static final String PB_THEME_ID_WHITE = "Theme_White";//浅色主题
    public static final String PB_THEME_ID_BLACK = "Theme_Black";//深色主题

    /*===============菜单/分类===============*/
    public static final String PB_COLOR_4_1 = "c_4_1";//主菜单/分类/窗口页签/主要标题栏/文字颜色_常态
    /**
     * Like every key here, this is resolved through PbTheme.getColorById, which parses the theme's
     * string once and caches the int under this key.
     */
    public static final String PB_COLOR_4_2 = "c_4_2";//主菜单/分类/窗口页签/主要标题栏/分割线颜色
    public static final String PB_COLOR_4_3 = "c_4_3";//主菜单/分类/窗口页签/主要标题栏/背景色
    public static final String PB_COLOR_4_4 = "c_4_4";//主菜单/分类/二级菜单/菜单条/背景色
    public static final String PB_COLOR_4_5 = "c_4_5";//主菜单/分类/二级菜单/菜单条/文字颜色_常态
    public static final String PB_COLOR_4_6 = "c_4_6";//主菜单/分类/二级菜单/菜单条/当前文字颜色
    public static final String PB_COLOR_4_7 = "c_4_7";//主菜单/分类/二级菜单/菜单条/当前下划线颜色
    public static final String PB_COLOR_4_8 = "c_4_8";//主菜单/分类/架构字体颜色
    public static final String PB_COLOR_4_9 = "c_4_9";//主菜单/分类/窗口页签/当前窗口页签/当前窗口文字颜色
    /**
     * This key and the next form a normal and pressed pair; each needs its own entry in the theme,
     * since neither one derives from the other.
     */
    public static final String PB_COLOR_4_10 = "c_4_10";//主菜单/分类/窗口页签/当前窗口页签/当前窗口背景_常态
    public static final String PB_COLOR_4_11 = "c_4_11";//主菜单/分类/窗口页签/当前窗口页签/当前窗口背景_点击态
    public static final String PB_COLOR_4_12 = "c_4_12";//主菜单/分类/窗口页签/窗口列表/未选中文字颜色
    public static final String PB_COLOR_4_13 = "c_4_13";//主菜单/分类/窗口页签/窗口列表/选中文字颜色
    /**
     * A theme value may carry an alpha suffix such as #RRGGBB_0.5, which PbTheme turns into
     * #80RRGGBB.
     */
    public static final String PB_COLOR_4_14 = "c_4_14";//主菜单/分类/窗口页签/窗口列表/背景色娈
    public static final String PB_COLOR_4_15 = "c_4_15";//主菜单/分类/窗口页签/窗口列表/分割线颜色
    public static final String PB_COLOR_4_16 = "c_4_16";//主菜单/分类/窗口页签/窗口列表/窗口标识图标颜色_横竖屏
    public static final String PB_COLOR_4_17 = "c_4_17";//主菜单/分类/架构搜索关键字颜色
    /**
     * The last three keys of group 4 cover the unselected background, the unselected text and the
     * selected text; no key here holds a selected background.
     */
    public static final String PB_COLOR_4_18 = "c_4_18";//主菜单/分类/二级菜单页签/未选中字体背景色
    public static final String PB_COLOR_4_19 = "c_4_19";//主菜单/分类/二级菜单页签/未选中字体颜色
    public static final String PB_COLOR_4_20 = "c_4_20";//主菜单/分类/二级菜单页签/选中字体颜色

    /*===============公共部分===============*/
    public static final String PB_COLOR_1_1 = "c_1_1";//基本色/非常用色/主色
    public static final String PB_COLOR_1_2 = "c_1_2";//基本色/辅色
    public static final String PB_COLOR_1_3 = "c_1_3";//基本色/点击背景
    public static final String PB_COLOR_1_4 = "c_1_4";//基本色/边框色
    public static final String PB_COLOR_1_5 = "c_1_5";//基本色其他/高亮
    /**
     * Keys c_1_6 through c_1_28 carry no description; their role is set only by the code that
     * reads them, so renaming or reusing one affects every such reader.
     */
    public static final String PB_COLOR_1_6 = "c_1_6";
    public static final String PB_COLOR_1_7 = "c_1_7";
    public static final String PB_COLOR_1_8 = "c_1_8";
    public static final String PB_COLOR_1_9 = "c_1_9";
    public static final String PB_COLOR_1_10 = "c_1_10";
    public static final String PB_COLOR_1_11 = "c_1_11";
    public static final String PB_COLOR_1_12 = "c_1_12";
    public static final String PB_COLOR_1_13 = "c_1_13";
    public static final String PB_COLOR_1_14 = "c_1_14";
    public static final String PB_COLOR_1_15 = "c_1_15";
    public static final String PB_COLOR_1_16 = "c_1_16";
    public static final String PB_COLOR_1_17 = "c_1_17";
    public static final String PB_COLOR_1_18 = "c_1_18";
    public static final String PB_COLOR_1_19 = "c_1_19";
    public static final String PB_COLOR_1_20 = "c_1_20";
    public static final String PB_COLOR_1_21 = "c_1_21";
    public static final String PB_COLOR_1_22 = "c_1_22";
    public static final String PB_COLOR_1_23 = "c_1_23";
    public static final String PB_COLOR_1_24 = "c_1_24";
    public static final String PB_COLOR_1_25 = "c_1_25";
    public static final String PB_COLOR_1_26 = "c_1_26";
    public static final String PB_COLOR_1_27 = "c_1_27";
    /**
     * This is the last key of group 1. A new key such as c_1_29 would also need an entry in each
     * theme's colors, or it reads as black.
     */
    public static final String PB_COLOR_1_28 = "c_1_28";

    /**
     * Group 2 repeats the first labels of group 1 under another heading, but the keys are
     * distinct: c_2_1 and c_1_1 look up separate theme entries.
     */
    public static final String PB_COLOR_2_1 = "c_2_1";//字号/非常用色/主色
    public static final String PB_COLOR_2_2 = "c_2_2";//字号/辅色
    public static final String PB_COLOR_2_3 = "c_2_3";//字号/点击背景
    public static final String PB_COLOR_2_4 = "c_2_4";//字号/边框色
    /**
     * Keys c_2_5 through c_2_8 have no description.
     */
    public static final String PB_COLOR_2_5 = "c_2_5";
    public static final String PB_COLOR_2_6 = "c_2_6";
    public static final String PB_COLOR_2_7 = "c_2_7";
    public static final String PB_COLOR_2_8 = "c_2_8";

    /**
     * Group 3 begins with the text color; keys c_3_2 through c_3_6 have no description.
     */
    public static final String PB_COLOR_3_1 = "c_3_1";//文字
    public static final String PB_COLOR_3_2 = "c_3_2";
    public static final String PB_COLOR_3_3 = "c_3_3";
    public static final String PB_COLOR_3_4 = "c_3_4";
    public static final String PB_COLOR_3_5 = "c_3_5";
    public static final String PB_COLOR_3_6 = "c_3_6";

    /*===============头部===============*/
    public static final String PB_COLOR_5_1 = "c_5_1";//头部/背景色
    /**
     * This left-half base color and the gradient key after it are read as two separate entries.
     */
    public static final String PB_COLOR_5_2 = "c_5_2";//头部/左半边背景色
    public static final String PB_COLOR_5_3 = "c_5_3";//头部/左半边渐变色
    public static final String PB_COLOR_5_4 = "c_5_4";//头部/右边范围
    public static final String PB_COLOR_5_5 = "c_5_5";//头部/中间标题
    public static final String PB_COLOR_5_6 = "c_5_6";//头部/左边栏目名称
    public static final String PB_COLOR_5_7 = "c_5_7";//头部/当前下划线颜色
    public static final String PB_COLOR_5_8 = "c_5_8";//头部/竖线
    public static final String PB_COLOR_5_9 = "c_5_9";//头部/代码和涨跌值
    public static final String PB_COLOR_5_10 = "c_5_10";//头部/菜单按钮
    public static final String PB_COLOR_5_11 = "c_5_11";//头部/设置按钮
    public static final String PB_COLOR_5_12 = "c_5_12";//头部/断网提示_底色
    public static final String PB_COLOR_5_13 = "c_5_13";//头部/断网提示_字体色
    public static final String PB_COLOR_5_14 = "c_5_14";//头部/断网提示_图标色
    public static final String PB_COLOR_5_15 = "c_5_15";//头部/锁屏_图标色
    /**
     * Keys c_5_16 through c_5_33 are the portrait-only entries of the header group.
     */
    public static final String PB_COLOR_5_16 = "c_5_16";//头部/竖屏_顶部分隔线和底部架构与自选分隔线层次最低色
    public static final String PB_COLOR_5_17 = "c_5_17";//头部/竖屏_页面主底色
    public static final String PB_COLOR_5_18 = "c_5_18";//头部/竖屏_右边功能键区底色
    public static final String PB_COLOR_5_19 = "c_5_19";//头部/竖屏_键名色
    public static final String PB_COLOR_5_20 = "c_5_20";//头部/竖屏_键值色
    /**
     * These four keys split the watch-list box title into background and text, each in a normal
     * state and a pressed-or-sliding state.
     */
    public static final String PB_COLOR_5_21 = "c_5_21";//头部/竖屏_自选框标题_常态_底色
    public static final String PB_COLOR_5_22 = "c_5_22";//头部/竖屏_自选框标题_常态_字体色
    public static final String PB_COLOR_5_23 = "c_5_23";//头部/竖屏_自选框标题_点击态或滑动态_底色
    public static final String PB_COLOR_5_24 = "c_5_24";//头部/竖屏_自选框标题_点击态或滑动态_字体色
    /**
     * This key and the next key give two separator layers, the lowest and the second lowest.
     */
    public static final String PB_COLOR_5_25 = "c_5_25";//头部/竖屏_自选框中间分隔线/自选框底部分隔线_层次最低
    public static final String PB_COLOR_5_26 = "c_5_26";//头部/竖屏_自选框中间分隔线/自选框底部分隔线_次低
    /**
     * The conditional order status uses one background and text pair for orders that are pending
     * or active, and a second pair for every other state.
     */
    public static final String PB_COLOR_5_27 = "c_5_27";//头部/竖屏_条件单状态_挂单激活均_底色
    public static final String PB_COLOR_5_28 = "c_5_28";//头部/竖屏_条件单状态_挂单激活均_字体色
    public static final String PB_COLOR_5_29 = "c_5_29";//头部/竖屏_条件单状态_其他_底色
    public static final String PB_COLOR_5_30 = "c_5_30";//头部/竖屏_条件单状态_其他_字体色
    public static final String PB_COLOR_5_31 = "c_5_31";//头部/竖屏_状态框_底色
    public static final String PB_COLOR_5_32 = "c_5_32";//头部/竖屏_状态框_字体色
    /**
     * This is the last key of group 5.
     */
    public static final String PB_COLOR_5_33 = "c_5_33";//头部/竖屏_点击键判断区域底色

    /*===============底部===============*/
    public static final String PB_COLOR_6_1 = "c_6_1";//下方底部/背景色
    /**
     * The current navigation button has icon, text and background keys, while the other buttons
     * have only icon and text keys.
     */
    public static final String PB_COLOR_6_2 = "c_6_2";//下方底部/当前导航按钮上/图标
    public static final String PB_COLOR_6_3 = "c_6_3";//下方底部/当前导航按钮上/字体
    public static final String PB_COLOR_6_4 = "c_6_4";//下方底部/当前导航按钮上/背景常态
    public static final String PB_COLOR_6_5 = "c_6_5";//下方底部/其他导航按钮/图标
    public static final String PB_COLOR_6_6 = "c_6_6";//下方底部/其他导航按钮/字体

    /*===============交易栏===============*/
    public static final String PB_COLOR_7_1 = "c_7_1";//左右分隔线底色/常态
    /**
     * This key and the next one are the normal state and the tap-switch state of the same divider.
     */
    public static final String PB_COLOR_7_2 = "c_7_2";//左右分隔线底色/点击切换态
    public static final String PB_COLOR_7_3 = "c_7_3";//右边添加图标色
    public static final String PB_COLOR_7_4 = "c_7_4";//右边复用按钮点击过渡色
    public static final String PB_COLOR_7_5 = "c_7_5";//复用交易信息数据区的底色

    /*===============交易信息数据区===============*/
    public static final String PB_COLOR_8_1 = "c_8_1";//交易信息及其他数据区_头部_背景色
    /**
     * Group 8 covers the header, then the body from c_8_7, then the order section from c_8_12.
     */
    public static final String PB_COLOR_8_2 = "c_8_2";//交易信息及其他数据区_头部_按钮色
    public static final String PB_COLOR_8_3 = "c_8_3";//交易信息及其他数据区_头部_渐变色
    public static final String PB_COLOR_8_4 = "c_8_4";//交易信息及其他数据区_头部_字体色
    public static final String PB_COLOR_8_5 = "c_8_5";//交易信息及其他数据区_头部_分割线
    public static final String PB_COLOR_8_6 = "c_8_6";//交易信息及其他数据区_头部_当前下划线颜色
    public static final String PB_COLOR_8_7 = "c_8_7";//交易信息及其他数据区_主体_底色
    public static final String PB_COLOR_8_8 = "c_8_8";//交易信息及其他数据区_主体_分隔线
    public static final String PB_COLOR_8_9 = "c_8_9";//交易信息及其他数据区_主体_深色文字
    public static final String PB_COLOR_8_10 = "c_8_10";//交易信息及其他数据区_主体_浅色文字
    public static final String PB_COLOR_8_11 = "c_8_11";//交易信息及其他数据区_主体_文字上面的分割线以及边框
    public static final String PB_COLOR_8_12 = "c_8_12";//交易信息及其他数据区_下单_记录类等头部_横屏时显示红绿色
    public static final String PB_COLOR_8_13 = "c_8_13";//交易信息及其他数据区_下单_记录类其他区域块底色
    public static final String PB_COLOR_8_14 = "c_8_14";//交易信息及其他数据区_下单_列表分割线
    /**
     * This key and the next form the normal and pressed pair for the order button.
     */
    public static final String PB_COLOR_8_15 = "c_8_15";//交易信息及其他数据区_下单_按钮样式_常态
    public static final String PB_COLOR_8_16 = "c_8_16";//交易信息及其他数据区_下单_按钮样式_点击态
    /**
     * The input boxes use a dark background key and a light background key, which are chosen
     * separately.
     */
    public static final String PB_COLOR_8_17 = "c_8_17";//交易信息及其他数据区_下单_输入框深色底色
    public static final String PB_COLOR_8_18 = "c_8_18";//交易信息及其他数据区_下单_输入框浅色底色
}
