package com.dallavan.baselib.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands the reply body over as its JSON text; ResponseParser reads it.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Ignores the declared type, so every reply becomes a String and service methods must
        // declare String. string() reads the whole body and closes it.
        return (Converter<ResponseBody, String>) ResponseBody::string;
    }
}
