/*
 * Stores one page log entry made of level, text, URL and time strings.
 */
package com.wellebex.gmubase.Interface;

/**
 * 预览模式下的页面日志管理
 */
public interface IAppPreviewLogManager {
    void saveLog(String level, String log, String url, String time);
}
