package com.qualerex.stubs;

import com.qualerex.screencapture.ScreenCapture;
import com.qualerex.screencapture.ScreenFrame;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native side of ScreenCapture (libQualerexVideoSDK_Android): the system's answer to the permission request starts
 * the capture and the share (ShadowQualerexVideoMeeting), and each captured frame is taken into the share.
 */
@Implements(value = ScreenCapture.class, isInAndroidSdk = false)
public class ShadowScreenCapture {
    @RealObject
    private ScreenCapture realCapture;

    @Implementation
    protected void requestScreenSharePermissionRslt(boolean rslt) {
        boolean started = rslt && (Boolean) ReflectionHelpers.callInstanceMethod(realCapture, "startScreenCapture");
        ShadowQualerexVideoMeeting.shareStarted(started);
    }

    @Implementation
    protected void onCaptureScreen(ByteBuffer buffer, int width, int height, int rowbytes) {
        ScreenFrame frame = new ScreenFrame();
        frame.width = width;
        frame.height = height;
        frame.rowStride = rowbytes;
        frame.data = new byte[rowbytes * height];
        buffer.duplicate().get(frame.data);
        ShadowQualerexVideoMeeting.shareFrame(frame);
    }
}
