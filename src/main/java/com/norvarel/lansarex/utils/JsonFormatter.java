/*
 * Logs JSON readably by splitting long text into fixed-size pieces, turning backslash escapes back
 * into characters, and breaking lines with tab indentation at braces, brackets and commas.
 * `printJson` is the entry point. `unescapeUnicode` and `formatJson` are public string transforms
 * it chains on each piece, and `indent` produces the tab prefixes.
 */
package com.norvarel.lansarex.utils;

import android.text.TextUtils;
import android.util.Log;

public class JsonFormatter {
    /**
     * The piece size in characters. A 7000-character JSON string is logged as pieces of 3072, 3072
     * and 856.
     */
    private static final int JSON_MAXLENGTH = 3 * 1024;
    // json文本格式化
    public static void printJson(String tag, String json) {
        try {
            // An empty or null tag or body returns without logging.
            if (TextUtils.isEmpty(json)) return;
            if (tag == null || tag.length() == 0 || json == null || json.length() == 0) return;

            if (json.length() > JSON_MAXLENGTH) {
                String logContent = json;
                while (logContent.length() > JSON_MAXLENGTH) {
                    // Each piece is unescaped and formatted on its own, so indentation restarts at
                    // zero for every piece. Depth opened in one piece is not carried into the
                    // next.
                    String logTemp = logContent.substring(0, JSON_MAXLENGTH);
                    logContent = logContent.substring(JSON_MAXLENGTH);
                    Log.i(tag, formatJson(unescapeUnicode(logTemp)));
                }
                Log.i(tag, formatJson(unescapeUnicode(logContent)));
            } else {
                Log.i(tag, formatJson(unescapeUnicode(json)));
            }
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtils.printLong("mynet","打印失败");
        }
    }

    /**
     * Unicode 分替换为字符
     */
    public static String unescapeUnicode(final String s) {
        // This is a single pass over the string. Each backslash consumes the following character.
        // A backslash at the very end hits the index error, which ends the loop, so that backslash
        // is dropped.
        final int len = s.length();
        final StringBuffer b = new StringBuffer(len);
        char c, cc;
        int count;
        for (int i = 0; i < len; ) {
            c = s.charAt(i++);
            if (c == '\\') {
                try {
                    c = s.charAt(i++);
                } catch (Exception e) {
                    break;
                }
                if (c == 'u') {
                    count = 0;
                    c = 0;
                    while (count < 4) {
                        // 字符串提前结束时保留已解析的部分
                        try {
                            cc = s.charAt(i++);
                        } catch (Exception e) {
                            break;
                        }
                        switch (cc) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                c <<= 4;
                                c += (cc - '0');
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                c <<= 4;
                                c += 10;
                                c += (cc - 'a');
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                c <<= 4;
                                c += 10;
                                c += (cc - 'A');
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                        count++;
                    }
                    b.append(c);
                    continue;
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'f') {
                    c = '\f';
                }
                b.append(c);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * 格式化json
     * @param json
     * @return
     */
    public static String formatJson(String json) {
        // The string is scanned character by character. The scan does not track quoted strings, so
        // braces, brackets or commas inside string values also cause line breaks.
        StringBuffer result = new StringBuffer();

        int length = json.length();
        // `number` is the current nesting depth. It rises on { or [ and falls on } or ].
        // Unbalanced closers can drive it negative, and in that case `indent` just returns an
        // empty string.
        int number = 0;
        char key = 0;

        for (int i = 0; i < length; i++) {
            key = json.charAt(i);

            // Indentation is added lazily before the first character after a newline. The `number
            // > 0` check also guarantees `result` is non-empty before `charAt` is called. For
            // example, {"a":[1,2]} becomes {, then a tab and "a":[, then two tabs and 1, and so
            // on, ending with a tab and ], then }.
            if (number > 0 && '\n' == result.charAt(result.length() - 1)) {
                result.append(indent(number));
            }

            switch (key) {
                case '{':
                case '[':
                    result.append(key + "\n");
                    number++;
                    break;
                case ',':
                    result.append(key + "\n");
                    break;
                case '}':
                case ']':
                    // A closer always starts a new line at the reduced depth, even straight after
                    // a comma or an opener, so [] prints as two lines.
                    result.append("\n");
                    number--;
                    result.append(indent(number));
                    result.append(key);
                    break;
                default:
                    result.append(key);
                    break;
            }

        }

        return result.toString();
    }

    /**
     * 添加缩进
     *
     * @param number
     * @return
     */
    private static String indent(int number) {
        // Builds one tab per level. Zero or a negative depth gives an empty string.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("\t");
        }
        return result.toString();
    }

}
