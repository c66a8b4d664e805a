package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun SLS Android producer (not served): raised for a configuration it can't
 * use.
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
