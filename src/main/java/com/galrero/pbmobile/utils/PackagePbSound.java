/*
 * Plain data holder for a title plus a list of entries, each with a detail text and two file-name
 * strings. Every string starts as empty and the list as an empty ArrayList, so a fresh instance
 * returns no nulls unless a setter is given one.
 */
package com.galrero.pbmobile.utils;

import java.util.ArrayList;
import java.util.List;

public class PackagePbSound {

    private String title = "";
    private ArrayList<Arr> arr = new ArrayList<>();

    /**
     * Returns the stored list itself, so callers that add or remove items change this object.
     */
    public List<Arr> getArr() {
        return arr;
    }

    public String getTitle() {
        return title;
    }

    public void setArr(ArrayList<Arr> arr) {
        this.arr = arr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Arr {
        private String detail = "";
        private String iphoneFileEName = "";
        private String iphoneFileName = "";

        public String getDetail() {
            return detail;
        }

        public String getIphoneFileEName() {
            return iphoneFileEName;
        }

        public String getIphoneFileName() {
            return iphoneFileName;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setIphoneFileEName(String iphoneFileEName) {
            this.iphoneFileEName = iphoneFileEName;
        }

        public void setIphoneFileName(String iphoneFileName) {
            this.iphoneFileName = iphoneFileName;
        }
    }
}
