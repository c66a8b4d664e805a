/*
 * Int codes for the drawing canvas states, plus a lookup of their display names.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.util.SparseArray;

/**
 * 画线画布的状态：1 空闲 2 准备画线 3 正在画线 4 画线完成 5 选中某线
 */
public class PbCanvasState {
    public static final int IDLE = 1;
    public static final int READY = 2;
    public static final int DRAWING = 3;
    public static final int FINISHED = 4;
    public static final int SELECTED = 5;

    /**
     * SparseArray.get returns null for any code not put here, so formatting an unknown state
     * yields null.
     */
    public static final SparseArray<String> mapName = new SparseArray<>();

    static {
        mapName.put(IDLE, "空闲");
        mapName.put(READY, "准备画线");
        mapName.put(DRAWING, "正在画线");
        mapName.put(FINISHED, "画线完成");
        mapName.put(SELECTED, "选中某线");
    }
}
