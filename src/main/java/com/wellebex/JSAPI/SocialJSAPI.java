/*
 * Exposes three JavaScript-callable social operations: checking whether QQ, Weibo or WeChat is
 * installed, logging in through one of them, and sharing content. Every reply goes through one
 * static callback set by setPluginCallback; if it is unset, results and errors are dropped. Login
 * builds its per-platform class by reflection through ClassManager and drives it with reflective
 * calls. Share loads the image, confines local file paths to the download folder, then uses either
 * the bundled ShareManager or the sharegmu ShareManager by reflection, depending on whether any
 * social gmu file is in the sandbox.
 */
package com.wellebex.JSAPI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.plugin.ClassManager;
import com.wellebex.share.manager.ShareManager;
import com.wellebex.share.utils.CheckClientUtil;
import com.wellebex.share.utils.MessageUtils;
import com.wellebex.share.widget.IShareCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialJSAPI {
	/**
	 * Static, so every instance shares it; the anonymous share callbacks and ShareCallbackProxy
	 * read it when they fire, not when they are made, so a later setPluginCallback also redirects
	 * replies still pending.
	 */
	private static IPluginCallback mPluginCallback;

	/**
	 * Must be called before any API method, since each method only checks for null and stays
	 * silent without a callback.
	 */
	public static void setPluginCallback(IPluginCallback callback) {
		mPluginCallback = callback;
	}

	/**
	 * Replies with {"status": true/false} for a type of qq, weibo or weixin, matched
	 * case-insensitively; any other non-blank type sends no reply at all.
	 */
	public void isAppInstalled(JSONObject param) {
		try {
			if (param == null || !param.has("type")) {
				if (null != mPluginCallback) {
					mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[type]");
					return;
				}
			}
			// Blank types such as "  " are rejected by trimming before the emptiness check, while
			// the original, untrimmed value is what the comparisons below use.
			String paramType = param.optString("type");
			if (TextUtils.isEmpty(paramType.trim())) {
				if (null != mPluginCallback) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[type]不能为空");
					return;
				}
			}
			if ("qq".equalsIgnoreCase(paramType)) {
				FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				boolean installed = CheckClientUtil.isQQInstall(activity);
				if (null != mPluginCallback) {
					JSONObject data = new JSONObject();
					data.put("status", installed);
					mPluginCallback.sendSuccessInfoJavascript(data);
				}
			} else if ("weibo".equalsIgnoreCase(paramType)) {
				FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				boolean installed = CheckClientUtil.isWeiboInstall(activity);
				if (null != mPluginCallback) {
					JSONObject data = new JSONObject();
					data.put("status", installed);
					mPluginCallback.sendSuccessInfoJavascript(data);
				}
			} else if ("weixin".equalsIgnoreCase(paramType)) {
				FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				boolean installed = CheckClientUtil.isWxInstall(activity);
				if (null != mPluginCallback) {
					JSONObject data = new JSONObject();
					data.put("status", installed);
					mPluginCallback.sendSuccessInfoJavascript(data);
				}
			}
		} catch (Exception e) {
			// Catches JSON and runtime failures and reports them as error 10004 with the exception
			// message appended.
			if (null != mPluginCallback) {
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Starts a platform login; the login class reports its outcome through mPluginCallback, which
	 * is passed to it, while this method only reports parameter errors, an unknown type and
	 * exceptions.
	 */
	public void login(JSONObject param) {
		try {
			if (param == null || !param.has("type")) {
				if (null != mPluginCallback) {
					mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[type]");
					return;
				}
			}
			String paramType = param.optString("type");
			if (TextUtils.isEmpty(paramType.trim())) {
				if (null != mPluginCallback) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[type]不能为空");
					return;
				}
			}
			if ("qq".equalsIgnoreCase(paramType)) {
				final FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				// If ClassManager cannot supply the class, the branch ends without any reply to
				// JavaScript.
				Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.login.QQLogin");
				if (clazz != null) {
					final Object qqLogin = clazz.getConstructor(Activity.class).newInstance(activity);
					// A missing method or a wrong signature throws here and lands in the outer
					// catch as error 10004.
					boolean installed = (Boolean)clazz.getMethod("isQQInstalled", Activity.class).invoke(qqLogin, activity);
					if (installed) {
						// Only a PageBaseActivity can forward activity results, so the QQ login
						// class gets handleOnActivityResult calls only when the current page is
						// one.
						if (activity instanceof PageBaseActivity) {
							((PageBaseActivity)activity).setIActivityEvent(new PageBaseActivity.IActivityEvent() {
								@Override
								public void onActivityResult(int requestCode, int resultCode, Intent data) {
									try {
										// Reflection failures inside the forwarder are only
										// printed, because this runs later from the activity,
										// outside the outer try.
										clazz.getMethod("handleOnActivityResult",int.class, int.class, Intent.class).invoke(qqLogin, requestCode, resultCode, data);
									} catch (NoSuchMethodException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									}
								}
							});
						}
						// The QQ login method takes both the activity and the callback, unlike the
						// Weibo one below.
						clazz.getMethod("login", Activity.class, IPluginCallback.class).invoke(qqLogin, activity, mPluginCallback);
					} else {
						// A missing app is shown to the user as a toast; JavaScript receives no
						// failure reply in this case.
						MessageUtils.showToast(activity, "请确认您手机上已安装QQ");
					}
				}
			} else if ("weibo".equalsIgnoreCase(paramType)) {
				final FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.login.WeiboLogin");
				if (clazz != null) {
					final Object weiboLogin = clazz.getConstructor(Activity.class).newInstance(activity);
					boolean installed = (Boolean)clazz.getMethod("isWeiboInstalled", Activity.class).invoke(weiboLogin, activity);
					if (installed) {
						if (activity instanceof PageBaseActivity) {
							((PageBaseActivity)activity).setIActivityEvent(new PageBaseActivity.IActivityEvent() {
								@Override
								public void onActivityResult(int requestCode, int resultCode, Intent data) {
									try {
										clazz.getMethod("handleOnActivityResult",int.class, int.class, Intent.class).invoke(weiboLogin, requestCode, resultCode, data);
									} catch (NoSuchMethodException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									}
								}
							});

						}
						// The Weibo login signature takes only the callback; the activity was
						// already given to the constructor.
						clazz.getMethod("login", IPluginCallback.class).invoke(weiboLogin, mPluginCallback);
					} else {
						MessageUtils.showToast(activity, "请确认您手机上已安装微博");
					}
				}
			} else if ("weixin".equalsIgnoreCase(paramType)) {
				final FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
				Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.login.WeiXinLogin");
				if (clazz != null) {
					Object wxLogin = clazz.getConstructor(Activity.class).newInstance(activity);
					// The WeChat check takes no arguments and no activity-result forwarder is
					// registered for this platform.
					boolean installed = (Boolean)clazz.getMethod("isWXAppInstalled").invoke(wxLogin);
					if (installed) {
						clazz.getMethod("login", Activity.class, IPluginCallback.class).invoke(wxLogin, activity, mPluginCallback);
					} else {
						MessageUtils.showToast(activity, "请确认您手机上已安装微信");
					}
				}
			} else {
				// A non-blank type other than the three platforms is reported as error 10002.
				if (null != mPluginCallback) {
					mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[type]");
					return;
				}
			}
		} catch (Exception e) {
			if (null != mPluginCallback) {
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Sends status 0 once the panel is shown or a direct share starts; the registered share
	 * callback later sends 1 on success or 2 on failure. A null param throws at the first
	 * optString and is reported as 10004.
	 */
	public void share(JSONObject param) {

		Bitmap bitmap = null;
		try {
			String title = param.optString("title");
			String summy = param.optString("content");
			String url = param.optString("url");
			String imageUrl = param.optString("image");
			String shareType = param.optString("type");
			String channel = param.optString("channel");

			if (channel != null) {
				channel = channel.trim();
			}

			if (!TextUtils.isEmpty(imageUrl)) {
				// 1. 网络图片；
				if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
					bitmap = ImageTool.getImageFromUrl(imageUrl);
				}
				// 2. base64模式(开头)；
				else if (imageUrl.startsWith("base64://")) {
					bitmap = ImageTool.base64ToBitmap(imageUrl.substring(9));
				}
				// 3. 取gmu图标目录里的图片文件；
				else {
					bitmap = ImageTool.getImageFromGmuIconFolder(HybridCore.getInstance().getPageManager().getCurrentActivity(), imageUrl);
				}
			}

			// For a file share, a non-http url is a path relative to the download folder;
			// "/docs/a.pdf" loses its leading slash and becomes "<external
			// storage>/download/docs/a.pdf".
			if ("file".equals(shareType) && !url.startsWith("http")) {
				if (url.startsWith("/")){
					url = url.substring(1);
				}
				File downloadDir = new File(Environment.getExternalStorageDirectory(), "download");
				// Rejects paths that escape the download folder, such as "../other/a.pdf", with
				// error 10002 and no status 0 reply.
				if (!isInsideFolder(downloadDir, new File(downloadDir, url))) {
					if (null != mPluginCallback) {
						mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[url]");
					}
					return;
				}
				url = Environment.getExternalStorageDirectory().toString() + "/download/" + url;
			}

			// 沙箱中没有任何社交gmu文件时，通过反射调用sharegmu模块
			boolean useShareGmu = !GmuUtils.checkFile(GmuUtils.getSandBoxFile("gmu/socialqq.gmu"))
					&& !GmuUtils.checkFile(GmuUtils.getSandBoxFile("gmu/socialwechat.gmu"))
					&& !GmuUtils.checkFile(GmuUtils.getSandBoxFile("gmu/socialweibo.gmu"))
					&& !GmuUtils.checkFile(GmuUtils.getSandBoxFile("gmu/socialdingtalk.gmu"))
					&& !GmuUtils.checkFile(GmuUtils.getSandBoxFile("gmu/socialsystem.gmu"));

			// Presence of the key, not its value, selects the mode, so a channel key holding an
			// empty string goes to the direct branch and fails the channel check there.
			if (!param.has("channel")) {
				// 未指定渠道：弹出分享面板
				if (!useShareGmu) {
					ShareManager.getInstance().setShareParams(HybridCore.getInstance().getPageManager().getCurrentActivity(), title, url, summy, bitmap, shareType);

					ShareManager.getInstance().showShareDialog();
					// The callback is attached after the dialog is shown; each call replaces the
					// callback that the previous share left on the singleton.
					ShareManager.getInstance().setiShareCallBack(new IShareCallBack() {
						@Override
						public void shareSuccess() {
							try{
								JSONObject result = new JSONObject();
								//0:弹出分享组件；1：分享成功；2：分享失败
								result.put("status", 1);
								if (null != mPluginCallback) {
									mPluginCallback.sendSuccessInfoJavascript(result);
								}
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void shareFailed() {
							try{
								JSONObject result = new JSONObject();
								//0:弹出分享组件；1：分享成功；2：分享失败
								result.put("status", 2);
								if (null != mPluginCallback) {
									mPluginCallback.sendSuccessInfoJavascript(result);
								}
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// This path uses Class.forName rather than ClassManager, and any missing class
					// or method here is reported as error 10004.
					Class<?> shareManagerClass = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
					Class<?> iShareCallbackClass = Class.forName("com.wellebex.sharegmu.widget.IShareCallBack");
					Object shareManagerObj = shareManagerClass.getMethod("getInstance").invoke(null);
					shareManagerClass.getMethod("setShareParams", Context.class, String.class, String.class, String.class, Bitmap.class, String.class)
							.invoke(shareManagerObj, HybridCore.getInstance().getPageManager().getCurrentActivity(), title, url, summy, bitmap, shareType);
					shareManagerClass.getMethod("showShareDialog").invoke(shareManagerObj);
					// The sharegmu callback interface is known only at runtime, so a dynamic Proxy
					// backed by ShareCallbackProxy implements it and reproduces the status 1 and 2
					// replies.
					shareManagerClass.getMethod("setiShareCallBack", iShareCallbackClass).invoke(shareManagerObj, Proxy.newProxyInstance(iShareCallbackClass.getClassLoader(), new Class[]{iShareCallbackClass}, new ShareCallbackProxy()));
				}
			} else {
				// 指定渠道：直接分享到该渠道
				if (!TextUtils.isEmpty(channel) && (channel.equals("dingtalk") || channel.equals("weixin_timeline") || channel.equals("weibo") || channel.equals("qq") || channel.equals("weixin")  || channel.equals("system"))) {
					if (!useShareGmu) {
						ShareManager.getInstance().share(channel, HybridCore.getInstance().getPageManager().getCurrentActivity(), title, url, summy, bitmap, shareType);
						ShareManager.getInstance().setiShareCallBack(new IShareCallBack() {
							@Override
							public void shareSuccess() {
								try{
									JSONObject result = new JSONObject();
									//0:弹出分享组件；1：分享成功；2：分享失败
									result.put("status", 1);
									if (null != mPluginCallback) {
										mPluginCallback.sendSuccessInfoJavascript(result);
									}
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void shareFailed() {
								try{
									JSONObject result = new JSONObject();
									//0:弹出分享组件；1：分享成功；2：分享失败
									result.put("status", 2);
									if (null != mPluginCallback) {
										mPluginCallback.sendSuccessInfoJavascript(result);
									}
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						Class<?> shareManagerClass = Class.forName("com.wellebex.sharegmu.manager.ShareManager");
						Class<?> iShareCallbackClass = Class.forName("com.wellebex.sharegmu.widget.IShareCallBack");
						Object shareManagerObj = shareManagerClass.getMethod("getInstance").invoke(null);
						shareManagerClass.getMethod("share", String.class, Context.class, String.class, String.class, String.class, Bitmap.class, String.class)
								.invoke(shareManagerObj, channel, HybridCore.getInstance().getPageManager().getCurrentActivity(), title, url, summy, bitmap, shareType);
						shareManagerClass.getMethod("setiShareCallBack", iShareCallbackClass).invoke(shareManagerObj, Proxy.newProxyInstance(iShareCallbackClass.getClassLoader(), new Class[]{iShareCallbackClass}, new ShareCallbackProxy()));
					}
				} else {
					if (null != mPluginCallback) {
						mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[channel]");
					}
					return;
				}

			}

			// Reached only after a panel or direct share was started; every error path above
			// returns or throws before it.
			JSONObject result = new JSONObject();
			result.put("status", 0);
			if (null != mPluginCallback) {
				mPluginCallback.sendSuccessInfoJavascript(result, true);
			}
		} catch (Exception e) {
			if (null != mPluginCallback) {
				mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so the comparison uses the real location.
	 * Canonicalising can throw IOException, which share reports as error 10004.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Appending the separator stops a sibling prefix from matching: with base "/x/download",
		// "/x/download2/a" fails while "/x/download/a" passes.
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Handles calls on the proxy that stands in for the sharegmu callback interface, dispatching
	 * by method name only: shareSuccess sends status 1, shareFailed sends status 2, and any other
	 * method sends nothing. The private constructor means only SocialJSAPI code creates it.
	 */
	public class ShareCallbackProxy implements InvocationHandler {
		private ShareCallbackProxy() {}

		@Override
		public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
			if ("shareSuccess".equals(method.getName())) {
				try {
					JSONObject result = new JSONObject();
					//0:弹出分享组件；1：分享成功；2：分享失败
					result.put("status", 1);
					if (null != mPluginCallback) {
						mPluginCallback.sendSuccessInfoJavascript(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("shareFailed".equals(method.getName())) {
				try {
					JSONObject result = new JSONObject();
					//0:弹出分享组件；1：分享成功；2：分享失败
					result.put("status", 2);
					if (null != mPluginCallback) {
						mPluginCallback.sendSuccessInfoJavascript(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both handled callback methods return nothing, so null is the value handed back to
			// the proxy caller.
			return null;
		}
	}

}
