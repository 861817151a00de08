/*
 * Gson model for a response envelope with a code, message, version and a nested BaseDataBean whose
 * ret_data holds the typed payload. Both static factories build a parameterized type at runtime
 * from Class arguments and parse the JSON through a lenient XinJsonReader. They return the
 * envelope, or null if Gson produces none. The array variant also re-reads ret_data as a list of
 * the element class when NetResponseHelper reports success.
 */
package com.elnenor.net.bean;

import net.ellazo.NetResponseHelper;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

public class NetData<T> {
	private int code;

	private BaseDataBean<T> data;
	private String message;
	private String ver;

	/**
	 * Builds classType<List<cla>>; for example, classType NetData.class with cla Item.class
	 * describes NetData<List<Item>>. The same listType is reused below to re-read ret_data.
	 */
	public static <T> NetData fromJsonArray(String json, Class<T> cla, Class classType) {

		ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, new Class[]{cla});
		ParameterizedTypeImpl baseType = new ParameterizedTypeImpl(classType, new Type[]{listType});

		JsonReader reader = new XinJsonReader(new StringReader(json));
		reader.setLenient(true);
		Gson gson = new Gson();
		NetData data = gson.fromJson(reader, baseType);


		if (data != null && NetResponseHelper.isSuccess(data)) {
			// Serializes ret_data back to JSON and parses it again with listType, so the stored
			// list's elements are built as cla instances.
			String jsonRefm = gson.toJson(data.getData().getRet_data());
			data.getData().setRet_data(gson.fromJson(jsonRefm, listType));
		}


		return data;
	}

	/**
	 * Works like fromJsonArray, but the payload type is cla itself, with no success check and no
	 * second pass.
	 */
	public static <T> NetData fromJsonObject(String json, Class<T> cla, Class classType) {
		ParameterizedTypeImpl baseType = new ParameterizedTypeImpl(classType, new Class[]{cla});
		JsonReader reader = new XinJsonReader(new StringReader(json));
		reader.setLenient(true);
		Gson gson = new Gson();
		NetData<T> data = gson.fromJson(reader, baseType);


		return data;
	}

	/**
	 * getClient_code and setClient_code read and write the same code field as getCode and setCode.
	 */
	public int getClient_code() {
		return code;
	}

	public int getCode() {
		return code;
	}

	public BaseDataBean<T> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getVer() {
		return ver;
	}

	public void setClient_code(int code) {
		this.code = code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(BaseDataBean<T> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public static class BaseDataBean<T> {
		protected int ret_code;
		protected T ret_data;
		protected String ret_msg;
		protected String ret_notice;

		public int getRet_code() {
			return ret_code;
		}

		public T getRet_data() {
			return ret_data;
		}

		public String getRet_msg() {
			return ret_msg;
		}

		public String getRet_notice() {
			return ret_notice;
		}

		public void setRet_code(int ret_code) {
			this.ret_code = ret_code;
		}

		public void setRet_data(T ret_data) {
			this.ret_data = ret_data;
		}

		public void setRet_msg(String ret_msg) {
			this.ret_msg = ret_msg;
		}

		public void setRet_notice(String ret_notice) {
			this.ret_notice = ret_notice;
		}
	}

	/**
	 * Has no fields, so Gson skips every JSON member when this is the target payload type.
	 */
	public static class EmptyRetData {
	}
}
