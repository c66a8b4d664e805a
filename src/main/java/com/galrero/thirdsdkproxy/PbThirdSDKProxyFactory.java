/*
 * Hands out logging dynamic proxies over third-party manager objects, chosen by the interface a
 * caller asks for. getProxy validates the interface, gets a delegate from createInstance or from
 * the cache, and wraps it in a java.lang.reflect.Proxy that logs around each call and forwards it
 * reflectively. An interface createInstance does not recognise, or whose manager fails to build,
 * yields null instead of a proxy.
 */
package com.galrero.thirdsdkproxy;

import com.galrero.PbTWManager;
import com.galrero.PbZTManager;
import com.galrero.qualerex.data.PbQualerexManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.infocollect.PbDeviceMonitor;
import com.galrero.ocrpayegis.business.PbPayEgisManager;
import com.galrero.pbanychat.PbAnychatManager;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import com.galrero.thirdsdkinterface.PbQualerexManagerInterface;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.webank.ocr.PbTXOcrManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 使用反射实现动态代理，工厂管理三方业务类接口。
 * 调用接口直接使用单例 PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class)获得对象即可调用对应的接口。
 * */
public class PbThirdSDKProxyFactory {
    private static final String TAG = "PbDynamicProxy2";
    /**
     * Set lazily by getInstance; it is public, so other code can also read or overwrite it
     * directly.
     */
    public static PbThirdSDKProxyFactory instance;

    /**
     * While false, getProxy skips instanceCache and asks createInstance for a delegate on each
     * call.
     */
    private boolean cacheEnabled = false;
    /**
     * Maps each requested interface to its delegate; only non-null delegates are stored, so a
     * failed creation is tried again on the next lookup.
     */
    private final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    private PbThirdSDKProxyFactory(){
    }

    /**
     * Rejects null, classes that are not interfaces, and interfaces that extend another interface,
     * throwing before any delegate is created.
     */
    private <T> void checkInterface(Class<T> service) {
        Objects.requireNonNull(service, "interface class returned null.");
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * The first read takes no lock; creation runs under the lock on instanceCache, so threads
     * racing for the same interface share one delegate.
     */
    private Object getCachedInstance(Class<?> service) {
        Object instance = instanceCache.get(service);
        if (instance != null) {
            return instance;
        }
        synchronized (instanceCache) {
            // 二次检查，避免已经被其他线程创建了实例
            instance = instanceCache.get(service);
            //如果没有被其他地方创建则创建它，并且添加到map。等待后面使用
            if (instance == null) {
                instance = createInstance(service);
            }
            if (instance != null) {
                instanceCache.put(service, instance);
            }
        }
        return instance;
    }

    /**
     * Matches on getSimpleName, not class identity. PbTWManager, PbPayEgisManager and PbZTManager
     * are built with new, so with caching off each request for those gets a fresh object; the
     * other branches return shared getInstance singletons. Any Throwable is logged and gives null.
     */
    private Object createInstance(Class<?> service) {
        String clsSimpleName = service.getSimpleName();
        Object instance = null;
        try {
            //注册的管理类接口列表。如果想新添加某个需要被代理的接口，需在此处添加新需要代理的接口。
            if(clsSimpleName.equals(PbQualerexManagerInterface.class.getSimpleName())) {
                instance = PbQualerexManager.getInstance();
            }
            else if(clsSimpleName.equals(PbTWManagerInterface.class.getSimpleName())) {
                instance = new PbTWManager();
            }
            else if(clsSimpleName.equals(PbInfoCollectionInterface.class.getSimpleName())) {
                instance = PbDeviceMonitor.getInstance();
            }
            else if(clsSimpleName.equals(PbPayEgisManagerInterface.class.getSimpleName())) {
                instance = new PbPayEgisManager();
            }
            else if (clsSimpleName.equals(PbZTManagerInterface.class.getSimpleName())) {
                instance = new PbZTManager();
            }
            else if (clsSimpleName.equals(PbTXOcrManagerInterface.class.getSimpleName())) {
                instance = PbTXOcrManager.getInstance();
            }
            else if (clsSimpleName.equals(PbAnychatManagerInterface.class.getSimpleName())) {
                instance = PbAnychatManager.getInstance();
            }
        }
        catch(Throwable t) {
            String msg = "newInstanceByInterface: " + t.toString();
            PbLog.d(TAG, msg);
        }
        return instance;
    }

    /**
     * The lock makes sure only one factory is built even if several threads call this first.
     */
    public  static synchronized PbThirdSDKProxyFactory getInstance() {
        if (instance == null) {
            instance = new PbThirdSDKProxyFactory();
        }
        return instance;
    }

    /**
     * 获得服务接口的动态代理
     */
    public <T> T getProxy(Class<T> service) {
        checkInterface(service);
        Object instance = null;
        if(cacheEnabled) {
            instance = getCachedInstance(service);
        }
        else {
            instance = createInstance(service);
        }
        String msg = "getProxyInstance: instance=" + instance;
        if(instance != null) {
            final Object delegate = instance;
            // The proxy implements the interfaces declared directly by the delegate's class and
            // uses service's class loader; the cast to T depends on service being among those
            // interfaces.
            instance = Proxy.newProxyInstance(service.getClassLoader(),
                    instance.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            //记录接口调用的开始和结束
                            PbLog.d(TAG, "invoke: start ");
                            Object o;
                            try {
                                // The args array is forwarded unchanged; for methods with no
                                // parameters Proxy passes null, which Method.invoke accepts.
                                o = method.invoke(delegate, args);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflective wrapper so callers see the exception the
                                // manager threw; on this path the end log line is not written.
                                throw e.getCause() != null ? e.getCause() : e;
                            }
                            PbLog.d(TAG, "invoke: end  ");
                            return o;
                        }
                    });
        }
        // Null when no delegate was obtained; callers must check before use.
        return (T)instance;
    }

}
