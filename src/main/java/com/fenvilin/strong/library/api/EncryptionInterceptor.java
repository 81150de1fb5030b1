/*
 * Rewrites each outgoing request so that its parameters travel as one JSON string named "params".
 * intercept copies form fields, or a GET request's query, into a map and serializes it with
 * JSONObject. It then rebuilds the request, giving GET a single params query and making every
 * other method a POST with a single params form field, and proceeds with that. getParamsOrderByKey
 * is a separate helper that joins a map into sorted key=value text, and intercept does not call
 * it.
 */
package com.fenvilin.strong.library.api;

import android.support.annotation.NonNull;

import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class EncryptionInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {//将表单参数转为JSON后以params参数重新传输。

        Request request = chain.request();

        String method = request.method();

        RequestBody body = request.body();

        // A FormBody is read, and for GET the URL's query; any other body leaves the map empty and
        // sends "{}". A repeated field name keeps only its last value.
        Map<String, String> params = new HashMap<>();

        if (body instanceof FormBody) {
            for (int i = 0; i < ((FormBody) body).size(); i++) {
                params.put(((FormBody) body).name(i), ((FormBody) body).value(i));
            }
        } else if ("GET".equals(method)) {
            for (int i = 0; i < request.url().querySize(); i++) {
                params.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
            }
        }

        // JSONObject escapes quotes and other special characters in the values, so each value
        // arrives at the server as a JSON string.
        JSONObject jsonObject = new JSONObject(params);
        String json = jsonObject.toString();
        KLog.e("e", json);


        Request.Builder newRequestBuilder = request.newBuilder();


        if ("GET".equals(method)) {

            // For GET the JSON text replaces the URL's query as the params value.
            newRequestBuilder.get().url(request.url().newBuilder().query(null).addQueryParameter("params", json).build());

        } else {

            // Any method other than GET, including PUT or DELETE, is sent as a POST, and the
            // original body is replaced by this one-field form.
            newRequestBuilder.post(new FormBody.Builder().add("params", json).build());

        }

        // Later interceptors and the server see only the rebuilt request, never the original
        // fields.
        return chain.proceed(newRequestBuilder.build());
    }

    /**
     * Sorts the keys in natural String order and joins them as key=value with & between, so {b=2,
     * a=1} gives "a=1&b=2" and an empty map gives "". A null value is appended as the text "null".
     */
    public static String getParamsOrderByKey(Map<String, String> params) {
        StringBuilder signString = new StringBuilder();

        List<String> keys = new ArrayList<>(params.size());

        keys.addAll(params.keySet());

        Collections.sort(keys);

        for (String key : keys) {

            // The builder is empty only before the first pair, so no & comes before the first key.
            if (signString.toString().equals("")) {
                signString.append(key).append("=").append(params.get(key));
            } else {
                signString.append("&").append(key).append("=").append(params.get(key));
            }

        }
        return signString.toString();
    }


}
