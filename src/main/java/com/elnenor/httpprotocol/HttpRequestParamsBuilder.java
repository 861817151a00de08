/*
 * Builds the signed JSON request envelope for the app's HTTP protocol and wraps it as a multipart
 * part map, a query string, a URL or an OkHttp Request. Setters fill fields fluently;
 * buildJSONObject validates them through checkFields, merges extra map entries, fixed client
 * fields and added params into one object, then signs the serialized param object and nests it
 * under "param". Each build method calls buildJSONObject anew, so each takes a fresh ctime unless
 * setTimestamp fixed one. buildSignParamsRequestBody is separate and signs only the added params.
 */
package com.elnenor.httpprotocol;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elnenor.httpprotocol.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装GET和POST表单请求的参数
 */
public class HttpRequestParamsBuilder
{
	private static final String TAG = "HttpRequestParams";

	private static final String DEFAULT_OS_TYPE = "android";
	/**
	 * JSON content type used for the "req" part in buildPartMap and for
	 * buildSignParamsRequestBody.
	 */
	private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

	/**
	 * Decides whether buildQuery Base64-encodes the envelope and whether buildRequest puts it in
	 * the URL or in a multipart form.
	 */
	private boolean mIsGet = true;

	private boolean mIsEnc; // 是否加密

	/**
	 * Becomes the nested "param" object and is the only input to the sign code.
	 */
	private Map<String, ?> mParamsMap;

	private String mOsType = DEFAULT_OS_TYPE;

	private String mAppName;

	private String mVersion;

	private String mDevice;

	private String mUdid; // 设备唯一描述

	private String mOaid; // 安卓设备OAID码

	/**
	 * Negative means unset, so each build stamps the current time; any value of 0 or more is sent
	 * as given.
	 */
	private long mTimestamp = -1L; // 请求时间

	/**
	 * Written at the top level after the fixed fields, so a key such as "os_type" here overrides
	 * the fixed value; also signed on its own by buildSignParamsRequestBody.
	 */
	private Map<String, String> mParams; // 其他附加参数

	/**
	 * Written into the envelope first, so fixed fields and added params with the same key replace
	 * these entries.
	 */
	private Map<String, Object> mExtraParamsMap; // 其它额外的参数

	/**
	 * When true, each built envelope is written to the debug log.
	 */
	private static boolean sDebug = false;

	/**
	 * 来源，如 project_name=xxxx&app_name=xxxx&version=xxxx
	 */
	public static Map<String, String> buildComeFromMap(String projectName, String appName, String version)
	{
		Map<String, String> map = new HashMap<>();
		map.put("project_name", projectName);
		map.put("app_name", appName);
		map.put("version", version);
		return map;
	}
	/** 在原Url基础上拼接参数 */
	public static String buildUrl(String url, Map<String, String> params)
	{
		if(TextUtils.isEmpty(url))
		{
			return null;
		}
		if(params != null && params.size() > 0)
		{
			StringBuilder builder = new StringBuilder(url);
			int queryPos = url.indexOf('?');
			if(queryPos < 0)
			{
				builder.append("?");
			}
			else if(queryPos != url.length() - 1 && url.charAt(url.length() - 1) != '&')
			{
				builder.append("&");
			}
			try
			{
				int i = 0;
				for(Map.Entry<String, String> entry : params.entrySet())
				{
					if(i > 0)
					{
						builder.append("&");
					}
					builder.append(entry.getKey());
					builder.append("=");
					builder.append(entry.getValue());
					++i;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			url = builder.toString();
		}
		return url;
	}
	/**
	 * Runs at the start of every build; a missing app name or version throws
	 * IllegalArgumentException out of the calling build method, while os type and device fall back
	 * to defaults.
	 */
	private void checkFields()
	{
		if(TextUtils.isEmpty(mOsType))
		{
			// 1、系统
			mOsType = DEFAULT_OS_TYPE;
		}
		if(TextUtils.isEmpty(mAppName))
		{
			// 2、应用名称
			throw new IllegalArgumentException("AppName can't be null or empty");
		}
		if(TextUtils.isEmpty(mVersion))
		{
			// 3、客户端版本号
			throw new IllegalArgumentException("Version can't be null or empty");
		}
		if(TextUtils.isEmpty(mDevice))
		{
			// 4、设备名称
			mDevice = getModel();
		}
	}
	private String getModel()
	{
		String model = Build.MODEL;
		if(model != null)
		{
			model = model.trim();
			// Removes all whitespace, e.g. "Pixel 7 Pro" becomes "Pixel7Pro".
			return model.replaceAll("\\s*", "");
		}
		return "";
	}
	private String getSignCode(String paramStr)
	{
		// Wraps the serialized params between fixed text before hashing; assuming HttpUtils.md5
		// gives the usual 32-character hex digest, the substring keeps the 19 characters from
		// index 5 up to 8 before the end.
		String tempSign = "<sign_prefix>" + paramStr + "<sign_suffix>";
		String signCode = HttpUtils.md5(tempSign);
		return signCode.substring(5, signCode.length() - 8);
	}

	/**
	 * Pairs with an empty key or value are silently dropped; the map is created on first use and a
	 * repeated key replaces the earlier value.
	 */
	public HttpRequestParamsBuilder addParam(String key, String value)
	{
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
		{
			if(mParams == null)
			{
				mParams = new HashMap<>();
			}
			mParams.put(key, value);
		}
		return this;
	}
	/**
	 * Unlike addParam, entries are copied without checking for empty keys or values.
	 */
	public HttpRequestParamsBuilder addParams(Map<String, String> params)
	{
		if(params != null && !params.isEmpty())
		{
			if(mParams == null)
			{
				mParams = new HashMap<>();
			}
			mParams.putAll(params);
		}
		return this;
	}

	public JSONObject buildJSONObject()
	{
		checkFields();
		final JSONObject json = new JSONObject();

		// 构建扩展字段
		if(mExtraParamsMap != null && !mExtraParamsMap.isEmpty())
		{
			try
			{
				for(Map.Entry<String, Object> entry : mExtraParamsMap.entrySet())
				{
					String key = entry.getKey();
					if(!TextUtils.isEmpty(key))
					{
						Object object = entry.getValue();
						if(object instanceof String)
						{
							json.put(key, entry.getValue());
						}
						else if(object instanceof Map)
						{
							json.put(key, new JSONObject((Map<?, ?>) entry.getValue()));
						}
						else
						{
							throw new IllegalArgumentException("Data type of ExtraMap only support String or Map");
						}
					}
				}
			}
			catch(JSONException e)
			{
				// JSON failures surface as IllegalArgumentException with the same message.
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		// 构建param，并拼接param中的键值对到json中，并算出sign_code， 拼接到json中
		JSONObject paramJson;
		// With no params the signature is computed over an empty object "{}".
		if(mParamsMap != null && mParamsMap.size() > 0)
		{
			paramJson = new JSONObject(mParamsMap);
		}
		else
		{
			paramJson = new JSONObject();
		}

		try
		{
			json.put("os_type", mOsType);                       // 1、系统
			json.put("app_name", mAppName);                     // 2、应用名称
			json.put("version", mVersion);                      // 3、客户端版本号(例：1.2.0)
			json.put("device", mDevice);                        // 4、设备型号
			if(!TextUtils.isEmpty(mUdid))                       // 5、设备唯一描述
			{
				json.put("imei", mUdid);
			}
			if(!TextUtils.isEmpty(mOaid))                       // 5、安卓OAID码
			{
				json.put("oaid", mOaid);
			}
			if(mTimestamp >= 0)
			{
				json.put("ctime", mTimestamp);                  // 6、调用时间（接口请求时间，例：1330994959788）
			}
			else
			{
				json.put("ctime", System.currentTimeMillis());  // 6、调用时间（接口请求时间，例：1330994959788）
			}
			// Sent as the string "1" or "0", not as a boolean.
			json.put("is_enc", mIsEnc ? "1" : "0");             // 7、是否加密

			if(mParams != null && mParams.size() > 0)
			{
				// 添加其它参数
				for(Map.Entry<String, String> entry : mParams.entrySet())
				{
					json.put(entry.getKey(), entry.getValue());
				}
			}

			// 拼接键值对的String
			json.put("sign_code", getSignCode(paramJson.toString()));       // 8、签名码（签名校验用）
			json.put("param", paramJson);                                   // 9、请求参数
		}
		catch(JSONException e)
		{
			// On a JSONException here the partly filled envelope is still returned.
			e.printStackTrace();
		}
		if(sDebug)
		{
			Log.d(TAG, "buildToJSONObject: " + json);
		}
		return json;
	}
	/** 把JSONObject里面的内容用Map包装好 */
	public Map<String, RequestBody> buildPartMap()
	{
		JSONObject json = buildJSONObject();
		if(json == null)
		{
			return null;
		}
		// One part named "req" carries the whole envelope as JSON.
		RequestBody body = RequestBody.create(MEDIA_TYPE, json.toString());
		Map<String, RequestBody> map = new HashMap<>();
		map.put("req", body);
		return map;
	}
	/** 返回请求Json打包后的结果串，Get请求时经Base64编码 */
	public String buildQuery()
	{
		// 拼接JSON
		JSONObject json = buildJSONObject();

		if(json == null)
		{
			return null;
		}
		if(mIsGet)
		{
			// 如果是Get请求，则需要Base64编码
			return new String(Base64.encode(json.toString().getBytes(), Base64.NO_WRAP));
		}
		else
		{
			return json.toString();
		}
	}
	/** 返回{"req", "json"}这样的Map */
	public Map<String, String> buildQueryMap()
	{
		// Wraps the GET or POST form of the envelope under the single key "req".
		String value = buildQuery();
		if(value == null)
		{
			return null;
		}
		Map<String, String> map = new HashMap<>();
		map.put("req", value);
		return map;
	}
	/** 在原Url基础上拼接参数 */
	public String buildUrl(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			return null;
		}
		String query = buildQuery();
		if(!TextUtils.isEmpty(query))
		{
			StringBuilder builder = new StringBuilder(url);
			// Same separator rule as the static buildUrl, but the envelope is URL-encoded here; in
			// POST mode this encodes the raw JSON instead of Base64.
			int queryPos = url.indexOf('?');
			if(queryPos < 0)
			{
				builder.append("?");
			}
			else if(queryPos != url.length() - 1 && url.charAt(url.length() - 1) != '&')
			{
				builder.append("&");
			}
			builder.append("req=");
			builder.append(Uri.encode(query));
			url = builder.toString();
		}
		return url;
	}
	/** 返回Request对象 */
	public Request buildRequest(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			return null;
		}
		Map<String, String> map = buildQueryMap();

		// 构建请求Request
		Request.Builder builder = new Request.Builder();
		if(mIsGet)
		{
			// 如果是Get请求，那么要把经URL编码的Query拼在Url中
			if(map != null)
			{
				// The static buildUrl appends values raw, so the value is encoded first; Base64
				// contains "+", "/" and "=", which would otherwise be misread in a query string.
				map.put("req", Uri.encode(map.get("req")));
			}
			url = buildUrl(url, map);
			builder.method("GET", null);
		}
		else
		{
			// 如果是Post请求，那么将Query放在Form-Data中提交
			MultipartBody.Builder form = new MultipartBody.Builder();
			if(map != null && map.size() > 0)
			{
				for(Map.Entry<String, String> entry : map.entrySet())
				{
					// The map holds only "req", so the form carries one field with the unencoded
					// JSON.
					form.addFormDataPart(entry.getKey(), entry.getValue());
				}
			}
			// FORM makes the body multipart/form-data.
			form.setType(MultipartBody.FORM);
			builder.method("POST", form.build());
		}
		builder.url(url);
		return builder.build();
	}
	/** 以JSON的形式提交签名参数 */
	public RequestBody buildSignParamsRequestBody()
	{
		if(mParams != null)
		{
			// Writes "sign" into mParams itself, so later builds include it, and a second call
			// signs a map that already holds the previous sign; returns null when no params were
			// added.
			mParams.put("sign", HttpUtils.signParams(mParams));
			JSONObject json = new JSONObject(mParams);
			return RequestBody.create(MEDIA_TYPE, json.toString());
		}
		return null;
	}

	/** 指定为Get请求 */
	public HttpRequestParamsBuilder getRequest()
	{
		mIsGet = true;
		return this;
	}
	/** 指定为Post请求 */
	public HttpRequestParamsBuilder postRequest()
	{
		mIsGet = false;
		return this;
	}
	/** 2、应用名称 */
	public HttpRequestParamsBuilder setAppName(String appName)
	{
		mAppName = appName;
		return this;
	}
	/** 4、设备名称 */
	public HttpRequestParamsBuilder setDevice(String device)
	{
		mDevice = device;
		return this;
	}
	/** 7、是否加密 */
	public HttpRequestParamsBuilder setEnc(boolean isEnc)
	{
		mIsEnc = isEnc;
		return this;
	}
	/**
	 * 额外添加的JSON层级，可以是String或Map
	 *
	 * @param extraMap String 类型：{key:value}， Map 类型：{key:{key:value}}
	 */
	public HttpRequestParamsBuilder setExtraParamsMap(Map<String, Object> extraMap)
	{
		mExtraParamsMap = extraMap;
		return this;
	}
	/** 5、唯一设备描述码，同Udid属性 */
	@Deprecated
	public HttpRequestParamsBuilder setImei(String imei)
	{
		// Same field as setUdid, sent under the key "imei".
		mUdid = imei;
		return this;
	}
	/** 5、安卓设备OAID码 */
	public HttpRequestParamsBuilder setOaid(String oaid)
	{
		mOaid = oaid;
		return this;
	}
	/** 1、系统，默认是android */
	public HttpRequestParamsBuilder setOsType(String osType)
	{
		mOsType = osType;
		return this;
	}
	/** 9、请求参数 */
	public HttpRequestParamsBuilder setParamsMap(Map<String, ?> params)
	{
		// Keeps the caller's map, so changes made to it before a build appear in the request.
		mParamsMap = params;
		return this;
	}
	/** true：Get请求，false：Post请求，默认Get请求 */
	public HttpRequestParamsBuilder setRequestType(boolean isGet)
	{
		// Same effect as getRequest or postRequest, chosen by the flag.
		mIsGet = isGet;
		return this;
	}
	/** 6、调用时间，单位毫秒 */
	public HttpRequestParamsBuilder setTimestamp(long timestamp)
	{
		mTimestamp = timestamp;
		return this;
	}
	/** 5、唯一设备描述码 */
	public HttpRequestParamsBuilder setUdid(String udid)
	{
		mUdid = udid;
		return this;
	}
	/** 3、客户端版本号 */
	public HttpRequestParamsBuilder setVersion(String version)
	{
		mVersion = version;
		return this;
	}

}
