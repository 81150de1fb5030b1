/*
 * Application subclass that runs the base App setup, logs a tag, then creates a
 * NotificationClickEventReceiver with the application context.
 */
package com.fenvilin.delivery.driver;

import com.socks.library.KLog;
import com.fenvilin.delivery.driver.ui.message.NotificationClickEventReceiver;
import com.fenvilin.strong.library.base.App;

public class DriverApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.e("DriverApp");

        new NotificationClickEventReceiver(getApplicationContext());
    }
}
