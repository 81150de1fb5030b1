// Stand-in for the JPush push SDK, written for this project: the base of the app's push service.
// With no push server it has nothing to run and binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
