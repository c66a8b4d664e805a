package com.galrero.pbmobile.sdk.pbcloudcertify;

import androidx.annotation.WorkerThread;

public interface Ipblogin {

    /**
     * 登录
     * userName:用户名
     * password:密码
     * deviceId:机器码
     */
    @WorkerThread
    String loginCloudCertifyServerWithUserAccount(String userName, String password, String deviceId);
    /**
     * 检查注册（checkRegister）。
     * userName:用户名
     * password: 密码
     * apNumber:作为OTP参数提交
     * deviceId:机器码
     */
    @WorkerThread
    String registerCloudCertifyAccount(String userName, String password, String apNumber, String deviceId);

    /**
     * 获取图形验证码。
     */
    @WorkerThread
    String requestGraphicVerifyCode();

    /**
     * 获取重置密码时的短信验证码。
     * userName:用户名
     * code:验证码
     * codeId:后台返回的验证码唯一标识
     * deviceId:机器码
     */
    @WorkerThread
    String requestOTPforPasswordReset(String userName, String code, String codeId, String deviceId);
    /**
     * 获取注册时的短信验证码。
     * userName:用户名
     * code:验证码
     * codeId:后台返回的验证码的唯一标识
     */
    @WorkerThread
    String requestOTPforRegisterByCode(String userName, String code, String codeId);
    /**
     * 重置密码.
     * userName:用户名
     * password:密码
     * uid:用户标识
     * deviceId:机器码
     * otp:验证码
     */
    @WorkerThread
    String resetCloudCertifyPassword(String userName, String password, String uid, String deviceId, String otp);
    /**
     * 设置自定义认证页面
     */
    void setCustomCertifyPage(Class customCertifyPage);

}
