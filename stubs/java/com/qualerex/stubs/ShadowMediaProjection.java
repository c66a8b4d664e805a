package com.qualerex.stubs;

import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's screen projection: a virtual display on the device's display manager that mirrors the screen into the
 * given surface; the screen is shown into it once when it is made (the pixels: ShadowScreenImage).
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    private boolean stopped;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                  VirtualDisplay.Callback callback, Handler handler) {
        if (stopped) {
            throw new IllegalStateException("media projection stopped");
        }
        DisplayManager dm = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        VirtualDisplay display = dm.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
        if (surface != null) {
            Canvas canvas = surface.lockCanvas(null);
            surface.unlockCanvasAndPost(canvas);
        }
        return display;
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }
}
