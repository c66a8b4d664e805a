package com.qualerex.cloudroomvideosdk.model;

import java.util.HashMap;

/** Settings given to QualerexVideoSDK.init. */
public class SdkInitDat {
    /** Where the SDK keeps its data; filled with a default when empty. */
    public String sdkDatSavePath;
    /** Write the SDK log to the console too. */
    public boolean showSDKLogConsole;
    /** Vendor id the SDK reports to the server. */
    public String oemID = "";
    /** Do not use the call features. */
    public boolean noCall;
    /** Do not use the queue features. */
    public boolean noQueue;
    /** Time-out of server requests, in milliseconds. */
    public int timeOut = 60000;
    /** Extra parameters, passed through. */
    public HashMap<String, String> params = new HashMap<String, String>();

    public SdkInitDat() {
    }
}
