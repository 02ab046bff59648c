/*
 * Fixed client-side errors, each with a distinct code from 10001 to 10008 and a Chinese message.
 * isServerError is false for all of them, which sets them apart from ServerException.
 */
package com.norvarel.lansarex.net.squirrel.exception.base;

public enum ExceptionEnums implements ErrorInfo{

    /**
     * No two constants share a code, so getCode alone identifies the constant.
     */
    NET_EXCEPTION(10001,"网络连接异常，请检查网络设置"),
    SERVER_ERROR(10002,"数据解析异常"),
    SOCKET_TIMEOUT(10003,"连接超时"),
    UNKNOWN_ERROR(10004,"未知的其他错误"),
    NET_DUAN(10005,"当前无网络"),
    DATA_NULL(10006,"未读成功读取数据"),
    APP_ERROR(10007,"url异常"),
    REQUEST_EXCEPTION(10008,"请求异常");

    public int code;
    public String message;

    ExceptionEnums(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isServerError() {
        return false;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getErrorMessage() {
        return this.message;
    }
}
