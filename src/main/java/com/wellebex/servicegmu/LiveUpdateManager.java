/*
 * Checks a server for a newer app build and, depending on the returned upgrade mode, either
 * reports straight back through an ILiveUpdateCallback or shows an update dialog that opens a link
 * or starts an APK download. checkLiveUpdateVersion posts device and user details to the
 * "deploygw" request. The response callback hands the JSON to a Handler, which calls
 * onLiveUpdateVersionResponse and then doUpdate on that handler's thread. A callback must be set
 * with setLiveUpdateCallback before each check, because most outcomes report through
 * onLiveUpdateResult and then null the field. SharedPreferences keys "curversion", "updateType"
 * and "live_notify_time" carry state from one check to the next.
 */
package com.wellebex.servicegmu;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.gmubase.Interface.ILiveUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.h5update.H5ResourceMD5Utils;
import com.wellebex.servicegmu.download.UpdateUtil;
import com.wellebex.update.ILiveUpdateCallback;
import com.wellebex.update.UpdateInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Lazily created singleton; all state, including the pending callback, lives in the one shared
 * instance.
 */
public class LiveUpdateManager implements ILiveUpdateManager {

	private static final String TAG = LiveUpdateManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call; the method is synchronized, so concurrent first calls
	 * still share one instance.
	 */
	private static LiveUpdateManager mInstance;
	/**
	 * Callback for the current check; reporting paths null it afterwards, so later paths that test
	 * it for null stay silent.
	 */
	private ILiveUpdateCallback mLiveUpdateCallback;

	/**
	 * Codes passed to onLiveUpdateResult: OK when the flow ends normally or the user postpones,
	 * UPDATE_FAILED when the request, response or version test fails.
	 */
	public static final int OK = 0;
	public static final int UPDATE_FAILED = 1;
	public static final int DONT_UPDATE = 2;

	/**
	 * A Handler built without an explicit Looper binds to the thread that creates the singleton,
	 * which must have a Looper; response handling and the dialogs run there.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Refilled from LightRequestHelper on every check before it is sent as "bizAppId".
	 */
	private String BIZAPPID = "";

	public static synchronized LiveUpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new LiveUpdateManager();
		}
		return mInstance;
	}

	/**
	 * 检查版本更新
	 */
	@Override
	public void checkLiveUpdateVersion(Activity activity) {
		// With no callback there would be nowhere to report a result, so no request is made.
		if (mLiveUpdateCallback == null) {
			LogUtils.e(TAG, "Please set the callback.");
			return;
		}
		String appid = AppConfig.getAppId();
		BIZAPPID = LightRequestHelper.getInstance().getLightId();
		String version = AppConfig.getServiceAppVersion();

		boolean isRoot = BaseTool.isDeviceRoot();
		// Sent as "wifi" when on Wi-Fi, otherwise "wwan".
		String network = NetworkManager.getInstance().isWifi(HybridCore.getInstance().getContext()) ? "wifi" : "wwan";
		String mUserId = UserManager.getUid();
		String userName = UserManager.getNickname();
		String model = BaseTool.getDeviceBrand();
		String sysInfo = AppConfig.getSysVersionInfo();
		String udid = LightRequestHelper.getInstance().getDeviceUUID();
		// JSONObject.put declares JSONException; any exception while building or sending reports
		// UPDATE_FAILED at once.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appId", appid);
			jsonObject.put("platform", "android");
			jsonObject.put("bizAppId", BIZAPPID);
			jsonObject.put("appVersion", version);
			jsonObject.put("breakout", isRoot);
			jsonObject.put("network", network);
			jsonObject.put("userId", mUserId);
			jsonObject.put("userName", userName);
			jsonObject.put("model", model);
			jsonObject.put("sysInfo", sysInfo);
			jsonObject.put("fwVersion", GmuManager.getInstance().getGMUVersion());
			jsonObject.put("deviceId", udid);
			// The same device UUID is sent under both "deviceId" and "udid".
			jsonObject.put("udid", udid);
			// The reply arrives later through mRequstCallback, not as a return value.
			LightRequestHelper.getInstance().request("deploygw", LightRequestHelper.getFuctionVersion(), jsonObject, mRequstCallback);
		} catch (Exception e) {
			notifyUpdateFailed();
		}
	}

	/**
	 * Moves the response onto mHandler's thread, whatever thread onResult runs on, by wrapping the
	 * JSON in a Message.
	 */
	private LightRequestCallback mRequstCallback = new LightRequestCallback() {

		@Override
		public void onResult(JSONObject data) {
			Message message = mHandler.obtainMessage();
			message.obj = data;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Static and holding only a weak reference, so a queued message does not keep the manager
	 * alive; if the manager has been collected, the message is dropped.
	 */
	public static class MyHandler extends Handler {
		public WeakReference<LiveUpdateManager> mWeakReference;

		private MyHandler(LiveUpdateManager manager) {
			mWeakReference = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {

			LiveUpdateManager manager = mWeakReference.get();
			if (manager != null) {
				LogUtils.d(TAG, "checkLiveUpdate handleMessage resp");
				// A null or non-JSONObject payload counts as a failed request.
				if (msg.obj != null && msg.obj instanceof JSONObject) {
					JSONObject resp = (JSONObject) msg.obj;
					if (resp == null) {
						if (manager.mLiveUpdateCallback != null) {
							manager.mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
							manager.mLiveUpdateCallback = null;
						}
						return;
					}
					manager.onLiveUpdateVersionResponse(resp);
				} else {
					LogUtils.e(TAG, "checkOfflinePackVersion handleMessage error");
					manager.notifyUpdateFailed();
				}
			}
		}
	}

	/**
	 * Reports failure at most once per callback, since the field is cleared right after.
	 */
	private void notifyUpdateFailed() {
		if (mLiveUpdateCallback != null) {
			mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
			mLiveUpdateCallback = null;
		}
	}

	/**
	 * The response must carry a non-empty "data" object to go on to doUpdate; a missing key or an
	 * empty or null value reports failure.
	 */
	private void onLiveUpdateVersionResponse(JSONObject result) {
		if (null != result) {
			try {
				if (result.has("data")) {
					JSONObject data = result.optJSONObject("data");
					// optJSONObject yields null when "data" is absent or not an object, so the
					// null test covers both cases.
					if (data == null || data == JSONObject.NULL || data.length() == 0) {
						LogUtils.i(TAG, "onLiveUpdateVersionResponse result:", result.toString());
						notifyUpdateFailed();

					} else {
						doUpdate(data);
					}
				} else {
					notifyUpdateFailed();
				}
				// The whole response is logged on both the update and failure paths.
				LogUtils.e(TAG, result.toString());
			} catch (Exception e) {
				LogUtils.e(TAG, e.getMessage(), e.getCause());
				notifyUpdateFailed();
			}
		} else if (mLiveUpdateCallback != null) {
			mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
		}
	}

	/**
	 * 提示框
	 */
	private void doUpdate(JSONObject data) {
		if (data == null)
			return;

		final String url = data.optString("url");
		final String newApkUrl = data.optString("sourceUrl");
		final String curVersion = data.optString("curVersion");
		// The previous server version is read before being overwritten, so the checks below
		// compare this reply with the last one.
		String lastVersion = SharedPreferencesManager.getStringPreferenceSaveValue("curversion");
		SharedPreferencesManager.setPreferenceValue("curversion", curVersion);
		String versionDesc = data.optString("versionDesc");
		// optInt yields 0 when "notifyDay" is absent; the value goes into UpdateInfo and the
		// optional-update dialog.
		int notifyDay = data.optInt("notifyDay");
		if (data.has("upgradeMode")) {
			int upgradeMode = data.optInt("upgradeMode");

			// Only a compareVersion result of exactly 1 against the installed version goes on; any
			// other result reports failure without showing UI.
			long result = BaseTool.compareVersion(curVersion, AppConfig.getServiceAppVersion());
			if (result != 1) {
				notifyUpdateFailed();
				return;
			}

			UpdateInfo info = new UpdateInfo();
			info.setUpdateType(upgradeMode);
			info.setDownloadUrl(url);
			info.setDownloadNewUrl(newApkUrl);
			info.setNewVersion(curVersion);
			info.setDesInfo(versionDesc);
			info.setIgnoreNotify(notifyDay);

			// Modes 1 and 2 share the optional-update dialog, mode 3 shows the forced alert, and
			// any other value reports failure.
			switch (upgradeMode) {
				// Mode 1 is shown once per version: if the last check already stored "once" for
				// the same curVersion, it reports OK without UI. Otherwise it stores "once" and
				// falls through into case 2. Example: two replies for 2.0.1 in mode 1 show the
				// dialog the first time and return OK the second time.
				case 1:
					String updateType = SharedPreferencesManager.getStringPreferenceSaveValue("updateType");
					if (updateType.equals("once") && curVersion.equals(lastVersion)) {
						if (mLiveUpdateCallback != null) {
							mLiveUpdateCallback.onLiveUpdateResult(OK);
							mLiveUpdateCallback = null;
						}
						return;
					}
					SharedPreferencesManager.setPreferenceValue("updateType", "once");
				case 2:
//                    设置更新类型为no-force
					if (upgradeMode == 2) {
						SharedPreferencesManager.setPreferenceValue("updateType", "no-force");
					}
					// When customLiveUpdateDialog returns true, the caller draws its own UI and
					// nothing more happens here.
					if (mLiveUpdateCallback != null && !mLiveUpdateCallback.customLiveUpdateDialog(info)) {
						boolean isChange = false;
						long preTime = SharedPreferencesManager.getLongPreferenceSaveValue("live_notify_time");
						// Postpones the dialog while the version is unchanged and the stored
						// live_notify_time is still in the future; a new version or an expired
						// time resets it to 0 and shows the dialog. This class only writes 0 to
						// this key.
						if (curVersion.equals(lastVersion) && preTime > System.currentTimeMillis()) {
							isChange = true;
						} else {
							isChange = false;
							SharedPreferencesManager.setPreferenceValue("live_notify_time", 0L);
						}
						if (isChange) {
							if (mLiveUpdateCallback != null) {
								mLiveUpdateCallback.onLiveUpdateResult(OK);
								mLiveUpdateCallback = null;
							}
						} else {
							OnlineUpdateNotificationHelper.confirmDialog(HybridCore.getInstance().getCurrentActivity(), notifyDay, "发现新版本", "更新介绍：\n" + versionDesc, "立即更新", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// sourceUrl is preferred over url; a path that does
												// not end in ".apk" is opened externally, otherwise
												// the file is downloaded.
												if (!TextUtils.isEmpty(newApkUrl)) {
													if (isExternalLinks(newApkUrl)) {
														openExternalLinks(newApkUrl);
													} else {
														openNewDownloadPage(newApkUrl);
													}
												} else if (!TextUtils.isEmpty(url)) {
													if (isExternalLinks(url)) {
														openExternalLinks(url);
													} else {
														openDownloadPage(url);
													}
												}
											} catch (Exception e) {
												// Any exception while opening the link or starting
												// the download reports UPDATE_FAILED.
												e.printStackTrace();
												if (mLiveUpdateCallback != null) {
													mLiveUpdateCallback.onLiveUpdateResult(UPDATE_FAILED);
													mLiveUpdateCallback = null;
												}
											}
										}
									}, "暂不更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Postponing is not a failure, so OK is reported.
											if (mLiveUpdateCallback != null) {
												mLiveUpdateCallback.onLiveUpdateResult(OK);
												mLiveUpdateCallback = null;
											}
										}
									});
						}
					}
					break;
				// Forced mode stores "force" and shows an alert with only the update action; the
				// callback stays set until a download path reports OK.
				case 3:
					SharedPreferencesManager.setPreferenceValue("updateType", "force");
					if (mLiveUpdateCallback != null && !mLiveUpdateCallback.customLiveUpdateDialog(info)) {
						OnlineUpdateNotificationHelper.alertDialog(HybridCore.getInstance().getCurrentActivity(),
								"更新介绍：\n" + versionDesc, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (!TextUtils.isEmpty(newApkUrl)) {
											if (isExternalLinks(newApkUrl)) {
												openExternalLinks(newApkUrl);
											} else {
												openNewDownloadPage(newApkUrl);
											}
										} else if (!TextUtils.isEmpty(url)) {
											if (isExternalLinks(url)) {
												openExternalLinks(url);
											} else {
												openDownloadPage(url);
											}
										}
									}
								}, "当前版本过低", "立即更新");
					}
					break;
				default:
					notifyUpdateFailed();
			}

		} else {
			// A reply without "upgradeMode" clears updateType, so a later mode 1 reply is no
			// longer treated as already shown.
			SharedPreferencesManager.setPreferenceValue("updateType", "");
			notifyUpdateFailed();
		}
	}

	private Boolean isExternalLinks(String url) {

		Uri returnUri = Uri.parse(url);
		if (!returnUri.getPath().endsWith(".apk")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 以下载地址的MD5作为apk文件名进行下载
	 */
	private void openNewDownloadPage(final String downLoadUrl) {
		// Storage permission is requested before the download; refusal shows a toast, finishes the
		// activity and ends the process.
		String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

		PermissionsHelper.checkPermission(HybridCore.getInstance().getCurrentActivity(),
				permission,
				new PermissionCallBack() {
					@Override
					public void onFailed(Bundle bundle) {
						Toast.makeText(HybridCore.getInstance().getCurrentActivity(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
						HybridCore.getInstance().getCurrentActivity().finish();
						System.exit(0);
					}

					@Override
					public void onSucessed(Bundle bundle) {
						try {
							// Naming the file after the MD5 of the URL gives each distinct URL its
							// own file name.
							String apkName = H5ResourceMD5Utils.getInstance().getStringMD5(downLoadUrl) + ".apk";
							LogUtils.e("HSL", "新的下载apkName = " + apkName);
							UpdateUtil.getInstance().download(HybridCore.getInstance().getCurrentActivity(), downLoadUrl, apkName);

							// OK is reported once the download call returns, not when the download
							// completes.
							if (mLiveUpdateCallback != null) {
								mLiveUpdateCallback.onLiveUpdateResult(OK);
								mLiveUpdateCallback = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void openExternalLinks(String downLoadUrl) {

		// Hands the URL to whichever app handles ACTION_VIEW, then System.exit(0) ends the process
		// without reporting a result.
		Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl));
		HybridCore.getInstance().getCurrentActivity().startActivity(launchIntent);
		System.exit(0);
	}

	/**
	 * 以下载地址中的文件名作为apk文件名进行下载
	 */
	private void openDownloadPage(final String downLoadUrl) {
		String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

		PermissionsHelper.checkPermission(HybridCore.getInstance().getCurrentActivity(),
				permission,
				new PermissionCallBack() {
					@Override
					public void onFailed(Bundle bundle) {
						Toast.makeText(HybridCore.getInstance().getCurrentActivity(), "获取必要权限失败,退出应用!", Toast.LENGTH_LONG).show();
						HybridCore.getInstance().getCurrentActivity().finish();
						System.exit(0);
					}

					@Override
					public void onSucessed(Bundle bundle) {
						Uri returnUri = Uri.parse(downLoadUrl);
						// The last path segment becomes the file name; for example,
						// "/files/app-2.0.apk" gives "app-2.0.apk".
						final String apkName = returnUri.getPath().substring(returnUri.getPath().lastIndexOf("/") + 1);
						UpdateUtil.getInstance().download(HybridCore.getInstance().getPageManager().getCurrentActivity(), downLoadUrl, apkName);
						if (mLiveUpdateCallback != null) {
							mLiveUpdateCallback.onLiveUpdateResult(OK);
							mLiveUpdateCallback = null;
						}
					}
				});
	}

	/**
	 * Adds up the dot-separated parts, each multiplied by 10 to the power of a running exponent.
	 * That exponent starts at the string length minus the part count minus one and drops by each
	 * part's length. A four-part name first loses its last part. On any exception it returns the
	 * total reached so far, and an empty part counts as 0.
	 */
	private int versionnameToInt(String versionname) {
		int versioncode = 0;
		try {
			String[] version = versionname.split("\\.");
			if (version != null) {
				int versionLen = version.length;
				if (versionLen == 4) {
					versionname = versionname.substring(0, versionname.lastIndexOf("."));
					versionLen = 3;
				}
				int exp = versionname.length() - versionLen - 1;
				for (int i = 0; i < versionLen; i++) {
					String s = version[i];
					int base = 0;
					if (!TextUtils.isEmpty(s))
						base = Integer.valueOf(s);
					else
						base = 0;

					int len = s.length();
					exp -= len;
					for (int j = 0; j < exp; j++) {
						base = 10 * base;
					}
					versioncode += base;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	@Override
	public void setLiveUpdateCallback(ILiveUpdateCallback liveUpdateCallback) {
		// Must be called again before each check, since reporting a result clears this field.
		mLiveUpdateCallback = liveUpdateCallback;
	}
}
