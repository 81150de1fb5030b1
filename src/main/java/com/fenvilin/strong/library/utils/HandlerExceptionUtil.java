package com.fenvilin.strong.library.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception and then hands it to the handler that was installed before, so
 * the usual crash handling still happens.
 */
public class HandlerExceptionUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "HandlerExceptionUtil";
    private static final HandlerExceptionUtil INSTANCE = new HandlerExceptionUtil();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private HandlerExceptionUtil() {
    }

    public static HandlerExceptionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler. A second call keeps the handler found the first time, so the chain
     * never points back at itself.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + (mContext == null ? "" : " of " + mContext.getPackageName()), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
