/*
 * Serializable models for a file upload. The outer type holds a target URL and a list of FileItem
 * entries, each with a name, path and type. The nested Response holds an error code and a list of
 * result strings. Every type exposes getters only.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;
import java.util.List;

public class UploadBean implements Serializable {
    public static class Response implements Serializable {
        public List<String> getData() {
            return data;
        }

        public String getErrorCode() {
            return errorCode;
        }

        private List<String> data;
        private String errorCode;
    }

    public static class FileItem implements Serializable {
        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileType() {
            return fileType;
        }

        /**
         * Three string fields declared together, each null until set from outside these accessors.
         */
        private String fileName, filePath, fileType;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<FileItem> getFileList() {
        return fileList;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    private List<FileItem> fileList;
    private String uploadUrl;


}
