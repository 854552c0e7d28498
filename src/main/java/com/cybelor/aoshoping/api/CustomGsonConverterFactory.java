/*
 * Converter factory that parses every Retrofit response body through CustomGsonResponseConverter,
 * giving it the Gson TypeAdapter for the declared return type. One Gson instance is shared by all
 * converters made by a factory.
 */
package com.cybelor.aoshoping.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** 响应体交给CustomGsonResponseConverter解析 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // TypeToken.get(type) keeps the generic arguments, so a type such as BaseResp<UserInfo>
        // gets an adapter for UserInfo data.
        return new CustomGsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
