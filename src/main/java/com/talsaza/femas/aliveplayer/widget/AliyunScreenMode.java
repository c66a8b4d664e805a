/*
 * Enum naming the player's two screen modes: small and full.
 */
package com.talsaza.femas.aliveplayer.widget;

public enum AliyunScreenMode {
    // 小屏模式
    Small,
    // 全屏模式
    Full
}
