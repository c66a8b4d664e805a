package com.wellebex.JSAPI;

import android.text.TextUtils;

import com.wellebex.gmubase.utils.GmuUtils;

import org.json.JSONObject;

public class ResourceJSAPI {

    /**
     * Receives every reply; while it is null, failures are dropped silently.
     */
    private IPluginCallback mPluginCallback = null;

    public ResourceJSAPI(){
        super();
    }

    public void getBase64(JSONObject jsonObject){
        try{
            if(jsonObject == null || !jsonObject.has("path")){
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null,"10001", "缺少必要的参数:[path]");
                }
                return;
            }
            // has() is true for an explicit JSON null, so that case needs its own check to get the
            // same 10001 reply.
            if(jsonObject.isNull("path")){
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null,"10001", "缺少必要的参数:[path]");
                }
                return;
            }
            if(!(jsonObject.get("path") instanceof String) ){
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null,"10002", "参数格式不正确:[path必须为String]");
                }
                return;
            }
            // The instanceof check above means optString returns the stored string itself here,
            // not a converted value.
            String path = jsonObject.optString("path");
            if(!path.startsWith("LightResource://")){
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null,"10002", "参数格式不正确:[path必须为LightResource://协议]");
                }
                return;
            }
            // 取得LightResource的base64编码
            String base64str = GmuUtils.getLightResourceBase64(path);
            if(TextUtils.isEmpty(base64str)){
                if(mPluginCallback != null){
                    mPluginCallback.sendFailInfoJavascript(null,"10003", "没有找到符合条件的数据:[path]");
                }
                return;
            }
            JSONObject sendObject = new JSONObject();
            sendObject.put("result",base64str);
            mPluginCallback.sendSuccessInfoJavascript(sendObject);
        }catch (Exception e){
            e.printStackTrace();
            if(mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }
    }

    public void setPluginCallback(IPluginCallback callback){
        this.mPluginCallback = callback;
    }

}
