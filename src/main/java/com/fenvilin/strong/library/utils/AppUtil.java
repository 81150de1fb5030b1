/*
 * Static helpers: one asks the package manager whether a package is installed, and the other
 * returns a "driver" folder on external storage, creating it if absent.
 */
package com.fenvilin.strong.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class AppUtil {

    /**
     * 根据包名判读应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            try {
                // Flag 0 requests no extra details; an unknown package lands in the
                // NameNotFoundException branch and yields false.
                return context.getPackageManager().getPackageInfo(packageName, 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable ignored) {

        }
        // Reached only when some other Throwable escaped the inner try.
        return false;
    }

    public static String getImageSavePath() {
        File imgDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "driver");

        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        return imgDir.getAbsolutePath();
    }
}
