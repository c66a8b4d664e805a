/*
 * A mutable holder with one getter and setter per field and no checks. The strings stay null and
 * size stays 0 until set, and any setter may overwrite a value later, so code reading an info must
 * handle unset fields.
 */
package com.talsaza.femas.aliveplayer.utils.download;

/**
 * One downloadable rendition of a video: its id, title, quality, format and size.
 */
public class AliyunDownloadMediaInfo {
    private String vid;
    private String title;
    private String quality;
    private String format;
    private long size;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
