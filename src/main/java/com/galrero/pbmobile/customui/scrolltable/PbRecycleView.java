/*
 * RecyclerView used by the scroll tables. Only the constructor taking attributes, which layout
 * inflation calls, turns off overscroll effects. The one-argument constructor keeps the default.
 */
package com.galrero.pbmobile.customui.scrolltable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 报价表两侧的列表，纵向滚动与其他列表同步
 */
public class PbRecycleView extends RecyclerView {

    public PbRecycleView(Context context) {
        super(context);
    }

    public PbRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
