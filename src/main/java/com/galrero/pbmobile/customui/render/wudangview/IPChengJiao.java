/*
 * Source of the trade-detail list, on top of IPDetail's members, for the trade-detail view.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import com.galrero.uimanager.data.PbCJListData;
import com.galrero.pbmobile.customui.render.IPDetail;

import java.util.ArrayList;

/**
 * 成交明细数据源
 */
public interface IPChengJiao extends IPDetail {
    ArrayList<PbCJListData> getDeals();
}
