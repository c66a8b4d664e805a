package com.wellebex.gmubase.Interface;

/**
 * 小程序离线包更新管理
 */
public interface ILMAUpdateManager {
}
