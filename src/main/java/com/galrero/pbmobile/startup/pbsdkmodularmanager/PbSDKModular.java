/*
 * Process-wide singleton holding whether the app was started in modular mode, read from a string
 * extra of the launching intent. The flag picks the back-press exit hint ("再按一次退出功能" versus
 * "再按一次退出程序"). It also decides whether a fragment's close button is shown and wired to the
 * activity's back action.
 */
package com.galrero.pbmobile.startup.pbsdkmodularmanager;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galrero.pbmobile.R;

public class PbSDKModular {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PbSDKModular instance;
    private String modularFlag = "false";
    public boolean isStartLoadingFinish = false; //指启动界面载入数据是否完成

    private PbSDKModular() {

    }

    public static PbSDKModular getInstance() {
        if (instance == null) {
            synchronized (PbSDKModular.class) {
                if (instance == null) {
                    instance = new PbSDKModular();
                }
            }
        }
        return instance;
    }

    public String getHint(){
        String hint;
        if(isModularBoolean()){
            hint = "再按一次退出功能";
        }else {
            hint = "再按一次退出程序";
        }
        return hint;
    }

    public String isModular() {
        return modularFlag;
    }

    public boolean isModularBoolean() {
        // Case-insensitive match against PbSDKConst.VALUE_TRUE; any other value, including the
        // initial "false", gives false.
        if (PbSDKConst.VALUE_TRUE.equalsIgnoreCase(modularFlag)) {
            return true;
        } else {
            return false;
        }
    }

    public void saveModularIntent(Intent intent) {
        // A missing extra gives null, and equalsIgnoreCase(null) is false, so the flag falls back
        // to "false".
        if (PbSDKConst.VALUE_TRUE.equalsIgnoreCase(intent.getStringExtra(PbSDKConst.KEY_MODULAR))) {
            modularFlag = "true";
        } else {
            modularFlag = "false";
        }
    }

    /**
     * 根据初始化的配置设置页面关闭按钮的可见性
     */
    public void setupHeader(Fragment fragment, View rootView) {
        if (fragment == null || rootView == null) {
            return;
        }
        View mViewClose = rootView.findViewById(R.id.pb_modular_close);
        if (mViewClose == null) {
            return;
        }
        if (!isModularBoolean()) {
            mViewClose.setVisibility(View.GONE);
        } else {
            mViewClose.setVisibility(View.VISIBLE);
            // The lambda captures the fragment, so a click calls onBackPressed on the activity the
            // fragment is attached to at click time.
            mViewClose.setOnClickListener((view) -> onCloseClicked(fragment, view));
        }
    }

    private static void onCloseClicked(Fragment fragment, View view) {
        fragment.getActivity().onBackPressed();
    }
}
