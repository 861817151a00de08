/*
 * Retrofit converter factory that writes request bodies with Gson and reads every response body as
 * an `HttpResponse` wrapping the declared return type, through `HttpRequestBodyConverter` and
 * `HttpResponseBodyConverter`. `mCreateType` is 1 for a caller-supplied Gson and 0 for the default
 * one, and it only changes `toString`, which `HttpServiceManager` puts into its Retrofit cache
 * key.
 */
package com.elnenor.httpprotocol.retrofit.converter;

import com.elnenor.httpprotocol.response.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class HttpBodyConverterFactory extends Converter.Factory {
    protected final int mCreateType;
    protected final Gson mGson;

    public HttpBodyConverterFactory() {
        this(0, new Gson());
    }

    /**
     * Throws `NullPointerException` for a null Gson; any `type` value other than 1 behaves like
     * the default.
     */
    public HttpBodyConverterFactory(int type, Gson gson) {
        if (gson == null)
            throw new NullPointerException("Gson can't be null");
        mCreateType = type;
        mGson = gson;
    }

    /**
     * 使用自定义的Gson
     *
     * @param gson 自定义的Gson
     * @return  HttpBodyConverterFactory
     */
    public static HttpBodyConverterFactory create(Gson gson) {
        return new HttpBodyConverterFactory(1, gson);
    }

    /**
     * 使用默认的Gson
     *
     * @see Gson#Gson()
     * @return HttpBodyConverterFactory
     */
    public static HttpBodyConverterFactory create() {
        return new HttpBodyConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Serializes the declared parameter type as given, with no wrapper.
        TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
        return new HttpRequestBodyConverter<>(mGson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The declared return type is wrapped, e.g. `HttpResponseData<Foo>` is read as
        // `HttpResponse<HttpResponseData<Foo>>`. The response converter casts the inner data to
        // `HttpResponseData`.
        TypeToken<?> typeToken = TypeToken.getParameterized(HttpResponse.class, type);
        TypeAdapter<?> adapter = mGson.getAdapter(typeToken);
        return new HttpResponseBodyConverter<>(mGson, adapter);
    }

    /**
     * All default-created factories print the same name and so share the key part. Custom-Gson
     * ones add the Gson's class and `toString`, so different Gson instances give different
     * Retrofit cache keys.
     */
    @Override
    public final String toString() {
        if (mGson == null || mCreateType != 1) {
            return "HttpBodyConverterFactory";
        }
        return "HttpBodyConverterFactory"
                + "{Gson=" + mGson.getClass().getCanonicalName() + "#" + mGson.toString() + "}";
    }
}
