/*
 * Log upload contract exposing only getLogTaskId, which returns nothing.
 */
package com.wellebex.gmubase.Interface;

/**
 * 日志上传管理
 */
public interface IAppLogManager {
    void getLogTaskId();
}
