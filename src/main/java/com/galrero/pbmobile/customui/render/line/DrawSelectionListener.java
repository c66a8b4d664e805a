/*
 * One callback per drawing-toolbar choice: an int line type or operation code, a changed Setting,
 * or a chosen Pen.
 */
package com.galrero.pbmobile.customui.render.line;

import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.data.Setting;

/**
 * 画线工具栏的选择：线型、操作按钮、线的设置、画笔
 */
public interface DrawSelectionListener {
    void onLineSelected(int lineType);

    void onOperateClick(int operateType);

    void onSettingChanged(Setting setting);

    void onPaintSelected(Pen pen);
}
