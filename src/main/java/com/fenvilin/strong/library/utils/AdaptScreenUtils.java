package com.fenvilin.strong.library.utils;

import android.content.res.Resources;

import com.fenvilin.strong.library.base.App;

/**
 * Maps design units ("pt" in layouts) onto the screen: a screen as wide (or high) as the design
 * holds exactly designWidth (or designHeight) pt. Only xdpi is changed, so dp and sp are untouched.
 */
public class AdaptScreenUtils {

    public static Resources adaptWidth(Resources resources, int designWidth) {
        applyXdpi(resources, resources.getDisplayMetrics().widthPixels * 72f / designWidth);
        return resources;
    }

    public static Resources adaptHeight(Resources resources, int designHeight) {
        applyXdpi(resources, resources.getDisplayMetrics().heightPixels * 72f / designHeight);
        return resources;
    }

    /**
     * Design units to pixels, with the scale of the screen adapted last.
     */
    public static int pt2Px(float ptValue) {
        float xdpi = App.getAppContext().getResources().getDisplayMetrics().xdpi;
        return (int) (ptValue * xdpi / 72f + 0.5f);
    }

    /**
     * A pt is xdpi / 72 pixels. The application's resources follow too, so views inflated from the
     * application context and pt2Px use the same scale.
     */
    private static void applyXdpi(Resources resources, float xdpi) {
        resources.getDisplayMetrics().xdpi = xdpi;
        App app = App.getAppContext();
        if (app != null) {
            app.getResources().getDisplayMetrics().xdpi = xdpi;
        }
    }
}
