/*
 * Native plugin that answers two page actions: 1001 returns a digest of the action text joined
 * with a fixed suffix, and 1003 returns this device's id together with a market authorization
 * string for a given company and date.
 */
package com.talsaza.femas.common.plugin;

import com.talsaza.femas.authen.UserApi;
import com.talsaza.femas.common.DigestUtil;
import com.talsaza.femas.common.DebugLog;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class AuthenPlugin implements INativePlugin {
    private static final String TAG = AuthenPlugin.class.getSimpleName();

    @Override
    public void execute(PluginContext context, String actionId, String action) {
        DebugLog.log(TAG, "execute: " + actionId);
        switch (actionId) {
            case "1001": {
                String time = "";
                try {
                    // If digest throws, the result stays empty and the page still gets a
                    // successful callback carrying an empty string.
                    time = DigestUtil.digest(action + "SALT_PLACEHOLDER");
                } catch (Exception e) {
                    DebugLog.log(TAG, "execute: " + e.getMessage());
                }
                context.callback(true, FmStringUtil.isNullOrEmpty(time) ? "" : time);
            }
            break;
            case "1003": {
                JSONObject jsonObject = FmGsonUtil.fromJson(action);
                // optString yields an empty string for a missing key, so absent fields reach
                // getMarketAuthenInfo as empty strings.
                String company = jsonObject.optString("company");
                String date = jsonObject.optString("date");
                String authenInfo = UserApi.getInstance(context.getActivity()).getMarketAuthenInfo(company, date);
                // Builds the reply as a JSON object with deviceId and license keys by string
                // concatenation, inserting both values as returned.
                String results = "{\"deviceId\":\"" + UserApi.getInstance(context.getActivity()).getDeviceId()
                        + "\",\"license\":\"" + authenInfo + "\"}";
                context.callback(true, results);
            }
            break;
            // Other action ids get no callback.
            default:
                break;
        }
    }

    @Override
    public void destroy() {
    }
}
