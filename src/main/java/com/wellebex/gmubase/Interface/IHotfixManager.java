/*
 * Hotfix contract with one call that queries for patches and applies them.
 */
package com.wellebex.gmubase.Interface;

/**
 * 热修复管理
 */
public interface IHotfixManager {
    void queryAndPatch();
}
