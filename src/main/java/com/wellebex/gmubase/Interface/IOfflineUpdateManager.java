package com.wellebex.gmubase.Interface;

import android.app.Activity;

/**
 * 离线包更新管理
 */
public interface IOfflineUpdateManager {
    /** 沙盒中是否有待解压的离线全量包 */
    boolean checkOfflinePack();

    /** 解压离线全量包到沙盒，失败返回false */
    boolean unzip();

    /** 解压下载好的stream离线包 */
    void unzipStream();

    /** 检查全量包更新 */
    void fullPackUpdate(Activity activity);

    /** 安装下载地址对应的全量包 */
    void applyFullPack(String downloadUrl);

    /** 同步指定域名的离线包 */
    void syncPackUpdate(Activity activity, String domain);

    /** 本地配置是否需要重新加载 */
    boolean checkLocalConfigUpdate();

    /** 检查配置包更新 */
    void configPackUpdate(Activity activity);
}
