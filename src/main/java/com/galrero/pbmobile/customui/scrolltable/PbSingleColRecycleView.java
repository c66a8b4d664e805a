/*
 * Adds no behaviour to PbRecycleView. When inflated from a layout, it inherits the overscroll
 * setting of the attribute constructor.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 报价表中间固定的一列（行权价）
 */
public class PbSingleColRecycleView extends PbRecycleView {

    public PbSingleColRecycleView(Context context) {
        super(context);
    }

    public PbSingleColRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
