/*
 * Serialises a request object to UTF-8 JSON through the given TypeAdapter into an in-memory
 * buffer, then wraps the bytes as a RequestBody of type application/json. Writing through
 * mGson.newJsonWriter applies that Gson's writer settings to the output.
 */
package com.elnenor.httpprotocol.retrofit.converter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

/**
 * Writes a request body as JSON with the factory's Gson.
 */
public class HttpRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson mGson;
    private final TypeAdapter<T> mAdapter;

    public HttpRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        mGson = gson;
        mAdapter = adapter;
    }

    @Override
    public RequestBody convert(@NonNull T value) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = mGson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
        mAdapter.write(writer, value);
        // close flushes the writer's pending characters into the buffer; without it,
        // readByteString could return a short body.
        writer.close();
        // readByteString takes every byte out of the buffer in one go.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
