/*
 * Mutable response envelope holding function and request ids, an error id, code and message, a
 * payload and last-packet markers. Every field has both a getter and a setter.
 */
package com.talsaza.femas.common.bean.trade;

import com.alibaba.fastjson.annotation.JSONField;
import com.talsaza.femas.common.bean.IFmBeanData;

public class FmTradeResp extends IFmBeanData {
    /**
     * The payload is kept as an unparsed String; turning it into a bean is left to the reader.
     */
    private String data;
    private String errorCode;
    private int error_id;
    private String error_msg;
    private int func_id;
    /**
     * fastjson's JSONField pins this field to the JSON key IsLast. is_last is a separate field
     * with its own accessors, and nothing in this class reconciles the two, so callers must check
     * the one that is actually filled.
     */
    @JSONField(name = "IsLast")
    private int IsLast;
    private int is_last;
    private int request_id;

    public String getData() {
        return this.data;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public int getError_id() {
        return this.error_id;
    }

    public String getError_msg() {
        return this.error_msg;
    }

    public int getFunc_id() {
        return this.func_id;
    }

    public int getIsLast() {
        return this.IsLast;
    }

    public int getIs_last() {
        return this.is_last;
    }

    public int getRequest_id() {
        return this.request_id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setError_id(int error_id) {
        this.error_id = error_id;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setFunc_id(int func_id) {
        this.func_id = func_id;
    }

    public void setIsLast(int IsLast) {
        this.IsLast = IsLast;
    }

    public void setIs_last(int is_last) {
        this.is_last = is_last;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }
}
