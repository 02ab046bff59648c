/*
 * An unchecked exception for server-reported errors. It keeps the code as a string and the
 * message, and isServerError is true.
 */
package com.norvarel.lansarex.net.squirrel.exception.base;

public class ServerException extends RuntimeException implements ErrorInfo {
    private String code;
    private String message;

    public ServerException(String code, String msg) {
        super(msg);
        this.code = code;
        this.message = msg;
    }

    @Override
    public int getCode() {
        // The code is parsed on each call: "404" gives 404, while a null or non-numeric code such
        // as "E1" throws NumberFormatException.
        return Integer.valueOf(code);
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public boolean isServerError(){
        return true;
    }
}
