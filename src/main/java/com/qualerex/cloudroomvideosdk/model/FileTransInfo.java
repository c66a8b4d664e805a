/*
 * Plain holder of one http transfer's file name, direction, state, sizes and version, with no
 * logic of its own.
 */
package com.qualerex.cloudroomvideosdk.model;

/** State of one http file transfer. */
public class FileTransInfo {
    public String fileName;
    public boolean bUploadType;
    public HTTP_TRANSFER_STATE state;
    public long fileSize;
    public long fileMD5Len;
    public String fileVersion;
    public long finishedSize;

    public FileTransInfo() {
    }
}
