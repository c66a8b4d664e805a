/*
 * Lazily created singleton that decides whether the privacy page and the permission tip should be
 * shown, and shows them. Both checks read the config object of the privacy gmu config through
 * GmuManager on each call. The tip also depends on a stored preference flag. The tip is a single
 * overlay view added to the Activity's content frame and removed by dismissPermissionTip.
 */
package com.wellebex.gmubase.widget.privacy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import org.json.JSONObject;

/**
 * 隐私协议与权限申请提示。两者都由gmu配置privacy.gmu开启：
 * config.url(协议页，以gmu://privacy打开，同意后页面以110返回)、config.permissionTip(是否提示权限申请)
 */
public class PrivacyManager {
    /**
     * showPrivacy and isPrivacyPageShowing both use this class name, so it must match the privacy
     * page class exactly.
     */
    private static final String PRIVACY_PAGE_CLASS = "com.wellebex.privacygmu.PrivacyWebGmuFragment";
    private static PrivacyManager mInstance;
    private View mPermissionTip;

    public static synchronized PrivacyManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrivacyManager();
        }
        return mInstance;
    }

    private JSONObject privacyConfig() {
        JSONObject gmu = GmuManager.getInstance().loadGmuConfig("privacy");
        return gmu == null ? null : gmu.optJSONObject("config");
    }

    /**
     * 配置了协议页时需要显示
     */
    public boolean checkPrivacyShow() {
        JSONObject config = privacyConfig();
        // A missing url reads as empty and yields false.
        return config != null && config.optString("url").length() > 0;
    }

    /**
     * 打开协议页，打开失败(如协议页模块不存在)返回false
     */
    public boolean showPrivacy(Activity activity) {
        try {
            // Loading fails when the privacy page class is not in the app, and then nothing is
            // opened.
            Class.forName(PRIVACY_PAGE_CLASS);
        } catch (ClassNotFoundException e) {
            return false;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("hl_key_request_code", 0);
        // Only a result of 0 from openGmu counts as success.
        return GmuManager.getInstance().openGmu(activity, "gmu://privacy", null, bundle) == 0;
    }

    /**
     * 当前页面是否为协议页
     */
    public boolean isPrivacyPageShowing() {
        HybridCore core = HybridCore.getInstance();
        // A missing core, page manager or current page gives false.
        Object page = core == null || core.getPageManager() == null ? null : core.getPageManager().getCurrentPage();
        return page != null && PRIVACY_PAGE_CLASS.equals(page.getClass().getName());
    }

    /**
     * 配置要求提示且尚未提示过时需要显示
     */
    public boolean checkPermissionTipShow() {
        JSONObject config = privacyConfig();
        // True only when the tip is enabled and the permissionTipFlag preference has not been
        // saved as true.
        return config != null && config.optBoolean("permissionTip", false)
                && !SharedPreferencesManager.getBooleanPreferenceSaveValue("permissionTipFlag");
    }

    /**
     * 在页面上覆盖显示权限申请提示，继续/退出按钮分别回调onNext/onQuit
     */
    public void showPermissionTipShow(Activity activity, int layoutId, final IOverlayPermissionCallBack callBack) {
        // Removes any earlier tip first, so at most one is on screen.
        dismissPermissionTip();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without attaching, so it gets the content frame's layout params. It is then
        // added last, so it covers the page.
        mPermissionTip = LayoutInflater.from(activity).inflate(layoutId, content, false);
        // The layout must contain views with the ids hlgb_permission_next and
        // hlgb_permission_quit.
        mPermissionTip.findViewById(R.id.hlgb_permission_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onNext();
            }
        });
        mPermissionTip.findViewById(R.id.hlgb_permission_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onQuit();
            }
        });
        content.addView(mPermissionTip);
    }

    public void dismissPermissionTip() {
        if (mPermissionTip != null && mPermissionTip.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPermissionTip.getParent()).removeView(mPermissionTip);
        }
        mPermissionTip = null;
    }
}
