/*
 * ViewPager subclass with no behaviour of its own; the two constructors only forward to the
 * parent, so paging works as in ViewPager.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 下单页的分页容器
 */
public class PbViewPager extends ViewPager {

    public PbViewPager(Context context) {
        super(context);
    }

    public PbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
