package com.fenvilin.strong.library.ui.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences file of the chat screens, opened once by App.
 */
public class SharePreferenceManager {
    private static SharedPreferences sp;

    public static void init(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
