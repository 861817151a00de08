/*
 * Re-sends a request whose response is not 2xx, up to a fixed number of extra attempts.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    //最大重试次数
    private int mMaxRetry;
    //已重试次数
    private int mRetryNum = 0;

    public RetryInterceptor(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain pChain) throws IOException {
        Request request = pChain.request();
        Response response = pChain.proceed(request);
        int retryNum = 0;
        // With maxRetry 2 there are at most 3 calls; an IOException ends the loop and propagates.
        while (!response.isSuccessful() && retryNum < mMaxRetry) {
            retryNum++;
            // Each failed response is closed before the retry.
            response.close();
            response = pChain.proceed(request);
        }
        return response;
    }
}
