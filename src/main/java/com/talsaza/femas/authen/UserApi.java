/*
 * Wraps a native library that encrypts login details for authentication. On creation it reads a
 * trade key, a market key and a device id through AuthenKeyReader and keeps them in fields. Each
 * market or trade call passes the cached key, the device id and the credentials to a native method
 * and returns the encrypted string. If a key or the device id is still null, the call reloads all
 * three once first. Null input, or a key that is still missing after the reload, gives an empty
 * string instead of an exception.
 */
package com.talsaza.femas.authen;

import android.content.Context;

/**
 * 用户登录认证的封装类
 */
public class UserApi {
    public static UserApi instance;
    public String tradePublicKey;
    public String marketPublicKey;
    public String deviceId;
    public final Context appContext;

    static {
        // The native methods below need this library, so it is loaded when the class is first
        // initialized, before any of them can run.
        System.loadLibrary("deepauthen");
    }

    /**
     * 获取实例
     */
    public static UserApi getInstance(Context context) {
        // This is double-checked creation. The outer test skips the lock once the instance exists,
        // and the inner test stops two threads from both constructing one. Once the instance
        // exists, the context passed on later calls is ignored.
        if(instance == null) {
            synchronized (UserApi.class) {
                if(instance == null) {
                    instance = new UserApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public UserApi(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Parameter context cannot be null");
        }
        // The instance keeps the application context, which lasts as long as the process, rather
        // than the caller's context.
        appContext = context.getApplicationContext();
        loadKeys(appContext);        
    }

    /**
     * Reloads both keys and the device id together. The constructor calls it, and so does any
     * authentication call that finds one of the values null.
     */
    public final void loadKeys(Context context) {
        tradePublicKey = AuthenKeyReader.readKey(context, "sdk_pub_trade.pem");
        marketPublicKey = AuthenKeyReader.readKey(context, "sdk_pub_market.pem");
        deviceId = AuthenKeyReader.readDeviceId(context);
        String message = "initFileInfo mDeviceId: " + deviceId;
    }

    /**
     * 加密用户信息
     */
    public String encrypt(String userInfo) {
        if(appContext == null) {
            return "";
        }
        // Unlike the other calls, this reads a separate key file on every call and does not use
        // the cached keys.
        String pubKey = AuthenKeyReader.readKey(appContext, "pub_trade_login.pem");
        return encryptInfo(pubKey, userInfo);
    }

    /**
     * 获取设备唯一标识
     */
    public String getDeviceId() {
        // The device id is read lazily and cached in the same field that loadKeys fills.
        if (deviceId == null) {
            if(appContext == null) {
                return "";
            }
            deviceId = AuthenKeyReader.readDeviceId(appContext);
        }
        return deviceId;
    }

    /**
     * 获取经过认证的行情登录信息
     */
    public String getMarketAuthenInfo(String loginName, String password) {
        if(appContext == null || loginName == null || password == null)   {
            return "";
        }
        // The keys are reloaded at most once per call. The check below then decides between
        // encrypting and returning an empty string.
        if (marketPublicKey == null || deviceId == null) {
            loadKeys(appContext);
        }
        if (marketPublicKey != null && deviceId != null) {
            return encryptMarketInfo(marketPublicKey, deviceId, loginName, password);
        } else {
            return "";
        }
    }

    /**
     * 获取经过认证的交易登录信息
     */
    public String getTradeAuthenInfo(String loginName, String password) {
        if(appContext == null || loginName == null || password == null)   {
            return "";
        }
        if (tradePublicKey == null || deviceId == null) {
            loadKeys(appContext);
        }

        if (tradePublicKey != null && deviceId != null) {
            return encryptTradeInfo(tradePublicKey, deviceId, loginName, password);
        } else {
            return "";
        }
    }

    /**
     * JNI调用
     */
    public final native String encryptInfo(String publicKey, String userInfo);

    /**
     * JNI调用
     */
    public final native String encryptTradeInfo(String pubKey, String mDeviceId, String loginName, String password);

    /**
     * JNI调用
     */
    public final native String encryptMarketInfo(String pubKey, String mDeviceId, String loginName, String password);
}
