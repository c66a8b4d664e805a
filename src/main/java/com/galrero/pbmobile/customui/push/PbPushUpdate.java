/*
 * Callback that receives pushed contracts as a list of code info.
 */
package com.galrero.pbmobile.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 接收推送合约
 */
public interface PbPushUpdate {

    void onContractsPush(ArrayList<PbCodeInfo> codes);
}
