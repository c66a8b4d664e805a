/*
 * Collects device information through one of several vendor libraries, chosen by product type, and
 * hands it to a PbInfoCollectCallback as a string map. startCollect and collectInfo build maps
 * with numeric tag keys plus library version strings. requestInfo builds maps with named keys such
 * as systemInfo and type. Non-FM types run on the shared executor from PbPublicExecutorServices,
 * and FM types run through an asynchronous UserApi listener. In both asynchronous paths the
 * callback is posted to the given Handler when there is one, or run on the current thread
 * otherwise. One lazily created instance holds the preMode and hsSysInitialized flags that all
 * callers share.
 */
package com.galrero.infocollect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apexsoft.deviceinfo.library.DeviceInfo;
import com.apexsoft.deviceinfo.library.DeviceResult;
import com.dfitc.ftpts.info.collect.DfitcInfoManger;
import com.wellebex.base.HsSysInfoUtils;
import com.kingstar.info.infomanager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.thirdsdkinterface.PbInfoCollectCallback;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.BaseUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.sfit.ctp.info.DeviceInfoManager;

import java.util.HashMap;

import org.syvarel.deepsupervise.UserApi;

public class PbDeviceMonitor implements PbInfoCollectionInterface {
	/**
	 * Assigned by getInstance on its first call; the constructor is private, so getInstance is the
	 * only way to obtain a monitor.
	 */
	public static PbDeviceMonitor instance;
	/**
	 * Set once the HengSheng SDK has been initialised, so that init runs only once per process.
	 * initHsSysInfo is synchronized, so two threads reaching it at the same moment cannot both
	 * call init.
	 */
	public boolean hsSysInitialized = false;
	/**
	 * When true, getCtpInfo first tries the bytes held by PbCTPPrefetch; when false it reads from
	 * DeviceInfoManager.p every time. Only the isCTPType branch of collectDeviceInfo reads this
	 * flag; queryDeviceInfoByType calls p directly either way.
	 */
	public boolean preMode = true;

	private PbDeviceMonitor() {

	}

	/**
	 * Returns a new map that keeps only entries whose value is neither null nor empty, and logs
	 * each kept pair; the source map is left unchanged. For example, {"7040":"0","7042":""}
	 * becomes {"7040":"0"}.
	 */
	private HashMap<String, String> filterEmptyValues(HashMap<String, String> source) {
		HashMap<String, String> result = new HashMap<>();
		if (source.isEmpty()) {
			return result;
		}
		for (String key : source.keySet()) {
			String value = source.get(key);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			result.put(key, value);
			PbLog.d("PbDeviceMonitor", "get device info. " + " " + key + ":" + value);
		}
		return result;
	}

	// Keys of the returned map are TLV tag numbers.
	private HashMap<String, String> collectDeviceInfo(Context context, String productType, String env)
    {
        // At most one branch runs, picked by the checks below in order, and the map is filled on
        // the calling thread; a type that matches no check gives an empty map. Any Throwable from
        // a vendor call is logged and swallowed, so the caller gets whatever entries were put
        // before the failure.
        HashMap<String,String> deviceMsg = new HashMap<>();
        // Start time for cost figures. The isCTPType branch stores the elapsed milliseconds under
        // 7041, while the isHengShengType branch uses that key for the completion value instead
        // and only logs the cost.
        long s = System.currentTimeMillis();
        PbLog.d( "PbDeviceMonitor", " thread:" + getThreadName());
        try
        {
            if( PbDataTools.isCTPType( productType) )
            {

            	// getCtpInfo supplies the raw bytes, preferring the prefetched copy while preMode
            	// is set.
            	deviceMsg.put("2067", BaseUtils.base64encode(getCtpInfo(context)));
				// Every branch adds the legacy and current version strings of its own
				// PbDeviceLibVersion subclass, built from env.
				deviceMsg.put("7054", new PbCTPLibVersion(env).getLegacyVersionString());
				deviceMsg.put("7064", new PbCTPLibVersion(env).getVersionString());
                long cost = System.currentTimeMillis()-s;
                deviceMsg.put("7041", String.valueOf(cost));
				PbLog.d("PbDeviceMonitor", " get CTP info : cost(ms):" + cost);
            }
            else if (PbDataTools.isHengShengType(productType))
            {
				// init has to happen before the HsSysInfoUtils getters below; initHsSysInfo makes
				// it happen only on the first pass.
				initHsSysInfo(context);
				deviceMsg.put("2067", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfo()));
				deviceMsg.put("7041", HsSysInfoUtils.getInstance().getSysInfoCompletion());
				deviceMsg.put("7040", HsSysInfoUtils.getInstance().getAbnormalType());
				deviceMsg.put("7054", new PbHSLibVersion(env).getLegacyVersionString());
				deviceMsg.put("7064", new PbHSLibVersion(env).getVersionString());
				PbLog.d("PbDeviceMonitor", " get HengSheng info: cost(ms):" + (System.currentTimeMillis()-s));
            }
            else if( PbDataTools.isApesoftType( productType) )
            {

            	// One DeviceResult supplies three entries: the encoded result, the numeric code as
            	// a string, and the RSA version.
            	DeviceResult r  = queryDeviceResult(context);
            	deviceMsg.put("2067", BaseUtils.base64encode(r.getResult()));
				deviceMsg.put("7040", String.valueOf(r.getCode()));
				deviceMsg.put("7042", r.getRsaVersion());
				deviceMsg.put("7054", new PbDDLibVersion(env).getLegacyVersionString());
				deviceMsg.put("7064", new PbDDLibVersion(env).getVersionString());
				PbLog.d("PbDeviceMonitor", " get Dingdian info: cost(ms):" + (System.currentTimeMillis()-s));
            }
            else if (PbDataTools.isKingStar(productType))
            {
            	deviceMsg.put("2067", BaseUtils.base64encode(infomanager.KingStar_GetSystemInfo(context)));
				deviceMsg.put("7054", new PbJSDLibVersion(env).getLegacyVersionString());
				deviceMsg.put("7064", new PbJSDLibVersion(env).getVersionString());
				PbLog.d("PbDeviceMonitor", " get kingstar info: cost(ms):" + (System.currentTimeMillis()-s));
            }
            else if( PbDataTools.isFeiChuang( productType) )
            {
            	deviceMsg.put("2067", BaseUtils.base64encode(DfitcInfoManger.getSystemInfo(context)));
				deviceMsg.put("7054", new PbFCLibVersion(env).getLegacyVersionString());
				deviceMsg.put("7064", new PbFCLibVersion(env).getVersionString());
				PbLog.d("PbDeviceMonitor", " get feichuang info: cost(ms):" + (System.currentTimeMillis()-s));
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable rather than Exception also keeps Errors from escaping, so
            // collectInfo returns a map instead of crashing the caller.
            PbLog.d("PbDeviceMonitor","GetDeviceInfo Error! PPF TYPE: " + productType +" ENV:" + env +" Message:"+t.toString());
            System.out.println("PbDeviceMonitor: " + "GetDeviceInfo Error! PPF TYPE: " + productType +" ENV:" + env +" Message:"+t.toString());
        }
        return deviceMsg;
    }

    /**
     * Both arguments are passed as 0; collectDeviceInfo and queryDeviceInfoByType share this
     * single call.
     */
    private DeviceResult queryDeviceResult(Context context) {
		return DeviceInfo.getInstance(context).getInfo(0, 0);
	}

	/**
	 * With preMode off, the bytes are read fresh on each call. With preMode on, a non-empty
	 * prefetched array is returned as is, and a null or zero-length one falls back to a direct
	 * read, so an empty prefetch still yields data.
	 */
	private byte[] getCtpInfo(Context context) {
    	if (!preMode) {
			return DeviceInfoManager.p(context);
		}
		PbLog.d("PbDeviceMonitor", " getCTPInfo. preMode: true");
		byte[] ctpInfo = PbCTPPrefetch.getInstance().getCTPInfoBytes();
		if (ctpInfo == null || ctpInfo.length <= 0) {
			return DeviceInfoManager.p(context);
		}
		return ctpInfo;
	}

	/**
	 * Backs requestInfo. A null or empty product type returns without ever calling the callback.
	 * FM types are requested through UserApi, and the listener's map is filtered and delivered.
	 * Other types go to the executor, so the vendor call does not run on the caller's thread.
	 */
	private void fetchDeviceInfoByType(final Handler handler, final PbInfoCollectCallback callback, String productType) {
		if( TextUtils.isEmpty( productType))
			return;

        if (PbDataTools.isFM(productType))
        {
            try
            {
                Context context = PbGlobalData.getInstance().getContext();
                UserApi instance = UserApi.getInstance(context);
                fetchFmSystemInfo(instance, productType, map -> {
					postFilteredResult(handler, callback, map);
				});
            }
            catch (Throwable t)
            {
                // If getting the context, UserApi or the request throws, the callback still
                // receives an empty map rather than nothing.
                PbLog.d("PbDeviceMonitor","getDeviceInfoInReconnection Error! PPF TYPE: " + productType +" Message:"+t.toString());
                System.out.println("PbDeviceMonitor: " + "getDeviceInfoInReconnection Error! PPF TYPE: " + productType+" Message:"+t.toString());
                postFilteredResult(handler, callback, new HashMap<>());
            }

        } else {
            PbPublicExecutorServices.getPubService().execute(() -> {
				queryDeviceInfoByType(productType, handler, callback);
			});
        }
    }

	/**
	 * Backs startCollect. The context is read once here and captured by the executor task; unlike
	 * fetchDeviceInfoByType, there is no check for an empty product type.
	 */
	private void fetchDeviceInfoByTypeAndEnv(final Handler handler, final PbInfoCollectCallback callback, String productType, String env) {
    	Context context = PbGlobalData.getInstance().getContext();
        if (PbDataTools.isFM(productType))
        {
            try
            {
                UserApi instance = UserApi.getInstance(context);
                fetchFmInfo(instance, map -> {
					postFilteredFmResult(handler, callback, map);
				}, env);
            }
            catch (Throwable t)
            {
                PbLog.d("PbDeviceMonitor","getDeviceInfoInReconnection Error! PPF TYPE: " + productType +" ENV:" + env +" Message:"+t.toString());
                System.out.println("PbDeviceMonitor: " + "getDeviceInfoInReconnection Error! PPF TYPE: " + productType+" ENV:" + env +" Message:"+t.toString());
                postFilteredFmResult(handler, callback, new HashMap<>());
            }

        } else {
            PbPublicExecutorServices.getPubService().execute(() -> {
            	collectAndPostInfo(context, productType, env, handler, callback);
			});
        }
    }

	/**
	 * The result arrives later in onCompleted, on whatever thread UserApi calls it from. The map
	 * uses the same numeric keys as collectDeviceInfo, with the listener status under 7040 and the
	 * elapsed milliseconds under 7041. onPrepared only logs.
	 */
	private void fetchFmInfo(UserApi instance, final PbInfoCollectCallback collectCallback, final String env) {
		final long startTime = System.currentTimeMillis();
		instance.cffexit_staticGetSystemInfo(new UserApi.Listener() {
			@Override
			public void onPrepared(int status, String certificate) {
				PbLog.d("PbDeviceMonitor", " on Prepared. status:" + status + " certificate:" + certificate);
			}

			@Override
			public void onCompleted(int status, String systemInfo) {
				// Measured from just before the request to its completion, so it includes the time
				// the library spent gathering.
				long cost = System.currentTimeMillis() - startTime;
				HashMap<String, String> result = new HashMap<>();
				result.put("7040", String.valueOf(status));
				result.put("2067", BaseUtils.base64encode(systemInfo));
				result.put("7054", new PbFMLibVersion(env).getLegacyVersionString());
				result.put("7064", new PbFMLibVersion(env).getVersionString());
				result.put("7041", String.valueOf(cost));
				PbLog.d("PbDeviceMonitor", " get fm info: cost(ms):" + cost + " status:" + status + " sysInfo:" + systemInfo);
				if (null != collectCallback) {
					collectCallback.onCollected(result);
				}
			}
		});
	}

	/**
	 * Sends the same request as fetchFmInfo, but the map uses the named keys of
	 * queryDeviceInfoByType (systemInfo, status, type) and has no version entries; the cost is
	 * only logged.
	 */
	private void fetchFmSystemInfo(UserApi instance, final String productType, final PbInfoCollectCallback collectCallback) {
		final long startTime = System.currentTimeMillis();
		instance.cffexit_staticGetSystemInfo(new UserApi.Listener() {
			@Override
			public void onPrepared(int status, String certificate) {
				PbLog.d("PbDeviceMonitor", " on Prepared. status:" + status + " certificate:" + certificate);
			}

			@Override
			public void onCompleted(int status, String systemInfo) {
				long cost = System.currentTimeMillis() - startTime;
				HashMap<String, String> result = new HashMap<>();
				result.put("systemInfo", BaseUtils.base64encode(systemInfo));
				result.put("status", String.valueOf(status));
				result.put("type", productType);
				PbLog.d("PbDeviceMonitor", " get fm info: cost(ms):"+cost+ " status:" + status + " sysInfo:" + systemInfo);
				if (null!=collectCallback) {
					collectCallback.onCollected(result);
				}
			}
		});
	}

	/**
	 * Synchronized on the class, so two threads making the first call at the same time still get
	 * one shared monitor.
	 */
	synchronized public static PbDeviceMonitor getInstance()
	{
		if( null == instance )
		{
			instance = new PbDeviceMonitor();
		}
		return instance;
	}

	/**
	 * Used only in log lines, to show whether collection ran on the main thread or on a worker
	 * such as an executor thread.
	 */
	private String getThreadName() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            return "main thread";
        }
		else{
			return Thread.currentThread().getName();
		}
	}

    private synchronized void initHsSysInfo(Context context) {
        if(!hsSysInitialized){
            HsSysInfoUtils.getInstance().init(context);
            hsSysInitialized = true;
        }
    }

	/**
	 * Filtering happens on the thread that calls this. With a Handler, only the callback moves to
	 * that Handler's thread; without one, the callback runs right here.
	 */
	private void postFilteredResult(Handler handler, final PbInfoCollectCallback callback, HashMap map) {
		final HashMap deviceMsg = filterEmptyValues(map);
		if(null!=handler){
			handler.post(() -> callback.onCollected(deviceMsg));
		}
		else{
			callback.onCollected(deviceMsg);
		}
	}

	/**
	 * Runs on the executor. The callback is always reached: a Throwable is logged and the entries
	 * collected before it are delivered. In the CTP branch, a null byte array from p() fails at
	 * info.length, so the map holds no length.
	 */
	private void queryDeviceInfoByType(String productType, final Handler handler, final PbInfoCollectCallback callback) {
		HashMap<String,String> deviceMsg = new HashMap<>();
		Context context = PbGlobalData.getInstance().getContext();
		long s = System.currentTimeMillis();
		PbLog.d( "PbDeviceMonitor", " thread:" + getThreadName());
		try
		{
			if( PbDataTools.isCTPType( productType) )
			{

				byte[] info = DeviceInfoManager.p( context);
				deviceMsg.put( "encodeInfo", BaseUtils.base64encode(info));
				// The length is the byte count of the unencoded array.
				deviceMsg.put( "length", String.valueOf( info.length));
				deviceMsg.put( "type", productType);
				PbLog.d("PbDeviceMonitor", " get CTP info : cost(ms):" + (System.currentTimeMillis()-s));
			}
			else if (PbDataTools.isHengShengType(productType))
			{
				initHsSysInfo(context);
				deviceMsg.put("systemInfo", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfo()));
				// The completion value is base64-encoded here, while collectDeviceInfo stores it
				// as is under 7041.
				deviceMsg.put("completeIndex", BaseUtils.base64encode(HsSysInfoUtils.getInstance().getSysInfoCompletion()));
				deviceMsg.put("abnormalType", HsSysInfoUtils.getInstance().getAbnormalType());
				deviceMsg.put("detailError", HsSysInfoUtils.getInstance().getDetailError());
				deviceMsg.put("type", productType);
				PbLog.d("PbDeviceMonitor", " get HengSheng info: cost(ms):" + (System.currentTimeMillis()-s));
			}
			else if( PbDataTools.isKingStar( productType) )
			{
				deviceMsg.put("systemInfo", BaseUtils.base64encode(infomanager.KingStar_GetSystemInfo(context)));
				deviceMsg.put("type", productType);
				PbLog.d("PbDeviceMonitor", " get kingstar info: cost(ms):" + (System.currentTimeMillis()-s));
			}

			else if( PbDataTools.isApesoftType( productType) )
			{
				DeviceResult r = queryDeviceResult( context);
				deviceMsg.put("systemInfo", BaseUtils.base64encode(r.getResult()));
				deviceMsg.put("code", String.valueOf( r.getCode()));
				deviceMsg.put("rsaVersion", r.getRsaVersion());
				deviceMsg.put("type", productType);
				PbLog.d("PbDeviceMonitor", " get Dingdian info: cost(ms):" + (System.currentTimeMillis()-s));
			}
			else if( PbDataTools.isFeiChuang(productType) )
			{
				deviceMsg.put("systemInfo", BaseUtils.base64encode(DfitcInfoManger.getSystemInfo(context)));
				deviceMsg.put("type", productType);
				PbLog.d("PbDeviceMonitor", " get feichuang info: cost(ms):" + (System.currentTimeMillis()-s));
			}
		}
		catch (Throwable t)
		{
			PbLog.d("PbDeviceMonitor","getChuanTouForH5 Error! PPF TYPE: " + productType +" Message:"+t.toString());
			System.out.println("PbDeviceMonitor: " + "getChuanTouForH5 Error! PPF TYPE: " + productType +" Message:"+t.toString());
		}
		// Unlike every other delivery path, this map skips filterEmptyValues, so null or empty
		// values such as an empty detailError reach the callback.
		if(null!=handler){
			handler.post(() -> callback.onCollected(deviceMsg));
		}
		else{
			callback.onCollected(deviceMsg);
		}
	}

	/**
	 * Delivers the same way as postFilteredResult, and serves the FM path of startCollect.
	 */
	private void postFilteredFmResult(Handler handler, final PbInfoCollectCallback callback, HashMap map) {
		final HashMap deviceMsg = filterEmptyValues(map);
		if(null!=handler){
			handler.post(() -> callback.onCollected(deviceMsg));
		}
		else{
			callback.onCollected(deviceMsg);
		}
	}

	private void collectAndPostInfo(Context context, String productType, String env, Handler handler, PbInfoCollectCallback callback) {
		// Runs on an executor thread: the vendor calls and the filtering both happen here, and
		// only the callback is handed to the Handler.
		HashMap deviceMsg = filterEmptyValues(collectDeviceInfo(context, productType, env));
		if(null!=handler){
			handler.post(() -> callback.onCollected(deviceMsg));
		}
		else{
			callback.onCollected(deviceMsg);
		}
	}

	@Override
	public void startCollect(Handler handler, PbInfoCollectCallback callback, String productType, String env) {
		fetchDeviceInfoByTypeAndEnv(handler, callback, productType, env);
	}

	@Override
	public HashMap<String, String> collectInfo(String productType, String env) {
    	// Synchronous: the vendor calls run on the calling thread, and the map comes back
    	// unfiltered, so it can hold empty values that startCollect would drop.
    	return collectDeviceInfo(PbGlobalData.getInstance().getContext(), productType, env);
	}

	@Override
	public void stop() {
    	// Only the PbCTPPrefetch state is released. Nothing else here is reset, so
    	// hsSysInitialized stays set and the HsSysInfoUtils init is not repeated.
    	PbCTPPrefetch.getInstance().release();
	}

	@Override
	public void requestInfo(Handler handler, PbInfoCollectCallback callback, String productType) {
		fetchDeviceInfoByType(handler, callback, productType);
	}

	@Override
	public void setTag(String tag) {
    	// Passes the tag on to PbCTPPrefetch as a product type, which is where getCtpInfo later
    	// reads prefetched bytes from.
    	PbCTPPrefetch.getInstance().onProductType(tag);
	}
}
