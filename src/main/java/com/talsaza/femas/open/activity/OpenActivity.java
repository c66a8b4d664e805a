package com.talsaza.femas.open.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talsaza.femas.common.activity.FmExportedActivity;
import com.talsaza.femas.open.plugin.OpenPlugin;

/**
 * Cfmmc开户
 */
public class OpenActivity extends FmExportedActivity {

    /**
     * Runs the BELDAVIA account-opening flow using the page parameters, then closes this activity.
     */
    @Override
    public void doOnCreate(@Nullable Bundle savedInstanceState) {
        try {
            OpenPlugin openPlugin = new OpenPlugin();
            openPlugin.goBeldavia(this, mPageParams, new OpenPlugin.IFemasBeldaviaListener() {
                @Override
                public void callback(boolean success, String message, Intent intent) {
                    if (success) {
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    // Finishes whether or not the flow succeeded; on success the BELDAVIA page has
                    // already been started above it.
                    finish();
                }
            });
        } catch (Exception ex) {
            // Exceptions are printed, and the activity is closed since no callback will arrive.
            ex.printStackTrace();
            finish();
        }
    }
}
