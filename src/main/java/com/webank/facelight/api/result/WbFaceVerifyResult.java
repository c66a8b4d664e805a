package com.webank.facelight.api.result;

import com.webank.facelight.net.model.result.RiskInfo;

import java.io.Serializable;

/**
 * The outcome of a face check: success, the order, the service's signature of the result, the
 * live and similarity scores and the face image; the error when it failed.
 */
public class WbFaceVerifyResult implements Serializable {
    private boolean success;
    private String orderNo;
    private String sign;
    private RiskInfo riskInfo;
    private String liveRate;
    private String similarity;
    private String userImageString;
    private WbFaceError error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRiskInfo(RiskInfo riskInfo) {
        this.riskInfo = riskInfo;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setUserImageString(String userImageString) {
        this.userImageString = userImageString;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }

    /** The error, null on success. */
    public WbFaceError getError() {
        return error;
    }

    /** The live score. */
    public String getLiveRate() {
        return liveRate;
    }

    /** The signature. */
    public String getSign() {
        return sign;
    }

    /** The similarity score. */
    public String getSimilarity() {
        return similarity;
    }

    /** The face image, Base64 JPEG. */
    public String getUserImageString() {
        return userImageString;
    }

    /** Whether the check passed. */
    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
