/*
 * Plain holder for one frame's pixel bytes, size and row stride.
 */
package com.qualerex.screencapture;

public class ScreenFrame {
    public byte[] data = null;
    public int width = 0;
    public int height = 0;
    public int rowStride = 0;
}
