/*
 * Generic response envelope holding an error code, an error message and a typed payload; it is
 * serializable.
 */
package com.norvarel.lansarex.ui.base;

import java.io.Serializable;

public class BaseResponseBean<T> implements Serializable {
    private static final long serialVersionUID = -828322761336296999L;

    public String err_code;
    public String err_msg;
    public T data;
}
