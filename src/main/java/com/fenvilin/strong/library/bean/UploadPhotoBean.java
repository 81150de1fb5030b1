package com.fenvilin.strong.library.bean;

/**
 * The data of an upload answer: the file path relative to the file URL.
 */
public class UploadPhotoBean {

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
