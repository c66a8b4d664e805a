package com.talsaza.femas.deep.api;

import android.app.Activity;

/**
 * Lets the host check and ask for the collection's permissions itself, and tells it when a
 * collection has finished.
 */
public interface IFmDeepPermissionListener {
    boolean hasPermissions(Activity activity, String[] permissions);

    void requestPermissions(Activity activity, String[] permissions);

    void onCollectFinished();
}
