package com.qualerex.cloudroomvideosdk.model;

/** A decoded video image of a member's camera, as handed out by getVideoImg. */
public class VideoFrame extends RawFrame {
    public VideoFrame() {
    }
}
