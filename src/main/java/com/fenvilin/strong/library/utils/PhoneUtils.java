package com.fenvilin.strong.library.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * Mainland mobile number: 11 digits, starting with 1 and a second digit of 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
