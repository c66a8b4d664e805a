/*
 * Read-only holder for a one-click login response: an error code string plus a nested Data with a
 * JWT token and phone number, none of which have setters.
 */
package com.talsaza.femas.mobile.bean;

import java.io.Serializable;

public class FmOneClickLoginResp implements Serializable {

    private String errorCode;
    private Data data;

    public String getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    /**
     * Nested payload that is kept Serializable so the whole response can be serialized together.
     */
    public static class Data implements Serializable {
        private String jwtToken;
        private String phone;

        public String getJwtToken() {
            return jwtToken;
        }

        public String getPhone() {
            return phone;
        }
    }
}
