/*
 * ViewFlipper subclass with no behaviour of its own; both constructors only pass their arguments
 * to the parent.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 下单页下方各页（持仓、撤单、自选...）的切换容器
 */
public class PbViewFlipper extends ViewFlipper {

    public PbViewFlipper(Context context) {
        super(context);
    }

    public PbViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
