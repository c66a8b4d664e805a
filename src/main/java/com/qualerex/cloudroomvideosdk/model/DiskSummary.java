package com.qualerex.cloudroomvideosdk.model;

/** Size and use of the meeting's net disk, in bytes. */
public class DiskSummary {
    public long diskLimit;
    public long fileTotalSize;

    public DiskSummary() {
    }
}
