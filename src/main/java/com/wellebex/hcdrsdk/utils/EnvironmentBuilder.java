/*
 * Builds full service URLs for an environment code by joining a host, read once from a bundled
 * JSON asset, with a path constant from HttpConstant. The constructor parses the asset into
 * environments. host looks up the code's entry, falls back to the TEST profile's entry, and
 * returns its hcdrHostUrl or gtnHostUrl string. hcdr and gtn append the path. Every public getter
 * passes HttpConstant's own URL for the code, which is used whenever no host is found.
 */
package com.wellebex.hcdrsdk.utils;

import android.content.Context;

import com.wellebex.hcdrsdk.constant.HttpConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 按环境代码拼接双录接口地址。服务地址取自应用配置assets/hcdr/environment.json：
 * {"环境代码": {"hcdrHostUrl": 令牌服务, "gtnHostUrl": 业务网关}}，未知环境代码按测试环境("0")；
 * 没有该配置时使用HttpConstant的地址。
 */
public class EnvironmentBuilder {
    private static final String CONFIG = "hcdr/environment.json";
    /**
     * Holds the parsed asset, or null when the asset is missing or not valid JSON; when it is
     * null, every getter returns HttpConstant's URL.
     */
    private final JSONObject environments;

    public EnvironmentBuilder(Context context) {
        JSONObject json = null;
        // Reads the whole asset in 4 KB chunks before parsing, because JSONObject needs the
        // complete text. Any exception, including a missing file, leaves environments null.
        try (InputStream in = context.getAssets().open(CONFIG)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                data.write(buf, 0, n);
            }
            json = new JSONObject(data.toString("UTF-8"));
        } catch (Exception e) {
            json = null;
        }
        environments = json;
    }

    private String host(String envCode, String key) {
        if (environments == null) {
            return null;
        }
        // A null code skips the lookup. A code with no entry, such as "9" when only the test entry
        // exists, also resolves to the TEST profile's entry.
        JSONObject env = envCode == null ? null : environments.optJSONObject(envCode);
        if (env == null) {
            env = environments.optJSONObject(HttpConstant.EnvironmentProfile.TEST.getCode());
        }
        // With a null default, optString returns null when the key is absent, which the callers
        // read as "use the fallback URL".
        return env == null ? null : env.optString(key, null);
    }

    private String hcdr(String envCode, String path, String fallback) {
        String host = host(envCode, "hcdrHostUrl");
        // This is plain concatenation: no separator is added or removed, so the configured host
        // and the path constant must fit together as written.
        return host == null ? fallback : host + path;
    }

    private String gtn(String envCode, String path, String fallback) {
        String host = host(envCode, "gtnHostUrl");
        return host == null ? fallback : host + path;
    }

    /**
     * This is the only getter that reads hcdrHostUrl; all the others read gtnHostUrl.
     */
    public String getOauth2TokenUrl(String envCode) {
        return hcdr(envCode, HttpConstant.Oauth2TokenAddress, HttpConstant.getOauth2TokenUrl(envCode));
    }

    public String getStartHcdrUrl(String envCode) {
        return gtn(envCode, HttpConstant.StartHcdrAddress, HttpConstant.getStartHcdrUrl(envCode));
    }

    public String getStopHcdrUrl(String envCode) {
        return gtn(envCode, HttpConstant.StopHcdrAddress, HttpConstant.getStopHcdrUrl(envCode));
    }

    public String getGetStreamInfoUrl(String envCode) {
        return gtn(envCode, HttpConstant.GetStreamInfoAddress, HttpConstant.getGetStreamInfoUrl(envCode));
    }

    public String getNoticeDrCompleteUrl(String envCode) {
        return gtn(envCode, HttpConstant.NoticeDrCompleteAddress, HttpConstant.getNoticeDrCompleteUrl(envCode));
    }

    public String getGetDrSpeechcraftUrl(String envCode) {
        return gtn(envCode, HttpConstant.GetDrSpeechcraftAddress, HttpConstant.getGetDrSpeechcraftUrl(envCode));
    }

    public String getGetSpeechcraftAnswerUrl(String envCode) {
        return gtn(envCode, HttpConstant.GetSpeechcraftAnswerAddress, HttpConstant.getGetSpeechcraftAnswerUrl(envCode));
    }

    public String getLivingThingCheckUrl(String envCode) {
        return gtn(envCode, HttpConstant.LivingThingCheckAddress, HttpConstant.getLivingThingCheckUrl(envCode));
    }

    public String getFaceOutOfScreenUrl(String envCode) {
        return gtn(envCode, HttpConstant.FaceOutOfScreenAddress, HttpConstant.getFaceOutOfScreenUrl(envCode));
    }

    public String getMyselfCheckUrl(String envCode) {
        return gtn(envCode, HttpConstant.MyselfCheckAddress, HttpConstant.getMyselfCheckUrl(envCode));
    }

    public String getUploadHqaDoingScoreUrl(String envCode) {
        return gtn(envCode, HttpConstant.UploadHqaDoingScoreAddress, HttpConstant.getUploadHqaDoingScoreUrl(envCode));
    }

    public String getGetHqaConfigUrl(String envCode) {
        return gtn(envCode, HttpConstant.GetHqaConfigAddress, HttpConstant.getGetHqaConfigUrl(envCode));
    }

    public String getGetHqaScoreRuleUrl(String envCode) {
        return gtn(envCode, HttpConstant.GetHqaScoreRuleAddress, HttpConstant.getGetHqaScoreRuleUrl(envCode));
    }
}
