/*
 * Constant holder for the app-scoped JPUSH_MESSAGE permission name string.
 */
package com.fenvilin.delivery.driver;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.fenvilin.delivery.driver.permission.JPUSH_MESSAGE";
    }
}
