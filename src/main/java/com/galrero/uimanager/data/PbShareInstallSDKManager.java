/*
 * Drives the ShareInstall SDK purely through reflection and dynamic proxies. A missing SDK class
 * or method only prints a stack trace. init takes the Application, processShareInstallInfo takes
 * an activity, and both return early when the manifest app key is empty. processShareInstallInfo
 * reports registration and then fetches launch parameters: install parameters on first install,
 * otherwise wake-up parameters when the intent scheme matches the configured one. Either callback
 * passes JSON to saveLaunchData, which stores channelId and csrcOrgID through
 * PbShareInstallDataManager.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class PbShareInstallSDKManager {

    // The ShareInstall SDK is accessed via reflection so it remains optional at runtime
    private static Object getSdkInstance() throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Invoking the static getInstance with a null receiver returns the SDK's shared object; a
        // missing class reaches each caller as ClassNotFoundException.
        Class clazz = Class.forName("com.sh.sdk.shareinstall.ShareInstall");

        Method sdkMethod = clazz.getMethod("getInstance");

        return sdkMethod.invoke(null);
    }

    /**
     * Chooses between the two SDK queries by isFirstInstall. The activity is captured by the
     * proxies so that results arriving later through the callback still reach it.
     */
    private static void dispatchLaunchParams(final Activity activity) {
        try {
            Object sdkClass = getSdkInstance();

            Class sdkType = sdkClass.getClass();
            Method firstInstallMethod = sdkType.getMethod("isFirstInstall");
            // The reflective call returns a boxed Boolean, which this cast unboxes.
            boolean isfirstInstall = (boolean)firstInstallMethod.invoke(sdkClass);

            if (isfirstInstall == true) {
                Class appGetInstallCallbackClass = Class.forName("com.sh.sdk.shareinstall.listener.AppGetInstallListener");

                // The proxy implements the SDK listener interface at runtime. It acts only on
                // onGetInstallFinish whose first argument is a String, and returns null for every
                // call.
                Object appInstallCallback = Proxy.newProxyInstance(PbShareInstallSDKManager.class.getClassLoader(),
                        new Class[]{appGetInstallCallbackClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                if ("onGetInstallFinish".equals(method.getName()) && args != null && args.length > 0 && args[0] instanceof String) {
                                    String data = (String)args[0];
                                    // true marks the data as coming from an install rather than a
                                    // wake-up; in saveLaunchData this only changes the debug toast
                                    // text.
                                    deliverLaunchData(activity,data,true);
                                }
                                return null;
                            }
                        });

                Method getInstallMethod = sdkType.getMethod("getInstallParams", appGetInstallCallbackClass);

                getInstallMethod.invoke(sdkClass,appInstallCallback);
            }
            else {
                // Wake-up parameters are requested only when the launching intent carries the
                // manifest scheme; a start without that scheme returns here without calling the
                // SDK.
                Intent intent = activity.getIntent();
                if (intent == null) {
                    return;
                }

                String scheme = intent.getScheme();
                if (scheme == null) {
                    return;
                }

                if (scheme.equals(PbShareInstallDataManager.getInstance().getShareInstallAppScheme()) == false) {
                    return;
                }

                Class appGetWakeupCallbackClass = Class.forName("com.sh.sdk.shareinstall.listener.AppGetWakeUpListener");

                Object appWakeupCallback = Proxy.newProxyInstance(PbShareInstallSDKManager.class.getClassLoader(),
                        new Class[]{appGetWakeupCallbackClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                                // Every listener method is logged by name before filtering, which
                                // shows which callbacks the SDK actually invokes.
                                PbLog.d("ShareInstall","method " + method.getName());
                                if ("onGetWakeUpFinish".equals(method.getName()) && args != null && args.length > 0 && args[0] instanceof String) {
                                    String data = (String)args[0];
                                    deliverLaunchData(activity,data,false);
                                }
                                return null;
                            }
                        });

                // getMethod matches parameter types exactly, so this lookup uses the runtime class
                // of the intent as the first parameter type.
                Method getInstallMethod = sdkType.getMethod("getWakeUpParams", intent.getClass(), appGetWakeupCallbackClass);

                getInstallMethod.invoke(sdkClass, intent, appWakeupCallback);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point used by both proxies; it forwards unchanged to the private
     * saveLaunchData.
     */
    public static void deliverLaunchData(final Activity activity, String data, boolean isInstallLaunch) {
        PbShareInstallSDKManager.saveLaunchData(activity,data,isInstallLaunch);
    }

    /**
     * Notifies the SDK of a registration through a proxy listener that only logs whether onSuccess
     * or onError was called; nothing else here depends on the outcome.
     */
    private static void reportRegister() {
        try {
            Object sdkClass = getSdkInstance();

            Class sdkReportResisterListenerClass = Class.forName("com.sh.sdk.shareinstall.listener.OnReportRegisterListener");

            Object reportRegisterListener = Proxy.newProxyInstance(PbShareInstallSDKManager.class.getClassLoader(),
                    new Class[]{sdkReportResisterListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if ("onSuccess".equals(method.getName())) {
                                PbLog.d("ShareInstall", "reportRegister success");
                            } else if ("onError".equals(method.getName())) {
                                PbLog.d("ShareInstall", "reportRegister error");
                            }
                            return null;
                        }
                    });

            Method reportRegisterMethod = sdkClass.getClass().getMethod("reportRegister", sdkReportResisterListenerClass);

            reportRegisterMethod.invoke(sdkClass, reportRegisterListener);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both stored values first, so empty or malformed data leaves channel and csrcOrgID
     * empty instead of holding values from an earlier link.
     */
    private static void saveLaunchData(Activity activity, String data,boolean isInstallLaunch) {
        String sss = (isInstallLaunch ? "这是App安装时获取的数据" : "这是App被拉起获取的数据") + data;
        PbShareInstallDataManager.getInstance().setShareInstallQDH("");
        PbShareInstallDataManager.getInstance().setShareInstallYYB("");

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // optString yields "" for a missing key, so a payload like {"channelId":"c1"} stores
            // channel "c1" and an empty csrcOrgID.
            String channelId = json.optString("channelId");
            PbShareInstallDataManager.getInstance().setShareInstallQDH(channelId);

            String yyb = json.optString("csrcOrgID");
            PbShareInstallDataManager.getInstance().setShareInstallYYB(yyb);

            // The toast with the raw payload appears only when logging is enabled.
            if (PbLog.enableLog) {
                String msg = (isInstallLaunch ? "这是App安装时获取的数据\n" : "这是App被拉起获取的数据\n") + data;
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an app key the SDK is never touched, so builds lacking the meta-data skip reflection
     * entirely.
     */
    public static void init(Application app) {
        if (TextUtils.isEmpty(PbShareInstallDataManager.getInstance().getShareInstallAppKey()) == true) {
            return;
        }

        try {
            Object sdkClass = getSdkInstance();

            Method initMethod = sdkClass.getClass().getMethod("init",Context.class);

            initMethod.invoke(sdkClass,app);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration is reported before the launch parameters are fetched; both are skipped under
     * the same empty-key rule as init.
     */
    public static void processShareInstallInfo(Activity activity) {
        if (TextUtils.isEmpty(PbShareInstallDataManager.getInstance().getShareInstallAppKey()) == true) {
            return;
        }

        reportRegister();
        dispatchLaunchParams(activity);
    }
}
