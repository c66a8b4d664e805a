/*
 * Returns one plane of 0xFF bytes with width*4 bytes per row, whatever numPlanes and format ask
 * for, whereas Android builds numPlanes planes from the native buffer.
 */
package com.qualerex.stubs;

import android.media.Image;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * An image an ImageReader receives from the screen projection: one RGBA_8888 plane of the mirrored screen, which the
 * stand-in device shows all white (opaque).
 */
@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject
    private Image realImage;

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) {
        int rowStride = getWidth() * 4;
        byte[] pixels = new byte[rowStride * getHeight()];
        Arrays.fill(pixels, (byte) 0xFF);
        Class<?> planeClass = ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.media.ImageReader$SurfaceImage$SurfacePlane");
        Object planes = Array.newInstance(planeClass, 1);
        Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                ClassParameter.from(realImage.getClass(), realImage),
                ClassParameter.from(int.class, rowStride),
                ClassParameter.from(int.class, 4),
                ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(pixels))));
        return planes;
    }
}
