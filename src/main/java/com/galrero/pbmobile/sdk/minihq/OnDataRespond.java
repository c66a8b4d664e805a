package com.galrero.pbmobile.sdk.minihq;

import com.galrero.hqunit.data.PbCodeInfo;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 迷你行情的数据回调（转自行情监听）
 */
public interface OnDataRespond {
    void onHQDataPush(int requestNo, int functionNo, int moduleId, int reservId, JSONObject jData);

    void onHQDataAllReturn(int requestNo, int functionNo, int moduleId, int reservId, int size, int errorNo,
                           long dealWithType, int storeType, int isEndPacket, JSONObject jData);

    void onHQTrendDataResult(ArrayList<PbCodeInfo> arrInvalidCode, int market);

    void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrInvalidCode, int market);

    void onHQDetailDataResult(ArrayList<PbCodeInfo> arrInvalidCode, int market);

    void onHQKLineDataResult(ArrayList<PbCodeInfo> arrInvalidCode, int market);

    void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrInvalidCode, int market, int requestNo, int functionNo, JSONObject jData);
}
