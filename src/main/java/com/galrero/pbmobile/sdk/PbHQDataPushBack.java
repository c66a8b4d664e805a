/*
 * Callback interface for pushed quotation updates: it receives the changed contracts and a push
 * kind.
 */
package com.galrero.pbmobile.sdk;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

public interface PbHQDataPushBack {
    void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int pushWhat);
}
