package com.apexsoft.deviceinfo.library;

/**
 * Stand-in for the Apex device-information SDK's result, which is not served: called members only.
 */
public class DeviceResult {
    private final int code;
    private final String result;
    private final String rsaVersion;

    public DeviceResult(int code, String result, String rsaVersion) {
        this.code = code;
        this.result = result;
        this.rsaVersion = rsaVersion;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public String getRsaVersion() {
        return rsaVersion;
    }
}
