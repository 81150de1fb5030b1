package com.fenvilin.strong.library.utils;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvilin.strong.library.base.App;

/**
 * View helpers that work from the application context, so they need no screen at hand.
 */
public class UIUtils {

    /**
     * Inflates the layout with no parent.
     */
    public static View inflate(int layoutId) {
        return LayoutInflater.from(App.getAppContext()).inflate(layoutId, null);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(App.getAppContext(), colorRes);
    }

    /**
     * true shows the view, false takes it out of the layout (GONE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
