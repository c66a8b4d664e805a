/*
 * Base for fragments that host an H5 page in mPbWebView. HQ results and pushes arriving at
 * mHQlistenerH5 are packed into Bundles and passed to the page's JS callbacks. H5Handler routes
 * handler messages for HTTP replies, H5 auth expiry, login results and device info collection,
 * then hands each message to the subclass's handleMessage. An auth-expired message opens a relogin
 * dialog whose button restarts certification and shows a progress dialog, which the login result
 * message closes. Device info replies go back to the page as JSON through dataReturn.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class PbBaseWebViewFragment extends PbBaseFragment {
	/**
	 * Created at field init with this fragment, so its messages reach this instance's
	 * handleMessage.
	 */
	public PbHandler mHandler = new H5Handler(this);
	public PbWebView mPbWebView;//添加webview引用，用于与客户端JS通行
	public PbEngine mPbEngine;
	private Dialog progressDialog;
	public PbHQListener mHQlistenerH5 = new PbHQListener() {
		@Override
		public void onHQDataAllReturn(int moduleId, int reserveId, int extra1, int extra2, int requestNO, int functionNO, long errorCode, int isLastPack, int size, JSONObject jsonObject) {
			Bundle data = new Bundle();
			data.putInt("moduleId", moduleId);
			data.putInt("reservId", reserveId);
			data.putInt("functionNO", functionNO);
			data.putInt("size", size);
			data.putInt("requestNO", requestNO);
			data.putLong("errorCode", errorCode);
			data.putInt("isLastPack", isLastPack);
			data.putSerializable("jData", jsonObject);
			// Every field of the HQ reply, including the raw JSON under "jData", goes to the page
			// in one Bundle.
			PbJSUtils.setCallbackDataToJs(data, mPbWebView);
		}

		@Override
		public void onHQDataPush(int moduleId, int reserveId, int functionId, int errorCode, JSONObject jsonObject) {

		}

		@Override
		public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoArray, int reserveId, int functionNO, int size, JSONObject jsonObject) {
			Bundle data = new Bundle();
			// codeInfo is added only for a non-empty list, so for a null or empty list the page
			// sees no such key at all.
			if (codeInfoArray != null && codeInfoArray.size() > 0) {
				JSONArray jArray = new JSONArray();
				for (int i = 0; i < codeInfoArray.size(); i++) {
					PbCodeInfo codeInfo = codeInfoArray.get(i);
					JSONObject jobj = new JSONObject();
					jobj.put("market", PbSTD.IntToString(codeInfo.MarketID));
					jobj.put("code", codeInfo.ContractID);
					jArray.add(jobj);
				}
				data.putSerializable("codeInfo", jArray);
			}
			// The module id is fixed at 90000 for quotation pushes, whatever the caller passed.
			data.putInt("moduleId", 90000);
			data.putInt("reservId", reserveId);
			data.putInt("functionNO", functionNO);
			data.putInt("size", size);
			data.putSerializable("jData", jsonObject);
			PbJSUtils.setCallbackDataToJs(data, mPbWebView);
		}

		@Override
		public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {

		}

		@Override
		public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {

		}

		@Override
		public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
			
		}

		@Override
		public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
		}
	};

	public abstract void handleMessage(Message msg);

	@Override
	public View initView() {
		// Returns no view by default; subclasses that show a page override it.
		return null;
	}

	private void showReloginDialog(String msg){
		Activity currentPage = PbActivityStack.getInstance().currentActivity();
		// Without a current activity there is nothing to host the dialog, so the message is
		// dropped.
		if (currentPage == null) {
			return;
		} else {
			PbAlertDialog pbAlertDialog_login = new PbAlertDialog(currentPage);
			pbAlertDialog_login.builder()
					.setTitle("提示")
					.setMsg(msg)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("重新连接", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							PbRegisterManager registerManager =  PbRegisterManager.getInstance();
							// mHandler becomes the register manager's UI handler; H5Handler's case
							// 200 is what closes the progress dialog shown next.
							registerManager.setUIHandler(mHandler);
							registerManager.doCertifyWhenH5AuthTokenExpired();
							showProgress();
						}
					}).show();
		}
	}

	public static void showReloginDialogFor(PbBaseWebViewFragment fragment, String msg){
		fragment.showReloginDialog(msg);
	}

	private void replyChuanTouTrade(HashMap map) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("functionNO", "301004");
        jsonObject.put("data", map);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

	private void replyChuanTou(HashMap map) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("functionNO", "301001");
		jsonObject.put("data", map);
		PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
		mPbWebView.dataReturn(jsonObject.toJSONString());
	}

	public void showProgress() {
		Activity currentPage = PbActivityStack.getInstance().currentActivity();
		if (currentPage == null) {
			return;
		}

		// A dialog that is showing is dismissed and dropped first, so a fresh one is built; a
		// dialog that exists but is not showing is reused.
		closeProgress();

		if(progressDialog == null){
			progressDialog = new Dialog(currentPage, R.style.ProgressDialogStyle);
			View view = View.inflate(currentPage, R.layout.pb_qhqq_loading, null);
			TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
			loadingText.setText("正在重新登录!");
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulled only after a dismiss, so the next showProgress rebuilds the dialog.
			progressDialog = null;
		}
	}

	public void getChuanTou(String ppfType) {
		PbInfoCollectionInterface infoInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
		if (infoInterface != null) {
			// The reply lambda wraps the collected map as functionNO 301001; the trade variant
			// below uses 301004.
			infoInterface.requestInfo(mHandler, (xmap)->replyChuanTou(xmap), ppfType);
		}
	}

	public void getChuanTouForTrade(String ppfType) {
		PbInfoCollectionInterface infoInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
		if (infoInterface != null) {
			String type = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
			infoInterface.startCollect(mHandler, (xmap1) -> replyChuanTouTrade(xmap1), ppfType,type);
		}else {
			PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("functionNO", "301004");
			HashMap<String,Object> map = new HashMap<>();
			jsonObject.put("data", map);
			PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
			mPbWebView.dataReturn(jsonObject.toJSONString());
		}
	}

	public PbWebView getPbWebView(){
		return mPbWebView;
	}

	public void setBaiduJSBridge(){
		// Bound only when a Baidu app key is configured and the web view exists.
		if(!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()) && mPbWebView != null){
			StatService.bindJSInterface(getContext(), mPbWebView, mPbWebView.getPbWebViewClient());
		}
	}

	public class H5Handler extends PbHandler {
		public PbBaseWebViewFragment fragment;

		public H5Handler(PbBaseWebViewFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			final Bundle bdl = msg.getData();
			if (bdl == null) return;
			// preHandleMessage can veto a message; in that case neither the switch nor the
			// subclass sees it.
			if (!preHandleMessage(msg)) return;

			int moduleId = bdl.getInt("moduleId");
			switch (msg.what) {
				// H5认证信息需要更新
				case 5000:{
					final String message = bdl.getString("PbKey_H5_Home_Auth_Update");
					if (!TextUtils.isEmpty(message)) {
						// Uses the outer instance; fragment holds the same object, since mHandler
						// is built with this.
						PbBaseWebViewFragment.showReloginDialogFor(PbBaseWebViewFragment.this, message);
					}
				}
					break;
				case 3001:
				case 3002:
					PbJSUtils.setCallbackHttpDataToJS(bdl, mPbWebView);
					break;
				// 登录结果
				case 200:{
					// arg1 carries the login state: -1 opens the register page, 11 brings token
					// JSON in obj, 12 brings an error text in obj, and any other value only closes
					// the progress dialog.
					int loginState = msg.arg1;
					closeProgress();
					if (loginState == -1) {
						PbRegisterManager.getInstance().showRegisterPage();
					} else if (loginState == 11) {
						PbLog.d("AuthorLogin", "fragment handleMessage: northwind author succ--> ");
						String tokenInfo = (String) msg.obj;
						if (tokenInfo != null && !tokenInfo.isEmpty()) {
							// If parsing yields null, nothing is stored and no login happens;
							// otherwise the token is saved before doLogin(true), and a return of 0
							// finishes the current activity.
							JSONObject tokenJson = (JSONObject) JSONValue.parse(tokenInfo);
							if (tokenJson != null) {
								PbGlobalData.getInstance().setCloudCertifyTokenInfo(tokenJson, true);
								int ret = PbRegisterManager.getInstance().doLogin(true);
								PbLog.d("AuthorLogin", "login  author doLogin--> ret" + ret);
								if (ret == 0) {
									Activity currentPage = PbActivityStack.getInstance().currentActivity();
									if (currentPage != null) {
										currentPage.finish();
									}
									PbLog.d("AuthorLogin", "fragment 行情认证登陆成功");
								} else {
									PbLog.d("AuthorLogin", "行情认证登陆失败");
								}
							}
						}
					} else if (loginState == 12) {
						PbLog.d("AuthorLogin", "fragment handleMessage:  northwind author fail-->");
						String errorMsg = (String) msg.obj;
						Toast.makeText(PbGlobalData.getInstance().getContext(), errorMsg, Toast.LENGTH_SHORT).show();
						Activity currentPage = PbActivityStack.getInstance().currentActivity();
						if (currentPage != null) {
							currentPage.finish();
						}
						PbRegisterManager.getInstance().showRegisterPage();
					}
				}
				break;
				case 1000:
					PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
					break;
				case 1002:
					// Only module 90007 is forwarded here, and it returns before the subclass's
					// handleMessage; other modules fall through to it.
					if (moduleId == 90007) {
						if (fragment != null && fragment.getActivity() != null) {
							if (fragment.getPbWebView() != null)
								PbJSUtils.setCallbackDataToJs(bdl, fragment.getPbWebView());
						}
						return;
					}
					break;
				case 5007: {
					String ppfType = bdl.getString("Pbkey_H5_PPFTYPE");
					// The page's PPF type goes to the plain collection path here and to the trade
					// path in 5008, which answer with functionNO 301001 and 301004.
					getChuanTou(ppfType);
				}
				break;
				case 5008: {
					String ppfType = bdl.getString("Pbkey_H5_PPFTYPE");
					getChuanTouForTrade(ppfType);
				}
				break;
				default:
					break;
			}

			// Every message not returned above also reaches the subclass, including those the
			// switch already handled.
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

}
