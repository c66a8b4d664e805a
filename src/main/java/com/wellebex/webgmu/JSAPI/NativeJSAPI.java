/*
 * Carries out native operations requested from JavaScript pages: storage reads and writes, HTTP
 * fetches, clipboard, orientation, tab, badge and navigation changes, and device or app
 * information. Each public operation takes a JSONObject of arguments, checks them, does the work
 * and reports back through mPluginCallback, using sendSuccessInfoJavascript or
 * sendFailInfoJavascript with a code such as 10001 for a missing argument or 10004 for an internal
 * error. setPluginCallback must run first, because many methods call the callback without checking
 * it. UI work is posted to the main looper, so those replies arrive after the method returns.
 * fetchURL runs myAsyncTask, which passes its outcome as a Message to the shared handler, and that
 * handler sends the reply.
 */
package com.wellebex.webgmu.JSAPI;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.gmubase.Interface.ILightStorageManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageInfoItem;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.webgmu.WebGMUFragment;
import com.wellebex.webresourcespace.WebResourceSpaceManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gmu 注入到 Native 层的 Api 接口
 */
public class NativeJSAPI {

	/**
	 * Receives every reply. Several methods dereference it directly, so it must be set before they
	 * are called; replies from fetchURL read it later, when the handler runs.
	 */
	private IPluginCallback mPluginCallback = null;
	/**
	 * Cached height in pixels. A value of zero or less means it has not been found yet, so
	 * getStatusBarHeight() looks it up again.
	 */
	private int mStatusBarHeight = 0;

	/**
	 * Replaces the target for all later replies, including fetch results still queued on handler.
	 */
	public void setPluginCallback(IPluginCallback pluginCallback) {
		mPluginCallback = pluginCallback;
	}

    /**
     * 设置多语言
     */
    public void setMutipleLanguages(final JSONObject params) {
        // The whole body runs later on the main thread, so the reply reaches JavaScript
        // asynchronously after this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String language = "";
                if (params != null) {
                    if (params.has("language")) {
                        language = params.optString("language");
                    }
                    if (!TextUtils.isEmpty(language)) {
                        String gmuFileName = "gmu";
                        // "system" builds the file name from the default Locale. For example,
                        // "zh_CN" contains "ZH" but not "HANS", and its country is CN, so it stays
                        // "zh-Hans" and gives "gmu-zh-Hans"; "zh_TW" gives "gmu-zh-Hant".
                        if (language.equals("system")) {
                            gmuFileName = "gmu";
                            String systemLanguage = Locale.getDefault().toString();
                            if (systemLanguage.toUpperCase().contains("ZH")) {
                                String currentLangauge = "zh-Hans";
                                if (!systemLanguage.toUpperCase().contains("HANS")) {
                                    if (!Locale.getDefault().getCountry().toUpperCase().contains("CN")) {
                                        currentLangauge = "zh-Hant";
                                    }
                                }
                                gmuFileName += "-" + currentLangauge;
                            } else {
                                // Locale.toString() marks a script with '#', as in "sr_RS_#Latn",
                                // which gives "gmu-sr-Latn". Without a script, only the language
                                // code is used, so "en_US" gives "gmu-en".
                                int index = systemLanguage.indexOf("#");
                                if (index != -1) {
                                    systemLanguage = Locale.getDefault().getLanguage() + "-" + systemLanguage.substring(index + 1);
                                } else {
                                    systemLanguage = Locale.getDefault().getLanguage();
                                }
                                gmuFileName += "-" + systemLanguage;
                            }
                        } else if (language.equals("default")) {
                            gmuFileName = "gmu";
                        } else if (language.equals("zh-Hans") || language.equals("zh-Hant") || language.equals("ja") || language.equals("en")) {
                            gmuFileName = gmuFileName + "-" + language;
                        } else {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[" + language + "]解析失败");
                            }
                            return;
                        }
                        LogUtils.d("native", "setGMUPath=" + gmuFileName);
                        // The reload result decides the reply: success with no data, or 10004.
                        boolean isSuccess = GmuManager.getInstance().reloadGMU(gmuFileName);
                        if (mPluginCallback != null) {
                            if (isSuccess) {
                                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                            } else {
                                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:加载gmu文件失败!");
                            }
                        }
                    } else {
                        // Reached when "language" is absent or an empty string.
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[path]");
                        }
                    }
                } else {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[language]");
                    }
                }
            }
        });
    }

	/**
	 * 发送网络请求
	 */
	public void fetchURL(final JSONObject params) {
		// params must not be null, because has() is called on it directly. The catch below handles
		// only JSONException.
		try {
			if (!params.has("url")) {
                //参数不存在
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[url]");
				}
				return;
			}

			String url = params.getString("url");
			// A URL made only of whitespace is rejected with 10002, but the untrimmed string is
			// what gets fetched.
			if (TextUtils.isEmpty(url.trim())) {
                //url为空
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[url]不能为空");					
				}
				return;
			}

			// Nothing is sent from here on success. The task posts a Message to handler, and
			// handler sends the reply on the main thread.
			myAsyncTask mAsyncTask = new myAsyncTask();
			mAsyncTask.execute(url);
			
		} catch (JSONException e) {
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取应用版本
	 */
	public void version(final JSONObject params) {
		try {
			// Reads versionName from the current activity's package. Any failure, including a null
			// activity, is caught and reported as 10004.
			Activity ctx = HybridCore.getInstance().getPageManager().getCurrentActivity();
			String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			JSONObject resultObj = new JSONObject();
			resultObj.put("version", versionName);
            resultObj.put("appId",AppConfig.getAppId());
			mPluginCallback.sendSuccessInfoJavascript(resultObj);
		} catch (Exception e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public void getStatusBarHeight(final JSONObject params) {
		JSONObject resultObj = new JSONObject();
		// The value comes from the cached lookup below and is sent as {"height": n}.
		int sbh = getStatusBarHeight();
		try {
			resultObj.put("height", sbh);
			mPluginCallback.sendSuccessInfoJavascript(resultObj);
		} catch (JSONException e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
		}
	}

	public int getStatusBarHeight() {
		// The activity is fetched on every call, but it is only used when the cache is empty.
		Activity ctx = HybridCore.getInstance().getPageManager().getCurrentActivity();
		// The platform dimen "status_bar_height" is looked up only while the cache is empty. If
		// the identifier is not found, the cache stays 0 and the lookup runs again on the next
		// call.
		if (mStatusBarHeight <= 0) {
			mStatusBarHeight = 0;
			int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				mStatusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return mStatusBarHeight;
	}

	/**
	 * 读取文件的全部内容,读取失败返回 null
	 */
	public static String readFileContentStr(String path) {
		// Joins the lines with no separator, so a file with "a" and "b" on two lines gives "ab". A
		// missing or unreadable file gives null rather than an exception.
		String content;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			content = "";
			String line;
			while ((line = reader.readLine()) != null) {
				content = content + line;
			}
			reader.close();
		} catch (IOException e) {
			content = null;
		}
		return content;
	}

	/**
	 * 获取系统信息
	 */
	public void getSystemInfo(final JSONObject params) {
		try {
			JSONObject resultObj = new JSONObject();
			Activity ctx = HybridCore.getInstance().getPageManager().getCurrentActivity();
			resultObj.put("model", Build.MODEL);
			// pixelRatio is the display density factor, for example 2.0 when one
			// density-independent pixel maps to two physical pixels.
			resultObj.put("pixelRatio", ctx.getResources().getDisplayMetrics().density);
			Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			// Display.getSize fills the size in pixels for the current rotation, so width and
			// height swap when the device turns.
			display.getSize(size);
			resultObj.put("windowWidth", size.x);
			resultObj.put("windowHeight", size.y);
			resultObj.put("version", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
			resultObj.put("systemVersion", Build.VERSION.RELEASE);
			resultObj.put("platform", "Android");

			String statusFilePath;
			// The status file is looked for under external storage when it is mounted, and under
			// the download cache directory otherwise.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				statusFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + ".com.wellebex.status.txt";
			} else {
				statusFilePath = Environment.getDownloadCacheDirectory().toString() + File.separator + ".com.wellebex.status.txt";
			}
			// 优先使用系统设置中保存的 GUID,其次使用文件中保存的 udid,都没有时使用设备 ID
			String guid = Settings.System.getString(ctx.getContentResolver(), "com.wellebex.status.GUID");
			// In the middle branch the file is read again and parsed as JSON. Text that is not
			// JSON, or that has no "udid" member, throws, and the catch reports it as 10004.
			if (TextUtils.isEmpty(guid) && TextUtils.isEmpty(readFileContentStr(statusFilePath))) {
				resultObj.put("UDID", AppConfig.getDeviceID());
			} else if (TextUtils.isEmpty(guid)) {
				resultObj.put("UDID", new JSONObject(readFileContentStr(statusFilePath)).getString("udid"));
			} else {
				resultObj.put("UDID", guid);
			}
			mPluginCallback.sendSuccessInfoJavascript(resultObj);
		} catch (Exception e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
		}
	}

	/**
	 * 获取页面性能信息
	 */
	public void getPerformanceInfo(final JSONObject params) {
		// Runs on the main thread. If runtime config "web_perfor" is empty or is not valid JSON,
		// no reply at all is sent.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				String performanceInfo = AppConfig.getRuntimeConfig("web_perfor");
				if (!TextUtils.isEmpty(performanceInfo)) {
					try {
						JSONObject resultObj = new JSONObject(performanceInfo);
						if (mPluginCallback != null) {
							mPluginCallback.sendSuccessInfoJavascript(resultObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 清除指定 widgetID 的资源更新信息
	 */
	public void clearWidget(final JSONObject params) {
		try {
			if (params != null && params.has("widgetID")) {
				String widgetID = params.optString("widgetID", "");
				// A widgetID made only of whitespace fails with 10002. An absent key is handled by
				// the outer else branch.
				if (TextUtils.isEmpty(widgetID.trim())) {
					if (mPluginCallback != null) {
						mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[widgetID不能为空]");
						return;
					}
				}
				// Removes the update records kept under this id, then replies with success and no
				// data.
				H5ResourceUpdateSessionManager.getInstance().deleteAllInfobyWidgetID(widgetID);
				if (mPluginCallback != null) {
					mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
				}
			} else {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[widgetID]");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
			}
		}
	}

	/**
	 * 传递数据方法
	 */
	public void writeData(final JSONObject params) {
		try {
			// Two call shapes. With a "multi_param" array, each entry goes to the helper in batch
			// mode and the JSONObjects it returns are sent together as one array. Otherwise params
			// goes to the helper in single mode, and the helper sends its own reply. A missing,
			// empty or non-array "multi_param" sends no reply.
			if (params != null && params.has("multi_param")) {
				JSONArray multi_param = params.optJSONArray("multi_param");
				if (multi_param != null && multi_param.length() > 0) {
					JSONArray responseDatas = new JSONArray();
					for (int i = 0; i < multi_param.length(); i++) {
						JSONObject param_ = multi_param.optJSONObject(i);
						// In batch mode the helper returns {"data":{"result":"success"}} or an
						// object holding an "info" error, so responseDatas keeps the order of the
						// entries. A non-object entry gives null, the helper throws, and the catch
						// fails the whole batch with 10004.
						Object object = writeDataHelper(param_, true);
						System.out.println("xxx-" + object);
						if (object instanceof JSONObject) {
							responseDatas.put(object);
						}
					}
					if (mPluginCallback != null) {
						mPluginCallback.sendSuccessInfoJavascript(responseDatas);
					}
				}
			} else {
				writeDataHelper(params, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
		}
	}

	/**
	 * In single mode the helper sends the reply itself. In batch mode it never calls the callback
	 * and instead returns the entry for the batch array.
	 */
	public Object writeDataHelper(final JSONObject params, boolean batchRequest) throws Exception {
		// Single mode only: a missing key or value fails with 10001 and stops here. Batch mode
		// skips this check and reports such entries through "info" objects below.
		if (!batchRequest && (params == null || !params.has("key") || !params.has("value")) && mPluginCallback != null) {
			if (params == null || !params.has("key")) {
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
			} else if(!params.has("value")){
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[value]");
			}else {
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:");
			}
			return new JSONObject();
		}
		JSONObject responseData = new JSONObject();

		String key = "";
		// A JSON null key fails in single mode. In batch mode the key stays "", so the empty-key
		// error below is recorded for that entry.
		if (params.isNull("key")) {
			if (!batchRequest) {
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
				return responseData;
			}
		} else {
			key = params.optString("key", "");
		}
		// opt returns null only when "value" is absent. An explicit JSON null is JSONObject.NULL,
		// passes the null check below and is written.
		Object value = params.opt("value");
		String scope = params.optString("scope", "");
		boolean encrypted = false;
		// Only a real boolean turns encryption on; the string "true" leaves it false.
		if (params.opt("encrypted") instanceof Boolean) {
			encrypted = params.optBoolean("encrypted");
		}
		String component_scope = params.optString("component_scope", "");
		
		// The domain defaults to "file". "memory", in any case, goes to the in-memory config, and
		// any other domain goes to the object store.
		String domain = "file";
		if(params.has("domain")){
			domain = params.getString("domain");
		}
		
		if (TextUtils.isEmpty(key.trim()) || value == null) {
			if (batchRequest) {
				// Both conditions can be true. The key check comes first, so an empty key with no
				// value is reported as 10002, not 10001.
				if (TextUtils.isEmpty(key.trim())) {
					JSONObject errorInfoObj = new JSONObject();
					errorInfoObj.put("error_code", "10002");
					errorInfoObj.put("error_no", "10002");
					errorInfoObj.put("error_info", "参数格式不正确");
					errorInfoObj.put("error_extinfo", "参数格式不正确:[key]不能为空");
					responseData.put("info", errorInfoObj);

				} else if (value == null) {
					JSONObject errorInfoObj = new JSONObject();
					errorInfoObj.put("error_code", "10001");
					errorInfoObj.put("error_no", "10001");
					errorInfoObj.put("error_info", "缺少必要的参数");
					errorInfoObj.put("error_extinfo", "缺少必要的参数:[value]");
					responseData.put("info", errorInfoObj);
				}
			} else {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空");
				}
				return responseData;
			}
		} else {
			if (!TextUtils.isEmpty(scope)) {
				// The stored key has the scope appended, so "theme" with scope "user" is saved as
				// "theme_user". readDataHelper and deleteDataHelper build the same suffix, so a
				// scoped value must be read or deleted with the same scope.
				key = key + "_" + scope;
			}
			if("memory".equalsIgnoreCase(domain)){
				// Memory storage keeps only value.toString(), so an object or array is stored as
				// its JSON text.
				HybridCore.getInstance().writeMemoryConfig(key, value.toString());

			}
			else{
				ILightStorageManager.Scope_type type = ILightStorageManager.Scope_type.Component;
				// component_scope "global" selects Component_global, and any other value keeps
				// Component. Together with the bundle URL from getBundleUrl(), this decides where
				// the object is kept.
				if("global".equals(component_scope)){
					type = ILightStorageManager.Scope_type.Component_global;
				}
				HybridCore.getInstance().writeObject(key, value, encrypted,type , getBundleUrl());
			}
		}

		if (!batchRequest) {
			JSONObject resultObj = new JSONObject();
			resultObj.put("result", "success");
			if (mPluginCallback != null) {
				mPluginCallback.sendSuccessInfoJavascript(resultObj);
			}
		} else {

			// responseObj holds a reference to responseData, so the "result" added on the next
			// line still appears inside "data". The entry becomes {"data":{"result":"success"}}.
			JSONObject responseObj = new JSONObject();
			if (!responseData.has("info")) {
				responseObj.put("data", responseData);
				responseData.put("result", "success");
			}
			if (!responseData.has("info")) {
				return responseObj;
			} else {
				return responseData;
			}
		}
		// Single mode ends here after its reply has been sent, and the caller ignores the returned
		// object.
		return responseData;
	}

	/**
	 * 获取处理完成后数据的方法
	 */
	public void readData(final JSONObject params) {
		
		try {
			// Same two shapes as writeData, except that an empty or non-array "multi_param" fails
			// here with 10002. The helper never returns null in batch mode, so the null check only
			// filters single-mode results.
			if(params!=null&&params.has("multi_param")){
				JSONArray multi_param = params.optJSONArray("multi_param");
				if(multi_param!=null&&multi_param.length()>0){
					JSONArray responseDatas = new JSONArray();
					for(int i = 0 ; i < multi_param.length();i++){
						JSONObject param_ = multi_param.optJSONObject(i);
						Object object = readDataHelper(param_, true);
						if(object!=null){
							if(object instanceof JSONObject){
								responseDatas.put(object);
							}
						}
					}
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(responseDatas);						
					}
					
				}else {
					if (mPluginCallback != null) {
						mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[multi_param]");
					}
				}
			}
			else{
				readDataHelper(params, false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the callback's bundle URL, or null when no callback is set. Storage uses it as part
	 * of where component data is read, written or deleted.
	 */
	private String getBundleUrl(){
		if(mPluginCallback!=null&&mPluginCallback.getBundleUrl()!=null){
			return mPluginCallback.getBundleUrl();
		}
		return null;
	}
	
	public Object readDataHelper(final JSONObject params,boolean batchRequest) throws Exception{
		// In single mode a missing key fails with 10001 and returns, but only while a callback is
		// set.
		if (!batchRequest && (params == null || !params.has("key"))) {
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
				return new JSONObject();
			}
		}

		JSONObject responseData = new JSONObject();
		

		String key = "";
		if (params.isNull("key")) {
			if (!batchRequest) {
				mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
				return null;
			}
		} else {
			key = params.optString("key", "");
		}
		String component_scope = params.optString("component_scope", "");
		String scope = params.optString("scope", "");

		// The lookup key gets the same "_scope" suffix that writeDataHelper adds, so key "a" with
		// scope "b" reads "a_b".
		String scopedKey = key;
		if (!TextUtils.isEmpty(scope)) {
			scopedKey = key + "_" + scope;
		}


		
		if (TextUtils.isEmpty(key.trim())) {
			// Batch mode does not stop here. The lookup below still runs with the empty key, and
			// if it finds nothing, the 10003 entry replaces this one under the same "info" name.
			if (batchRequest) {
				JSONObject errorInfoObj = new JSONObject();
				errorInfoObj.put("error_code", "10002");
				errorInfoObj.put("error_no", "10002");
				errorInfoObj.put("error_info", "参数格式不正确");
				errorInfoObj.put("error_extinfo", "参数格式不正确:[key]不能为空");
				responseData.put("info", errorInfoObj);
			} else {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空");
				}
				return null;
			}
		}
		Object value = null;

		String domain = "file";
		if(params.has("domain")){
			domain = params.getString("domain");
		}




		// Domain handling matches writeDataHelper: "memory", in any case, reads the in-memory
		// config, and anything else reads the object store with the same Scope_type rule.
		if("memory".equalsIgnoreCase(domain)){
			value = HybridCore.getInstance().readMemoryConfig(scopedKey);
		}
		else{
			ILightStorageManager.Scope_type type = ILightStorageManager.Scope_type.Component;
			if("global".equals(component_scope)){
				type = ILightStorageManager.Scope_type.Component_global;
			}
			value = HybridCore.getInstance().readObject(scopedKey,type, getBundleUrl());
		}



		// A missing value is 10003 in both modes. The failure text includes the scoped key, for
		// example "[key:a_b]".
		if (value == null) {

			if (batchRequest) {
				JSONObject errorInfoObj = new JSONObject();
				errorInfoObj.put("error_code", "10003");
				errorInfoObj.put("error_no", "10003");
				errorInfoObj.put("error_info", "没有找到符合条件的数据");
				errorInfoObj.put("error_extinfo", "没有找到符合条件的数据:[key:" + scopedKey + "]");
				responseData.put("info", errorInfoObj);
			} else {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10003", "没有找到符合条件的数据:[key:" + scopedKey + "]");
				}
				return null;
			}
		}

		JSONObject responseObj = new JSONObject();

		// Single mode replies {"result": value}. Batch mode returns {"data":{"result":value}}, so
		// key "a" holding 5 yields {"data":{"result":5}}, or the error object when "info" was set.
		if (!batchRequest) {
			JSONObject resultObj = new JSONObject();
			resultObj.put("result", value);
			if (mPluginCallback != null) {
				mPluginCallback.sendSuccessInfoJavascript(resultObj);
			}
		} else {
			if (!responseData.has("info")) {
				responseObj.put("result", value);
				JSONObject responseO = new JSONObject();
				responseO.put("data", responseObj);
				return responseO;
			} else {
				return responseData;
			}

		}
		return responseData;
	}
	
	
	


	/**
	 * 异步获取 url 内容,结果通过 handler 回调
	 */
	public class myAsyncTask extends AsyncTask<String, String, Integer> {
		/**
		 * The private constructor limits creation to the enclosing class. Being an inner class,
		 * the task posts to that instance's handler.
		 */
		private myAsyncTask() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(String... params) {
			try {
				// A malformed URL throws here, and the outer catch reports it as 10004 with the
				// exception message.
				URL url = new URL(params[0]);
				Message message = handler.obtainMessage();

				if (url.getProtocol().equalsIgnoreCase("http") || url.getProtocol().equalsIgnoreCase("https")) {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("User-Agent", "(LightOS/Native)");
					// HttpURLConnection.getInputStream throws for statuses of 400 and above, so a
					// 404 reaches the outer catch as 10004. Only responses that are not errors and
					// not 200, such as 204, reach the 10002 branch.
					InputStream inStream = conn.getInputStream();
					int responseCode = conn.getResponseCode();

					if (responseCode == 200) {

						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = 0;
						try {
							// Copies the body in 1024-byte blocks until read() returns -1. It
							// rethrows on failure, so the outer catch reports 10004.
							while ((len = inStream.read(buffer)) > 0) {
								outStream.write(buffer, 0, len);
							}
						} catch (IOException e) {
							e.printStackTrace();
							throw e;
						}
						// The bytes are decoded with the platform default charset, and any charset
						// named in Content-Type is not used.
						String result = outStream.toString();

						try {
							JSONObject resultObj = new JSONObject();
							resultObj.put("MIMEType", conn.getContentType());
							resultObj.put("result", result);
							message.what = 10003;
							message.obj = resultObj;
							handler.sendMessage(message);

						} catch (JSONException e) {
							message.what = 10004;
							message.obj = e.getMessage();
							handler.sendMessage(message);
							e.printStackTrace();
						}

					} else {
						message.what = 10002;
						message.obj = responseCode;
						handler.sendMessage(message);
						return 0;
					}
				} else {
					message.what = 10001;
					handler.sendMessage(message);
					return 0;
				}
			} catch (Exception e) {
				// The message obtained earlier is out of scope in this catch, so a new Message is
				// built. It still goes to the same handler.
				Message message = new Message();
				message.what = 10004;
				message.obj = e.getMessage();
				handler.sendMessage(message);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onCancelled(Integer result) {
			super.onCancelled(result);
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {

			super.onCancelled();
		}
	}

	/**
	 * Runs on the main looper, so fetch replies reach JavaScript on the UI thread. Message codes
	 * map to reply codes: 10001 becomes failure 10002, 10002 and 10004 become failure 10004, and
	 * 10003 becomes success with the result object. With no callback, the message is dropped.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (mPluginCallback != null) {
				switch (msg.what) {
				case 10001:					
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[url]不是有效的http/https地址!");
					break;

				case 10002:
					int responseCode = (Integer) msg.obj;
					mPluginCallback.sendFailInfoJavascript(null, "10004","API内部错误:连接问题,服务器返回:" + responseCode);
					break;
					
				case 10004:
					String messageObj = (String) msg.obj;
					mPluginCallback.sendFailInfoJavascript(null, "10004","API内部错误:" + messageObj);
					break;
				case 10003:
					JSONObject object = (JSONObject) msg.obj;
					mPluginCallback.sendSuccessInfoJavascript(object);
					break;
				default:
					break;
				}
			}
		};
	};

	private JSONObject imgJsonObj;
	
	/**
	 * 全局广播
	 */
	public void sendContentBroadcast(final JSONObject params){
		// Success is sent before the broadcast, so JavaScript sees success even if the broadcast
		// then throws; the exception is only printed. Missing params give an empty action and
		// empty content.
		try{
			if(mPluginCallback!=null){
				mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
			}
			
			String content = "";
			String action = "";

			if (params!=null) {
				content = params.optString("content", "");
				action = params.optString("action", "");
			}
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("content", content);
			Activity mActivity = (Activity) HybridCore.getInstance().getPageManager().getCurrentActivity();
			// setPackage limits delivery to receivers in this app's own package.
			intent.setPackage(mActivity.getPackageName());
			mActivity.sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
    
    /**
     * 获取设备唯一标识
     */
    public void getUDID(final JSONObject jsonObject) {
        try{
        	JSONObject resultObj = new JSONObject();
            // Always returns AppConfig's device ID. Unlike getSystemInfo, it does not check the
            // GUID setting or the status file.
            String UDID = AppConfig.getDeviceID();
            resultObj.put("UDID", UDID);

            mPluginCallback.sendSuccessInfoJavascript(resultObj);
        }catch(Exception e){
        	e.printStackTrace();
        	mPluginCallback.sendFailInfoJavascript(null , "10004" , "API内部错误:"+e.getMessage());
        }
    }
    
    /**
     * 设置支持的屏幕方向
     */
    public void setSupportScreenOrientation(final JSONObject params) {
        // Success is sent before anything is applied. A value that is not an array still gets
        // success, but nothing changes.
        if (params != null && params.has("supportScreenOrientation")) {
            if(mPluginCallback != null){
                mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
            }
            final JSONArray supportScreenOrientationJSONArray = params.optJSONArray("supportScreenOrientation");
            if(supportScreenOrientationJSONArray != null){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applied on the main thread, and only when the current page is a
                        // PageBaseFragment. The hideVirtualKey flag is set before the orientation
                        // list is handed over.
                        Object object = HybridCore.getInstance().getPageManager().getCurrentPage();
                        if (object instanceof PageBaseFragment) {
                            PageBaseFragment pageBaseFragment = (PageBaseFragment) object;

                            // 设置支持方向的时候通过参数控制是否隐藏虚拟按键
                            Boolean hideVirtualKey = params.optBoolean("hideVirtualKey", false);
                            pageBaseFragment.supportHideVirtualKey = hideVirtualKey;

                            pageBaseFragment.setSupportScreenOrientationList(supportScreenOrientationJSONArray);
                        }
                    }
                });
            }
            
        } else {
            if(mPluginCallback != null){
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[supportScreenOrientation]");
            }
        }
    }


    /**
     * 设置屏幕方向的方法
     */
    public void setScreenOrientation(final JSONObject params) {
    	// ScreenOrientation: ["landscape_left","landscape_right","portrait"]
		if (params != null && params.has("screenOrientation")) {
			try{
				final Object object = HybridCore.getInstance().getPageManager().getCurrentPage();
				// If the current page is not a PageBaseFragment, no reply is sent.
				if (object instanceof PageBaseFragment) {

					final String screenOrientation = params.optString("screenOrientation").trim();

					// 通过参数控制是否隐藏虚拟按键
					Boolean hideVirtualKey = params.optBoolean("hideVirtualKey", false);
					((PageBaseFragment) object).supportHideVirtualKey = hideVirtualKey;

			// 判断输入的参数是否有效
					if ("null".equalsIgnoreCase(screenOrientation)) {
                        //参数格式不正确
                        if (mPluginCallback != null) {
                            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[screenOrientation]");
                        }
                        return;
                    }else{
						// The value is read again, untrimmed, with "portrait" as the default. Any
						// value other than the two exact landscape names, such as " landscape_left
						// ", falls through to portrait.
						final String screenOri = params.optString("screenOrientation", "portrait");

						if(mPluginCallback!=null){
							mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
						}
						// landscape_right maps to SCREEN_ORIENTATION_LANDSCAPE and landscape_left
						// to SCREEN_ORIENTATION_REVERSE_LANDSCAPE. Both hide the virtual keys, and
						// portrait shows them. screenOrientationFromJSAPI is recorded even when
						// the activity is not a PageBaseActivity.
						if (screenOri.equals("landscape_right")) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (((PageBaseFragment) object).getActivity()!=null && ((PageBaseFragment) object).getActivity() instanceof PageBaseActivity) {
										((PageBaseActivity)((PageBaseFragment) object).getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										((PageBaseFragment) object).hideVirtualKey(((PageBaseActivity)((PageBaseFragment) object).getActivity()));
									}
									((PageBaseFragment) object).screenOrientationFromJSAPI = "landscape_right";
								}
							});

						} else if (screenOri.equals("landscape_left")) {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (((PageBaseFragment) object).getActivity()!=null && ((PageBaseFragment) object).getActivity() instanceof PageBaseActivity) {
										((PageBaseActivity)((PageBaseFragment) object).getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
										((PageBaseFragment) object).hideVirtualKey(((PageBaseActivity)((PageBaseFragment) object).getActivity()));
									}
									((PageBaseFragment) object).screenOrientationFromJSAPI = "landscape_left";
								}
							});
						} else {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (((PageBaseFragment) object).getActivity()!=null && ((PageBaseFragment) object).getActivity() instanceof PageBaseActivity) {
										((PageBaseActivity)((PageBaseFragment) object).getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										((PageBaseFragment) object).showVirtualKey(((PageBaseActivity)((PageBaseFragment) object).getActivity()));
									}
									((PageBaseFragment) object).screenOrientationFromJSAPI = "portrait";
								}
							});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
                if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
                }
			}
			
		} else {
			if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[screenOrientation]");
            }
		}
	}  

    
    /**
     * 设置跳转到指定的tab
     */
    public void switchTab(final JSONObject params){
        if (params!=null&&params.has("index")) {
        	// Only "" and a single space are rejected here. Other whitespace fails the digit check
        	// further on.
        	if("".equals(params.optString("index"))||" ".equals(params.optString("index"))){
        		if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]不能为空或空格");
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // "[0-9]*" accepts only unsigned digits, so "-1" and "1.5" fail with
                            // 10002. A JSON integer 2 reads as "2" and matches.
                            String regEx="[0-9]*";
                            Pattern mPattern = Pattern.compile(regEx);
                            Matcher matcher = mPattern.matcher(params.optString("index"));
                            if(matcher.matches()){
                                int index = params.getInt("index");
                                JSONArray array = GmuManager.getInstance().getMainMenus();
                                // With 3 menus the valid indices are 0 to 2, so 3 fails. If
                                // getMainMenus() returns null, no range check is made.
                                if(array!=null&&(index > (array.length()-1))){
                                    //index 超过了tab的个数
                                    if(mPluginCallback!=null){
                                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]超出已有的Tab个数");
                                    }
                                    return;
                                }
                                Activity activityTemp = HybridCore.getInstance().getPageManager().getCurrentActivity();
                                // When the current activity is a GMUActivity, the tab switches at
                                // once. Otherwise the index and a flag are stored as config values
                                // instead.
                                if (activityTemp instanceof GMUActivity) {
                                    ((GMUActivity) activityTemp).switchTab(index);
                                } else {
                                    AppConfig.setConfig("switchTabIndex", "" + index);
                                    AppConfig.setConfig("action_stfs", "true");
                                }
                                mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                            }else{
                                //参数格式不正确:[index]须为字符串或整数类型的数字
                                if(mPluginCallback!=null){
                                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]须为字符串或整数类型的数字");
                                }

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
                        }
                        
                    }
                });
            }
        } else {
        	if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[index]");
            }
        }
    }

	/**
     * 获取剪贴板
     */
	public void getClipBoardContent(JSONObject params) {
        // The current activity is used without a null check, and a failure there is not caught by
        // the JSONException handler below.
        Activity ctx = HybridCore.getInstance().getPageManager().getCurrentActivity();

		ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);        
		ClipData clipData = clipboard.getPrimaryClip();
        ClipDescription description = clipboard.getPrimaryClipDescription();
        String resultStr = "";
        try{
        	JSONObject resultObj = new JSONObject();
        	// Only the first clip item is read, and only when the clip is described as text/plain.
        	// Every other case returns {"type":"text","result":""}.
        	if(clipData!=null&&clipData.getItemCount()!=0){
        		
        		ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        		if(description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            		if(item.getText()!=null){
                		resultStr = item.getText().toString();
                	}
            	}
        		
        	}
        	resultObj.put("type","text");
        	resultObj.put("result", resultStr);
        	mPluginCallback.sendSuccessInfoJavascript(resultObj);
        }catch(JSONException e){
        	mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());        	
        	e.printStackTrace();
        }
    }

    /**
     * 设置剪贴板
     */
    public void setClipBoardContent(JSONObject params) {
    	
    	if(params!=null&&params.has("value")){
    		try{
            	
                String value = params.optString("value");
                // The trimmed text is what gets copied, so "  hi " puts "hi" on the clipboard.
                value = value.trim();
                if(TextUtils.isEmpty(value)){
                	
                	mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[value]不能为空或者空格!");
                	return;
                }
                
            	 Activity ctx = HybridCore.getInstance().getPageManager().getCurrentActivity();
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text",value);
                clipboard.setPrimaryClip(clipData);
                mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);

            } catch (Exception e) {
            	e.printStackTrace();
            	mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
			}
    	}else{
    		// 参数不存在
    		mPluginCallback.sendFailInfoJavascript(null,"10001","缺少必要的参数:[value]");
    	}
        
    }
    
    public void getLocationStatus(JSONObject params) {
		Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
		
		boolean isOPen = false;
		// On API 19 and later, location counts as on when LOCATION_MODE is anything other than
		// off. On older versions, it counts as on when any provider is allowed.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				int state = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
				if (state == Settings.Secure.LOCATION_MODE_OFF) {
					isOPen = false;
				}
				else {
					isOPen = true;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			
			if (TextUtils.isEmpty(locationProviders)) {
				isOPen = false;
			} else {
				isOPen = true;
			}
		}
		try{
			JSONObject resultObj = new JSONObject();
			// The reply always succeeds: authorizationStatus is 3 when location is on and 2 when
			// it is off.
			if(isOPen){
				resultObj.put("authorizationStatus", 3);
				if(mPluginCallback!=null){
					mPluginCallback.sendSuccessInfoJavascript(resultObj);
				}
				
			}else{
				resultObj.put("authorizationStatus", 2);
				if(mPluginCallback!=null){
					mPluginCallback.sendSuccessInfoJavascript(resultObj);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
			}
		}
		
	}


    /**
     *Native缓存池最大限制
     */
    @Deprecated
    public void setMaxCacheSize(JSONObject params) {
    	try{
    		if (params==null||!params.has("maxCacheSize"))	{
    			if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[maxCacheSize]参数不存在");
                }
    			return;
    	    }
    		
    		// optLong reads numeric strings too, so "512" works. A missing or non-numeric value
    		// becomes -1 and, like any negative value, is rejected; 0 is accepted.
    		long maxCacheSize = params.optLong("maxCacheSize",-1);
    		if (maxCacheSize < 0) {
    			if(mPluginCallback!=null){
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[maxCacheSize]参数格式不正确");
                }
    			return;
    		}
    		
    		// Runs the two space-manager calls in this order, then replies with success.
    		WebResourceSpaceManager.getInstance().spaceUnitConvert2Byte(maxCacheSize);
    		WebResourceSpaceManager.getInstance().widgetMaxCacheSpaceJudge(true);
    		
    		if(mPluginCallback!=null){
                mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
            }
    	}catch(Exception e){
    		e.printStackTrace();
    		if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
            }
    	} 
    }
    
    /**
     * 返回一个包含所有当前页面信息的数组
     */
    public void getCurrentPages(JSONObject params) {
    	
    	JSONArray returnValue = new JSONArray();
    	
    	// The raw list is cast entry by entry, so every history entry must be a PageInfoItem.
    	ArrayList pageinfoList = HybridCore.getInstance().getPageManager().getHistory();
    	
    	if(pageinfoList != null && pageinfoList.size() != 0){
    		for ( int i = 0 ,len =pageinfoList.size(); i < len ;i++) {
    			
    			PageInfoItem item = (PageInfoItem) pageinfoList.get(i);
    			
    			String url = item.getUrl();
    			// An empty page URL falls back to the GMU URL. The reply is an array of {"url":
    			// ...} objects in history order.
    			if(TextUtils.isEmpty(url)){
    				url = item.getGmuurl();
    			}
    			
				JSONObject jo = new JSONObject();
    			
    			try {
					jo.put("url", url);
					returnValue.put(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		
    		if(mPluginCallback!=null){
    			mPluginCallback.sendSuccessInfoJavascript(returnValue);
            }
    	}else{
    		// A null or empty history fails with 10003 instead of returning an empty array.
    		if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null, "10003", "没有找到符合条件的数据:获取不到页面堆栈信息！");
            }
    	}
    	
    	
    }
    
    /**
     * 获取网络状态
     */
    public void getNetworkStatus(JSONObject params){
    	try{
    		Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();

		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Starts as "WIFI". No active network, or one that is not available, gives "noNetwork".
		// Any other type name, such as "MOBILE" or "ETHERNET", gives "WWAN".
		String status = "WIFI";
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			status = "noNetwork";
		} else {    	
			if( !"WIFI".equalsIgnoreCase(activeNetInfo.getTypeName())){
				status = "WWAN";				
			}
		}
		
    		if(mPluginCallback!=null){
    			JSONObject resultObj = new JSONObject();
    			resultObj.put("result", status);
    			mPluginCallback.sendSuccessInfoJavascript(resultObj);
            }
    		
    	}catch (JSONException e) {
    		e.printStackTrace();
    		
    		if(mPluginCallback!=null){
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
            }
    	}
    	
    }
    
    /**
     * 关闭是页面回调方法
     */
    public void close(final JSONObject params){
    	try{
    		// Success is sent first, and the page is popped afterwards on the main thread, so the
    		// reply does not depend on the navigation.
    		mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
    		Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() {
				@Override
				public void run() {
					HybridCore.getInstance().getPageManager().back();
					
				}
			});
    			
    	}catch(Exception e){
    		e.printStackTrace();
    		mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
    	}
    }
    
    /**
     * 打开系统组件列表画面
     */
    public void openSlideMenu(JSONObject params){
    	// Goes through LocalBroadcastManager, so only receivers registered with it in this process
    	// get the action. Success is sent without waiting for them.
    	Intent intent = new Intent();
    	intent.setAction("com.wellebex.openSlideMenu");
    	FragmentActivity mActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		if(mPluginCallback!=null){
			mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
		}
    }
    
    /**
     * 关闭系统组件列表画面
     */
    public void closeSlideMenu(JSONObject params){
    	Intent intent = new Intent();
    	intent.setAction("com.wellebex.closeSlideMenu");
    	FragmentActivity mActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		if(mPluginCallback!=null){
			mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
		}
    }
    
    /**
     * 设置badge的显示或隐藏
     */
    public void badge(final JSONObject params){
    	FragmentActivity mActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();

		// Needs both "badgeId" and "type". No reply is sent on any path, including when these are
		// missing.
		if(params.has("badgeId")&&params.has("type")){
			
			try {
				String type = params.getString("type");
				if(type.equals("show")){
					AppConfig.setConfig("showbadgetype", "show");
					AppConfig.setConfig("showbadge",params.getString("badgeId"));
					// The config name ends with the text after the last "_", so "tab_2" sets
					// "showbadge2". An id with no "_", such as "home", uses the whole id and sets
					// "showbadgehome".
					AppConfig.setConfig("showbadge"+params.getString("badgeId").substring(params.getString("badgeId").lastIndexOf("_")+1),params.getString("badgeId"));
					
					Intent intent = new Intent();
	    			intent.setAction("change.navi.redpoint");
	    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					
				}else{
					// Any type other than "show" hides the badge. The per-id entry becomes "hiden"
					// followed by the id, for example "hidentab_2".
					AppConfig.setConfig("showbadgetype", "hiden");
					AppConfig.setConfig("showbadge",params.getString("badgeId"));
					AppConfig.setConfig("showbadge"+params.getString("badgeId").substring(params.getString("badgeId").lastIndexOf("_")+1),"hiden"+params.getString("badgeId"));
					
					Intent intent = new Intent();
	    			intent.setAction("change.navi.redpoint");
	    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				}
				
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	
		
    }
    
    /**
     * Counts the tabs. When the main config's homepage action contains "menu_tab", it counts the
     * "tab" array of the menu_tab page whose pageid is "homepage"; otherwise it counts the main
     * config's "menus" array. It returns -1 when neither is found.
     */
    private int getTabLength(){
    	
    	
    	JSONArray menusArray = null;
    	JSONObject config = GmuManager.getInstance().loadGmuConfig("main");
    	if(config!=null&&config.has("homepage")){
    		JSONObject homepageO = config.optJSONObject("homepage");
    		String action = homepageO.optString("action");
    		if(action.contains("menu_tab")){
    			JSONObject menutabConfig = GmuManager.getInstance().loadGmuConfig("menu_tab");
    			if(menutabConfig!=null&&menutabConfig.has("pages")){
    				if(menutabConfig.has("pages")){
    					try {
							JSONArray pages = GmuManager.getInstance().loadGmuConfig("menu_tab").getJSONArray("pages");
							int length = pages.length();
							for(int i = 0 ; i < length ;i++){
								JSONObject item = pages.optJSONObject(i);
								// A page without "pageid" throws, and the catch leaves the count
								// at -1.
								if(item.getString("pageid").toString().equals("homepage")){
									//获取tab 长度
									menusArray = item.getJSONObject("config").getJSONArray("tab");
									break;
								}
								
							}
						
    					} catch (JSONException e) {
							e.printStackTrace();
						}
    				
    				}
    			}
    		}
    	
    	} 
    	else if(config!=null){
    		try {
				menusArray = config.getJSONArray("menus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(menusArray!=null){
    		return menusArray.length();
    	}
    	return -1;
    
    }
    
    /**
     * 设置或移除指定 tab 上的角标
     */
    public void setTabBarBadge(final JSONObject params){
    	FragmentActivity mActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
		
		try {
			if(params==null||!params.has("index")){
				 if(mPluginCallback!=null){
	                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[index]");
	                }
				 return;
			}
			if(params.isNull("index")){
				 if(mPluginCallback!=null){
	                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]");
	                }

				 return;
			}
			// The index must be a JSON integer. The string "1" and the number 1.0 both fail with
			// 10002.
			if(! (params.get("index") instanceof Integer)){
				 if(mPluginCallback!=null){
	                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]");
	                }

				 return;
			}
			int index = params.optInt("index");
			// Only the upper bound is checked: with 4 tabs, 4 fails and 3 passes. When
			// getTabLength() returns -1, every index from -1 upward fails.
			if(index>=getTabLength()){
				 if(mPluginCallback!=null){
	                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[index]必须在tab个数范围内");
	                }

				 return;
			}
			
			// "type" defaults to 0 and must be a JSON integer if given. Only types 0 and 1 lead
			// anywhere; any other type returns without a reply.
			int badgeType = 0;
			if(params.has("type")){
				if(params.isNull("type")){
					 if(mPluginCallback!=null){
	                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[type]");
	                    }

					 return;
				}
				if(! (params.get("type") instanceof Integer)){
					if(mPluginCallback!=null){
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[type]");
                    }

					return;
				}
				badgeType = params.optInt("type");
			}
			// Type 1 is a text badge. A null or "" value removes the badge, a non-empty string is
			// sent as the "bageValue" extra, and a missing value fails with 10001.
			if(badgeType==1){
				if(params.has("value")){
					if(params.isNull("value")){
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
						intent.setAction("com.wellebex.remove_tabbarBadge");
						LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
						if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
						
		    			return ;
					}
					 
					if(! (params.get("value") instanceof String)){
							
							 if(mPluginCallback!=null){
	                                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[value]");
	                            }

							 return;
					}
					
					String value = params.optString("value");
					
					if("".equals(value)){
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
		    			intent.setAction("com.wellebex.remove_tabbarBadge");
		    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		    			if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
						return ;
					}else{
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
		    			intent.putExtra("bageValue", value);
		    			intent.setAction("com.wellebex.add_tabbarBadge");
		    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		    			if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
						return ;
					}
					
				}else{
					 if(mPluginCallback!=null){
	                        mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[value]");
	                    }

					 return;
				}
				
				
			}else if(badgeType == 0){
				
				if(params.has("value")){
					if(params.isNull("value")){
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
		    			intent.setAction("com.wellebex.remove_tabbarBadge");
		    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		    			if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
		    			return ;
					}
					
					if(! (params.get("value") instanceof String)){
						 if(mPluginCallback!=null){
	                            mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[value]");
	                        }

						 return;
					}
					
					String value = params.optString("value");
					
					if("".equals(value)){
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
		    			intent.setAction("com.wellebex.remove_tabbarBadge");
		    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		    			if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
						return ;
					}else{
						Intent intent = new Intent();
		    			intent.putExtra("tabIndex", index);
		    			intent.setAction("com.wellebex.add_tabbarBadge");
		    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
		    			if(mPluginCallback!=null){
                            mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                        }
		    			
						return ;
					}
					
					
				}else{
					Intent intent = new Intent();
	    			intent.putExtra("tabIndex", index);
	    			intent.setAction("com.wellebex.add_tabbarBadge");
	    			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	    			if(mPluginCallback!=null){
                        mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                    }
	    			return ;
				}
				
				
			}
		
			
			
				
		} catch (JSONException e) {
			// Only JSONException is caught here. It is reported without a callback null check.
			mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
		}
    	
    }
    
    /**
     * 当前页面返回栈 前 / 后退 number 个界面
     */
    public void back(final JSONObject params) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. A negative number fails, 0 succeeds without moving,
                    // and a value getInt cannot convert, such as "abc", fails with 10002. The
                    // string "2" converts to 2.
                    int number = 0;
                    if (params!=null && params.has("number")) {
                        try {
                            number = params.getInt("number");
                            if(number<0){
                                if(mPluginCallback!=null){
                                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:number必须为字符串或整数类型的数字");
                                }
                                return;
                            } else if(0 == number) {
                                if (mPluginCallback!=null) {
                                    mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            if(mPluginCallback!=null){
                                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:number必须为字符串或整数类型的数字");
                            }

                            return;
                        }
                    }
                    // Success is sent before navigating, so JavaScript is not told if the
                    // navigation below does nothing.
                    if (mPluginCallback!=null) {
                        mPluginCallback.sendSuccessInfoJavascript((JSONObject)null);
                    }
                    Object fragmentPage = HybridCore.getInstance().getPageManager().getCurrentPage();
                    if (((fragmentPage instanceof WebGMUFragment) && ((WebGMUFragment) fragmentPage).getWebView() != null)) {
                        WebView webView = ((WebGMUFragment) fragmentPage).getWebView();
                        // 判断当前webview的history是否满足回退栈数目
                        if (params != null && params.has("number")) {
                            if (webView.canGoBack()) {
                                number = params.optInt("number", 0);
								if (webView.canGoBackOrForward(-number)) {
									webView.goBackOrForward(-number);
                                    return;
								} else {
									// webview 只回退能回退的步数,剩余步数交给页面栈回退
									int canBackStep = number;
									do {
										canBackStep = canBackStep - 1;
									} while (!webView.canGoBackOrForward(-canBackStep));
									number = number - canBackStep;
									webView.goBackOrForward(-canBackStep);
								}
							}
                        } else {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return;
                            }
                        }
                    }

                    PageManager pageManager = HybridCore.getInstance().getPageManager();

                    // Without a number, PageManager.back() pops one page. When the WebView cannot
                    // go back, the full number goes to backForward.
                    if (params == null || !params.has("number")) {
                        pageManager.back();
                    } else {
                        HybridCore.getInstance().getPageManager().backForward(number);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());

        }
		
	}
    
    /**
     * 删除数据,key 为json参数
     */
    public void deleteData(final JSONObject params){
    	
    	try {
			if(params != null && params.has("multi_param")){
				JSONArray multi_param = params.optJSONArray("multi_param");
				// Same batch shape as writeData: each JSONObject the helper returns is collected,
				// and an empty or non-array "multi_param" sends no reply.
				if (multi_param!=null && multi_param.length() > 0) {
					JSONArray responseDatas = new JSONArray();
					for (int i = 0; i < multi_param.length(); i++) {
						JSONObject param_ = multi_param.optJSONObject(i);
						Object object = deleteDataHelper(param_, true);
						System.out.println("xxx-" + object);
						if (object instanceof JSONObject) {
							responseDatas.put(object);
						}
					}
					if (mPluginCallback != null) {
						mPluginCallback.sendSuccessInfoJavascript(responseDatas);
					}
				}
			} else{
					deleteDataHelper(params, false);
				}
			 } catch (Exception e) {
	            e.printStackTrace();
	            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:"+e.getMessage());
	            
	     }
    }

    
    /**
     * Single mode replies itself and returns Boolean false or an empty object, neither of which
     * the batch loop collects. Batch mode returns {"data":{"result":"success"}} or an object
     * holding an "info" error.
     */
    public Object deleteDataHelper(final JSONObject params, boolean batchRequest) throws Exception{
		
		JSONObject responseData = new JSONObject();
    	
    	if(params != null && params.has("key")){
            String key = "";
            if (params.isNull("key")) {
                if (!batchRequest) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
                    return false;
                }
            } else {
                key = params.optString("key","");
                // The key is trimmed before the scope suffix is added, so "  a " with scope "s"
                // deletes "a_s".
                key = key.trim();
            }
            
            String scope = params.optString("scope", "");
            String component_scope = params.optString("component_scope", "");
            String domain = "file";
    		if(params.has("domain")){
    			domain = params.getString("domain");
    		}
            
            if(TextUtils.isEmpty(key)){
            	if (!batchRequest) {
            		//参数格式不正确
            		if(mPluginCallback!=null){
            			mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[key]不能为空"); 
					}
            		return false;
        		} else {
        			
        			JSONObject errorInfoObj = new JSONObject();
    				errorInfoObj.put("error_code", "10002");
    				errorInfoObj.put("error_no", "10002");
    				errorInfoObj.put("error_info", "参数格式不正确");
    				errorInfoObj.put("error_extinfo", "参数格式不正确:[key]不能为空");
    				responseData.put("info", errorInfoObj);
        		}
            } else {
	            if (!TextUtils.isEmpty(scope)) {
	                key = key + "_" + scope;
	            }
	            // The domain and component_scope rules match writeDataHelper, so a delete reaches
	            // the entry only when it uses the same domain, scope and component_scope as the
	            // write.
	            if("memory".equalsIgnoreCase(domain)){
	    			HybridCore.getInstance().deleteMemoryConfig(key);
	    		}else{
	    			ILightStorageManager.Scope_type type = ILightStorageManager.Scope_type.Component;
					if("global".equals(component_scope)){
						type = ILightStorageManager.Scope_type.Component_global;
					}
	    			HybridCore.getInstance().deleteConfig(key, type, getBundleUrl());
	    		}
            }
    		
            if (batchRequest) {
				JSONObject responseO = new JSONObject();
	            // As in writeDataHelper, "result" is added after responseData is nested under
	            // "data", and the shared reference makes it appear there.
	            if (!responseData.has("info")) {
	            	responseO.put("data", responseData);
	            	 responseData.put("result", "success");
				}
	            if (!responseData.has("info")) {
	            	return responseO;
				}
			}else{
				JSONObject resultObj = new JSONObject();
	            resultObj.put("result", "success");
	            if(mPluginCallback!=null){
	            	mPluginCallback.sendSuccessInfoJavascript(resultObj);
	            }
			}
            return responseData;
    		
    	} else {
				if (!batchRequest) {
					if (mPluginCallback != null) {
						mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[key]");
					}
				} else {
					// In batch mode a missing key or null params gives a 10001 entry instead of a
					// reply.
					JSONObject errorInfoObj = new JSONObject();
					errorInfoObj.put("error_code", "10001");
					errorInfoObj.put("error_no", "10001");
					errorInfoObj.put("error_info", "缺少必要的参数");
					errorInfoObj.put("error_extinfo", "缺少必要的参数:[key]");
					responseData.put("info", errorInfoObj);
					return responseData;
				}

			}
    	
    	return false;
    }
    
    /**
     * 显示当前页面的返回按键
     */
    public void showBackButtonOnCurrentActivity(final JSONObject params){
    	// Acts only when the current activity is a PageBaseActivity, and then shows its header
    	// back button on the main thread. No reply is sent in either case.
    	FragmentActivity currentActivity = HybridCore.getInstance().getPageManager().getCurrentActivity();
		if(currentActivity instanceof PageBaseActivity) {
			final PageBaseActivity pageBaseActivity = (PageBaseActivity) currentActivity;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					pageBaseActivity.getHeader().getBackBtn().setVisibility(View.VISIBLE);
				}
			});
		}	
    }

    
}
