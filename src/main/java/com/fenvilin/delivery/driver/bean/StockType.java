package com.fenvilin.delivery.driver.bean;

/**
 * A type of goods (common/stocksType).
 */
public class StockType {

    private String name;

    public String getName() {
        return name;
    }
}
