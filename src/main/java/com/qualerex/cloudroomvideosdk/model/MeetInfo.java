/*
 * Holds a meeting's ID, password, subject and public URL; the two-argument constructor leaves
 * subject and URL empty, and toString prints only ID and subject.
 */
package com.qualerex.cloudroomvideosdk.model;

/** A meeting: its number, password and subject. */
public class MeetInfo {
    public int ID;
    public String pswd = "";
    public String subject = "";
    public String pubMeetUrl = "";

    public MeetInfo() {
    }

    public MeetInfo(int id, String pswd) {
        this.ID = id;
        this.pswd = pswd;
    }

    @Override
    public String toString() {
        return "MeetInfo{ID=" + ID + ", subject=" + subject + "}";
    }
}
