/*
 * Immutable request envelope that pairs a function id and a request id with an arbitrary payload
 * object.
 */
package com.talsaza.femas.deep.bean.trade;

import java.io.Serializable;

public class FmTradeRequest implements Serializable {
    private final int func_id;
    private final int request_id;
    /**
     * The data field is typed Object, so any payload class fits and nothing here checks it against
     * func_id.
     */
    private final Object data;

    public FmTradeRequest(int funcID, int requestID, Object data) {
        this.func_id = funcID;
        this.request_id = requestID;
        this.data = data;
    }
}
