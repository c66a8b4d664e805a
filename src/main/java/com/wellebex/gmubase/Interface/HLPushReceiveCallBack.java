/*
 * Receives push messages and notification taps, each with a type and a Bundle.
 */
package com.wellebex.gmubase.Interface;

import android.os.Bundle;

/**
 * 推送消息接收回调：onResult收到消息/通知，onAction用户点开通知
 */
public interface HLPushReceiveCallBack {
    void onResult(String type, Bundle bundle);

    void onAction(String type, Bundle bundle);
}
