package com.qualerex.cloudroomvideosdk.model;

/** The current queue-served call: who the peer is and which meeting holds it. */
public class VideoSessionInfo {
    public String callID = "";
    public String peerID = "";
    public int meetingID;
    public String meetingPswd = "";
    public int duration;

    public VideoSessionInfo() {
    }
}
