/*
 * Rotation state contract in which onSwitchOver receives the whole bundle, not just the saved
 * entry, and returns a Serializable.
 */
package com.galrero.pbmobile.customui.render;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 横竖屏切换时保存与恢复视图状态：getSwitchState的结果以getBundleKey存入Bundle，切换后交给onSwitchOver
 */
public interface PbSwitchStateInterface {
    String getBundleKey();

    Serializable getSwitchState();

    Serializable onSwitchOver(Bundle bundle);
}
