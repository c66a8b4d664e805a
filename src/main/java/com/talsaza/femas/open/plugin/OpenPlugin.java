/*
 * Starts the futures account-opening flow. goBeldavia gathers broker, channel and mobile values
 * from the page's JSON params and the app meta-data, then asks the server chosen by
 * FEMASAPP_IS_PROD_ENVIRONMENT for the account-opening link. It turns the reply into one
 * IFemasBeldaviaListener call. Only a flag of "5" yields an Intent for BeldaviaMainActivity. The
 * caller decides whether to start that Intent, as execute does here before reporting the result to
 * the page through PluginContext.callback. A reply with flag "4", or one with a nonzero sysStatus
 * and a sysInfo text, first shows a tip dialog, and the listener is called when the dialog is
 * dismissed.
 */
package com.talsaza.femas.open.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;
import com.talsaza.femas.common.view.dialog.FmTipDialog;
import com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity;
import com.beldavia.app.cfmmckh.common.HttpCallback;
import com.beldavia.app.cfmmckh.common.ManagerUtil;
import com.beldavia.app.cfmmckh.handle.BeldaviaCallback;
import com.wellebex.khylib.utils.NetworkUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 期货开户插件，简要流程：获取开户链接(通过接口获取) > 进入开户页面
 */
public class OpenPlugin implements INativePlugin {
    private static final String TAG = "OpenPlugin";

    public static String getTag() {
        return TAG;
    }

    @Override
    public void destroy() {

    }

    /**
     * @param context    上下文
     * @param actionCode 操作码
     * @param params     页面传入开户的表单参数
     */
    @SuppressWarnings("unused")
    @Override
    public void execute(final PluginContext context, String actionCode, String params) {
        // A throttled repeat call reports failure at once, with no message.
        if (FmSystemInfoUtil.isFastOperate()) {
            context.callback(false, null);
            return;
        }
        try {
            goBeldavia(context.getActivity(), params, new IFemasBeldaviaListener() {
                @Override
                public void callback(boolean success, String message, Intent intent) {
                    if (success) {
                        if (intent != null) {
                            context.getActivity().startActivity(intent);
                        }
                    }
                    // Runs when goBeldavia calls the listener, which every server reply does.
                    context.callback(success, message);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown synchronously by goBeldavia, before any reply arrives, end the
            // call here with a failed callback and a null message.
            ex.printStackTrace();
            context.callback(false, null);
        }
    }

    /**
     * Fetches the account-opening link for the broker, then hands the listener an Intent for
     * BeldaviaMainActivity when the flag is 5.
     */
    public void goBeldavia(final Activity activity, String params, IFemasBeldaviaListener listener) {
        // The application context serves the meta-data lookups and becomes the Intent's context;
        // the activity is kept for runOnUiThread and the dialogs.
        Context context = activity.getApplicationContext();
        JSONObject jsonParams = FmGsonUtil.fromJson(params);
        // optString yields an empty string for a missing key, and the TextUtils.isEmpty checks
        // below treat that as absent.
        String brokerId = jsonParams.optString("brokerId");
        String channel = jsonParams.optString("channel");
        String mobile = jsonParams.optString("mobileUser");
        // mobileUser wins; phone is read only when mobileUser is missing or empty.
        if (TextUtils.isEmpty(mobile)) {
            mobile = jsonParams.optString("phone");
        }
        // For brokerId the page value takes priority, and the meta-data value is only the
        // fallback.
        if (TextUtils.isEmpty(brokerId)) {
            brokerId = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_BELDAVIA_BROKERID");
        }
        // Channel priority is the reverse: a non-empty meta-data value overrides the page's value.
        // For example, page "a" with meta-data "b" gives "b", and with the meta-data absent it
        // stays "a".
        String nativeChannel = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_BELDAVIA_CHANNEL");
        if (!TextUtils.isEmpty(nativeChannel)) {
            channel = nativeChannel;
        }

        // These copies are needed because the anonymous HttpCallback captures them, and captured
        // locals must be effectively final, which the reassigned originals are not.
        final String finalBrokerId = brokerId;
        final String finalMobile = mobile;
        final String finalChannel = channel;

        // 是否为生产环境
        boolean isProdEnv = FmSystemInfoUtil.getAppMetaBool(context, "FEMASAPP_IS_PROD_ENVIRONMENT", true);
        String beldaviaUrl = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_BELDAVIA_URL", "https://app5bus.beldavia.com"); // 开户云生产环境
        String beldaviaUrlTest = FmSystemInfoUtil.getAppMetaStr(context, "FEMASAPP_BELDAVIA_URL_TEST", "https://apptest5bus.beldavia.com"); // 开户云测试环境

        // With the environment flag absent it defaults to true, so the production URL is used;
        // false selects FEMASAPP_BELDAVIA_URL_TEST or its default.
        String open5Url = isProdEnv ? beldaviaUrl : beldaviaUrlTest;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void fail(String errorMsg) {
                // Request failures report false with no message; errorMsg is not passed on.
                if (listener != null) {
                    listener.callback(false, null, null);
                }
            }

            @Override
            public void success(Map<String, Object> map) {
                // A success with no body counts as a failure.
                if (map == null) {
                    if (listener != null) {
                        listener.callback(false, null, null);
                    }
                    return;
                }
                String flag = (String) map.get("flag");
                // This url comes from the server reply and shadows the configured base URL of the
                // same name; it is the one put into the Intent.
                String beldaviaUrl = (String) map.get("url");
                String ifHolidays = (String) map.get("sysStatus");
                // The flag is read from isIPV6 first, then from isIPv6, and defaults to "false";
                // any non-null value becomes text, so a Boolean true gives "true".
                String isIPv6 = map.get("isIPV6") == null ? (map.get("isIPv6") == null ? "false" : String.valueOf(map.get("isIPv6"))) : String.valueOf(map.get("isIPV6"));
                // flag 5 跳转正常开户流程
                if ("4".equals(flag)) {
                    // Posted to the UI thread so the dialog is built there, whichever thread
                    // delivers the reply; the listener waits until the user dismisses the dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FmTipDialog tipDialog = new FmTipDialog.Builder(activity)
                                    .setContent("当前版本不再支持开户云四期，请及时维护升级")
                                    .build();
                            tipDialog.setOnDismissListener(dialog -> {
                                if (listener != null) {
                                    listener.callback(false, "当前版本不再支持开户云四期，请及时维护升级", null);
                                }
                            });
                            tipDialog.show();
                        }
                    });
                } else if ("5".equals(flag)) {
                    // The Intent is only built and handed to the listener, not started here.
                    Intent intent = new Intent(context, BeldaviaMainActivity.class);
                    intent.putExtra("packName", context.getPackageName());
                    intent.putExtra("brokerId", finalBrokerId);
                    intent.putExtra("beldaviaUrl", beldaviaUrl);
                    // FemasBeldaviaCallBack implements Serializable, which lets it be stored as an
                    // Intent extra.
                    intent.putExtra("beldaviaCallback", new FemasBeldaviaCallBack());
                    intent.putExtra("isIPV6", isIPv6);
                    // The mobile number goes under three keys and the channel under two; each is
                    // left out when empty.
                    if (!TextUtils.isEmpty(finalMobile)) {
                        intent.putExtra("mobile", finalMobile);
                        intent.putExtra("phoneNumber", finalMobile);
                        intent.putExtra("mobileNo", finalMobile);
                    }
                    if (!TextUtils.isEmpty(finalChannel)) {
                        intent.putExtra("channel", finalChannel);
                        intent.putExtra("parChannel", finalChannel);
                    }
                    if (listener != null) {
                        listener.callback(true, null, intent);
                    }
                } else {
                    String ifHolidaysMessage = (String) map.get("sysInfo");
                    // For other flags the listener is called after the dialog when sysStatus is not "0"
                    // and sysInfo is non-empty; otherwise it is called at once with a false result.
                    if (!"0".equals(ifHolidays) && !TextUtils.isEmpty(ifHolidaysMessage)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FmTipDialog tipDialog = new FmTipDialog.Builder(activity)
                                        .setContent(ifHolidaysMessage)
                                        .build();
                                tipDialog.setOnDismissListener(dialog -> {
                                    if (listener != null) {
                                        listener.callback(false, ifHolidaysMessage, null);
                                    }
                                });
                                tipDialog.show();
                            }
                        });
                    } else if (listener != null) {
                        listener.callback(false, null, null);
                    }
                }
            }
        };
        // brokerId holds the same value as finalBrokerId here; the local IPs go along with the
        // request, and every outcome returns through httpCallback.
        ManagerUtil.getBeldaviaUrl(open5Url, brokerId, NetworkUtils.getAllLocalIp(), httpCallback);
    }

    public interface IFemasBeldaviaListener {
        /**
         * intent is non-null only for a flag "5" reply, and message is non-null only when a dialog
         * text was shown.
         */
        void callback(boolean result, String message, Intent intent);
    }

    public static class FemasBeldaviaCallBack implements BeldaviaCallback, Serializable {
        @Override
        public void beldaviaBack(int resultCode, String paramsBack) {
        }
    }

}
