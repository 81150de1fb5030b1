package com.fenvilin.strong.library.bean;

/**
 * One on-way event: what happened and when.
 */
public class OnWayBean {

    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
