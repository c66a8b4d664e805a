// Stand-in for the librestreaming SDK's camera preview and RTMP push view, not served: called members only.
// The camera is the device's (Robolectric's shadow camera); "streaming" opens no connection, it reports the
// connection results to the listeners (0 = success) as the SDK does; a screenshot is the view drawn to a bitmap.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESScreenShotListener;

public class StreamLiveCameraView extends FrameLayout {
    private final List<RESConnectionListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamAVOption option;
    private boolean streaming;
    private float zoom;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption avOption) {
        if (avOption == null) {
            throw new IllegalArgumentException("AVOption is null.");
        }
        option = avOption;
    }

    public boolean isCameraCanUse() {
        return Camera.getNumberOfCameras() > 0;
    }

    public void setZoomByPercent(float targetPercent) {
        zoom = targetPercent;
    }

    public void addStreamStateListener(RESConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void startStreaming(final String rtmpUrl) {
        // No connection is attempted, unlike the SDK: any url starting with "rtmp" counts as
        // opened and reports 0, and any other url, or null, reports 1.
        streaming = rtmpUrl != null && rtmpUrl.startsWith("rtmp");
        final int result = streaming ? 0 : 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RESConnectionListener l : new ArrayList<>(listeners)) {
                    l.onOpenConnectionResult(result);
                }
            }
        });
    }

    public void stopStreaming() {
        if (streaming) {
            streaming = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (RESConnectionListener l : new ArrayList<>(listeners)) {
                        l.onCloseConnectionResult(0);
                    }
                }
            });
        }
    }

    public void takeScreenShot(final RESScreenShotListener listener) {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onScreenShotResult(bitmap);
            }
        });
    }

    public void destroy() {
        streaming = false;
        listeners.clear();
    }
}
