/*
 * Builds the cloud request signature and attaches it in three forms: as connection properties on a
 * BaseHttpBuilder, as headers on a PbAsyncHttpClient, or as fields in a JSON body. Each overload
 * computes a fresh uid, millisecond timestamp and random sequence, then signs them with the auth
 * code from PbGlobalData through getCloudReqAuthSign, so all three forms carry the same four keys.
 * A null target is returned or ignored unchanged.
 */
package com.galrero.pbkit.cloud;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;

import java.security.SecureRandom;
import java.util.Random;

import net.minidev.json.JSONObject;

public class PbCloudDataTool {
   private final static String defaultAuthKey = "ABCDEFG";

    /**
     * Sets auth-uid, auth-time, auth-seq and auth-sign as request properties and returns the same
     * builder so the call can be chained.
     */
    public static BaseHttpBuilder addCloudAuthHeader(BaseHttpBuilder httpConn) {
        if (null != httpConn) {
            String auth_uuid = getCloudReqAuthUUID();
            String timetmp = getCurrentTimeStamp();
            String auth_seq = getRandom(0);
            String authcode = getAuthCode();
            String auth_sign = getCloudReqAuthSign( authcode,auth_uuid, timetmp, auth_seq);
            httpConn.setRequestProperty("auth-uid", auth_uuid);
            httpConn.setRequestProperty("auth-time", timetmp);
            httpConn.setRequestProperty("auth-seq", auth_seq);
            httpConn.setRequestProperty("auth-sign", auth_sign);
            PbLog.d("AuthSign", " add could header. http conn:"
                    + httpConn.getUrl() + " \n auth-uid:" + auth_uuid + " \n auth-time:" + timetmp + " \n auth-seq:" + auth_seq + ""
                    + " \n auth-sign:" + auth_sign);
        }
        return httpConn;
    }

    public static String getAuthCode(){
        return PbGlobalData.getInstance( ).getAuthCode();
    }

    /**
     * The auth code, uid, time and sequence are joined with newlines in that order and MD5-hashed,
     * then uppercased; e.g. "K", "U", "1000", "42" hashes the string "K\nU\n1000\n42". The server
     * must join them in the same order for the signature to match.
     */
    public static String getCloudReqAuthSign(String authcode, String auth_uuid,String timetmp,String auth_seq ) {
        String src_str = authcode + "\n" + auth_uuid + "\n" + timetmp + "\n" + auth_seq;
        String authSign = PbMD5Util.MD5(src_str);
        if (!TextUtils.isEmpty(authSign))
            authSign = authSign.toUpperCase( );
        return authSign;
    }

    public static String getCloudReqAuthUUID( ) {
        return PbGlobalData.getInstance( ).getIMEI(true);
    }

    /**
     * Milliseconds since the epoch as a decimal string.
     */
    public static String getCurrentTimeStamp( ) {
        String timeStr = "";
        try {
            timeStr = String.valueOf(System.currentTimeMillis());
        }catch (Exception e){
            timeStr = "";
        }
        return timeStr;
    }

    /**
     * A bound of zero or less becomes 1000000, so getRandom(0) yields a value from 0 to 999999 as
     * text.
     */
    public static String getRandom( int nMaxNum ) {
        if( nMaxNum <= 0 ){
            nMaxNum = 1000000;
        }
        String random = "";
        try{
            // If the SHA1PRNG provider is unavailable, the exception leaves an empty string, which
            // triggers the fallback to java.util.Random below.
            random = PbSTD.IntToString(SecureRandom.getInstance("SHA1PRNG").nextInt(nMaxNum));
        }catch ( Exception e){
            random = "";
        }
        if( TextUtils.isEmpty(random)  )
            random = PbSTD.IntToString(new Random().nextInt(nMaxNum));
        return random;
    }

    /**
     * The headers are added once per client, so every request sent through that client reuses the
     * same time, sequence and signature.
     */
    public static void addCloudAuthHeader(PbAsyncHttpClient client ) {
        if (null != client) {
            String auth_uuid = getCloudReqAuthUUID();
            String timetmp = getCurrentTimeStamp();
            String auth_seq = getRandom(0);
            String authcode = getAuthCode();
            String auth_sign = getCloudReqAuthSign( authcode,auth_uuid, timetmp, auth_seq);
            client.addHeader("auth-uid", auth_uuid);
            client.addHeader("auth-time", timetmp);
            client.addHeader("auth-seq", auth_seq);
            client.addHeader("auth-sign", auth_sign);
            PbLog.d("AuthSign", " add PbAsyncHttpClient could header. auth-uid:" + auth_uuid + " \n auth-time:" + timetmp + " \n auth-seq:" + auth_seq + ""
                    + " \n auth-sign:" + auth_sign);
        }
    }


    /**
     * Puts the four auth values into the JSON object itself rather than into HTTP headers, and
     * returns that same object.
     */
    public static JSONObject addCloudAuthHeader(JSONObject httpJson) {
        if (null != httpJson) {
            String auth_uuid = getCloudReqAuthUUID();
            String timetmp = getCurrentTimeStamp();
            String auth_seq = getRandom(0);
            String authcode = getAuthCode();
            String auth_sign = getCloudReqAuthSign( authcode,auth_uuid, timetmp, auth_seq);
            httpJson.put("auth-uid", auth_uuid);
            httpJson.put("auth-time", timetmp);
            httpJson.put("auth-seq", auth_seq);
            httpJson.put("auth-sign", auth_sign);
            PbLog.d("AuthSign", " add could header. auth-uid:" + auth_uuid + " \n auth-time:" + timetmp + " \n auth-seq:" + auth_seq + ""
                    + " \n auth-sign:" + auth_sign);
        }
        return httpJson;
    }
}
