package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the identity-card camera library, which is not served: called members only, under the
 * names the app calls (d opens the camera for a card side; its minified name is kept). A camera is a
 * device, so d starts the stand-in camera screen {@link CameraActivity} for the request code; its picture
 * comes back with result 0x11 and its path, which getImagePath reads; a cancel comes back with 0x13.
 */
public class IDCardCamera {
    static final String TAKE_TYPE = "take_type";
    static final String IMAGE_PATH = "image_path";
    static final int RESULT_CODE = 0x11;
    static final int CANCEL_CODE = 0x13;

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    public void d(int type, boolean albumShown, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
