/*
 * Implements ColumnFactory by handing each call to the matching Column static factory, so every
 * call returns a new Column and nothing is stored here.
 */
package com.norvarel.lansarex.module.print.printer;

import com.norvarel.lansarex.module.print.bean.Column;

public class ColumnFactoryImpl implements ColumnFactory {
    @Override
    public Column feedLine(int linesToFeed) {
        return Column.feedLine(linesToFeed);
    }

    @Override
    public Column text(String fullText) {
        return Column.text(fullText);
    }

    @Override
    public Column alignedText(String text, int alignment, int fontSize) {
        return Column.alignedText(text, alignment, fontSize);
    }

    @Override
    public Column labelValue(String title, String value) {
        return Column.labelValue(title, value);
    }

    @Override
    public Column divider() {
        return Column.divider();
    }
}
