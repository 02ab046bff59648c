/*
 * A common contract for errors: a numeric code, a message, and a flag that ExceptionEnums sets
 * false and ServerException sets true.
 */
package com.norvarel.lansarex.net.squirrel.exception.base;

public interface ErrorInfo {

    public boolean isServerError();

    public int getCode();

    public String getErrorMessage();

    /** Same text as getErrorMessage(). */
    default String getMessage() {
        return getErrorMessage();
    }

}
