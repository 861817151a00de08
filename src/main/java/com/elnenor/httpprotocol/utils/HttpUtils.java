package com.elnenor.httpprotocol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpUtils
{
	/**
	 * HMAC key for signParams; its bytes are taken in the platform default charset.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";// 参数签名的密钥
	/**
	 * Default key for the one-argument AES methods; it must be exactly 16 characters, or they
	 * return null.
	 */
	private static final String PHONE_NUM_ENCRYPT_SECRET_KEY = "YOUR_AES_KEY_16B";// 手机号留存加密的密钥
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Matches a literal backslash, then 'u', then exactly four hex digits, capturing the digits.
	 */
	private static Pattern UNICODE_MATCHER = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * AEC解密
	 */
	public static String aecDecrypt(String content, String key)
	{
		if(TextUtils.isEmpty(content) || TextUtils.isEmpty(key))
		{
			return null;
		}
		// Requires exactly 16 characters; as UTF-8 bytes of single-byte characters, these form a
		// 128-bit AES key.
		if(key.length() != 16)
		{
			return null;
		}
		String text = null;
		try
		{
			// Expects Base64 text as produced by aecEncrypt; bad Base64 or a padding error is
			// caught and yields null.
			byte[] bytes = Base64.decode(content, Base64.DEFAULT);
			if(bytes != null)
			{
				byte[] decodeKey = key.getBytes("UTF-8");
				SecretKeySpec secretKey = new SecretKeySpec(decodeKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
				byte[] bytes2 = cipher.doFinal(bytes);
				return new String(bytes2, "UTF-8");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 使用默认的密匙解密
	 */
	public static String aecDecrypt(String content)
	{
		return aecDecrypt(content, PHONE_NUM_ENCRYPT_SECRET_KEY);
	}

	/**
	 * AEC加密
	 */
	public static String aecEncrypt(String content, String key)
	{
		if(TextUtils.isEmpty(content) || TextUtils.isEmpty(key))
		{
			return null;
		}
		if(key.length() != 16)
		{
			return null;
		}
		String text = null;
		try
		{
			byte[] encodeKey = key.getBytes("UTF-8");
			SecretKeySpec secretKey = new SecretKeySpec(encodeKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
			if(bytes != null)
			{
				// Base64.DEFAULT output contains line breaks, which Base64.decode in aecDecrypt
				// accepts.
				text = Base64.encodeToString(bytes, Base64.DEFAULT);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 使用默认的密匙加密
	 */
	public static String aecEncrypt(String content)
	{
		return aecEncrypt(content, PHONE_NUM_ENCRYPT_SECRET_KEY);
	}

	public static String decodeUnicode(String str)
	{
		String text = str;
		if(TextUtils.isEmpty(text))
		{
			return text;
		}
		Matcher matcher = UNICODE_MATCHER.matcher(text);
		// Without any escape, the original string is returned unchanged.
		if(!matcher.find())
		{
			return text;
		}
		Charset charset = Charset.forName("UTF-16");
		StringBuffer strb = new StringBuffer();
		int end = 0;
		// Each pass searches from the end of the previous match and first copies the text between
		// matches unchanged.
		for(; matcher.find(end); end = matcher.end())
		{
			int index = matcher.start();
			if(index > end)
			{
				strb.append(text.substring(end, index));
			}
			int value = Integer.valueOf(matcher.group(1), 16);
			byte[] bytes = new byte[4];
			bytes[0] = (byte)((value >> 8) & 0xFF);
			bytes[1] = (byte)(value & 0xFF);
			strb.append(String.valueOf(charset.decode(ByteBuffer.wrap(bytes))).trim());
		}
		// Appends whatever follows the last escape.
		int index = text.length();
		if(index > end)
		{
			strb.append(text.substring(end, index));
		}
		text = strb.toString();
		return text;
	}

	/**
	 * 把map转换成字符串
	 */
	private static String encodeParams(Map<String, ?> map)
	{
		if(null == map)
		{
			return null;
		}
		// Keys are sorted by natural String order, so equal maps always yield the same string.
		// Values appear through string concatenation, so a null value prints as "null".
		Map<String, Object> sortedMap = sortMapByKey(map);
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for(Iterator<Map.Entry<String, Object>> iterator = sortedMap.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<String, Object> next = iterator.next();
			if(index++ > 0)
			{
				sb.append("&");
			}
			sb.append(next.getKey());
			sb.append("=");
			sb.append(next.getValue());
		}
		String text = null;
		try
		{
			text = decodeUnicode(sb.toString());
			// The whole joined string is URL-encoded, so & and = also become %26 and %3D.
			text = URLEncoder.encode(text, "UTF-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(text != null)
		{
			// Converts URLEncoder form encoding to percent-encoding: a space becomes %20, *
			// becomes %2A and ~ is left literal. For example, "a b*~" becomes "a%20b%2A~".
			text = text.replace("+", "%20");
			text = text.replace("*", "%2A");
			text = text.replace("%7E", "~");
		}
		return text;
	}

	/**
	 * 返回一个字符串的摘要（如MD5或SHA-1）的十六进制字符串
	 * @param algorithm 算法 MD5或SHA-1
	 * @param strText 需要加密的字符串
	 */
	public static String encrypt(String algorithm, String strText)
	{
		// 是否是有效字符串
		if(TextUtils.isEmpty(algorithm))
		{
			// A blank algorithm returns the input unchanged. Blank text is also returned as is,
			// and an unknown algorithm leaves the input as the result because the exception is
			// swallowed.
			return strText;
		}
		// 结果返回值
		String result = strText;
		if(!TextUtils.isEmpty(strText))
		{
			try
			{
				MessageDigest md = MessageDigest.getInstance(algorithm);
				md.update(strText.getBytes("UTF-8"));
				byte[] bts = md.digest();
				StringBuilder sb = new StringBuilder();
				for(byte b : bts)
				{
					// Masking with 0xFF avoids negative values, and a single hex digit gets a
					// leading zero, so each byte is two characters; for example, 0x0A becomes
					// "0a".
					String str = Integer.toHexString(b & 0xFF);
					if(1 == str.length())
					{
						sb.append("0");
					}
					sb.append(str);
				}
				result = sb.toString();
			}
			catch(Exception e)
			{
			}
		}
		return result;
	}

	/**
	 * HmacSHA256签名，结果为Base64字符串
	 */
	private static String hmacSHA256(byte[] text, byte[] key)
	{
		String text2 = null;
		try
		{
			SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA256");
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(secretKey);
			byte[] bytes = mac.doFinal(text);
			// trim strips the line break that Base64.DEFAULT appends; any failure returns null.
			text2 = Base64.encodeToString(bytes, Base64.DEFAULT);
			text2 = text2.trim();
		}
		catch(Exception e)
		{
		}
		return text2;
	}

	/** 是否有网络 */
	public static boolean isNetworkAvailable(Context context)
	{
		if(null == context)
		{
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(null != manager)
		{
			// On Q and later, returns true only when the active network has a cellular, Wi-Fi or
			// Ethernet transport; any other transport gives false.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				Network activeNetwork = manager.getActiveNetwork();
				if(null != activeNetwork)
				{
					NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
					if(networkCapabilities != null)
					{
						// 蜂窝网络
						if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
						{
							return true;
						}
						// WLAN传输
						if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
						{
							return true;
						}
						// 以太网传输
						if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
						{
							return true;
						}
					}
				}
			}
			else
			{
				try
				{
					// Older releases rely on isAvailable of the active network's NetworkInfo.
					NetworkInfo info = manager.getActiveNetworkInfo();
					if(null != info && info.isAvailable())
					{
						return true;
					}
				}
				catch(Exception e)
				{
				}
			}
		}
		return false;
	}

	/**
	 * 返回一个字符串的MD5加密后的字符串
	 * @param strText 需要加密的字符串
	 */
	public static String md5(String strText)
	{
		return encrypt("MD5", strText);
	}

	/**
	 * 返回一个字符串的SHA-1加密后的字符串
	 * @param strText 需要加密的字符串
	 */
	public static String sha1(String strText)
	{
		return encrypt("SHA-1", strText);
	}

	/**
	 * 参数签名
	 */
	public static String signParams(Map<String, ?> map)
	{
		String text = encodeParams(map);
		// Bytes use the platform default charset. The Base64 digest is URL-encoded because it can
		// contain +, / and =.
		text = hmacSHA256(text.getBytes(), KEY.getBytes());
		try
		{
			return URLEncoder.encode(text, "UTF-8").trim();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 使用 Map按key进行排序
	 */
	private static Map<String, Object> sortMapByKey(Map<String, ?> map)
	{
		if(null == map)
		{
			return null;
		}
		// The comparator is plain compareTo, so the order matches String natural ordering, and a
		// null key throws NullPointerException.
		Map<String, Object> treeMap = new TreeMap<String, Object>(new MapKeyComparator());
		treeMap.putAll(map);
		return treeMap;
	}

	/**
	 * 字节转换成十六进制的字符串
	 */
	public static String toHexString(byte[] bytes)
	{
		if(null == bytes || 0 == bytes.length)
		{
			return null;
		}
		StringBuffer buffer = new StringBuffer(bytes.length << 1);
		for(int i = 0; i < bytes.length; i++)
		{
			// Writes the high nibble, then the low nibble, in lowercase; for example, 0xAB becomes
			// "ab". Null or empty input returns null.
			buffer.append(HEX_DIGITS[(bytes[i] >>> 4) & 0x0F]);
			buffer.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return buffer.toString();
	}

	/**
	 * 键值比较器类
	 */
	private static class MapKeyComparator implements Comparator<String>
	{
		@Override
		public int compare(String o1, String o2)
		{
			return o1.compareTo(o2);
		}
	}
}
