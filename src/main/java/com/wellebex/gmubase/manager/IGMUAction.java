/*
 * Runs a non-page action given a Context, JSON parameters and an extras Bundle.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * 以gmu地址打开的自定义动作(非页面)
 */
public interface IGMUAction {
    void execute(Context context, JSONObject json, Bundle extras);
}
