package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the identity-card camera library, which is not served: called members only, under the
 * names the app calls (d opens the camera for a card side). It answers as a device without the camera
 * screen: nothing opens and there is no picture.
 */
public class IDCardCamera {
    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera();
    }

    public void d(int type, boolean albumShown, int requestCode) {
    }

    public static String getImagePath(Intent data) {
        return null;
    }
}
