package com.fenvilin.strong.library.utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * File upload. The server answers {"code":"200","data":{"file":"<name>"}}.
 */
public class UploadUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Builds a multipart POST of the file in the part "file". The caller enqueues (or executes)
     * the returned call; OkHttp's callbacks arrive off the main thread.
     */
    public static Call post(String url, File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        return CLIENT.newCall(request);
    }
}
