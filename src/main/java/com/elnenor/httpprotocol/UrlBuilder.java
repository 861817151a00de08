/*
 * Assembles a URL string from scheme, host, optional port, path and query pairs set through fluent
 * setters. build requires scheme, host and path, adds "://" unless the scheme already ends with
 * it, and appends the port only when it parses as an integer. Query pairs are joined with "&" in
 * HashMap iteration order, values via toString, with no URL encoding.
 */
package com.elnenor.httpprotocol;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** 通过该类可以拼接Url */
public class UrlBuilder
{
	private String mScheme;
	private String mHost;
	private String mPort;
	private String mPath;
	private HashMap<String, Object> mQuery;

	public UrlBuilder addQuery(String key, Object value)
	{
		// Pairs with an empty key or a null value are ignored; a repeated key replaces the earlier
		// value.
		if(!TextUtils.isEmpty(key) && value != null)
		{
			if(mQuery == null)
			{
				mQuery = new HashMap<>();
			}
			mQuery.put(key, value);
		}
		return this;
	}
	public UrlBuilder clearQuery()
	{
		if(mQuery != null)
		{
			mQuery.clear();
		}
		return this;
	}

	public String build()
	{
		if(TextUtils.isEmpty(mScheme))
		{
			// An empty string counts as missing and also throws NullPointerException.
			throw new NullPointerException("scheme is null");
		}
		if(TextUtils.isEmpty(mHost))
		{
			throw new NullPointerException("host is null");
		}
		if(TextUtils.isEmpty(mPath))
		{
			throw new NullPointerException("path is null");
		}
		StringBuilder builder = new StringBuilder();
		builder.append(mScheme);
		if(!mScheme.endsWith("://"))
		{
			builder.append("://");
		}
		builder.append(mHost);
		if(!TextUtils.isEmpty(mPort))
		{
			try
			{
				// A port such as "80a" fails to parse, prints a stack trace and is left out;
				// "0080" is written as ":80".
				int port = Integer.valueOf(mPort);
				builder.append(":").append(port);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Appended right after host or port, so the path needs a leading "/", e.g. host "a.com"
		// with path "x" gives "a.comx".
		builder.append(mPath);
		if(mQuery != null && !mQuery.isEmpty())
		{
			// A path ending in "?" is not given a second one, e.g. "/list?" with page=2 gives
			// "/list?page=2".
			if(!mPath.endsWith("?"))
			{
				builder.append("?");
			}
			boolean needAnd = false;
			for(Map.Entry<String, Object> entry : mQuery.entrySet())
			{
				if(needAnd)
				{
					builder.append("&");
				}
				builder.append(entry.getKey()).append("=").append(entry.getValue().toString());
				needAnd = true;
			}
		}
		return builder.toString();
	}

	public String getHost()
	{
		return mHost;
	}

	public String getPath()
	{
		return mPath;
	}

	public String getPort()
	{
		return mPort;
	}

	public HashMap<String, Object> getQuery()
	{
		// Returns the live map, which stays null until the first accepted addQuery.
		return mQuery;
	}

	public String getScheme()
	{
		return mScheme;
	}

	public UrlBuilder setHost(String host)
	{
		this.mHost = host;
		return this;
	}

	public UrlBuilder setPath(String path)
	{
		this.mPath = path;
		return this;
	}

	public UrlBuilder setPort(String port)
	{
		this.mPort = port;
		return this;
	}

	public UrlBuilder setScheme(String scheme)
	{
		this.mScheme = scheme;
		return this;
	}
}
