/*
 * Keeps the image location and the start, end and update dates of the start-up advertisement as
 * plain strings, stored exactly as they are set. Nothing here parses or checks them, so code that
 * compares the dates with today must know their format.
 */
package com.zenbenia.data.bean.base;

/**
 * The start-up advertisement image and its display period.
 */
public class AdverImageInfo {
    private String advertImageUrl;
    private String advertImgStartDate;
    private String advertImgEndDate;
    /**
     * Date of the last change to the advertisement, separate from its display window.
     */
    private String advertImgUpdateDate;

    public String getAdvertImageUrl() {
        return advertImageUrl;
    }

    public void setAdvertImageUrl(String advertImageUrl) {
        this.advertImageUrl = advertImageUrl;
    }

    public String getAdvertImgStartDate() {
        return advertImgStartDate;
    }

    public void setAdvertImgStartDate(String advertImgStartDate) {
        this.advertImgStartDate = advertImgStartDate;
    }

    public String getAdvertImgEndDate() {
        return advertImgEndDate;
    }

    public void setAdvertImgEndDate(String advertImgEndDate) {
        this.advertImgEndDate = advertImgEndDate;
    }

    public String getAdvertImgUpdateDate() {
        return advertImgUpdateDate;
    }

    public void setAdvertImgUpdateDate(String advertImgUpdateDate) {
        this.advertImgUpdateDate = advertImgUpdateDate;
    }
}
