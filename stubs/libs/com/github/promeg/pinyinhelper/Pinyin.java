/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin), which is not served. The app
 * calls only isChinese(char), to tell double-width (Chinese) characters from single-width ones
 * when it lays out printer lines.
 */
package com.github.promeg.pinyinhelper;

public final class Pinyin {

    private Pinyin() {
    }

    /**
     * True for a Chinese character: the CJK unified ideographs U+4E00..U+9FA5 and 〇 (U+3007).
     */
    public static boolean isChinese(char c) {
        return (c >= '\u4E00' && c <= '\u9FA5') || c == '\u3007';
    }
}
