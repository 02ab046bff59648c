/*
 * Checks email format with one anchored regex: letters, digits and ._%+- before a single @, then
 * dot-separated labels ending in at least two letters. Null or empty input is invalid.
 */
package com.norvarel.lansarex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 邮箱格式校验
 */
public class EmailValidator {
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }
}
