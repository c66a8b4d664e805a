package com.wellebex.gmubase.widget.bean;

import android.os.Parcelable;
import android.util.SparseArray;

/**
 * 菜单项下标到红点信息的映射，可放入Bundle
 */
public class SparseParcelableArray extends SparseArray<Parcelable> {
}
