package com.fenvilin.strong.library.bean;

/**
 * The app download link (common/qrCode), shown as a QR code.
 */
public class DownloadBean {

    private String download;

    public String getDownload() {
        return download;
    }
}
