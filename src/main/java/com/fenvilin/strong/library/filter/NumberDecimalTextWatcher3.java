package com.fenvilin.strong.library.filter;

import android.widget.EditText;

/**
 * Keeps a decimal field to at most three places after the point (the car length field).
 */
public class NumberDecimalTextWatcher3 extends NumberDecimalTextWatcher {

    public NumberDecimalTextWatcher3(EditText editText) {
        super(editText, 3);
    }
}
