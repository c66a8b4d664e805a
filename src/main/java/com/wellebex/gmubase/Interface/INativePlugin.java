package com.wellebex.gmubase.Interface;

/**
 * 原生组件插件
 */
public interface INativePlugin {
}
