/*
 * Keeps a cache of the bytes returned by DeviceInfoManager.p, refreshed by a scheduled task, so
 * readers get recent device data without collecting it on their own thread. onProductType
 * schedules refreshFixCache through PbPublicExecutorServices with period fixPeriod, but only for
 * CTP product types. Each run stores the bytes and their collection time together under the
 * instance lock. getCTPInfoBytes polls that cache for about three seconds and returns it only
 * while it is younger than fixMaxAgeMs, otherwise null. A failed collection or release() calls
 * stopFixPrefetchTask, which clears the cache and the task reference, so later reads give null
 * until the task is started again.
 */
package com.galrero.infocollect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.BaseUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.sfit.ctp.info.DeviceInfoManager;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 预取并缓存 CTP 设备信息，读取时直接使用缓存。
 */
public class PbCTPPrefetch {

    /**
     * Created lazily under the class lock by getInstance; the private constructor leaves that as
     * the way to obtain one.
     */
    public static PbCTPPrefetch instance;

    /**
     * Passed as the period to scheduleTimerTask, with an initial delay of 0.
     */
    public int fixPeriod = 1000;
    /**
     * Age limit in milliseconds: bytes stamped 10000 and read at 14999 are returned, while a read
     * at 15000 gets null, because the check is strictly less than.
     */
    public int fixMaxAgeMs = 5000;
    /**
     * Set by refreshFixCache and cleared on start, stop and failure; it is read together with
     * fixUpdateTime inside the instance lock, so the pair comes from one refresh.
     */
    public byte[] fixCachedBytes;
    // 更新时间，用于判断缓存是否过期
    public long fixUpdateTime;
    public Future<CTPBytes> prefetchFuture;
    public ScheduledFuture fixPrefetchTask;

    // CTP 信息与其采集时间一起缓存
    public class CTPBytes {
        public byte[] bytes;
        public long timestamp;

        public CTPBytes(byte[] bytes, long timestamp) {
            this.bytes = bytes;
            this.timestamp = timestamp;
        }
    }

    public Handler handler;

    private PbCTPPrefetch() {
    }

    public static synchronized PbCTPPrefetch getInstance() {
        if (instance == null) {
            instance = new PbCTPPrefetch();
        }
        return instance;
    }

    private int getFixPeriod() {
        return fixPeriod;
    }

    private byte[] readPrefetchBytes(Context context) {
        long t = System.currentTimeMillis();
        if (prefetchFuture != null) {
            try {
                CTPBytes ctpBytes = prefetchFuture.get(3, TimeUnit.SECONDS);
                PbLog.d("PbDeviceMonitor", " get prefetch CTP info : update before(ms):" + (System.currentTimeMillis() - ctpBytes.timestamp));
                PbLog.d("PbDeviceMonitor", " get prefetch CTP info : cost(ms):" + (System.currentTimeMillis() - t));
                return ctpBytes.bytes;
            } catch (Exception e) {
                e.printStackTrace();
                PbLog.d("PbDeviceMonitor", " getCTPInfoBytes error!!!");
            }
        }

        PbLog.d("PbDeviceMonitor", " get prefetch failed and then get instant CTP info.");
        return null;
    }

    private Callable<CTPBytes> createPrefetchTask() {
        return () -> collectCTPInfo();
    }

    private Runnable createFixPrefetchTask() {
        return () -> refreshFixCache();
    }

    /**
     * Returns null at once when no task is running, returns fresh bytes as soon as they appear,
     * and gives up after 30 polls that find nothing.
     */
    private byte[] waitFixPrefetchBytes() {
        long t = System.currentTimeMillis();
        if (fixPrefetchTask != null) {
            for (int count = 0; count < 30; count++) {
                byte[] cachedBytes;
                long cachedTime;
                synchronized (this) {
                    cachedBytes = fixCachedBytes;
                    cachedTime = fixUpdateTime;
                }
                if (cachedBytes != null) {
                    long updateTime = System.currentTimeMillis() - cachedTime;
                    PbLog.e("PbDeviceMonitor", " get fix prefetch CTP info : update before(ms):" + updateTime);
                    // 只使用超时时间内的缓存
                    if (updateTime < fixMaxAgeMs) {
                        PbLog.d("PbDeviceMonitor", " get fix prefetch CTP info : cost(ms):" + (System.currentTimeMillis() - t));
                        return cachedBytes;
                    }
                    // Stale bytes end the wait at once instead of polling for the next refresh, so
                    // the result is null.
                    break;
                }

                try {
                    // Thirty passes of 100 ms bound the wait to roughly three seconds.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        PbLog.d("PbDeviceMonitor", " get prefetch failed and then get instant CTP info.");
        return null;
    }

    private CTPBytes collectCTPInfo() throws Exception {
        Context context = PbGlobalData.getInstance().getContext();
        byte[] ctpInfoBytes = DeviceInfoManager.p(context);
        long timeToUpdate = System.currentTimeMillis();

        PbLog.d("PbDeviceMonitor", " getCollectionRunnable.  prefetch CTP info :"
                + BaseUtils.base64encode(ctpInfoBytes)
                + "/n update time:" + timeToUpdate);
        return new CTPBytes(ctpInfoBytes, timeToUpdate);
    }


    /**
     * Runs as the scheduled task; the collection call happens outside the lock, so readers are not
     * held up while it runs.
     */
    private void refreshFixCache() {
        Context context = PbGlobalData.getInstance().getContext();
        try {
            byte[] bytes = DeviceInfoManager.p(context);
            long time = System.currentTimeMillis();
            synchronized (this) {
                // The task reference is rechecked under the same lock stopFixPrefetchTask uses, so
                // a run that finishes after a stop cannot refill the cache.
                if (fixPrefetchTask == null) {
                    return;
                }
                fixCachedBytes = bytes;
                fixUpdateTime = time;
            }
            PbLog.d("PbDeviceMonitor", " getCollectionFixRunnable. update CTPInfoBytes. time:" + time);
        } catch (Throwable e) {
            synchronized (this) {
                fixCachedBytes = null;
            }
            stopFixPrefetchTask();
        }
    }

    private void runDelayedFixFetch() {
        PbGlobalData.getInstance().getContext();
        waitFixPrefetchBytes();
    }

    private void scheduleStartupTask() {
        Handler handler = new Handler();
        Runnable runnable = () -> runDelayedFixFetch();

        Random random = new Random();
        int delay = random.nextInt(5) * 1000;
        PbLog.e("PbDeviceMonitor", " start info task. delay:" + delay);

        handler.postDelayed(runnable, delay);
    }

    /**
     * Returns early when a task already exists, so repeated onProductType calls keep a single
     * task; clearing the cache first makes readers wait for a new collection instead of taking old
     * bytes.
     */
    private synchronized void startFixPrefetchTask() {
        if (fixPrefetchTask != null) {
            return;
        }

        fixCachedBytes = null;
        fixPrefetchTask = PbPublicExecutorServices.scheduleTimerTask(createFixPrefetchTask(), 0, getFixPeriod());
        PbLog.e("PbDeviceMonitor", " start fix prefetch task. period:" + getFixPeriod());
    }

    private void startPrefetchTask() {
        prefetchFuture = PbPublicExecutorServices.getPubService().submit(createPrefetchTask());
        PbLog.e("PbDeviceMonitor", " start prefetch task. period:" + getFixPeriod());
    }

    private synchronized void stopFixPrefetchTask() {
        if (fixPrefetchTask != null) {
            PbPublicExecutorServices.cancelFutureTask(fixPrefetchTask);
            fixCachedBytes = null;
            fixPrefetchTask = null;
            PbLog.e("PbDeviceMonitor", " stop fix prefetch task");
        }
    }

    private void stopPrefetchTask() {
        if (prefetchFuture != null) {
            prefetchFuture.cancel(true);
            prefetchFuture = null;
            PbLog.e("PbDeviceMonitor", " stop prefetch task");
        }
    }

    /**
     * Blocks the calling thread while polling, and returns null when no task is running, the
     * cached bytes are too old, or nothing arrives within the wait.
     */
    public byte[] getCTPInfoBytes() {
        return waitFixPrefetchBytes();
    }

    /**
     * Null or empty types are ignored, and a non-CTP type leaves any running task alone rather
     * than stopping it.
     */
    public void onProductType(String productType) {
        if (TextUtils.isEmpty(productType)) {
            return;
        }

        if (PbDataTools.isCTPType(productType)) {
            startFixPrefetchTask();
        }

    }

    public void release() {
        stopFixPrefetchTask();
    }
}
