/*
 * Adds a video's name, device path and disabled, IP, custom and screen camera flags to a user's
 * video identity. Equality and hashing come from UsrVideoId unchanged, so two infos with the same
 * user and video ID are equal even when names, paths or flags differ.
 */
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoInfo extends UsrVideoId {

    /**
     * Text fields start empty rather than null.
     */
    public String videoName = "";
    public String videoDevPath = "";
    public boolean isDisabled = false;
    public boolean isIPCamera = false;
    public boolean isCustomCamera = false;
    public boolean isScreenCamera = false;

    private String UsrVideoInfo_getVideoDevPath() {
        return videoDevPath;
    }

    private String UsrVideoInfo_getVideoName() {
        return videoName;
    }

    private boolean UsrVideoInfo_isCustomCamera() {
        return isCustomCamera;
    }

    private boolean UsrVideoInfo_isIPCamera() {
        return isIPCamera;
    }

    private void UsrVideoInfo_setCustomCamera( boolean isCustomCamera ) {
        this.isCustomCamera = isCustomCamera;
    }

    private void UsrVideoInfo_setIPCamera( boolean isIPCamera ) {
        this.isIPCamera = isIPCamera;
    }

    private void UsrVideoInfo_setVideoDevPath( String videoDevPath ) {
        this.videoDevPath = videoDevPath;
    }

    private void UsrVideoInfo_setVideoName( String videoName ) {
        this.videoName = videoName;
    }
}
