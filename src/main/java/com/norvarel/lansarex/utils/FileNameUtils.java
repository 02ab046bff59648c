/*
 * Turns a URL into a file name: the lowercase hex MD5 of its UTF-8 bytes, always 32 characters, so
 * equal URLs give equal names. If MD5 or UTF-8 is unavailable, it falls back to the decimal string
 * hash of the URL. A null URL throws.
 */
package com.norvarel.lansarex.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由图片地址生成文件名（地址的MD5），同一地址总是得到同一个名字
 */
public class FileNameUtils {

    public static String toFileName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps negative bytes to 0 to 255, so each prints as exactly two
                // hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
