/*
 * A lazily created singleton that keeps one application context, set by init, and on each
 * getCameras call asks the UsbManager for the attached devices and keeps those of video class.
 * Nothing is cached between calls, so each call returns a new list of the devices attached at that
 * moment. Before init, or after init(null), it returns an empty list.
 */
package com.qualerex.usbcamera;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the application context and lists the attached USB video-class devices. */
public class USBCameraMonitor {
    private static final int USB_CLASS_VIDEO = 14;
    private static USBCameraMonitor sInstance;
    private Context mContext;

    public static synchronized USBCameraMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new USBCameraMonitor();
        }
        return sInstance;
    }

    private USBCameraMonitor() {
    }

    public void init(Context context) {
        // Keeping the application context rather than the caller's lets the singleton hold it for
        // the process's life without holding on to an activity.
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** The attached devices of USB class video (directly or in one of their interfaces). */
    public List<UsbDevice> getCameras() {
        List<UsbDevice> cameras = new ArrayList<UsbDevice>();
        if (mContext == null) {
            return cameras;
        }
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList() == null) {
            return cameras;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            boolean video = device.getDeviceClass() == USB_CLASS_VIDEO;
            // A device whose own class is not video is still found when any of its interfaces has
            // that class; the loop stops at the first match.
            for (int i = 0; !video && i < device.getInterfaceCount(); i++) {
                video = device.getInterface(i).getInterfaceClass() == USB_CLASS_VIDEO;
            }
            if (video) {
                cameras.add(device);
            }
        }
        return cameras;
    }
}
