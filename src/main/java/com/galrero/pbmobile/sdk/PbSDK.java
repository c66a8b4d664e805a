/*
 * Static factories that serve as the SDK's entry points. Each call returns a new navigator bound
 * to the given activity, or a new quotation-and-trade data object, login object or system object,
 * and nothing is cached or shared between calls.
 */
package com.galrero.pbmobile.sdk;

import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.sdk.functionnavi.FunctionNavigator;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.pbcloudcertify.PbLogin;
import com.galrero.pbmobile.sdk.system.PbSystem;

/**
 * SDK对外暴露类
 */

public class PbSDK {


    /**
     * 创建跳转导航器
     */
    public static FunctionNavigator functionNavigator(FragmentActivity fragmentActivity) {
        return new FunctionNavigator(fragmentActivity);
    }

    /**
     * 创建数据获取类
     */
    public static PbHQandTrade newHQ() {
        return new PbHQandTrade();
    }

    /**
     * 创建登陆类
     */
    public static PbLogin login() {
        return new PbLogin();
    }

    public static PbSystem newSystem() {
        return new PbSystem();
    }

}
