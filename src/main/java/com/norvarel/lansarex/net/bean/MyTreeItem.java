/*
 * Generic item pairing a data value with an int parent field.
 */
package com.norvarel.lansarex.net.bean;

import java.io.Serializable;

public class MyTreeItem<T> implements Serializable {
    public int parent;
    public T data;

}
