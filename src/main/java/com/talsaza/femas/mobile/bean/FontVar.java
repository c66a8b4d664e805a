/*
 * Five font size levels, each pairing a name matched against FmQuickLoginBean font names with a
 * zero-based index; getByName scans them linearly, ignoring case.
 */
package com.talsaza.femas.mobile.bean;

/**
 * 字型
 */
public enum FontVar {
    /**
     * 最小 1
     */
    FONT_VAR_1("fontvars1", 0),
    /**
     * 较小 2
     */
    FONT_VAR_2("fontvars2", 1),
    /**
     * 正常 3
     */
    FONT_VAR_3("fontvars3", 2),
    /**
     * 较大 4
     */
    FONT_VAR_4("fontvars4", 3),
    /**
     * 最大 5
     */
    FONT_VAR_5("fontvars5", 4);
    private final String name;
    /**
     * Runs 0 to 4 in declaration order.
     */
    private final int index;

    FontVar(String name, int index) {
        this.name = name;
        this.index = index;
    }


    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when nothing matches, including a null argument, because equalsIgnoreCase(null)
     * is false.
     */
    public static FontVar getByName(String fontVars) {
        for (FontVar fontVar : values()) {
            if (fontVar.name.equalsIgnoreCase(fontVars)) {
                return fontVar;
            }
        }
        return null;
    }
}
