/*
 * Five log levels, from most to least verbose, each carrying a lowercase name string.
 */
package com.wellebex.gmubase.utils;

/**
 * 日志等级
 */
public enum LogLevel {
    VERBOSE("verbose"), DEBUG("debug"), INFO("info"), WARN("warn"), ERROR("error");

    private final String name;

    LogLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
