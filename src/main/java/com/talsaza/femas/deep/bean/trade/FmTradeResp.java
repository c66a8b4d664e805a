package com.talsaza.femas.deep.bean.trade;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Mutable response record. It holds the function and request ids, an int error id with a message,
 * a separate String errorCode, a raw String payload, and two distinct last-part markers.
 */
public class FmTradeResp implements Serializable {

    private int func_id;
    private int error_id;
    private String error_msg;
    private int request_id;
    /**
     * The is_last field and the IsLast field are separate, each with its own getter and setter.
     * Setting one never changes the other.
     */
    private int is_last;
    /**
     * The data field stays a String, so callers must parse the payload further according to
     * func_id.
     */
    private String data;
    /**
     * errorCode is a String kept apart from the int error_id. The class does not keep the two in
     * step.
     */
    private String errorCode;
    /**
     * The annotation maps the JSON key "IsLast" to this field for fastjson, keeping it apart from
     * the snake_case is_last.
     */
    @JSONField( name = "IsLast" )
    private int IsLast;

    public String getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getError_id() {
        return error_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public int getFunc_id() {
        return func_id;
    }

    public int getIsLast() {
        return IsLast;
    }

    public int getIs_last() {
        return is_last;
    }

    public int getRequest_id() {
        return request_id;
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

    public void setIsLast(int isLast) {
        IsLast = isLast;
    }

    public void setIs_last(int is_last) {
        this.is_last = is_last;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }
}
