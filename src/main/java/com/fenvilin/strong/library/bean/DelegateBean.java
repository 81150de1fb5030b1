package com.fenvilin.strong.library.bean;

/**
 * An agreement text (common/agree), in HTML.
 */
public class DelegateBean {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
