package com.fenvilin.strong.library.utils;

import android.widget.EditText;

public class EditTextUtil {

    /**
     * Makes the field read-only: it takes no focus and no typing, while setText still works.
     */
    public static void setUnable(EditText editText) {
        // the key listener goes first: removing it sets the focus flags again
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
    }
}
