/*
 * Creates one PbMobileController on first use; synchronized, so concurrent first calls still share
 * the same instance.
 */
package com.galrero.pbmobile.sdk;

/**
 * SDK入口：页面跳转等控制接口
 */
public class PbMobileSDK {
    private static PbMobileController controller;

    public static synchronized PbMobileController getController() {
        if (controller == null) {
            controller = new PbMobileController();
        }
        return controller;
    }
}
