/*
 * Static helpers for resource lists, asset text and the local resource tables. loadFromDb fills a
 * list from the table that matches a resource type. updateRedDot writes one resource's red-dot
 * flag back to its table while holding the shared database lock.
 */
package com.elnenor.resource;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;

import cn.garmevio.resource.BaseRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ResUtil
{
	public static <T extends BaseRes> void moveItem(ArrayList<T> data, int fromIndex, int toIndex)
	{
		if(data != null)
		{
			// Both indices are checked against the size before removal, so moving to the last
			// index works: in [a, b, c], moving 0 to 2 removes a to give [b, c], then inserts at 2
			// to give [b, c, a]. Out-of-range or negative indices leave the list unchanged.
			if(data.size()> fromIndex && data.size() > toIndex && fromIndex >= 0 && toIndex >= 0)
			{
				T theme = data.remove(fromIndex);
				data.add(toIndex, theme);
			}
		}
	}

	public static String readAsset(Context context, String fileName)
	{
		String str = null;

		// 读取本地资源
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try
		{
			// Lines are read with the platform default charset and each is followed by a newline,
			// so a non-empty result ends with one. Any failure, even partway through, prints the
			// trace and returns null.
			inputStream = context.getAssets().open(fileName);
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);

			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				stringBuffer.append(line);
				stringBuffer.append("\n");
			}
			str = stringBuffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the outer reader also closes the wrapped reader and the asset stream.
			if(reader != null) try { reader.close(); } catch (IOException e) { }
		}

		return str;
	}

	/**
	 * 按id查找元素
	 * @param data
	 * @return 下标索引，小于0表示不存在
	 */
	public static int indexOfId(ArrayList<BaseRes> data, int id)
	{
		int pos = -1;
		if(data != null)
		{
			int size = data.size();
			for(int i = 0; i < size; i++)
			{
				// With duplicate ids the first match wins.
				if(data.get(i).m_id == id)
				{
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	protected static void loadFromDb(SQLiteDatabase db, ArrayList<BaseRes> resList, ResType type)
	{
		String sql = null;
		switch(type)
		{
			case THEME:
				sql = "select * from theme";
				break;
			case TEXT:
				sql = "select * from text";
				break;
			case FILTER:
				sql = "select * from filter";
				break;
			case LIGHT_EFFECT:
				sql = "select * from effect";
				break;
			case TEACH_LINE:
				sql = "select * from teachline";
				break;
		}
		// Rows are appended to resList without clearing it. On SQLException the trace is printed
		// and rows already added stay in the list, and the cursor is closed in every case.
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, null);
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					switch(type)
					{
						case THEME:
							resList.add(ThemeResDao.fromCursor(cursor));
							break;
						case TEXT:
							resList.add(TextResDao.fromCursor(cursor));
							break;
						case FILTER:
							resList.add(FilterDao.readFilter(cursor));
							break;
						case LIGHT_EFFECT:
							resList.add(LightEffectStore.readRow(cursor));
							break;
						case TEACH_LINE:
							resList.add(TeachLineRepository.readLine(cursor));
							break;
					}
				}
			}
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
	}

	public static void updateRedDot(Context context, BaseRes res)
	{
		SQLiteDatabase db;
		synchronized(ResLocks.dbLock)
		{
			String tableName = null;
			// The table is chosen by runtime class, and any other resource type updates nothing.
			if(res instanceof FilterRes)
			{
				tableName = "filter";
			}
			else if(res instanceof LightEffectRes)
			{
				tableName = "effect";
			}
			else if(res instanceof TextRes)
			{
				tableName = "text";
			}

			if(!TextUtils.isEmpty(tableName)) {
				db = DatabaseManager.getInstance(context).getDatabase();
				StringBuilder sql = new StringBuilder("update ");
				sql.append(tableName);
				// The id is written into the statement text, while reddot_tips is bound as a
				// string parameter.
				sql.append(" set reddot_tips = ? where id = ");
				sql.append(res.m_id);
				db.execSQL(sql.toString(), new Object[]{String.valueOf(((BaseMaterialRes) res).reddot_tips)});
			}
		}
	}
}
