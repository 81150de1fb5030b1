package com.fenvilin.delivery.driver.bean.cartype;

/**
 * A type of car (common/carsType).
 */
public class CarTypeBean {

    private String name;

    public String getName() {
        return name;
    }
}
