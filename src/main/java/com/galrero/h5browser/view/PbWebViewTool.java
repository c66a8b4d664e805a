/*
 * Turns a "pobo:" portal string from an H5 page into a native action. jumpToNative parses the
 * portal into a Bundle with PbH5Utils.putIntoBundle and reads pageId from it. It then posts a
 * message to the held Handler through sendMessageToNative, runs a special flow, or opens the page
 * through PbUIManager. Before dispatch it lets PbGlobalData take over the click. It also sends
 * users without a cloud certify token to the register page when configuration, or an "uncheck"
 * value of 0, demands it. With a null Handler every message-based action is dropped without
 * notice.
 */
package com.galrero.h5browser.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.net.URLDecoder;

import net.minidev.json.JSONObject;

public class PbWebViewTool {
    /**
     * Target of every message this class posts; when null, sendMessageToNative and the 800017 and
     * 800019 branches send nothing.
     */
    private Handler handler;

    /**
     * With a null engine the handler stays null.
     */
    public PbWebViewTool(PbEngine engine){
        if (engine != null)
            handler = engine.mHandler;
    }

    public PbWebViewTool(Handler mHandler) {
        handler = mHandler;
    }
    //跳转到授权H5页面
    public void jumpToAuthH5(Activity activity, int pageId, String url) {
        // Opens pageId with the url under the "jumpUrl" extra; the fourth PbUICommand argument is
        // false here, the value jumpToNative uses when closeBefore is not "1".
        Bundle b = new Bundle();
        b.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(b);
        PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }
    //portal跳转控制
    public void jumpToNative(Activity activity, String portal) {
        if (activity == null || TextUtils.isEmpty(portal))
            return;
        // Only portals starting with "pobo:" are handled; anything else returns without feedback.
        if (!portal.startsWith("pobo:"))
            return;
        Bundle b = new Bundle();
        PbH5Utils.putIntoBundle(portal, b);
        // Bundle.getInt returns 0 for a missing key, so only an explicit -1 stops here; a portal
        // without pageId goes on as page 0.
        int pageId = b.getInt("pageId");
        if (pageId == -1)
            return;
        //做控制管理，如果此界面已经被接管了的话，默认行为不再执行
        if (pageId != 800011 && PbGlobalData.getInstance().onPbSDKItemClick(portal))
            return;

        boolean isNeedCheckRegLogin = PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageId), true);
        String uncheck = b.getString("uncheck");
        // uncheckI defaults to 1, so without an uncheck value the config alone decides; uncheck=0
        // forces the login check even when the config says no check is needed.
        int uncheckI = 1;
        if (uncheck != null && !uncheck.isEmpty()) {
            uncheckI = PbSTD.StringToInt(uncheck);
        }
        // With an empty or null token the portal itself is not acted on; 800006 goes to
        // showRegisterPageForOpenAccount, every other page to showRegisterPage.
        if (isNeedCheckRegLogin || uncheckI == 0) {
            if (pageId == 800011) {//重启不需要控制
            } else {
                //未登入客户进行登录控制（能使用的功能不再限制)
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if (token == null || token.isEmpty()) {
                    if (pageId == 800006) {
                        PbRegisterManager.getInstance().showRegisterPageForOpenAccount();//开户设置标记
                    } else {
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                    return;
                }
            }
        }
        Intent intent;
        PbUICommand uiCommand;
        // Cases that return handle the portal fully; 800017, 800019, 902607, 902610 and unlisted
        // ids break, so pageId is still opened after the switch.
        switch (pageId) {
            case 809001:
                sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_1");
                return;
            case 809002:
                sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_2");
                return;
            case 800021:
                sendMessageToNative("PbKey_H5_Open_EStar", "OpenEStar");
                return;
            case 800022:
                sendMessageToNative("Pbkey_H5_Open_DZH", "open_dzy_zb");
                return;
            case 800018:
                sendMessageToNative("Pbkey_H5_Custom_Open_Account", portal);
                return;
            case 800006:
                sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_QH_Open_Account");
                return;
            case 800015:
                sendMessageToNative("Pbkey_H5_Open_Account", "PbValue_H5_Home_ZQ_Open_Account");
                return;
            case 800008:
                sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(800008));
                return;
            case 800009:
                sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(800009));
                return;
            case 800007:
                // 客户服务
                String mobile = (String) b.get("tel");
                String qq = (String) b.get("qq");
                // 如果不为空说明点击的电话客服 反之点击qq客服
                if (!TextUtils.isEmpty(mobile)) {
                    sendMessageToNative("Pbkey_H5_Customer_Service","tel"+mobile);
                }
                if (!TextUtils.isEmpty(qq)) {
                    sendMessageToNative("Pbkey_H5_Customer_Service", "qq" + qq);
                }
                return;
            case 800012: {//调用原生的分享
                String type = (String) b.get("type");
                String url = "";
                String title = "";
                String des = "";
                // If decoding throws, fields already read keep their values and fields not yet
                // reached keep their "" defaults.
                try {
                    url = (String) b.get("url");
                    if (url != null)
                        url = URLDecoder.decode(url);
                    title = (String) b.get("title");
                    if (title != null)
                        title = URLDecoder.decode(title);
                    des = (String) b.get("des");
                    if (des != null)
                        des = URLDecoder.decode(des);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject j = new JSONObject();
                // The literal "null" counts as empty for every field; type falls back to "1", and
                // a missing title takes the trimmed url, e.g. url " x " with no title gives url
                // "x" and title "x".
                if (TextUtils.isEmpty(type) || type.equalsIgnoreCase("null")) {
                    type = "1";
                }
                type = type.trim();
                j.put("type", type);
                if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
                    url = "";
                }
                url = url.trim();
                j.put("url", url);
                if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
                    title = url;
                }
                j.put("title", title);
                if (TextUtils.isEmpty(des) || des.equalsIgnoreCase("null")) {
                    des = "";
                }
                j.put("des", des);
                // All four fields go to the native side as one JSON string under keys type, url,
                // title and des.
                sendMessageToNative("Pbkey_H5_SHARE", j.toJSONString());
            }
            return;
            case 800011:
                sendMessageToNative("PbKey_H5_APP_RESTART", "restart_app");
                return;
            case 800020:
                String closeBefore = b.getString("closeBefore");
                // closeBefore equal to "1" in any case is passed as true, anything else as false.
                PbRegisterManager.getInstance().reqAuthorLoginPageUrl(false, ("1".equalsIgnoreCase(closeBefore)) ? true : false);
                return;
            case 805022:
            {
                // Both agreement cases open page 900004 with a url read from the privacy data:
                // 805022 uses userAgreementUrl and 805021 uses privacyPolicyUrl.
                intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                uiCommand = new PbUICommand(900004, activity, intent,false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
            return;
            case 805021:
            {
                intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                uiCommand = new PbUICommand(900004, activity, intent,false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
            return;
            case 800016:
                sendMessageToNative("PbKey_H5_Home_HengSheng_ZT", "PBValue_H5_Home_HengSheng_ZT");
                return;
            case 900003: {
                // 用系统浏览器打开链接
                String url = b.getString("url");
                if (TextUtils.isEmpty(url))
                    return;
                // The activity is finished only after the browser intent has started; if no
                // activity handles the VIEW intent, the method returns and the current screen
                // stays.
                boolean finishAfter = "1".equalsIgnoreCase(b.getString("closeBefore"));
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    activity.startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                if (finishAfter) {
                    activity.finish();
                }
            }
            return;
            case 902304: {
                // Status 0 opens page 900005 at once with the parsed bundle. Any other status
                // shows a toast and sets a listener before startBindingAccount runs, and only
                // onBindingComplete opens the page.
                int status = PbBindAccountManager.getInstance().getBindStatus();
                if (status == 0) {
                    intent = new Intent();
                    intent.putExtras(b);
                    uiCommand = new PbUICommand(900005, activity,
                            intent, false);
                    PbUIManager.getInstance().execUICommand(
                            uiCommand);
                } else {
                    Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
                    PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                        @Override
                        public void onBindingComplete() {
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            PbUICommand uiCommand = new PbUICommand(900005, activity,
                                    intent, false);
                            PbUIManager.getInstance().execUICommand(
                                    uiCommand);
                        }

                        @Override
                        public void onBindingError(String error, boolean need) {

                        }

                        @Override
                        public void onBindingCancel() {

                        }
                    });
                    PbBindAccountManager.getInstance().startBindingAccount();

                }
                return;
            }
            case 802320: {
                // Same flow as 902304, but both paths open page 802320 itself.
                int status = PbBindAccountManager.getInstance().getBindStatus();
                if (status == 0) {
                    intent = new Intent();
                    intent.putExtras(b);
                    uiCommand = new PbUICommand(802320, activity,
                            intent, false);
                    PbUIManager.getInstance().execUICommand(
                            uiCommand);
                } else {
                    Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
                    PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                        @Override
                        public void onBindingComplete() {
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            PbUICommand uiCommand = new PbUICommand(802320, activity,
                                    intent, false);
                            PbUIManager.getInstance().execUICommand(
                                    uiCommand);
                        }

                        @Override
                        public void onBindingError(String error, boolean need) {

                        }

                        @Override
                        public void onBindingCancel() {

                        }
                    });
                    PbBindAccountManager.getInstance().startBindingAccount();

                }
                return;
            }
            case 800017: {
                // Posts a bare message with what -111, then breaks, so page 800017 is also opened
                // below.
                Handler mainHandler = handler;
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage();
                    msg.what = -111;
                    mainHandler.sendMessage(msg);
                }
            }
            break;
            case 800019: {
                Handler mainHandler = handler;
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage();
                    msg.what = -112;
                    // msg.obj is set only when needTrade is "0" and is otherwise null; page 800019
                    // is still opened after the switch.
                    String needDismiss = (String) b.get("needTrade");
                    if (!TextUtils.isEmpty(needDismiss) && needDismiss.equalsIgnoreCase("0")){
                        msg.obj = needDismiss;
                    }
                    mainHandler.sendMessage(msg);
                }
            }
            break;
            case 902607:
                // Clears three stored keys, then falls through to open the page below.
                PbEWebStoreData.getInstance().clearWithKey("type");
                PbEWebStoreData.getInstance().clearWithKey("city");
                PbEWebStoreData.getInstance().clearWithKey("mode");
                break;
            case 902610:{
                PbEWebStoreData.getInstance().clearWithKey("flag");
                break;
            }
            case 902212:{
                // success is forwarded as is and may be null when the portal lacks it.
                String success = b.getString("success");
                sendMessageToNative("PbKey_H5_Moni_Trade",success);
                return;
            }
            default:
                break;
        }
        // Default path: the whole parsed bundle goes along as extras, and closeBefore "1" sets the
        // PbUICommand flag to true.
        intent = new Intent();
        intent.putExtras(b);
        String needDismiss = b.getString("closeBefore");
        uiCommand = new PbUICommand(pageId, activity, intent, ("1".equalsIgnoreCase(needDismiss)) ? true : false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * 通过handler向原生发送消息
     * @param msgKey
     * @param msgWhat
     */
    public void sendMessageToNative(String msgKey, String msgWhat) {
        // Every message uses what 5000 and carries one string entry keyed by msgKey in its data
        // Bundle; sendToTarget delivers it to the handler it was obtained from.
        Handler mainHandler = handler;
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = 5000;
            Bundle bundle = new Bundle();
            bundle.putString(msgKey, msgWhat);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}
