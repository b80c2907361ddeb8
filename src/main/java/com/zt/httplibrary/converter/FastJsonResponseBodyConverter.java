/*
 * Turns an HTTP response body into an object of the requested Type by reading the whole body as
 * UTF-8 text and parsing that text with fastjson.
 */
package com.zt.httplibrary.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value); // Return the JSON-deserialized object.
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(responseBody.source());
        String jsonStr;
        try {
            jsonStr = bufferedSource.readUtf8();
        } finally {
            // Closing in finally releases the body's source even when reading fails, so the
            // connection is not left open.
            bufferedSource.close();
        }
        return JSON.parseObject(jsonStr, type);
    }
}
