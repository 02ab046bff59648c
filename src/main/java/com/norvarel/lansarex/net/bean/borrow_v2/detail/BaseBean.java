/*
 * Holds the error code and message shared by the response beans extending it.
 */
package com.norvarel.lansarex.net.bean.borrow_v2.detail;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int err_code;
    public String err_msg;
}
