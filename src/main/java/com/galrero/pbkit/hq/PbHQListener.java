/*
 * Callbacks for quote data from the quote module. onHQDataAllReturn carries a raw answer with its
 * request numbers, error code and last-pack flag, and onHQDataPush carries a raw push. The other
 * methods hand over a list of PbCodeInfo, together with an error number or a request id.
 */
package com.galrero.pbkit.hq;

import com.galrero.hqunit.data.PbCodeInfo;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * Receives the quote module's answers and pushes from PbHQController.
 */
public interface PbHQListener {
    void onHQDataAllReturn(int moduleId, int reserveId, int serviceId, int requestNo, int reqId, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData);

    void onHQDataPush(int moduleId, int reserveId, int functionNo, int size, JSONObject jData);

    void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int errorNo, int functionNo, int serviceType, JSONObject jData);

    void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errorNo);

    void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int errorNo);

    void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int errorNo);

    void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int reqId);
}
