package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * T 型报价表中左右两侧列表的横向滚动容器，两侧互相关联联动
 */
public class PbTHScrollView extends PbHScrollView {

    public PbTHScrollView(Context context) {
        super(context);
    }

    public PbTHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
