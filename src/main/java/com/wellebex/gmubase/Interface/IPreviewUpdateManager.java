package com.wellebex.gmubase.Interface;

/**
 * 小程序预览管理
 */
public interface IPreviewUpdateManager {
}
