/*
 * Sits in an okhttp chain and logs each call twice: a request line before proceeding, then a
 * response line with the elapsed time afterwards. The level is read once per call, and both lines
 * go to one java.util.logging Logger at colorLevel.
 */
package com.norvarel.lansarex.net.squirrel.module.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each request and response to java.util.logging under the given tag: the first lines at
 * BASIC, plus headers at HEADERS, plus text bodies (up to 64 KB) at BODY.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    /**
     * volatile so that a level set from another thread is seen by the next call.
     */
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copying to a local keeps both log lines of one call at the same level, even if the level
        // changes in between.
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            log.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        // The body is written into a separate buffer only for logging; bodies that are not text or
        // whose declared length exceeds 64 KB are skipped.
        if (level == Level.BODY && body != null && isText(body.contentType()) && body.contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            log.append('\n').append(buffer.readString(Charset.forName("UTF-8")));
        }
        logger.log(colorLevel, log.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Converts nanoseconds to milliseconds; e.g. 250,000,000 ns logs as 250ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (level != Level.BASIC) {
            log.append('\n').append(response.headers());
        }
        if (level == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            // peekBody copies at most 64 KB and leaves the real body unread for the caller.
            log.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        logger.log(colorLevel, log.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        // For example, text/html, application/json and application/x-www-form-urlencoded count as
        // text, while image/png does not.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("x-www-form-urlencoded") || subtype.contains("xml");
    }
}
