/*
 * Keeps one process-wide push manager and a code for which push backend was found. init probes
 * three optional implementation classes by reflection in a fixed order, calls each one's static
 * getInstance, and records the first that succeeds in TYPE, or UNINITED if none does. The instance
 * methods are no-op defaults that a subclass can override. Such a subclass is published through
 * setPushManager, which init itself never calls.
 */
package com.wellebex.gmubase.Interface;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Set;

public class AbstractPushManager {

    private static AbstractPushManager instance;
    /**
     * Starts at UNINITED, so getType reports -1 until init finds a backend.
     */
    private static int TYPE = -1;
    public static final int JPUSH = 0;
    public static final int ALIPUSH = 1;
    public static final int GETUIPUSH = 2;
    public static final int UNINITED = -1;

    public static int getType() {
        return TYPE;
    }

    public static AbstractPushManager getInstance() {
        // Returns null until setPushManager has been called.
        return instance;
    }

    public static void setPushManager(AbstractPushManager ins) {
        instance = ins;
    }

    /**
     * Any exception, whether a missing class, a missing method or a failing invocation, falls
     * through to the next candidate. The first candidate found wins, even when several are on the
     * classpath.
     */
    public static void init(Application mApplication) {
        try {
            Class<?> jpushManagerClass = Class.forName("com.wellebex.pushgmu.HLJPUSHManager");
            Method getInstanceMethod = jpushManagerClass.getMethod("getInstance");
            // The returned object is discarded; the call is made only for whatever getInstance
            // does as a side effect.
            getInstanceMethod.invoke(null);
            TYPE = JPUSH;
        } catch (Exception e1) {
            try {
                Class<?> aliPushManagerClass = Class.forName("com.wellebex.alipush.HLAliPUSHManager");
                Method getInstanceMethod = aliPushManagerClass.getMethod("getInstance");
                Object aliPushManager = getInstanceMethod.invoke(null);

                // Unlike the other two candidates, this one also needs the Application. A failure
                // here drops to the third probe even though getInstance already ran.
                Method setApplipush = aliPushManagerClass.getMethod("setApplipush", Application.class);
                setApplipush.invoke(aliPushManager, mApplication);
                TYPE = ALIPUSH;
            } catch (Exception e2) {
                // Reset before the last probe so a failed second attempt never leaves an earlier
                // value.
                TYPE = UNINITED;
                try {
                    Class<?> getuiPushManagerClass = Class.forName("com.wellebex.getuipush.HLGeTuiPUSHManager");
                    Method getInstanceMethod = getuiPushManagerClass.getMethod("getInstance");
                    getInstanceMethod.invoke(null);
                    TYPE = GETUIPUSH;
                } catch (Exception e3) {
                    TYPE = UNINITED;
                }
            }
        }
    }

    public void initPushService(Context context) {
    }


    public void initPushService(Context context, int type) {
    }


    public void startPushService() {
    }


    public void stopPushService() {
    }
    
  
    /**
     * With no backend behind the base class, it reports itself as stopped.
     */
    public boolean isStop() {
        return true;
    }


    public void setReceivePushCallBack(HLPushReceiveCallBack callBack) {
    }


    public void registerPush(HLPushRegisterCallBack callBack) {
    }


    public String getRegistrationID() {
        // The base class has no registration, so callers must handle null.
        return null;
    }


    public void setAlias(String alias, ITagAliasResultListener listener) {
    }


    public void deleteAlias(String alias, ITagAliasResultListener listener) {
    }


    public void addTags(Set<String> tags, ITagAliasResultListener listener) {
    }


    public void setTags(Set<String> tags, ITagAliasResultListener listener) {
    }


    public void deleteTags(Set<String> tags, ITagAliasResultListener listener) {
    }


    public void cleanTags(ITagAliasResultListener listener) {
    }


    public void cleanAlias(ITagAliasResultListener listener) {
    }


    public void getAllTags(ITagAliasResultListener listener) {
    }
}
