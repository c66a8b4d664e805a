/*
 * Notified when a drawn line gains focus, with that line, or loses it, with the resulting canvas
 * state.
 */
package com.galrero.pbmobile.customui.render.line;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

/**
 * 画线获得/失去焦点
 */
public interface PbLineFocusChangeListener {
    void onLineFocus(PbLineItem lineItem);

    /**
     * @param type 失去焦点后的画布状态（PbCanvasState）
     */
    void onLineUnFocus(int type);
}
