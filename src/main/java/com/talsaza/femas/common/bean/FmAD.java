/*
 * Serializable response model for an ad list: an error code plus a list of AdItem entries. Each
 * AdItem holds picture, link, event and display-duration fields, read and written through plain
 * accessors. The outer type has getters only, so its two fields have no setter here.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;
import java.util.List;

public class FmAD implements Serializable {

    /**
     * Returns the stored list itself, not a copy, and returns null when it was never set.
     */
    public List<AdItem> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    private List<AdItem> data;
    private String errorCode;

    public static class AdItem implements Serializable {

        /**
         * Defaults to 3 when nothing sets it. setDuration replaces it with any int, including zero
         * or a negative value.
         */
        private int duration = 3;

        public String getAdPic() {
            return adPic;
        }

        public int getDuration() {
            return duration;
        }

        public String getEventId() {
            return eventId;
        }

        public String getId() {
            return id;
        }

        /**
         * isLink is a String rather than a boolean, so callers compare its text instead of testing
         * a flag.
         */
        public String getIsLink() {
            return isLink;
        }

        public String getLink() {
            return link;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setAdPic(String adPic) {
            this.adPic = adPic;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsLink(String isLink) {
            this.isLink = isLink;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        private String adPic;

        private String eventId;
        private String id;
        private String isLink;
        private String link;
        private String picUrl;
    }
}
