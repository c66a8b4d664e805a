package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer (not served): where logs would go.
 */
public class LogProducerConfig {
    private final String endpoint;
    private String source;
    private String topic;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret)
            throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        // Unlike the SDK config, this keeps only endpoint and drops the project, logstore and
        // keys.
        this.endpoint = endpoint;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
