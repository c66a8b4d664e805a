package com.wellebex.update;

/**
 * App版本检查结果回调
 */
public interface ILiveUpdateCallback {
    /** @param code 检查结果码(LiveUpdateManager.OK / UPDATE_FAILED) */
    void onLiveUpdateResult(int code);

    /** 返回true表示调用方自行展示更新提示 */
    boolean customLiveUpdateDialog(UpdateInfo updateInfo);
}
