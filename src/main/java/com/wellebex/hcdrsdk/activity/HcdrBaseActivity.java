/*
 * Base activity that hands each onActivityResult, after the superclass handles it, to one
 * registered listener. Only one listener is kept: registering replaces the previous one, and
 * nothing is forwarded while the field is null.
 */
package com.wellebex.hcdrsdk.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class HcdrBaseActivity extends AppCompatActivity {

    /**界面事件回调接口**/
    public interface IActivityEvent
    {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Public and settable at any time; passing null to the setter stops forwarding.
     */
    public IActivityEvent mIActivityEvent = null;

    /**
     * 界面事件回调接口回调 （各个 Activity 实现）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //各个 Activity 实现
        if (mIActivityEvent != null) {
            mIActivityEvent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 注册接口回调（各个 Activity 调用）
     * @param activityEventHandle 接口对象
     */
    public void setIActivityEvent(IActivityEvent activityEventHandle)
    {
        mIActivityEvent = activityEventHandle;
    }
}
