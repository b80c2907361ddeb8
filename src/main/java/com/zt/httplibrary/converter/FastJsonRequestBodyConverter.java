/*
 * Turns any request body object into JSON for Retrofit, using fastjson.
 */
package com.zt.httplibrary.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Type type;

    FastJsonRequestBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // fastjson writes the bytes as UTF-8, which matches the charset in the declared content
        // type.
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
