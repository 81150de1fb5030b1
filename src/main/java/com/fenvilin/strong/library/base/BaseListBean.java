/*
 * Holds one page of a list response: the current page number, the last page number and that page's
 * items. getData never returns null, because it creates and keeps an empty list on first read, and
 * toString prints empty text for null data.
 */
package com.fenvilin.strong.library.base;

import java.util.ArrayList;
import java.util.List;

public class BaseListBean<T> {
    private long current_page;
    private long last_page;
    private List<T> data;

    public long getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(long current_page) {
        this.current_page = current_page;
    }

    public long getLast_page() {
        return last_page;
    }

    public void setLast_page(long last_page) {
        this.last_page = last_page;
    }

    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseListBean{" +
                "current_page=" + current_page +
                ", last_page=" + last_page +
                ", data=" + (data == null?"":data.toString()) +
                '}';
    }
}
