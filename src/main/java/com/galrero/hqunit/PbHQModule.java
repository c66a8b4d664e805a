/*
 * Loads two native libraries when the class is first used and forwards init, modifyParam, start,
 * stop and reStart to NativeHQModule. A PbHQService is created lazily by getNativeServicePtr or
 * start, so getHQService returns null until one of them has run. start also runs the service's
 * Init once before starting the native module. init stores the API manager and callback and
 * registers this object with the native module as their listener.
 */
package com.galrero.hqunit;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

public class PbHQModule {
    static{
        System.loadLibrary("PoboHQData");
        System.loadLibrary("PoboHQDataJNI");
    }

    private NativeHQModule nativeModule = null;
    private PbAPIManagerInterface apiManager;
    private PbModuleCallbackInterface callback;

    private PbHQService hqService = null;

    public PbHQModule() {
        nativeModule = new NativeHQModule();
        PbLog.i("PbHQModule mNativeHQModule"+nativeModule);
    }

    public PbHQService getHQService() {
        return hqService;
    }

    public long getNativeServicePtr(){
        if( hqService == null ){
            hqService = new PbHQService();
        }

        return hqService.getNativeServicePtr();
    }

    private int moduleState = 0;

    /**
     * Set by the first start so that repeated start calls run hqService.Init only once.
     */
    private boolean hqServiceInited = false;


    /**
     * 功能描述: 在注册后和调用其他接口前
     *
     * @param configPath
     * @param moduleType
     * @param apiManager
     * @param callbackImpl
     * @return int
     */
    public int init(String configPath, int moduleType, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callbackImpl, String exchangeInfo) {
        this.apiManager = apiManager;
        this.callback = callbackImpl;
        nativeModule.setAPIManagerListener(this,apiManager);
        return nativeModule.Init(configPath, moduleType, apiManager, callbackImpl, exchangeInfo);
    }

    public int modifyParam(String strParam) {
        return nativeModule.ModifyParam(strParam);
    }

    public int reStart() {
        return nativeModule.ReStart();
    }

    public int start() {
        if( hqService == null ){
            hqService = new PbHQService();
        }
        if( !hqServiceInited ){
            hqService.Init();
            hqServiceInited = true;
        }
        return nativeModule.Start();
    }

    public int stop() {
        return nativeModule.Stop();
    }


}
