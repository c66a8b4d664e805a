/*
 * Detail source with a quote record and description; code info by default comes from
 * DetailCodeResolver, which is passed this object.
 */
package com.galrero.pbmobile.customui.render;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;

import ui.render.detail.DetailCodeResolver;

/**
 * 详情数据源：当前合约的行情记录与交易代码信息
 */
public interface IPDetail {
    default PbCodeInfo getCodeInfo() {
        return DetailCodeResolver.resolveCodeInfo(this);
    }

    PbStockRecord getStockRecord();

    String getDescription();
}
