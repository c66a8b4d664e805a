/*
 * Prepares the SDK for use. Building the singleton loads the native library. init then settles a
 * data directory, starts the helper, registers the WebRTC context once, runs native initialization
 * and wires the callback relays for the manager, queue, file manager and meeting objects. logInfo
 * checks isInitSuccess before writing, and uninit clears pending UI messages before native
 * teardown.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.tool.AndroidTool;
import com.qualerex.tool.MeetingHelper;

import java.io.File;
import java.util.Map;

import org.zenvavio.crvedemo.NativeWebRtcContextRegistry;

/**云视讯Android SDK封装类**/
public final class QualerexVideoSDK{
    /**
     * Lock object for getInstance, as in QualerexVideoMgr.
     */
    private static String TAG = "QualerexVideoSDK";
    private static QualerexVideoSDK mInstance;
    /**
     * Created and registered on the first init only, with that call's context; later init calls
     * reuse it.
     */
    private NativeWebRtcContextRegistry contextRegistry = null;

    private QualerexVideoSDK(){
        //LoadLibrary
        MeetingHelper.getInstance();
        try {
            // The native methods of this class depend on this library being loaded; a thrown
            // Exception is ignored so construction still completes.
            System.loadLibrary("QualerexVideoSDK_Android");
        } catch (Exception e) {
        }

    }

    public static QualerexVideoSDK getInstance(){
        synchronized(TAG){
            if(mInstance == null){
                mInstance = new QualerexVideoSDK();
            }
        }
        return mInstance;
    }

    /** 获取SDK配置数据存储路径 */
    private String getSDKDataPath(Context context) {
        String path = null;
        String packageName = context.getPackageName();
        try {
            // First choice is a per-package folder on external storage, for example
            // <external>/com.example.app/QualerexVideoSDK.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "/" + "QualerexVideoSDK");
            // mkdirs can fail, for example without storage access, so existence is checked again
            // before the path is taken.
            if (!file.exists()) {
                file.mkdirs();
            }
            // check again
            if (file.exists()) {
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }

        // Falls back to the app-private directory returned by getDir, which Android creates when
        // absent.
        if (path == null) {//没sdcard的手机
            path = context.getDir("QualerexVideoSDK", Context.MODE_PRIVATE).getAbsolutePath();
        }
        return path;
    }


    /**
     * 初始化云视讯SDK
     * @param context
     * Android的上下文，一般为 mainActivity.context
     * @param initDat
     * 初始化属性，其中 sdkDatSavePath 字段可为空，SDK配置数据存储路径
     * @return
     */
    public CRVIDEOSDK_ERR_DEF init(final Context context, SdkInitDat initDat){
        //检查参数
        if (TextUtils.isEmpty(initDat.sdkDatSavePath)) {
            // The caller's SdkInitDat is changed in place, so the chosen path stays visible to the
            // caller after init.
            initDat.sdkDatSavePath = getSDKDataPath(context);
        }
        //init MeetingHelper
        if(!MeetingHelper.getInstance().init(context, initDat.oemID)){
            // A helper failure ends init before the context registry, native initialization or any
            // callback is set up.
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR;
        }
        //register webrtc context
        if(contextRegistry == null){
            contextRegistry = new NativeWebRtcContextRegistry();
            contextRegistry.register(context);
        }

        //init
        int errCode = init(initDat);
        // The native result is mapped to the enum by ordinal. For example, 0 maps to values()[0],
        // while a value outside the range, such as -1, falls back to the constant at index 1.
        CRVIDEOSDK_ERR_DEF errCodeDef = CRVIDEOSDK_ERR_DEF.values()[(errCode >= 0 && errCode < CRVIDEOSDK_ERR_DEF.values().length) ? errCode : 1];
        writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, "initSDK supportOpenGLES20 " + AndroidTool.supportOpenGLES20(context));
        
        //register callbacks
        QualerexVideoMgr.getInstance().setCallback(MgrCallback.getInstance());
        // Callback relays are set after native init has run, whatever its result was.
        QualerexQueue.getInstance().setCallback(QueueCallback.getInstance());
        QualerexHttpFileMgr.getInstance().setCallback(HttpFileMgrCallback.getInstance());
        QualerexVideoMeeting.getInstance().setCallback(MeetingCallback.getInstance());
        //init Meeting Callback
        MeetingCallback.getInstance().init(context);
        return errCodeDef;
    }

    public static void logInfo(String info) {
        // Log text given before a successful init is silently dropped.
        if ( !getInstance().isInitSuccess())
            return;
        getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, info);
    }

    /** 清除SDK的全局数据 */
    public void uninit(){
        //清除消息回调
        SDKUIHelper.getInstance().clearMessage();
        // UI messages queued by SDKUIHelper are cleared before the native global data is released.
        uninitN();
    }
    private native void uninitN();

    /** 写日志 */
    public void writeLog(SDK_LOG_LEVEL_DEF level, String logText){
        // The enum's ordinal is the numeric level passed to native code, so the order of the
        // SDK_LOG_LEVEL_DEF constants decides the level written.
        writeLog(level.ordinal(), logText);
    }
    private native void writeLog(int logLevel, String logText);

    /** 初始化 */
    private native int init(SdkInitDat initDat);

    /** 获取当前SDK库的版本 */
    public native String GetQualerexVideoSDKVer();

    /** 设置是否启用SDK的日志功能 */
    public native void setLogOpen(boolean isOpen);

    /** 获取服务地址 */
    public native String serverAddr();

    /** 设置服务地址 */
    public native void setServerAddr(String serverAddr);

    /** 设置 Aliyun OSS 账号信息 */
    public native void setAliyunOssAccountInfo(String accessKeyId, String accessKeySecret);

    /** 设置文件下载限速，单位：KB/S，0表示不限速 */
    public native void setFileDownloadRate(int downloadKBSeconds);

    /** 设置文件上传限速，单位：KB/S，0表示不限速 */
    public native void setFileUploadRate(int uploadKBSeconds);

    /** SDK是否已经初始化成功 */
    public native boolean isInitSuccess();

    /**
     *
     * @param sdkParams     SDK参数的键值对
     */
    public native void setSDKParams(Map<String, String> sdkParams);

    /**
    * 开始定期提交日志
    *@param accessKeyId     阿里云OSS提供的 access_key_id
    *@param accessKeySecret 阿里云OSS提供的 access_key_secret
    *
    **/
    public native void startLogReport(String accessKeyId, String accessKeySecret);

    /**
     * 停止定期提交日志
     *
     **/
    public native void stopLogReport();
}
