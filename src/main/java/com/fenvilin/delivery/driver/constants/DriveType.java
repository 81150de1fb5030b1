/*
 * String codes for delivery mode; compare with equals, not ==.
 */
package com.fenvilin.delivery.driver.constants;

/**
 * 配送方式：
 * 5同城配送
 * 6干线零担
 */
public class DriveType {

    public static final String CITY = "5";
    public static final String LONG_WAY = "6";


}
