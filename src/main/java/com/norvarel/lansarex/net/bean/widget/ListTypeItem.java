/*
 * Pairs an int type code with a data value of generic type T.
 */
package com.norvarel.lansarex.net.bean.widget;

import java.io.Serializable;

public class ListTypeItem<T> implements Serializable {

    public int type;
    public T data;
}
