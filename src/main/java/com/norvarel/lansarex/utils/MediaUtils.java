/*
 * Classifies a path or URL by its extension. Anything after the first '?' is dropped, and the text
 * after the last '.' in the final path segment is taken in lowercase. A fixed list then decides
 * the answer, and a path with no such extension gives an empty string, which matches neither
 * check.
 */
package com.norvarel.lansarex.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按文件扩展名判断媒体类型
 */
public class MediaUtils {
    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "mp4", "3gp", "mov");

    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        int dot = clean.lastIndexOf('.');
        int slash = clean.lastIndexOf('/');
        // A dot before the last slash belongs to a directory, so "a.b/file" has no extension.
        if (dot == -1 || dot < slash) {
            return "";
        }
        return clean.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isMediaPath(String path) {
        return MEDIA_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isGif(String path) {
        return "gif".equals(getExtension(path));
    }
}
