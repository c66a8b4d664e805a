package com.qualerex.cloudroomvideosdk.model;

/** Screen-share settings: frame rate and bit-rate limits. */
public class ScreenShareCfg {
    public int maxFPS = 8;
    public int maxKbps = 1000;
    public int qp = 22;

    public ScreenShareCfg() {
    }
}
