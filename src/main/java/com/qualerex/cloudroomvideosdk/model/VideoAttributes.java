package com.qualerex.cloudroomvideosdk.model;

/** Capture settings of one local camera. */
public class VideoAttributes {
    public Size size;
    public int fps;
    public int quality;
    public boolean disabled;

    public VideoAttributes() {
    }
}
