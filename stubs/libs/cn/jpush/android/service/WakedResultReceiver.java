// Stand-in for the JPush push SDK, written for this project: the base of the app's wake-up
// receiver. With no push server no wake-up result arrives, so a broadcast is only logged.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("JPush", "wake-up broadcast " + intent);
    }
}
