package com.fenvilin.strong.library.bean.address;

import java.util.List;

/**
 * A city of the city data file, with its districts.
 */
public class CityBean {

    private String name;
    private List<AreaBean> arealist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaBean> getArealist() {
        return arealist;
    }

    public void setArealist(List<AreaBean> arealist) {
        this.arealist = arealist;
    }
}
