/*
 * Holds the framework version string as a constant.
 */
package com.wellebex.gmubase.manager;

/**
 * 轻应用框架版本号
 */
public class ModuleVersion {
    public static final String version = "1.0.0";
}
