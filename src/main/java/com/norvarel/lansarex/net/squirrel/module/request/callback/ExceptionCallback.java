/*
 * Maps request failures to an ApiException for the subclass without showing any dialog. onError
 * converts the exception through processException and passes the result to onDataOrNetError.
 * Server errors and ApiExceptions are also reported through CrashReport. Parse, connection,
 * timeout and I/O errors map to ExceptionEnums values. OkGo's own exceptions become an error built
 * from the HTTP response.
 */
package com.norvarel.lansarex.net.squirrel.module.request.callback;

import com.google.gson.JsonParseException;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ErrorInfo;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.exception.base.ServerException;
import com.lzy.okgo.exception.OkGoException;
import com.norvarel.lansarex.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 描述：返回的数据解析出Http层的异常，给到外面去
 */
public abstract class ExceptionCallback<T> extends ResponseCallbackBase<T> {

    public ExceptionCallback(Type type) {
        super(type);
    }

    /**
     * The response is kept so that the OkGoException branch can read its status code and message.
     */
    @Override
    public void onError(Call call, final Response response, Exception e) {

        LogUtils.printLong("dev", "发现onError");
        ApiException exception = processException(response, e);
        onDataOrNetError(exception);
    }

    /**
     * As in the dialog variant, ConnectException and SocketTimeoutException are tested before the
     * IOException branch because both are IOExceptions.
     */
    private ApiException processException(final Response response, Exception e) {
        ApiException exception;
        if (e instanceof ServerException) {
            if (e instanceof ServerException) {
                exception = new ApiException((ServerException) e);
                // The server error is wrapped as an ApiException and reported before it is
                // returned.
                CrashReport.postCatchedException(exception);
            } else {
                exception = (ApiException) e;
            }

        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            exception = new ApiException(ExceptionEnums.SERVER_ERROR);//均视为解析错误
        } else if (e instanceof ConnectException) {
            LogUtils.printLong("mynet", "连接异常exceptionm");
            exception = new ApiException(ExceptionEnums.NET_EXCEPTION);//连接错误
        } else if (e instanceof SocketTimeoutException) {
            exception = new ApiException(ExceptionEnums.SOCKET_TIMEOUT); // 连接超时
        } else if (e instanceof IOException) {
            LogUtils.printLong("mynet", "IOException");
            exception = new ApiException(ExceptionEnums.NET_EXCEPTION);//均视为网络错误
        } else if (e instanceof ApiException) {
            // An ApiException, for example the REQUEST_EXCEPTION thrown for a non-200 status, is
            // reported and passed on as it is.
            CrashReport.postCatchedException(e);
            exception = (ApiException) e;
        } else if (e instanceof OkGoException || e instanceof com.lzy.okgo.exception.OkGoException) {
            // Builds the error from the HTTP response. A 404 with message Not Found gives code 404
            // and the error message "Not Found:404", with isServerError false.
            exception = new ApiException(new ErrorInfo() {
                @Override
                public int getCode() {
                    return response.code();
                }

                @Override
                public String getErrorMessage() {
                    return response.message() + ":" +
                            response.code();
                }

                @Override
                public String getMessage() {
                    return getErrorMessage();
                }

                @Override
                public boolean isServerError() {
                    return false;
                }
            }, response.message());
        } else {
            // Anything that matches no branch becomes UNKNOWN_ERROR.
            LogUtils.printLong("mynet", "发现未知错误");
            exception = new ApiException(ExceptionEnums.UNKNOWN_ERROR); // 未知错误
        }
        return exception;
    }

    /**
     * Receives the mapped exception once for each onError call.
     */
    public abstract void onDataOrNetError(ApiException ex);
}
