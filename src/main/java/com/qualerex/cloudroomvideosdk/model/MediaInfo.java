package com.qualerex.cloudroomvideosdk.model;

/** The media file being played in the meeting. */
public class MediaInfo {
    public String userID;
    public String mediaName;
    public MEDIA_STATE state;

    public MediaInfo() {
    }
}
