/*
 * Generic wrapper pairing an int offset with a result of any type T.
 */
package com.norvarel.lansarex.net.bean.deal;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {
    public int offset;
    public T result;
}
