package com.zenbenia.data.api.event;

/**
 * Event of the history quote connection: connected (1), disconnected (2 to 4), logged in (65),
 * ready (66), a contract's history data arrived (64 bars, 67 ticks).
 */
public final class HisQuoteEvent extends BaseEvent {

    private HisQuoteEvent(Builder builder) {
        super(builder);
    }

    public String getContractNo() {
        return ((Builder) builder).contractNo;
    }

    public static final class Builder extends EventBuilder<HisQuoteEvent> {
        private String contractNo;

        public Builder(int action) {
            super();
            setAction(action);
        }

        public Builder setContractNo(String contractNo) {
            this.contractNo = contractNo;
            return this;
        }

        @Override
        public HisQuoteEvent buildEvent() {
            return new HisQuoteEvent(this);
        }
    }

    @Override
    public String toLog() {
        return "HisQuoteEvent action " + getAction() + " contract " + getContractNo();
    }
}
