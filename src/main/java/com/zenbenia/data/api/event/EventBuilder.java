/*
 * Collects event fields through chainable setters, then post builds the concrete event through the
 * subclass's buildEvent and publishes it on the default EventBus.
 */
package com.zenbenia.data.api.event;

import org.greenrobot.eventbus.EventBus;

public abstract class EventBuilder<T extends BaseEvent> {

    /**
     * Unset fields keep Java defaults: zero, null or false.
     */
    public int action;

    public Object data;

    public boolean srvChain;

    public String srvErrorText;

    public int srvErrorCode;

    public abstract T buildEvent();

    public EventBuilder() {
    }

    public EventBuilder setAction(int action) {
        this.action = action;
        return this;
    }

    public EventBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public EventBuilder setSrvChain(boolean srvChain) {
        this.srvChain = srvChain;
        return this;
    }

    public EventBuilder setSrvErrorText(String srvErrorText) {
        this.srvErrorText = srvErrorText;
        return this;
    }


    public EventBuilder setSrvErrorCode(int srvErrorCode) {
        this.srvErrorCode = srvErrorCode;
        return this;
    }

    public void post() {
        // Each call builds a new event; a DataEvent keeps this builder, so setter calls after
        // posting change what its getters return.
        EventBus.getDefault().post(buildEvent());
    }
}
