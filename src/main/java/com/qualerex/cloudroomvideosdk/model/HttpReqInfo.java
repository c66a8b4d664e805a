package com.qualerex.cloudroomvideosdk.model;

/** An http upload or download request for the file manager. */
public class HttpReqInfo {
    public String filePathName;
    public String fileUrl;
    public boolean bUploadType;
    public String params;

    public HttpReqInfo() {
    }
}
