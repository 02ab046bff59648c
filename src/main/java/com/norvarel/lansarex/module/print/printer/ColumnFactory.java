/*
 * Puts creation of Column receipt lines behind an interface; each method returns a Column of one
 * type.
 */
package com.norvarel.lansarex.module.print.printer;

import com.norvarel.lansarex.module.print.bean.Column;

public interface ColumnFactory {
    Column feedLine(int count);

    Column text(String text);

    Column alignedText(String text, int alignment, int fontSize);

    Column labelValue(String label, String value);

    Column divider();


}
