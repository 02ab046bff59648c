/*
 * Holds one line of a receipt to be printed: a type code, plus a subtype for OTHERS, and the text,
 * value, alignment, font size or feed count that the type needs. The static factories fill only
 * the fields their type reads, and PrintManager.print switches on type to pick the PrinterWriter
 * call.
 */
package com.norvarel.lansarex.module.print.bean;

import java.io.Serializable;

public class Column implements Serializable {


    // 当字段值为负数时，大部分时候该字段未被赋值
    public static final int TEXT = 11;
    public static final int LABEL_VALUE = 12;
    public static final int DOUBLE_VALUE = 13;
    public static final int OTHERS = 14;
    public static final int IMAGE = 15;

    public int imageResId;
    public String text;
    public String value;
    public String subText;

    /**
     * Type and subType stay -1 until a factory sets them; PrintManager.print matches no case for
     * -1 and so prints nothing for such a column.
     */
    public int type = -1;
    public int subType = -1;

    public static final int FEED_LINE = 41;
    public static final int DIVIDER = 42;

    public int align = ALIGN_LEFT;

    public static final int ALIGN_LEFT = 31;
    public static final int ALIGN_CENTER = 32;
    public static final int ALIGN_RIGHT = 33;

    public int fontSize = FONT_SMALL;

    public static final int FONT_SMALL = 14;

    /**
     * Read only for FEED_LINE columns: a count of 1 prints a single newline, and any other count
     * goes to PrinterWriter.feed.
     */
    public int feedLines = 1;

    public static Column feedLine(int linesToFeed) {
        Column column = new Column();
        column.type = OTHERS;
        column.subType = FEED_LINE;
        column.feedLines = linesToFeed;

        return column;
    }

    public static Column text(String fullText) {
        Column column = new Column();
        column.type = TEXT;
        column.text = fullText;

        return column;
    }

    public static Column alignedText(String text, int alignment, int fontSize) {
        Column column = new Column();
        column.type = TEXT;
        column.text = text;
        column.fontSize = fontSize;
        column.align = alignment;

        return column;
    }

    public static Column labelValue(String title, String value) {
        Column column = new Column();
        column.type = LABEL_VALUE;
        column.text = title;
        column.value = value;

        return column;
    }

    public static Column divider() {
        Column column = new Column();
        column.type = OTHERS;
        column.subType = DIVIDER;
        // PrintManager.print prints DIVIDER columns through PrinterWriter.printDivider, so this
        // text is not what reaches the printer on that path.
        column.text = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ";

        return column;
    }
}
