/* Stand-in for OkGo's com.lzy.okgo.exception.OkGoException (OkGo is not served): raised when the server answers with a non-2xx status. */
package com.lzy.okgo.exception;

public class OkGoException extends Exception {

    public OkGoException(String message) {
        super(message);
    }
}
