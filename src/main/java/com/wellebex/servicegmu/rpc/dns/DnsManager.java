/*
 * Resolves each API host to a list of server IPs fetched from an HTTP DNS gateway, times each IP,
 * and hands callers the fastest one. checkUpdates runs a fetch on its own thread; the fetch fills
 * hostMap through getHttpDnsData and then queues a SpeedTestTask. A Timer started by the
 * constructor also queues a speed test for every known host on each round. Speed tests write rtt
 * and success or failure counts onto the IpModel objects and mark failures with rtt 9999, which
 * getDomainServerIp filters out before getFastIp compares the rest. All maps are static and shared
 * through the getInstance singleton.
 */
package com.wellebex.servicegmu.rpc.dns;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.servicegmu.rpc.speedtest.ISpeedtest;
import com.wellebex.servicegmu.rpc.speedtest.SpeedtestManager;
import com.wellebex.servicegmu.rpc.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DnsManager：Dns管理类
 * 说明：
 *      1.从HttpDNS接口，动态获取Ip可用列表
 *      2.测速，并更新Ip的rtt信息
 *      3.外部调用获取最优Ip
 *      4.外部设置当前使用的Ip
 *      5.如果网络切换，立即重新测速，并清除当前Ip
 *      6.定时测速
 */
public class DnsManager {

    /**
     * Path on LightRequestHelper.SERVER_DNS_GW; getIPArrayByHost appends ?domain= and the host to
     * it.
     */
    private static final String API_HTTP_DNS = "/gs/mgw.htm";

    /**
     * Static but assigned in the constructor, so the static getIPArrayByHost depends on an
     * instance already existing.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * 各对外域名与ip列表的映射
     */
    private static Map<String/*host*/, List<IpModel>> hostMap = new ConcurrentHashMap<String, List<IpModel>>();

    /**
     * 全量的Ip
     */
    private static ArrayList<IpModel> ipList = new ArrayList<IpModel>();
    /**
     * Keys are whatever setCurrentHost receives; onNetworkStatusChanged removes only the entries
     * keyed by a host that is in hostMap.
     */
    private static Map<String/*host*/, String/*当前ip*/> currentHostMap = new ConcurrentHashMap<String, String>();
    private static String currentHost = null;
    /**
     * Copied into each instance's sleepTime when the instance is created, so a later change does
     * not alter a timer that is already running.
     */
    public static int timer_interval = 60000;//各种与Ip有关的任务，all在同一个Timer里，时间间隔，单位：毫秒
    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile DnsManager Instance = null;
    private static Object lock = new Object();

    private static int visualCount = 0;

    private long lastLogTime;// 上一次写测速日志的时间
    /**
     * Starts at 0 and is reset by the timer task at the start of each speed test round.
     */
    private long lastSpeedTime;//上次测速时间

    public ISpeedtest speedtestManager = null;

    /**
     * Holds one entry per host whose fetch is in flight; the fetch runnable removes the entry when
     * done, so the next checkUpdates starts afresh.
     */
    private ConcurrentHashMap<String/* host */, UpdateTask> mRunningTasks = new ConcurrentHashMap<String, UpdateTask>();




    public DnsManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .dns(new HttpDns())
                .build();
        speedtestManager = new SpeedtestManager();
        startTimer();
    }

    private void checkUpdates(final String host, final boolean needSpeedTest) {
        UpdateTask task = mRunningTasks.get(host);
        // With no task in flight, a new one is registered before its thread starts, so later
        // callers find it instead of building another.
        if(task == null) {
            task = new UpdateTask(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("RpcSDKGetIps");
                    getHttpDnsData(host);
                    mRunningTasks.remove(host);
                    // The speed test is queued only after the fetch returns, so it times the IPs
                    // just stored.
                    if (needSpeedTest) {
                        RealTimeThreadPool.getInstance().execute(new SpeedTestTask(host));
                    }
                }
            });

            mRunningTasks.put(host, task);

            task.start();
        }else{
            // beginTime is fixed when the task is built, so once 30 s have passed, every call made
            // while the entry remains starts another thread running the same runnable.
            long beginTime = task.getBeginTime();
            long now = System.currentTimeMillis();

            //30s 超时
            if(now - beginTime > 30 * 1000){
                task.start();
            }
        }
    }


    private ArrayList<IpModel> filterInvalidIp(ArrayList<IpModel> ips){
        ArrayList<IpModel> validIp = new ArrayList<IpModel>();
        for (int i = 0; i < ips.size(); i++) {
            IpModel ipModel = ips.get(i);
            //"9999"表示不可用，过滤掉
            if(!"9999".equals(ipModel.rtt)){
                validIp.add(ipModel);
            }
        }

        return validIp;
    }

    public static Map<String, List<IpModel>> getHostMap() {
        return hostMap;
    }
    /**
     * 从HttpDNS的接口中获取数据
     */
    private List<IpModel> getHttpDnsData(String host) {

        List<IpModel> list = new ArrayList<IpModel>();
        // Hosts already in hostMap are never fetched again here, so the caller gets an empty list
        // and the stored IPs stay as they are.
        if(!hostMap.containsKey(host)){
            try {
                JSONArray IPArray = getIPArrayByHost(host);
                JSONObject ipJsonObject;
                if (null != IPArray && IPArray.length() > 0) {
                    for (int i = 0; i < IPArray.length(); i++) {
                        ipJsonObject = IPArray.getJSONObject(i);
                        String ip = ipJsonObject.optString("ip","");
                        // A missing port becomes -1; entries without an ip are skipped.
                        int port  = ipJsonObject.optInt("port", -1);

                        if(!TextUtils.isEmpty(ip)) {
                            list.add(new IpModel(ip,port));
                        }
                    }
                }
                // An empty list is not stored, so a later call fetches the host again.
                if (!list.isEmpty()) {
                    hostMap.remove(host);
                    hostMap.put(host, list);
                }

                String logVerbose = "getHttpDnsData: count" + ipList.size();
            } catch (Exception e) {
                String logVerbose = "getHttpDnsData Exception:" + e.getMessage();
            }
        }

        return list;
    }

    /**
     * Returns null when the gateway is not configured, when the request fails or throws, when
     * err_no is absent or non-zero, or when data has no list.
     */
    private static JSONArray getIPArrayByHost(String host) {
        JSONArray IPArray = null;
        if(TextUtils.isEmpty(LightRequestHelper.SERVER_DNS_GW))
            return null;
        String ipRequestUrl = LightRequestHelper.SERVER_DNS_GW + API_HTTP_DNS + "?domain=" + host;
        try {
            Request request = new Request.Builder().url(ipRequestUrl).get().build();
            Response response = mOkHttpClient.newCall(request).execute();
            String result;
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so only the failure branch needs an
                // explicit close.
                result = response.body().string();

                JSONObject root = new JSONObject(result);
                if (root.has("err_no") && root.optInt("err_no") == 0) {
                    JSONObject data = root.optJSONObject("data");
                    if (null != data && data.has("list")) {
                        IPArray = data.optJSONArray("list");
                    }
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            LogUtils.e("RpcSDK","getIPArrayByHost IOException:" + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return IPArray;
    }

    public static DnsManager getInstance() {
        // Double-checked locking: the first caller builds the instance, which also creates the
        // client and starts the timer.
        if (Instance == null) {
            synchronized (lock) {
                if (Instance == null) {
                    Instance = new DnsManager();
                }
            }
        }
        return Instance;
    }

    private Timer timer = null;
    /**
     * Set at the start of each timer tick; getTimerDelayedStartTime measures from it.
     */
    public long TimerTaskOldRunTime = 0;

    public final int sleepTime = timer_interval;

    private void startTimer() {
        timer = new Timer();

        // Runs first at once, then every sleepTime ms on the Timer's single background thread.
        timer.schedule(task, 0, sleepTime);
    }

    public String getCurrentHost(String apiUrl){
        // Returns the value last given to setCurrentHost for this key, or null if none was set or
        // it was cleared on reconnection.
        return currentHostMap.get(apiUrl);
    }
    /**
     * 获取对应Host的可用ip列表（过滤掉不可用的ip）.
     * 列表为空时会触发异步更新，更新完成前返回null.
     * @param url
     * @return
     */
    public ArrayList<IpModel> getDomainServerIp(String url) {
        //获得Host
        if (!TextUtils.isEmpty(url)) {
            String host = Tools.getHostName(url);

            // checkUpdates only starts a thread, so this recheck finds IPs only if that fetch has
            // already finished; otherwise the method returns null, and a later call sees the
            // stored result.
            if (getIpsByHost(host).size() == 0 ) {
                checkUpdates(host, true);
                if (getIpsByHost(host).size() == 0) {//防止httpdns请求失败，没有初始化内存
                    return null;
                }
            }

            //去掉无法使用的Ip
            return filterInvalidIp(getIpsByHost(host));
        }

        return null;
    }

    /**
     * 根据URL返回最快ip.
     * @param url
     * @return
     */
    public IpModel getFastIp(String url) {
        //找到最快的那个
        IpModel fastModel = null;
        try {
                ArrayList<IpModel> ipModels = getDomainServerIp(url);
                if (ipModels != null && ipModels.size() > 0) {
                    //初始化
                    fastModel = ipModels.get(0);
                    // Float.parseFloat throws on a non-numeric rtt, and the catch below then
                    // returns null rather than a partial result.
                    float minRtt = Float.parseFloat(fastModel.rtt);
                    //用时最少的那个
                    for (IpModel ip : ipModels) {
                        String logVerbose = "getFastIp: ipModel ip:" + ip.ip + " rtt:" + ip.rtt;

                        float currentRtt = Float.parseFloat(ip.rtt);
                        // The strict comparison keeps the earliest of equal times: rtts 120, 80,
                        // 80 pick the second entry.
                        if (minRtt > currentRtt) {
                            fastModel = ip;
                            minRtt = currentRtt;
                        }
                    }

                    String logVerbose = "getFastIp: fastModel ip:" + fastModel.ip + " rtt:" + fastModel.rtt;
            }
        } catch (Exception e) {
            String logVerbose = "getFastIp Exception: " + e.getMessage();
            return null;
        }

        return fastModel;
    }

    public ArrayList<IpModel> getIps() {
        ArrayList<IpModel> ips = new ArrayList<IpModel>();
        // The list is new, but the IpModel objects are the same ones held in ipList.
        ips.addAll(ipList);
        return ips;
    }

    public ArrayList<IpModel> getIpsByHost(String host) {
        // The list is a copy, yet its IpModel objects are shared with hostMap, so a SpeedTestTask
        // updating this copy changes the stored entries at once.
        ArrayList<IpModel>  ips = new ArrayList<IpModel>();
        if (!TextUtils.isEmpty(host)) {
            synchronized (hostMap) {
                List<IpModel> models = hostMap.get(host);
                if (models != null) {
                    ips.addAll(models);
                }
            }
        }

        return ips;
    }

    public long getTimerDelayedStartTime(){
        // Seconds left until the next tick: with sleepTime 60000 and the last tick 15000 ms ago,
        // (60000 - 15000) / 1000 = 45.
        return (sleepTime - (System.currentTimeMillis() - TimerTaskOldRunTime))/1000;
    }

    /**
     * 网络变化
     *
     * @param info
     */
    public void onNetworkStatusChanged(NetworkInfo info) {
        // info must be non-null; nothing happens unless the network is both available and
        // connected.
        if (info.isAvailable() && info.isConnected()) {
            //连上网
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Since getHttpDnsData skips hosts already in hostMap, this fetches
                        // nothing new for them; its effect is a fresh speed test per host and
                        // dropping the IP chosen under that host key.
                        for (String host : hostMap.keySet()) {
                            checkUpdates(host, true);
                            currentHostMap.remove(host);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void preLoadDomains(String[] serverUrls) {
        // Each string goes straight to checkUpdates as the host, without Tools.getHostName, so it
        // must match the host that getDomainServerIp derives from a URL.
        for (String url : serverUrls) {
            checkUpdates(url, true);
        }
    }

    public void setCurrentHost(String url, String host) {
        currentHostMap.put(url, host);
    }

    public void preLoadDomains(String urls) {
        checkUpdates(urls, true);
    }

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                TimerTaskOldRunTime = System.currentTimeMillis();
                // A round runs only when more than SpeedtestManager.time_interval - 3 ms have
                // passed since the last round; the timer itself fires every sleepTime ms.
                long time = System.currentTimeMillis();

                //每隔时间间隔，进行测速！
                if (time - lastSpeedTime > SpeedtestManager.time_interval - 3) {
                    lastSpeedTime = time;
                    for (final String host : hostMap.keySet()) {
                        RealTimeThreadPool.getInstance().execute(new SpeedTestTask(host));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 测速，并更新ip的rtt信息
     */
    public class SpeedTestTask implements Runnable {

        private String host;

        public SpeedTestTask(String host) {
            this.host = host;
        }

        private void updateSpeedInfo(ArrayList<IpModel> ipModels) {
            for(IpModel ipModel : ipModels){
                if (ipModel != null && !TextUtils.isEmpty(ipModel.ip)) {
                    // A result of -1 or lower counts as failure. Success stores the measured value
                    // as rtt, and failure stores 9999 so that filterInvalidIp drops the IP.
                    int rtt = speedtestManager.speedTest(ipModel.ip, host);
                    String logVerbose = "speedTest ip:" + ipModel.ip + " rtt:" + rtt;
                    boolean isSuccessful = rtt > -1;
                    if (isSuccessful) {
                        ipModel.rtt = String.valueOf(rtt);
                        // success_num and err_num are kept as decimal strings; Integer.valueOf
                        // throws if one is not, which ends the task.
                        ipModel.success_num = String.valueOf(Integer.valueOf(ipModel.success_num) + 1);
                        ipModel.finally_success_time = String.valueOf(System.currentTimeMillis());
                    } else {
                        ipModel.rtt = String.valueOf(9999);
                        ipModel.err_num = String.valueOf(Integer.valueOf(ipModel.err_num) + 1);
                        ipModel.finally_fail_time = String.valueOf(System.currentTimeMillis());
                    }
                }
            }

            // The copy is written back only if the stored list still holds the same IPs, so IPs
            // fetched during the test are kept.
            List<IpModel> current = hostMap.get(host);
            if (current != null && current.equals(ipModels)) {
                ((ConcurrentHashMap<String, List<IpModel>>) hostMap).replace(host, current, ipModels);
            }
        }

        @Override
        public void run() {
            ArrayList<IpModel> ipModels = getIpsByHost(host);
            updateSpeedInfo(ipModels);
        }
    }

    /**
     * Pairs a fetch runnable with its creation time; checkUpdates reads that time to decide
     * whether a stuck fetch should be started again.
     */
    public static class UpdateTask{
        public Runnable runnable;

        //开始时间
        public long beginTime;

        public UpdateTask(Runnable runnable){
            this.runnable = runnable;
            this.beginTime = System.currentTimeMillis();
        }

        public long getBeginTime(){
            return this.beginTime;
        }


        public void start(){
            // Each call starts a fresh thread, so the same runnable may run on several threads at
            // once.
            new Thread(runnable).start();
        }

    }

}
