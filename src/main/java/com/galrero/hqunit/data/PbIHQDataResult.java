package com.galrero.hqunit.data;

/**
 * What the quote engine's binary getters fill: the result code and the records found.
 */
public interface PbIHQDataResult {
    void setResult(int result);

    void addData(Object data);
}
