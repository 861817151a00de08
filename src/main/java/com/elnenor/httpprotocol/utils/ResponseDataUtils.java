/*
 * Runs Retrofit calls synchronously and unwraps their results, turning every failure into null. An
 * I/O error, a non-2xx status or an empty body all give null. The wrapper variant also marks the
 * body as cached when OkHttp served it from cache, and the String variants parse the body with
 * HttpResponse.getDataFromJson. Each execute method blocks the calling thread until the response
 * arrives.
 */
package com.elnenor.httpprotocol.utils;

import com.elnenor.httpprotocol.response.HttpResponse;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.response.IHttpResponseData;

import retrofit2.Call;
import retrofit2.Response;

public class ResponseDataUtils
{
	/**
	 * 执行Call，获取Response的body
	 */
	public static <T> T executeGetBody(Call<T> call)
	{
		if(null == call)
		{
			return null;
		}
		Response<T> response = null;
		try
		{
			// execute blocks until the response arrives, and a Retrofit Call can be executed only
			// once.
			response = call.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// A non-2xx response returns null without reading the error body.
		if(null == response || !response.isSuccessful())
		{
			return null;
		}
		return response.body();
	}

	/**
	 * 执行Call，获取HttpResponseData的data
	 */
	public static <T> T executeGetData(Call<HttpResponseData<T>> call)
	{
		if(null == call)
		{
			return null;
		}
		Response<HttpResponseData<T>> response = null;
		try
		{
			response = call.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Unlike executeGetResponseData, this path never sets the cache flag.
		return getResponseData(response);
	}

	/**
	 * 执行Call，获取HttpResponseData
	 */
	public static <T> HttpResponseData<T> executeGetResponseData(Call<HttpResponseData<T>> call)
	{
		if(null == call)
		{
			return null;
		}
		Response<HttpResponseData<T>> response = null;
		try
		{
			response = call.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The cast holds because the body type of this response is HttpResponseData<T>.
		return (HttpResponseData<T>)getResponse(response);
	}

	/**
	 * 执行Call，获取HttpResponse<Object>返回结果
	 */
	public static HttpResponse<Object> executeGetResponseObject(Call<String> call)
	{
		String text = executeGetBody(call);
		// A failed call gives null text, which is passed on to getDataFromJson as is.
		return HttpResponse.getDataFromJson(text, Object.class);
	}

	/**
	 * 执行Call，获取HttpResponse<String>返回结果
	 */
	public static HttpResponse<String> executeGetResponseString(Call<String> call)
	{
		String text = executeGetBody(call);
		return HttpResponse.getDataFromJson(text, String.class);
	}

	/**
	 * 获取IHttpResponseData
	 */
	public static <T> IHttpResponseData<T> getResponse(Response<? extends IHttpResponseData<T>> response)
	{
		if(null == response || !response.isSuccessful())
		{
			return null;
		}
		IHttpResponseData<T> responseData = response.body();
		if(null != responseData)
		{
			okhttp3.Response response2 = response.raw();
			// OkHttp sets cacheResponse when the answer came from its cache, including a
			// revalidated conditional request.
			if(null != response2 && null != response2.cacheResponse())
			{
				responseData.setCache(true);
			}
		}
		return responseData;
	}

	/**
	 * 从Response获取IHttpResponseData的data
	 */
	public static <T> T getResponseData(Response<? extends IHttpResponseData<T>> response)
	{
		if(null == response || !response.isSuccessful())
		{
			return null;
		}
		IHttpResponseData<T> httpData = response.body();
		if(null != httpData)
		{
			// The wrapper is dropped; a null data field and a missing body both give null.
			return httpData.getData();
		}
		return null;
	}
}
