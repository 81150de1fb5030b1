package com.fenvilin.strong.library.utils;

import com.fenvilin.strong.library.base.App;

public class ScreenUtils {

    /**
     * Pixels to sp, by the font scale of the application's display.
     */
    public static float pxToSp(float px) {
        return px / App.getAppContext().getResources().getDisplayMetrics().scaledDensity;
    }
}
