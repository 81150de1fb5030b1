package com.fenvilin.delivery.driver.jpush;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * 应用唤醒 Receiver
 */

public class WakedReceiver extends WakedResultReceiver {
}
