/*
 * Concrete event built by its nested Builder, which sets the action first; buildEvent delegates to
 * build, which lets EventBuilder.post publish a DataEvent.
 */
package com.zenbenia.data.api.event;

public final class DataEvent extends BaseEvent {


    /**
     * Private, so only Builder creates instances.
     */
    private DataEvent(EventBuilder builder) {
        super(builder);
    }

    public static final class Builder extends EventBuilder {

        public Builder(int action) {
            super();
            setAction(action);
        }

        @Override
        public final BaseEvent buildEvent() {
            return build();
        }

        public final DataEvent build() {
            return new DataEvent(this);
        }
    }

    private static Builder newBuilder(int action) {
        return new Builder(action);
    }

    @Override
    public final String toLog() {
        // For example, action 5 logs as "DataEvent action 5".
        return "DataEvent action " + getAction();
    }
}
