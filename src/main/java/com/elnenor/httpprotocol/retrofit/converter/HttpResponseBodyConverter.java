/*
 * Turns a response body into an `HttpResponseData`. It decodes the bytes through
 * `decryptResponseData`, parses the outer `HttpResponse` with the Gson adapter, then checks the
 * outer code and the inner rest code. An empty body or a non-OK outer code comes back as a data
 * object carrying an error code and message, not as an exception. A missing data field, a missing
 * rest code or an illegal rest code throws, and the catch block wraps whatever is thrown. The body
 * is closed in `finally` on every path, including the early returns.
 */
package com.elnenor.httpprotocol.retrofit.converter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.HttpConstant;
import com.elnenor.httpprotocol.exception.HttpProtocolException;
import com.elnenor.httpprotocol.exception.ResponseDataParseException;
import com.elnenor.httpprotocol.response.HttpResponse;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class HttpResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> mAdapter;
    private final Gson mGson;
    public HttpResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        mGson = gson;
        mAdapter = adapter;
    }

    /**
     * Overridable hook; by default the bytes are decoded with the platform's default charset.
     */
    protected String decryptResponseData(@NonNull byte[] responseBytes) {
        return new String(responseBytes);
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        HttpResponseData data = null;
        String json = null;
        try {
            byte[] responseBytes = value.bytes();
            if (responseBytes != null && responseBytes.length > 0) {
                json = decryptResponseData(responseBytes);
            }
            // An empty or missing body returns `EMPTY_RESPONSE` data instead of throwing.
            if (TextUtils.isEmpty(json)) {
                data = new HttpResponseData<>();
                data.setCode(HttpConstant.Code.EMPTY_RESPONSE);
                data.setMsg("Response body is null or empty");
                return (T) data;
            }

            // The adapter comes from the factory as `HttpResponse<T>`, so the inner data is cast
            // to `HttpResponseData`.
            HttpResponse response = (HttpResponse) mAdapter.fromJson(json);
            data = (HttpResponseData) response.getData();

            int code = response.getCode(HttpConstant.Code.ILLEGAL_PROTOCOL);
            // Any outer code other than `HTTP_OK` is returned as data holding that code and the
            // response message, creating empty data when none was sent.
            if (code != HttpConstant.Code.HTTP_OK) {
                if (data == null) {
                    data = new HttpResponseData<>();
                }
                data.setCode(code);
                data.setMsg(response.getMsg("Response is illegal"));
                return (T) data;
            }

            // From here on the outer code is `HTTP_OK`, and the inner data must be present and
            // carry a valid rest code.
            if (data == null) {
                throw new HttpProtocolException(HttpConstant.Code.DATA_FIELD_NOT_EXIST, "RestData field does not exist", json);
            }

            int restCode = data.getCode();
            if (restCode == HttpResponseData.NOT_VALUE) {
                throw new HttpProtocolException(HttpConstant.Code.REST_CODE_NOT_EXIST, "RestCode field does not exist", json);
            }

            if (restCode == HttpConstant.Code.ILLEGAL_REST_CODE) {
                throw new HttpProtocolException(HttpConstant.Code.ILLEGAL_REST_CODE, "RestCode is illegal", json);
            }

            if (restCode != HttpConstant.Code.OK) {
                // RestCode不为0时, RestData数据无效
                data.setData(null);
            }
            // Uses the notice text as the message when the message is empty.
            if (TextUtils.isEmpty(data.getMsg())) {
                data.setMsg(data.getNotice());
            }

        } catch (Exception e) {
            // Everything thrown above, including `HttpProtocolException`, arrives here. With
            // non-empty JSON it is logged and rethrown as `ResponseDataParseException` carrying
            // only the message; otherwise, e.g. when reading the bytes fails, it is rethrown as
            // `RuntimeException`.
            if (!TextUtils.isEmpty(json)) {
                Log.w("ResponseBodyConverter", json);
                throw new ResponseDataParseException(e.getMessage());
            }
            throw new RuntimeException(e.getMessage());
        } finally {
            value.close();
        }
        return (T) data;
    }
}
