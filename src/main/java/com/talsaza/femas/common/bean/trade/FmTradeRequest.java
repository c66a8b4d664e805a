/*
 * Envelope pairing a function id and a request id, both final, with an optional payload bean. The
 * two-argument constructor leaves data null, and no getters are declared.
 */
package com.talsaza.femas.common.bean.trade;

import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeRequest extends IFmBeanData {

    private final int func_id;
    private final int request_id;
    private IFmBeanData data;

    public FmTradeRequest(int func_id, int request_id) {
        this.func_id = func_id;
        this.request_id = request_id;
    }

    public FmTradeRequest(int func_id, int request_id, IFmBeanData data) {
        this.func_id = func_id;
        this.request_id = request_id;
        this.data = data;
    }

}
