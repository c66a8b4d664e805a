/*
 * Pairs a view id in the row layout with the quote field that view shows. defaultColor is true
 * unless the three-argument constructor says otherwise, and it tells the adapters to also apply
 * the field's computed text color.
 */
package com.galrero.pbmobile.customui.push;

/**
 * 绑定属性的类类型
 */
public class PbFieldPair {
    public int resId;  //资源对应的控件ID
    public int fieldId;  //属性
    //默认需要按照style去刷新文本色彩
    public boolean defaultColor = true;

    public PbFieldPair(int resId, int fieldId) {
        this(resId, fieldId, true);
    }

    public PbFieldPair(int resId, int fieldId, boolean needColor) {
        super();
        this.resId = resId;
        this.fieldId = fieldId;
        this.defaultColor = needColor;
    }
}
