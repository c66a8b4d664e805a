/*
 * Builds full endpoint URLs by joining a fixed path constant to one of four host bases chosen by
 * an environment code. Each getter compares the code against EnvironmentProfile: "0" picks the UAT
 * host, "1" the production host, and any other value, including null, falls back to UAT. The
 * OAuth2 token URL is the only one built on the record-service hosts; every other getter uses the
 * api-gateway hosts. Paths are public for direct use, while hosts stay private and are reached
 * only through the getters.
 */
package com.wellebex.hcdrsdk.constant;

public class HttpConstant {
    /**
     * Paths are appended to a host base with no separator added, so each must keep its leading
     * slash.
     */
    public static final String Oauth2TokenAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/oauth2_token";
    public static final String StartHcdrAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/start_hcdr";
    public static final String StopHcdrAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/stop_hcdr";
    public static final String GetStreamInfoAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/get_stream_info";
    public static final String NoticeDrCompleteAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/notice_dr_complete";
    public static final String GetDrSpeechcraftAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/get_speechcraft_audio_list";
    public static final String GetSpeechcraftAnswerAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/get_speechcraft_audio_result";
    public static final String DownloadVideoAddress ="/cwdr/1.0.0/hcdr-server/hcdr_biz/download_video";
    /**
     * Face-identification paths live under hcdr-hqa-server but are still served through the
     * gateway hosts by their getters.
     */
    public static final String LivingThingCheckAddress ="/cwdr/1.0.0/hcdr-hqa-server/face_identify/living_thing_check";
    public static final String FaceOutOfScreenAddress ="/cwdr/1.0.0/hcdr-hqa-server/face_identify/face_out_of_screen";
    public static final String MyselfCheckAddress ="/cwdr/1.0.0/hcdr-hqa-server/face_identify/myself_check";

    /**
     * Media-inspection paths, also under hcdr-hqa-server and joined to the gateway hosts.
     */
    public static final String UploadHqaDoingScoreAddress ="/cwdr/1.0.0/hcdr-hqa-server/media_inspection/upload_hqa_doing_score";
    public static final String GetHqaConfigAddress ="/cwdr/1.0.0/hcdr-hqa-server/media_inspection/get_hqa_config";
    public static final String GetHqaScoreRuleAddress ="/cwdr/1.0.0/hcdr-hqa-server/media_inspection/get_hqa_score_rule";

    /**
     * Host bases carry no trailing slash, so host plus path yields exactly one slash at the join.
     */
    private static final String uatHcdrHostUrl = "https://uat.record-service.example";
    private static final String prodHcdrHostUrl = "https://prod.record-service.example";
    private static final String uatGtnHostUrl = "https://uat.api-gateway.example";
    private static final String prodGtnHostUrl = "https://prod.api-gateway.example";

    /**
     * Combined as header name GtnTokenHeaderName with value GtnTokenValuePrefix followed by the
     * token; the prefix already ends in a space, so nothing must be inserted between prefix and
     * token.
     */
    public static final String GtnTokenHeaderName = "Authorization";
    public static final String GtnTokenValuePrefix = "Bearer ";

    /**
     * Only the code takes part in URL selection; display is not read anywhere in this class.
     */
    public enum EnvironmentProfile{
        TEST("0", "测试环境"),
        PROD("1", "生产环境")
        ;

        private String code;
        private String display;

        EnvironmentProfile(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() {
            return code;
        }

        public String getDisplay() {
            return display;
        }

        /**
         * The setters change a shared enum constant, so a new code alters host selection for every
         * later getter call in the JVM.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }

    /**
     * The one getter built on the record-service hosts rather than the gateway hosts.
     */
    public static String getOauth2TokenUrl(String environmentCode){
        // Calling equals on the constant's code means a null environmentCode gives false here
        // instead of throwing.
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatHcdrHostUrl + Oauth2TokenAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodHcdrHostUrl + Oauth2TokenAddress;
        }

        // Unrecognized or null codes resolve to the UAT host rather than raising an error.
        return uatHcdrHostUrl + Oauth2TokenAddress;
    }

    /**
     * Every gateway getter from here to the end repeats this three-way choice and differs only in
     * the path appended.
     */
    public static String getStartHcdrUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + StartHcdrAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + StartHcdrAddress;
        }

        return uatGtnHostUrl + StartHcdrAddress;
    }

    public static String getStopHcdrUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + StopHcdrAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + StopHcdrAddress;
        }

        return uatGtnHostUrl + StopHcdrAddress;
    }

    /**
     * For example, code "1" returns prodGtnHostUrl plus GetStreamInfoAddress, while code "2"
     * matches neither branch and returns the UAT form.
     */
    public static String getGetStreamInfoUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + GetStreamInfoAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + GetStreamInfoAddress;
        }

        return uatGtnHostUrl + GetStreamInfoAddress;
    }

    public static String getNoticeDrCompleteUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + NoticeDrCompleteAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + NoticeDrCompleteAddress;
        }

        return uatGtnHostUrl + NoticeDrCompleteAddress;
    }

    public static String getGetDrSpeechcraftUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + GetDrSpeechcraftAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + GetDrSpeechcraftAddress;
        }

        return uatGtnHostUrl + GetDrSpeechcraftAddress;
    }

    public static String getGetSpeechcraftAnswerUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + GetSpeechcraftAnswerAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + GetSpeechcraftAnswerAddress;
        }

        return uatGtnHostUrl + GetSpeechcraftAnswerAddress;
    }

    public static String getDownloadVideoUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + DownloadVideoAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + DownloadVideoAddress;
        }

        return uatGtnHostUrl + DownloadVideoAddress;
    }

    /**
     * Face-check getters use the same gateway hosts as the business endpoints, not a separate hqa
     * host.
     */
    public static String getLivingThingCheckUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + LivingThingCheckAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + LivingThingCheckAddress;
        }

        return uatGtnHostUrl + LivingThingCheckAddress;
    }

    public static String getFaceOutOfScreenUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + FaceOutOfScreenAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + FaceOutOfScreenAddress;
        }

        return uatGtnHostUrl + FaceOutOfScreenAddress;
    }

    public static String getMyselfCheckUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + MyselfCheckAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + MyselfCheckAddress;
        }

        return uatGtnHostUrl + MyselfCheckAddress;
    }

    /**
     * Code "0" and an empty string both end on the UAT gateway, one through the first branch and
     * one through the fallback.
     */
    public static String getUploadHqaDoingScoreUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + UploadHqaDoingScoreAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + UploadHqaDoingScoreAddress;
        }

        return uatGtnHostUrl + UploadHqaDoingScoreAddress;
    }

    public static String getGetHqaConfigUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + GetHqaConfigAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + GetHqaConfigAddress;
        }

        return uatGtnHostUrl + GetHqaConfigAddress;
    }

    /**
     * The last getter; a new endpoint would need its own path constant and a getter with the same
     * three branches.
     */
    public static String getGetHqaScoreRuleUrl(String environmentCode){
        if(EnvironmentProfile.TEST.getCode().equals(environmentCode)){
            return uatGtnHostUrl + GetHqaScoreRuleAddress;
        }else if(EnvironmentProfile.PROD.getCode().equals(environmentCode)){
            return prodGtnHostUrl + GetHqaScoreRuleAddress;
        }

        return uatGtnHostUrl + GetHqaScoreRuleAddress;
    }
}
