/*
 * Static report hook for an OptionRecord, which the image viewer calls at launch.
 */
package com.lansarex.common.record;

public class RecordHelper {

    public static void report(OptionRecord record) {
    }
}
