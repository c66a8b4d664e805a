/*
 * Callback told whether a fragment is now resumed (true) or not (false).
 */
package com.galrero.pbmobile.utils;

/**
 * Fragment显示/隐藏（恢复/暂停）状态变化通知
 */
public interface PbInterfaceFragmentLifeChanged {
    void onFragmentResumeChanged(boolean resumed);
}
