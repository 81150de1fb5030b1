package com.fenvilin.delivery.driver.bean.longway;

/**
 * A long-way route: its name, start and end.
 */
public class LongWayBean {

    private String name;
    private String start;
    private String end;

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
