/*
 * Generic holder that Gson fills from each answer, with T the type of data. After
 * CustomGsonConverterFactory, data stays null whenever code is not 200.
 */
package com.fenvilin.strong.library.api;

/**
 * The envelope of every server answer: {code, message, data}. Code 200 means success.
 */
public class BaseModel<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so this text depends on T.
        return "BaseModel{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
