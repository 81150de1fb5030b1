/*
 * Reads each response body into a JSON tree, edits it, then binds it to the declared return type
 * with a Gson adapter. Request bodies go the other way as JSON. The edit looks only at the code
 * field of a top-level object: when that field is a primitive whose text is not "200", the data
 * member is removed. Arrays, primitives and objects without code pass through unchanged.
 */
package com.fenvilin.strong.library.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for request and response bodies. When the answer's code is not 200, its data is
 * dropped before parsing, because a failed answer may carry data of another shape; the envelope
 * with code and message still reaches the subscriber, which reports the message.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    /**
     * Every request body carries this JSON content type with UTF-8.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, outside convert, so every answer this converter handles
        // reuses it.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JsonElement json = JsonParser.parseString(value.string());
                    if (json.isJsonObject()) {
                        JsonObject object = json.getAsJsonObject();
                        JsonElement code = object.get("code");
                        // Codes are compared as text, so both 200 and "200" count as success,
                        // while 200.0 gives "200.0" and counts as failure. A code of null is a
                        // JsonNull, not a primitive, so data is kept.
                        if (code != null && code.isJsonPrimitive() && !"200".equals(code.getAsString())) {
                            object.remove("data");
                        }
                    }
                    // Binding from the edited tree rather than the raw string is what makes the
                    // removal count; a removed data member leaves the field null.
                    return adapter.fromJsonTree(json);
                } finally {
                    // finally closes the body even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Serializing with the declared parameter type keeps generic type information that
                // the value's runtime class would not carry.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }
}
