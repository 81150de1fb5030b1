package com.fenvilin.strong.library.bean.auth;

/**
 * The front of an ID card as read by the server (ocrAuth): name and ID number.
 */
public class IdCardFaceBean {

    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
