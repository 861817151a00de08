/*
 * Groups the shared constants of the HTTP protocol: JSON field names in server response packets,
 * error texts for response parsing failures, and integer result codes. Each negative Code value
 * pairs with the Message text of the same name, while OK, the two token codes and HTTP_OK are
 * server or transport values.
 */
package com.elnenor.httpprotocol;

public interface HttpConstant
{
	/** 服务器返回的数据包中的字段 */
	interface Protocol
	{
		/** 0表示操作成功，其他表示其他意义 */
		String REST_CODE = "ret_code";
		String VER = "ver";
		/** 客户端Code */
		String CODE = "code";
		/** 客户端提示语 */
		String MESSAGE = "message";

		String REST_MESSAGE = "ret_msg";
		String REST_DATA = "ret_data";
		String REST_NOTICE = "ret_notice";

		String DATA = "data";
		String CLIENT_CODE = "client_code";
	}

	/** 解析的数据时候发生的错误 */
	interface Message
	{
		/** 响应体为空 */
		String EMPTY_RESPONSE = "Response body is null or empty";
		/** 返回的数据类型非法 */
		String ILLEGAL_PROTOCOL = "Response is illegal";
		/** 返回的RestData数据非法 */
		String ILLEGAL_DATA = "Data is illegal";
		/** RestData数据字段不存在 */
		String DATA_FIELD_NOT_EXIST = "RestData field does not exist";
		/** RestCode字段不存在 */
		String REST_CODE_NOT_EXIST = "RestCode field does not exist";
		/** RestCode非法 */
		String ILLEGAL_REST_CODE = "RestCode is illegal";
	}

	/** 应用程序的编码 */
	interface Code
	{
		/** 解析正常 */
		int OK = 0;
		/** Token过期 */
		int AUTHORIZATION_EXPIRES = 205;
		/** 刷新Token过期时 */
		int REFRESH_TOKEN_INVALID = 216;
		/** 空Response */
		int EMPTY_RESPONSE = -1;
		/** 非法协议 */
		int ILLEGAL_PROTOCOL = -2;
		/** RestData数据字段不存在 */
		int DATA_FIELD_NOT_EXIST = -3;
		/** 非法Data */
		int ILLEGAL_DATA = -4;
		/** RestCode字段不存在 */
		int REST_CODE_NOT_EXIST = -5;
		/** 非法RestCode */
		int ILLEGAL_REST_CODE = -6;

		/**
		 * Standard HTTP success status, kept apart from the protocol's own OK of 0.
		 */
		int HTTP_OK = 200;
	}
}
