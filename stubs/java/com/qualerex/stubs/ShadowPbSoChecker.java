package com.qualerex.stubs;

import android.content.Context;

import com.galrero.uimanager.data.tools.PbSoChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The video SDK's native library file (libQualerexVideoSDK_Android.so in the app's native library folder, which the
 * app checks for before it starts the SDK): here that library is the stand-in's shadows, always installed with it.
 */
@Implements(value = PbSoChecker.class, isInAndroidSdk = false)
public class ShadowPbSoChecker {

    @Implementation
    protected static boolean checkQualeRexSoExist(Context context) {
        return true;
    }
}
