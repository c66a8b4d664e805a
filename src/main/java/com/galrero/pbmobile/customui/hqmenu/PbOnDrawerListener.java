/*
 * Contract for a detail page's side drawer: build its menu view for an activity, and receive open
 * and close events.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.view.View;

/**
 * 详情页右侧抽屉菜单：提供菜单视图，并接收抽屉开合通知
 */
public interface PbOnDrawerListener {

    View getDrawerMenuView(Activity activity);

    void onDrawerOpened();

    void onDrawerClosed();
}
