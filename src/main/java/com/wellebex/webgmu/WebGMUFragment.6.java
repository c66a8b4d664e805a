package com.wellebex.webgmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.PageBaseActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGMUFragment extends CommonWebFragment {

    private static IPluginCallback mPluginCallback;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private boolean isVideoRqOrientation;
    private String mAcceptType;


    private Boolean flagAlert = false;

    /**
     * 加在 webview core 上的消息控制台消息信息
     */
    public class LightChromeClient extends WebChromeClient {
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.messageLevel().toString().equals("ERROR")) {
                    String message = consoleMessage.message();
                    if (message.startsWith("Uncaught ")) {
                        message = message.substring("Uncaught ".length());
                    }
                    String msg = message;
                    try {
                        //保存进json
                        JSONObject logJSON = new JSONObject();
                        logJSON.put("msg", msg);
                        logJSON.put("crashSource", consoleMessage.sourceId());
                        logJSON.put("line", consoleMessage.lineNumber());
                        logJSON.put("col", "");
                        logJSON.put("error", msg + "\n line:" + consoleMessage.lineNumber() + " \n source:" + consoleMessage.sourceId());
                        String crashTime = System.currentTimeMillis() + "";
                        logJSON.put("crashType", "WEB_JS");
                        logJSON.put("crashTime", crashTime);
                        logJSON.put("type", "crash");
                    } catch (Exception logException) {
                        LogUtils.e("WebGMUFragment", logException.getMessage());
                    }
                }
                if (HybridCore.getAppPreviewLogManager() != null) {
                    if (consoleMessage != null && consoleMessage.messageLevel() != null) {
                        String level = "info";
                        if (consoleMessage.messageLevel().toString().equals("LOG")) {
                            level = "info";
                        } else if (!consoleMessage.messageLevel().toString().equals("ERROR")) {
                            if (consoleMessage.messageLevel().toString().equals("INFO")) {
                                level = "info";
                            } else if (consoleMessage.messageLevel().toString().equals("WARNING")) {
                                level = "warn";
                            } else if (!consoleMessage.messageLevel().toString().equals("DEBUG") && !consoleMessage.messageLevel().toString().equals("TIP")) {
                                level = "info";
                            } else {
                                level = "debug";
                            }
                        } else {
                            level = "error";
                        }
                        String log = consoleMessage.message();
                        String url = consoleMessage.sourceId();
                        String time = System.currentTimeMillis() + "";
                        HybridCore.getAppPreviewLogManager().saveLog(level, log, url, time);
                    }
                }
                //开启了控制台输出，进行处理并且保存进sharepreference里
                if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole") && mGmuConfig.getConfig().getBoolean("enableConsole")) {
                    String msg = "";
                    if (consoleMessage.messageLevel().toString().equals("LOG")) {
                        msg = "{\"level\":\"INFO\",\"log\":\"" + consoleMessage.message() + "\"}";
                    } else if (consoleMessage.messageLevel().toString().equals("ERROR")) {
                        msg = "{\"level\":\"" + consoleMessage.messageLevel() + "\",\"log\":\"" + consoleMessage.message() + "\"}";
                    }

                    if (!msg.equals("")) {
                        SharedPreferences userSettingManger = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = null;
                        if (!"".equals(userSettingManger.getString("console", ""))) {
                            msg = (userSettingManger.getString("console", "").substring(0, userSettingManger.getString("console", "").length() - 1) + "," + msg) + "]";
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", msg);//添加内容
                            editor.commit(); //提交修改
                        } else {
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", "[" + msg + "]");//添加内容
                            editor.commit(); //提交修改
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            final String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"};
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.a(
                    HybridCore.getInstance().getPageManager().getCurrentActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                final String tempOrigin = origin;
                PermissionsHelper.checkPermission(HybridCore.getInstance().getPageManager().getCurrentActivity(),
                        permissions,
                        new PermissionCallBack() {
                            @Override
                            public void onSucessed(Bundle bundle) {
                                callback.invoke(tempOrigin, true, true);
                            }

                            @Override
                            public void onFailed(Bundle bundle) {

                            }
                        });


            } else {
                callback.invoke(origin, true, true);
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            if (getActivity() == null)
                return;
            mXPullRefreshView.setVisibility(View.VISIBLE);

            if (mCustomViewCallback != null)
                mCustomViewCallback.onCustomViewHidden();

            mCustomView.setVisibility(View.GONE);
            webgmuContentLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            if (statusBar == 0) {
                setImmersiveMode(false);
            }
            if (mSetTabBarStatus != null) {
                mSetTabBarStatus.setStatus(1);
            }
            if (titlebarStatus == 0) {
                getHeader().setVisibility(View.VISIBLE);
                ((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            }
            if (isVideoRqOrientation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!isUseCustomTitle && isPage()) {
                if (!isPreLoad()) {
                    setTitle(title);
                    save2GmuConfig("title", title);
                } else {
                    save2GmuConfig("title", title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            webgmuContentLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mXPullRefreshView.setVisibility(View.GONE);

            setImmersiveMode(true);
            if (mSetTabBarStatus != null) {
                mSetTabBarStatus.setStatus(0);
            }
            getHeader().setVisibility(View.GONE);
            ((PageBaseActivity) getActivity()).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (isVideoRqOrientation) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                if (flagAlert) {
                    String msg = "{\"level\":\"INFO\",\"log\":\"" + message + "\"}";

                    if (!msg.equals("")) {
                        SharedPreferences userSettingManger = HybridCore.getInstance().getPageManager().getCurrentActivity().getSharedPreferences("webconsole", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = null;
                        if (!"".equals(userSettingManger.getString("console", ""))) {
                            msg = (userSettingManger.getString("console", "").substring(0, userSettingManger.getString("console", "").length() - 1) + "," + msg) + "]";
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", msg);//添加内容
                            editor.commit(); //提交修改
                        } else {
                            editor = userSettingManger.edit();//获得编辑器
                            editor.putString("console", "[" + msg + "]");//添加内容
                            editor.commit(); //提交修改
                        }

                    }

                    // callback
                    JSONObject json = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    JSONArray resultArray = new JSONArray();

                    json.put("level", "INFO");
                    json.put("log", message);
                    resultArray.put(json);
                    resultJson.put("result", resultArray);
                    if (mPluginCallback != null)
                        mPluginCallback.sendSuccessInfoJavascript(resultJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm();
            if (flagAlert) {
                flagAlert = false;
                return true;
            }
            return false;
        }

        //Js打开文件选择器
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            mAcceptType = acceptType;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                if (fileChooserParams.getAcceptTypes().length > 0) {
                    mAcceptType = fileChooserParams.getAcceptTypes()[0];
                }
            }
            openImageChooserActivity();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            mAcceptType = acceptType;
            openImageChooserActivity();
        }
    }

}
