package com.fenvilin.strong.library.bean.address;

/**
 * A district of the city data file.
 */
public class AreaBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
