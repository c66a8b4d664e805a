/*
 * Connects crash monitoring to an analytics library reached only through reflection, so this class
 * loads and runs whether or not that library is on the classpath. Any failure to find or call the
 * library is logged at info level and swallowed. initServiceWithAppkey starts the library's
 * singleton, resetServiceWithAppkey applies new settings and uploads a start record, and
 * setUserInfo pushes user fields through a static setMap. The channel is kept in a field and
 * always passes through getRealChannel before use. reportError, reportException and setCustomValue
 * do nothing.
 */
package com.wellebex.gmubase.crash;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 崩溃监控服务
 */
public class HLCrashServiceImpl implements HLCrashServiceInterface {
    /**
     * Overwritten by both init and reset.
     */
    private Context context;

    /**
     * Holds the last sanitized channel; it is null until setUserInfo or initServiceWithAppkey
     * assigns it.
     */
    private String channel;

    @Override
    public void initServiceWithAppkey(Context context, String networkId, final String appKey) {
        this.context = context;

        try {
            Class jzClass = Class.forName("com.networks.countly.NetworksCountly");

            Method jzObject = jzClass.getMethod("getInstance");
            final Object cntObject = jzObject.invoke(null);

            Class clz_SendingStrategyEnum = Class.forName("com.networks.countly.NetworksCountly$SendingStrategyEnum");
            Enum em_WHOLE_NETWORK = Enum.valueOf(clz_SendingStrategyEnum,"WHOLE_NETWORK");
            Method initFunc = jzClass.getMethod("init",
                    Context.class,String.class,clz_SendingStrategyEnum,int.class,String.class,boolean.class,String.class,String.class,String.class);
            // Sends the sanitized channel and stores it back. If setUserInfo has not run yet,
            // channel is null here and "default" is sent.
            initFunc.invoke(cntObject,
                    context,networkId,em_WHOLE_NETWORK,30,channel = getRealChannel(channel),true,"Light",appKey,"http://countly.example/countly.js");
        } catch (Exception e) {
            LogUtils.i("HLCrashServiceImpl","initServiceWithAppkey get or update NetworksCountly instance fail, maybe not integrated");
        }
    }

    @Override
    public void reportError(Error error) {

    }

    @Override
    public void reportException(Exception e) {

    }

    @Override
    public void resetServiceWithAppkey(Context newContext, String networkId, String appKey) {
        context = newContext;

        try {
            // The start record has empty crash fields. It is collected and uploaded only after the
            // new settings are applied.
            JSONObject data=new JSONObject();
            data.put("type", "start");
            data.put("crashType", "");
            data.put("crashSource", "");
            data.put("crashTime", "");

            Class jzClass = Class.forName("com.networks.countly.NetworksCountly");

            Method jzObject = jzClass.getMethod("getInstance");
            Object cntObject = jzObject.invoke(null);

            jzClass.getMethod("applayServerUrl",String.class).invoke(cntObject,appKey);
            jzClass.getMethod("applayAppKey",String.class).invoke(cntObject,networkId);
            jzClass.getMethod("collectInfo",JSONObject.class).invoke(cntObject,data);
            jzClass.getMethod("uploadInfo").invoke(cntObject);
        } catch (Exception e) {
            LogUtils.i("HLCrashServiceImpl","resetServiceWithAppkey get or update NetworksCountly instance fail, maybe not integrated");
        }
    }

    @Override
    public void setCustomValue(String key, String value) {

    }

    @Override
    public void setUserInfo(CrashUserInfo crashUserInfo) {
        if(crashUserInfo==null)
            return;

        HashMap<String,String> userInfo=new HashMap<String,String>();
        userInfo.put("FWVersion", crashUserInfo.getFWVersion());
        userInfo.put("UDID", crashUserInfo.getUDID());
        userInfo.put("UserName", crashUserInfo.getUserName());
        userInfo.put("UserID", crashUserInfo.getUserId());
        userInfo.put("Tag", crashUserInfo.getTag());
        userInfo.put("channel", channel = getRealChannel(crashUserInfo.getChannel()));

        try {
            Class jzClass = Class.forName("com.networks.countly.NetworksCountly");
            // Invoked with a null receiver, so setMap must be a static method on the library
            // class.
            jzClass.getMethod("setMap",HashMap.class).invoke(null, userInfo);
        } catch (Exception e) {
            LogUtils.i("HLCrashServiceImpl","setUserInfo get or update NetworksCountly instance fail, maybe not integrated");
        }
    }

    /**
     * Null or empty input gives "default". Longer input is cut to 50 characters, then kept only if
     * every character is a letter, digit, CJK ideograph, underscore, dot, @ or hyphen. For
     * example, "store-01" is kept and "my store" becomes "default" because of the space.
     */
    private String getRealChannel(String channel){

        String realChannel = "default";
        if (TextUtils.isEmpty(channel))
            return realChannel;

        // Truncating before matching means length alone never causes rejection: a valid
        // 60-character channel keeps its first 50 characters.
        if (channel.length() > 50) {
            channel = channel.substring(0, 50);
        }

        String regexInput = "^[\u4E00-\u9FA5\uF900-\uFA2D_.@a-zA-Z0-9-]+$";
        Pattern pattern = Pattern.compile(regexInput);
        if (pattern.matcher(channel).matches())
            realChannel = channel;
        return realChannel;
    }
}
