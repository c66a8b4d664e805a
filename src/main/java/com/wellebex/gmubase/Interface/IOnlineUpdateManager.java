package com.wellebex.gmubase.Interface;

/**
 * 在线更新管理
 */
public interface IOnlineUpdateManager {
}
