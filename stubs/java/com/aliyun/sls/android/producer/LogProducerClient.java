package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer (not served): accepts logs and answers as an
 * unreachable log service does, reporting each send as a network error.
 */
public class LogProducerClient {
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        if (callback != null) {
            callback.onCall(LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.ordinal(), "", "log service unreachable", 0, 0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
