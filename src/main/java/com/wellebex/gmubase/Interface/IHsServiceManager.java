/*
 * Resolves a service URL by name, using a Context.
 */
package com.wellebex.gmubase.Interface;

import android.content.Context;

/**
 * 服务地址管理
 */
public interface IHsServiceManager {
    String getUrl(String name, Context ctx);
}
