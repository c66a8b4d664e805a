/*
 * Gives a push list both its contracts and its typed list rows.
 */
package com.galrero.pbmobile.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.List;

/**
 * 推送列表的数据来源：合约与对应的列表行
 *
 * @param <T> 列表行
 */
public interface PbPushDataInput<T> {

    List<PbCodeInfo> getContracts();

    List<T> getListDatas();
}
