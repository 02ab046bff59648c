/*
 * A checked exception that wraps an ErrorInfo and exposes it through getError. Its message is the
 * error's text, optionally followed by " : " and extra detail.
 */
package com.norvarel.lansarex.net.squirrel.exception;

import com.norvarel.lansarex.net.squirrel.exception.base.ErrorInfo;

public class ApiException extends Exception {

    private ErrorInfo error;

    /**
     * error must not be null, because its message is read in the super call before the field is
     * set.
     */
    public ApiException(ErrorInfo error,String message){
        super(error.getErrorMessage() + " : " + message);
        this.error = error;
    }

    public ApiException(ErrorInfo error){
        super(error.getErrorMessage());
        this.error = error;
    }

    public ErrorInfo getError() {
        return error;
    }
}
