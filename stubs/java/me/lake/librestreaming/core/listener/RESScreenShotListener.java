// Stand-in for the librestreaming SDK (RTMP live streaming), not served: called members only.
package me.lake.librestreaming.core.listener;

import android.graphics.Bitmap;

public interface RESScreenShotListener {
    void onScreenShotResult(Bitmap bitmap);
}
