/*
 * Wraps an org.json object and reads values by dotted path, such as "data.user.id". Every typed
 * getter goes through the private get, which walks the path one segment at a time and returns the
 * last value found, or null. Each getter then converts that value, falling back to a default when
 * it is missing or of another type. A parse error is printed and leaves mJson null, so every
 * lookup on that instance returns null or the default.
 */
package com.elnenor.httpprotocol.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONQuery
{
	/**
	 * Root object for all lookups; it is public and may be null.
	 */
	public JSONObject mJson;

	public JSONQuery(JSONObject json)
	{
		mJson = json;
	}

	public JSONQuery(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				// Invalid JSON leaves mJson null instead of throwing.
				mJson = new JSONObject(json);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private Object get(String key)
	{
		if(null == mJson)
		{
			return null;
		}
		Object obj = null;
		try
		{
			int begin = 0;
			int end = 0;
			int length = key.length();
			// The key is split at each '.'; for example, "a.b.c" gives the segments "a", "b" and
			// "c".
			end = key.indexOf('.');
			String item = null;
			JSONObject tempJson = mJson;
			while(true)
			{
				if(-1 == end)
				{
					end = length;
				}
				item = key.substring(begin, end);
				// A missing segment makes the whole lookup return null at once.
				if(tempJson.has(item))
				{
					obj = tempJson.get(item);
					if(obj instanceof JSONObject)
					{
						tempJson = (JSONObject)obj;
					}
					// After the last segment, end equals length and the loop stops with obj as the
					// result. Otherwise begin moves past the dot; when no dot remains, indexOf
					// returns -1, the loop continues, and -1 is turned into length at the top.
					if(end < length)
					{
						begin = end + 1;
						end = key.indexOf('.', begin);
						if(end <= length)
						{
							continue;
						}
					}
					break;
				}
				else
				{
					return null;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * True for JSON true, the integer 1 or the string "1"; anything else, including the text
	 * "true", is false.
	 */
	public boolean getBoolean(String key)
	{
		Object obj = get(key);
		if(obj == null)
		{
			return false;
		}
		if(obj instanceof Boolean)
		{
			return (Boolean)obj;
		}
		else if(obj instanceof Integer)
		{
			return ((Integer)obj).intValue() == 1;
		}
		else if(obj instanceof String)
		{
			return "1".equals(obj);
		}
		return false;
	}

	public double getDouble(String key, double defValue)
	{
		double temp = defValue;
		Object obj = get(key);
		if(obj == null)
		{
			return temp;
		}
		// Any Number is accepted, so integers and longs become doubles; an unparsable string falls
		// back to defValue.
		if(obj instanceof Number)
		{
			temp = ((Number)obj).doubleValue();
		}
		else if(obj instanceof String)
		{
			try
			{
				return Double.parseDouble((String)obj);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return temp;
	}

	public double getDouble(String key)
	{
		return getDouble(key, 0);
	}

	public float getFloat(String key, float defValue)
	{
		float temp = defValue;
		Object obj = get(key);
		if(obj == null)
		{
			return temp;
		}
		if(obj instanceof Float)
		{
			temp = (Float)obj;
		}
		else if(obj instanceof Number)
		{
			temp = ((Number)obj).floatValue();
		}
		else if(obj instanceof String)
		{
			String text = (String)obj;
			try
			{
				return Float.parseFloat(text);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return temp;
	}

	public float getFloat(String key)
	{
		return getFloat(key, 0f);
	}

	public int getInt(String key, int defValue)
	{
		int temp = defValue;
		Object obj = get(key);
		if(obj == null)
		{
			return temp;
		}
		// Only Integer values and numeric strings convert; a stored 3.5 or a Long returns
		// defValue.
		if(obj instanceof Integer)
		{
			temp = (Integer)obj;
		}
		else if(obj instanceof String)
		{
			String text = (String)obj;
			try
			{
				return Integer.parseInt(text);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return temp;
	}

	public int getInt(String key)
	{
		return getInt(key, 0);
	}

	public JSONArray getJSONArray(String key)
	{
		Object obj = get(key);
		if(obj instanceof JSONArray)
		{
			return (JSONArray)obj;
		}
		return null;
	}

	public JSONQuery getJSONQuery(String key)
	{
		Object obj = get(key);
		if(obj instanceof JSONObject)
		{
			return new JSONQuery((JSONObject)obj);
		}
		return null;
	}

	/**
	 * Every element must be an object; a single non-object element makes the whole result null.
	 */
	public JSONQuery[] getJSONQueryArray(String key)
	{
		JSONArray jsonArray = getJSONArray(key);
		if(null != jsonArray)
		{
			int length = jsonArray.length();
			JSONQuery[] jsonQueryArray = null;
			try
			{
				jsonQueryArray = new JSONQuery[length];
				for(int i = 0; i < length; i++)
				{
					jsonQueryArray[i] = new JSONQuery(jsonArray.getJSONObject(i));
				}
				return jsonQueryArray;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public long getLong(String key, long defValue)
	{
		long temp = defValue;
		Object obj = get(key);
		if(obj == null)
		{
			return temp;
		}
		// Integer and Long values convert; other number types give defValue.
		if(obj instanceof Integer)
		{
			temp = ((Integer)obj).intValue();
		}
		else if(obj instanceof Long)
		{
			temp = (Long)obj;
		}
		else if(obj instanceof String)
		{
			String text = (String)obj;
			try
			{
				return Long.parseLong(text);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return temp;
	}

	public long getLong(String key)
	{
		return getLong(key, 0);
	}

	public String getString(String key)
	{
		// Any found value is converted to a string, so a nested object comes back as JSON text and
		// a JSON null as "null".
		Object obj = get(key);
		if(obj != null)
		{
			return obj.toString();
		}
		return null;
	}
}
