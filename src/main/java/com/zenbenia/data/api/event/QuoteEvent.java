/*
 * Carries a real-time quote connection event to listeners: an action code plus, where the action
 * needs them, a contract number and a user number. Callers create it through Builder, fill in the
 * optional fields and call buildEvent. The getters read the values back through the inherited
 * builder field, cast to this Builder.
 */
package com.zenbenia.data.api.event;

/**
 * Event of the real-time quote connection: connected (1), disconnected (2 to 4), logged in (33),
 * code table ready (34), options ready (35), a contract's quote updated (32), user login answered
 * (122).
 */
public final class QuoteEvent extends BaseEvent {

    /**
     * Private, so buildEvent is the only way to create an event.
     */
    private QuoteEvent(Builder builder) {
        super(builder);
    }

    public String getContractNo() {
        return ((Builder) builder).contractNo;
    }

    public String getUserNo() {
        return ((Builder) builder).userNo;
    }

    public static final class Builder extends EventBuilder<QuoteEvent> {
        private String contractNo;
        private String userNo;

        /**
         * The action is fixed when the builder is created; the contract and user numbers stay null
         * unless they are set.
         */
        public Builder(int action) {
            super();
            setAction(action);
        }

        public Builder setContractNo(String contractNo) {
            this.contractNo = contractNo;
            return this;
        }

        public Builder setUserNo(String userNo) {
            this.userNo = userNo;
            return this;
        }

        @Override
        public QuoteEvent buildEvent() {
            return new QuoteEvent(this);
        }
    }

    @Override
    public String toLog() {
        // The user number is not logged, and an unset contract number prints as "null".
        return "QuoteEvent action " + getAction() + " contract " + getContractNo();
    }
}
