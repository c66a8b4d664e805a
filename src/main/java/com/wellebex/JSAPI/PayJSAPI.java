/*
 * Starts a payment for a page and offers a channel picker. pay checks channel_id and orderInfo,
 * then finds a payment manager class by name through ClassManager and calls its getInstance and
 * pay methods by reflection; that manager reports the result through the same callback. paySelect
 * shows an action sheet with two items, and its click listener returns the chosen channel id as a
 * success result. setPluginCallback must be called first, because each path uses mPluginCallback
 * without a null check.
 */
package com.wellebex.JSAPI;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.widget.ActionSheet;
import com.wellebex.plugin.ClassManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJSAPI {

    private IPluginCallback mPluginCallback = null;
    /**
     * Cached action sheet, rebuilt in paySelect when the current activity differs from
     * mActionSheetActivity, so it is never shown on an old activity.
     */
    private ActionSheet mActionSheet;
    private FragmentActivity mActionSheetActivity;

    public void pay(JSONObject jsonParams) {
        try {
            // A missing or null params object, or either key missing, gives 10001.
            if (jsonParams == null || !jsonParams.has("channel_id") || !jsonParams.has("orderInfo")) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:");
                return;
            }
            String channel_id = jsonParams.getString("channel_id");
            if (TextUtils.isEmpty(channel_id) || TextUtils.isEmpty(channel_id.trim())) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[channel_id]");
                return;
            }

            // Only channels "021" and "022" are supported; any other value gives 10002.
            if (!channel_id.equals("021") && !channel_id.equals("022")) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "channel_id现仅支持021和022");
                return;
            }

            //isSandBox参数用于支持沙箱环境进行支付调试的支付渠道
            if (channel_id.equals("021")) {
                String orderInfo = jsonParams.getString("orderInfo");
                boolean isSandBox = jsonParams.optBoolean("isSandBox", false);

                //反射调用
                Class<?> alipayclass = ClassManager.getClass("com.wellebex.paygmu.alipay.AlipayManager");

                // getInstance is static, so it is invoked with a null receiver. pay(String,
                // IPluginCallback, boolean) then takes the raw order string and the sandbox flag.
                Method m1 = alipayclass.getDeclaredMethod("getInstance");
                Object instance = m1.invoke(null);

                Method m2 = instance.getClass().getMethod("pay", String.class, IPluginCallback.class, boolean.class);
                m2.invoke(instance, orderInfo, mPluginCallback, isSandBox);
            } else if (channel_id.equals("022")) {
                // For "022", orderInfo must be a JSON string. It is parsed here, and invalid JSON
                // throws into the catch below.
                String orderInfoStr = jsonParams.optString("orderInfo", "");
                if (TextUtils.isEmpty(orderInfoStr) || TextUtils.isEmpty(orderInfoStr.trim())) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[orderInfo]");
                    return;
                }
                JSONObject orderInfo = new JSONObject(orderInfoStr);
                //反射调用
                Class<?> wxpayclass = ClassManager.getClass("com.wellebex.paygmu.wxpay.WxpayManager");
                Method m1 = wxpayclass.getDeclaredMethod("getInstance");
                Object instance = m1.invoke(null);

                Method m2 = instance.getClass().getMethod("pay", JSONObject.class, IPluginCallback.class);
                m2.invoke(instance, orderInfo, mPluginCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }
    }

    public void paySelect(JSONObject jsonParams) {

        // The sheet is built for whatever activity the page manager currently reports.
        FragmentActivity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();

        if (mActionSheet == null || mActionSheetActivity != activity) {
            mActionSheetActivity = activity;
            mActionSheet = new ActionSheet(activity);
            mActionSheet.addActionItem(mActionSheet.new ActionItem("支付宝", R.id.pay_alipay_button, mOnClickListener));
            mActionSheet.addActionItem(mActionSheet.new ActionItem("微信支付", R.id.pay_wechat_button, mOnClickListener));
        }
        mActionSheet.show();

    }

    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    /**
     * Maps the pressed item to its channel id: the R.id.pay_alipay_button item gives "021" and the
     * R.id.pay_wechat_button item gives "022". The sheet closes before {"channel_id": ...} is
     * sent; clicks on other ids are ignored.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pay_alipay_button) {
                mActionSheet.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel_id", "021");
                    mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.pay_wechat_button) {
                mActionSheet.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channel_id", "022");
                    mPluginCallback.sendSuccessInfoJavascript(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
