package com.webank.facelight.api.result;

import java.io.Serializable;

/**
 * Why a face check failed: the domain (parameters, login service, compare service, local process),
 * a code, a text to show and the detailed reason.
 */
public class WbFaceError implements Serializable {
    private String domain;
    private String code;
    private String desc;
    private String reason;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** The code. */
    public String getCode() {
        return code;
    }

    /** The text to show. */
    public String getDesc() {
        return desc;
    }

    /** The domain. */
    public String getDomain() {
        return domain;
    }

    /** The detailed reason. */
    public String getReason() {
        return reason;
    }
}
