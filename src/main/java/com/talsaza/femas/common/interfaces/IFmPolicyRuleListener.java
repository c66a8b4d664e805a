/*
 * Callbacks for the first-login policy flow: one reports whether the privacy policy was accepted,
 * the other two ask the host to show the policy or agreement page.
 */
package com.talsaza.femas.common.interfaces;

import android.content.Context;

public interface IFmPolicyRuleListener {

    /**
     *  点击第一次登录页面，同意隐私政策和用户协议之后的回调
     * @param agreePrivacyPolicy 是否同意隐私政策, 点击同意之后就执行登录操作
     */
    void onPolicyRuleCallBack(boolean agreePrivacyPolicy);

    /**
     * 展示隐私政策页面
     */
    void onPrivacyPolicyClick(Context context);

    /**
     * 展示用户协议页面
     */
    void onUserAgreementClick(Context context);

}
