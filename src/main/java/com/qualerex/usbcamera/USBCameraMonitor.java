package com.qualerex.usbcamera;

public class USBCameraMonitor {
}
