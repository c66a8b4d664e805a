/*
 * A lazily created singleton that forwards every crash-service call to one delegate and does
 * nothing when no delegate is set. The private constructor loads HLCrashServiceImpl by name and
 * instantiates it, so the delegate is filled when that class is available. setCrashAction can
 * later replace the delegate or clear it. Callers use getInstance and never need to check whether
 * crash reporting is present.
 */
package com.wellebex.gmubase.crash;

import android.content.Context;

/**
 * 崩溃监控代理
 */
public class LightCrashManager implements HLCrashServiceInterface {

    private static LightCrashManager _crashManager = null;
    private HLCrashServiceInterface crashAction;
    private final static String TAG = "LightCrashManager";

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static LightCrashManager getInstance() {
        if (_crashManager == null)
            _crashManager = new LightCrashManager();
        return _crashManager;
    }

    public HLCrashServiceInterface getCrashAction() {
        return this.crashAction;
    }

    @Override
    public void initServiceWithAppkey(Context context, String networkId, String appKey) {
        if (this.crashAction != null)
            this.crashAction.initServiceWithAppkey(context,networkId,appKey);
    }

    @Override
    public void reportError(Error error) {
        if (this.crashAction != null)
            this.crashAction.reportError(error);
    }

    @Override
    public void reportException(Exception exception) {
        if (this.crashAction != null)
            this.crashAction.reportException(exception);
    }

    @Override
    public void resetServiceWithAppkey(Context context, String networkId, String appKey) {
        if (this.crashAction != null)
            this.crashAction.resetServiceWithAppkey(context,networkId,appKey);
    }

    /**
     * Passing null turns every forwarded call into a no-op.
     */
    public void setCrashAction(HLCrashServiceInterface crashAction) {
        this.crashAction = crashAction;
    }

    @Override
    public void setCustomValue(String key, String value) {
        if (this.crashAction != null)
            this.crashAction.setCustomValue(key,value);
    }

    @Override
    public void setUserInfo(CrashUserInfo crashUserInfo) {
        if (this.crashAction != null)
            this.crashAction.setUserInfo(crashUserInfo);
    }

    private LightCrashManager() {
        try {
            Class crashClass = Class.forName("com.wellebex.gmubase.crash.HLCrashServiceImpl");
            // If loading or instantiation throws one of the caught exceptions, crashAction stays
            // null and all calls become no-ops.
            this.crashAction = (HLCrashServiceInterface)crashClass.newInstance();
        } catch (ClassNotFoundException ignore) {

        } catch (IllegalAccessException illegalAccessException) {

        } catch (InstantiationException instantiationException) {

        }
    }
}
