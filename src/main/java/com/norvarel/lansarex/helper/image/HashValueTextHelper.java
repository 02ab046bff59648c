/*
 * Sets the given TextView's text to a fixed label followed by the hash integer written in decimal.
 */
package com.norvarel.lansarex.helper.image;

import android.widget.TextView;

/**
 * 哼哈值展示
 */

public class HashValueTextHelper {
    /**
     * 哼哈值显示
     */
    public static void showHashValue(TextView textView, int pos, String url ,int hash){
        textView.setText("哼哈值:"+String.valueOf(hash));
    }
}
