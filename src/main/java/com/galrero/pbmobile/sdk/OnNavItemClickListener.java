/*
 * The callback receives the index of the tapped navigation item.
 */
package com.galrero.pbmobile.sdk;

/**
 * SDK调用方接收主导航切换
 */
public interface OnNavItemClickListener {
    void onNavItemClick(int position);
}
