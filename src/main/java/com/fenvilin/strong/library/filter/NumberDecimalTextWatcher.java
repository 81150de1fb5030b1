/*
 * Trims an EditText after each edit: a leading point gets a zero, and digits past the allowed
 * places are cut; subclasses pass their own count.
 */
package com.fenvilin.strong.library.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal field to at most two places after the point (money, weight, volume); a leading
 * point becomes "0.".
 */
public class NumberDecimalTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int decimals;

    public NumberDecimalTextWatcher(EditText editText) {
        this(editText, 2);
    }

    protected NumberDecimalTextWatcher(EditText editText, int decimals) {
        this.editText = editText;
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            // The insert fires this watcher again on the new text, and that pass does the places
            // check.
            return;
        }
        int point = text.indexOf('.');
        // Example with 2 places: "12.345" has its point at 2 and 6 - 2 - 1 = 3 places, so
        // characters 5 to 6 go, leaving "12.34".
        if (point >= 0 && text.length() - point - 1 > decimals) {
            s.delete(point + decimals + 1, text.length());
            editText.setSelection(s.length());
        }
    }
}
