/*
 * Converts a raw amplitude to whole decibels as 20·log10(value / 80) with integer division, so
 * inputs below 160 give 0 and 800 gives 20.
 */
package com.norvarel.lansarex.utils;

public class DecibelUtils {
    private static int baseValue = 80;
    private static int limitValue = 200;

    public static int toDecibel(int value) {
        int db = 0;
        int decibel = value / baseValue;
        if (decibel > 1) {
            db = (int) (20 * Math.log10(decibel));
        }
        return db;
    }
}
