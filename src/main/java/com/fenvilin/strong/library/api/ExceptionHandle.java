/*
 * Maps any Throwable to a ResponseThrowable holding a Chinese message and a code. The branches are
 * tried in order: HTTP status, parse errors, timeout, connection failures, TLS, then everything
 * else.
 */
package com.fenvilin.strong.library.api;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns a network or parse error into a message the user can read.
 */
public class ExceptionHandle {

    /**
     * Local codes for failures that have no HTTP status. An HTTP error keeps its own status
     * instead, so a 404 gives 网络错误(404) with code 404.
     */
    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int SSL_ERROR = 1003;
    private static final int TIMEOUT_ERROR = 1004;

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            return new ResponseThrowable("网络错误(" + httpException.code() + ")", httpException.code());
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ResponseThrowable("数据解析错误", PARSE_ERROR);
        } else if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable("连接超时，请稍后重试", TIMEOUT_ERROR);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable("网络连接失败，请检查网络", NETWORK_ERROR);
        } else if (e instanceof SSLException) {
            return new ResponseThrowable("证书验证失败", SSL_ERROR);
        }
        // Any other throwable, including one that is already a ResponseThrowable, gets code 1000
        // and loses its own message.
        return new ResponseThrowable("未知错误", UNKNOWN);
    }

    public static class ResponseThrowable extends Exception {
        /**
         * Public fields repeat getMessage, so callers can read message and code directly.
         */
        public String message;
        public int code;

        public ResponseThrowable(String message, int code) {
            super(message);
            this.message = message;
            this.code = code;
        }
    }
}
