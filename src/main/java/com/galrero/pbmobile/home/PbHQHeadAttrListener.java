package com.galrero.pbmobile.home;

import android.widget.LinearLayout;

import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 行情列表表头的宽度与右侧表头项的排布
 */
public interface PbHQHeadAttrListener {
    /**
     * 左侧固定表头宽度
     */
    int getHeadWidth(int width);

    /**
     * 表头字号切换按钮宽度
     */
    int getSwitchFontViewWidth(int width);

    /**
     * 右侧各表头项宽度之和
     */
    int getRightHeadItemsWidth(int width);

    /**
     * 按表头设置重排右侧表头项
     */
    void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> attrTitles, LinearLayout layout);
}
