/*
 * Reports a trade connection event with its action code and the account it concerns, given as
 * company, address and user numbers. The event is built through Builder, whose setAccount fills
 * all three numbers in one call. The getters read them back through the inherited builder field.
 */
package com.zenbenia.data.api.event;

/**
 * Event of a trade connection; 82 is a trade login answered.
 */
public final class TradeEvent extends BaseEvent {

    private TradeEvent(Builder builder) {
        super(builder);
    }

    public String getCompanyNo() {
        return ((Builder) builder).companyNo;
    }

    public String getAddressNo() {
        return ((Builder) builder).addressNo;
    }

    public String getUserNo() {
        return ((Builder) builder).userNo;
    }

    public static final class Builder extends EventBuilder<TradeEvent> {
        private String companyNo;
        private String addressNo;
        private String userNo;

        public Builder(int action) {
            super();
            setAction(action);
        }

        /**
         * Sets all three numbers together, so calling it again replaces every one of them; a null
         * argument leaves that number null.
         */
        public Builder setAccount(String companyNo, String addressNo, String userNo) {
            this.companyNo = companyNo;
            this.addressNo = addressNo;
            this.userNo = userNo;
            return this;
        }

        @Override
        public TradeEvent buildEvent() {
            return new TradeEvent(this);
        }
    }

    @Override
    public String toLog() {
        // Logs only the action, not the account.
        return "TradeEvent action " + getAction();
    }
}
