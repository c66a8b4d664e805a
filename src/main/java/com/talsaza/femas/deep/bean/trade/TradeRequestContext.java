/*
 * Per-request bookkeeping that ties a request id and function id to an optional listener, an
 * optional attachment and a growing list of results. The listener is held only through a
 * WeakReference, so the context does not keep it alive.
 */
package com.talsaza.femas.deep.bean.trade;

import com.talsaza.femas.common.interfaces.IFmTradeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TradeRequestContext {
    private final int requestId;
    private final int funcId;
    private WeakReference<IFmTradeListener> listenerRef;
    private Object attachment;
    /**
     * The results list is created empty once and handed out directly by getResults, so callers add
     * to this same list.
     */
    private List<Object> results;


    public TradeRequestContext(int requestId, int funcId, IFmTradeListener listener) {
        this.requestId = requestId;

        // A null listener leaves listenerRef null rather than wrapping null.
        if (listener != null) {
            this.listenerRef = new WeakReference<IFmTradeListener>(listener);
        }
        this.funcId = funcId;
        this.results = new ArrayList<Object>();
    }

    public List<Object> getResults() {
        return results;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public int getFuncId() {
        return funcId;
    }

    public int getRequestId() {
        return requestId;
    }

    public Object getAttachment() {
        return attachment;
    }

    /**
     * This returns null in two cases: when no listener was given, or when the listener has since
     * been garbage-collected. Callers must check for null every time.
     */
    public IFmTradeListener getListener() {
        if (this.listenerRef != null) {
            return this.listenerRef.get();
        }

        return null;
    }


}
