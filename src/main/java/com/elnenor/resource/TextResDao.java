/*
 * Moves text resources between the bundled asset data, the local files they unpack to and the
 * SQLite table text. saveAll calls parseTextJson, which copies and unzips each bundled item and
 * fills it through loadThemeInfo; saveAll then writes themes through ThemeResDao and texts through
 * insert. Rows come back as TextRes objects through fromCursor, and fromAttitude builds the same
 * object from a downloaded theme description. Most database work is guarded by ResLocks.dbLock,
 * which is shared with the other resource classes.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.zip.ZipUtils;
import cn.garmevio.resource.BaseRes;

import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util2.FileUtil;

public class TextResDao extends ResUtil
{
	/**
	 * Runs without ResLocks.dbLock, so the caller owns the database handle. If several rows
	 * matched, the last one would win. Returns null when nothing matches or the query throws
	 * SQLException.
	 */
	public static TextRes queryById(SQLiteDatabase dbIns, int subjectId)
	{
		Cursor cursor = null;
		TextRes res = null;
		try
		{
			String id = String.valueOf(subjectId);
			cursor = dbIns.rawQuery("select * from text where id=?", new String[] { id });
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					res = fromCursor(cursor);
				}
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Returns null when resIds is null. The results follow the order of resIds rather than the
	 * database order. For example, ids {5,3} build "select * from text where id in(?,?)" with
	 * params "5","3", and row 5 is returned before row 3. A repeated id adds the same object
	 * twice, and ids with no row are left out. Every returned item is given the passed themeId.
	 */
	public static ArrayList<BaseRes> queryByThemeAndIds(Context context, int themeId, int[] resIds)
	{
		ArrayList<BaseRes> ret = null;
		synchronized(ResLocks.dbLock)
		{
			SQLiteDatabase dbIns = DatabaseManager.getInstance(context).getDatabase();
			Cursor cursor = null;
			if(resIds != null)
			{
				ArrayList<BaseRes> queryRet = new ArrayList<BaseRes>();
				String[] params = new String[resIds.length];
				StringBuilder sql = new StringBuilder("select * from text");
				sql.append(" where id in(");
				for(int i = 0; i < resIds.length; i++)
				{
					if(i > 0)
					{
						sql.append(",");
					}
					sql.append("?");
					params[i] = String.valueOf(resIds[i]);
				}
				sql.append(")");

				if(dbIns != null)
				{
					try
					{
						cursor = dbIns.rawQuery(sql.toString(), params);
						if(cursor != null)
						{
							while(cursor.moveToNext())
							{
								TextRes item = fromCursor(cursor);
								item.themeId = themeId;
								queryRet.add(item);
							}
						}
					}
					catch(SQLException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(cursor != null)
						{
							cursor.close();
						}
					}
				}

				// The reorder costs resIds.length times the row count, which is small for one
				// theme.
				ret = new ArrayList<BaseRes>();
				for(int i = 0; i < resIds.length; i++)
				{
					int resId = resIds[i];
					for(BaseRes item : queryRet)
					{
						if(item.m_id == resId)
						{
							ret.add(item);
						}
					}
				}
			}
		}
		return ret;
	}

	public static void saveAll(Context context)
	{
		// Themes are saved before texts. Each group takes the lock and closes the DatabaseManager
		// handle when it is done, so the second group opens it again.
		Map<String, Object> map = parseTextJson(context);
		if(map.containsKey("themes"))
		{
			@SuppressWarnings("unchecked")
			ArrayList<ThemeRes> records = (ArrayList<ThemeRes>)map.get("themes");
			if(records != null && records.size() > 0)
			{
				synchronized(ResLocks.dbLock)
				{
					SQLiteDatabase dbIns = DatabaseManager.getInstance(context).getDatabase();
					for(int i = 0; i < records.size(); i++)
					{
						ThemeRes record = records.get(i);
						// Marks the themes as coming from bundled local data before they are
						// merged with any existing theme row.
						record.m_fromType = 1;
						record.m_type = BaseRes.TYPE_LOCAL_RES;
						record.m_themeType = "text";
						ThemeResDao.mergeAndSave(dbIns, record);
					}
					DatabaseManager.getInstance(context).close();
				}
			}
		}

		if(map.containsKey("texts"))
		{
			@SuppressWarnings("unchecked")
			ArrayList<TextRes> records = (ArrayList<TextRes>)map.get("texts");
			if(records != null && records.size() > 0)
			{
				synchronized(ResLocks.dbLock)
				{
					SQLiteDatabase dbIns = DatabaseManager.getInstance(context).getDatabase();
					for(int i = 0; i < records.size(); i++)
					{
						TextRes record = records.get(i);
						insert(dbIns, record);
					}
					DatabaseManager.getInstance(context).close();
				}
			}
		}
	}

	/**
	 * Reads data_json/text.json as a top-level array of themes. Each theme's m_order is its array
	 * index. Each entry of content.attitude becomes a TextRes. Any exception ends the parse, but
	 * the map keeps the themes and texts gathered up to that point. When the file is missing or
	 * the array is empty, the map has no keys and saveAll writes nothing.
	 */
	public static Map<String, Object> parseTextJson(Context context)
	{
		String json = readAsset(context, "data_json/text.json");
		Map<String, Object> map = new HashMap<String, Object>();
		if(json != null)
		{
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				if(count > 0)
				{
					ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();
					map.put("themes", themes);

					ArrayList<TextRes> texts = new ArrayList<TextRes>();
					map.put("texts", texts);

					for(int i = 0; i < count; i++)
					{
						JSONObject jsonTheme = jsonArray.getJSONObject(i);
						ThemeRes theme = ThemeResDao.fromJson(context, jsonTheme, ResType.TEXT);
						theme.m_order = i;
						themes.add(theme);

						if(jsonTheme.has("content"))
						{
							JSONObject jsonContent = jsonTheme.getJSONObject("content");
							JSONArray jsonTexts = jsonContent.getJSONArray("attitude");
							if(jsonTexts.length() > 0)
							{
								// Slot j stays 0 for an entry that has no id.
								theme.m_resIDArr = new int[jsonTexts.length()];
								for(int j = 0; j < jsonTexts.length(); j++)
								{
									JSONObject jsonText = jsonTexts.getJSONObject(j);
									TextRes item = new TextRes();
									item.themeId = theme.m_id;
									// Bundled items start unlocked.
									item.m_unlock = "free";
									//id
									if(jsonText.has("id"))
									{
										String resId = jsonText.getString("id");
										int newId = Integer.parseInt(resId);
										item.m_id = newId;
										theme.m_resIDArr[j] = newId;
									}
									//download_url
									if(jsonText.has("download_url"))
									{
										String dlUrl = jsonText.getString("download_url");
										String assetPath = "text_zip/" + dlUrl;
										String toPath = item.GetSaveParentPath() + File.separator + dlUrl;
										boolean copyResult = FileUtils.copyAssetToPath(context, assetPath, toPath, true);
										if(copyResult)
										{
											// For download_url abc.zip the unzip folder is <save
											// parent>/.zip/abc. replace removes every ".zip" in
											// the name, not only the extension.
											String zipName = dlUrl.replace(".zip", "");
											item.m_UnZipPath = item.GetSaveParentPath() + File.separator + ".zip" + File.separator + zipName;
											// A folder left from an earlier unpack is removed
											// before unzipping.
											if(new File(item.m_UnZipPath).exists())
											{
												FileUtils.deletePath(item.m_UnZipPath, false);
											}
											try
											{
												ZipUtils.unzip(toPath, item.m_UnZipParentPath, false);
												//load各种图片地址
												item = loadThemeInfo(item.m_UnZipPath + File.separator + "attitude.json", item);
												// An item reaches texts only if both the asset copy
												// and the unzip succeed. Entries without
												// download_url are parsed but never saved.
												texts.add(item);
											}
											catch(Exception e)
											{
												e.printStackTrace();
											}
										}
									}
									//font_arr
									if(jsonText.has("font_arr"))
									{
										JSONArray jsonFonts = jsonText.getJSONArray("font_arr");
										ArrayList<FontRes> fonts = FontResJson.parseFontList(jsonFonts);
										// loadThemeInfo returns the same object it was given, so
										// fonts set here still reach the item already added to
										// texts.
										item.m_resArr = fonts;
										if(fonts != null)
										{
											for(FontRes fontRes : fonts)
											{
												String assetPath = "text_zip/" + fontRes.url_res;
												String zipName = fontRes.url_res;
												String toPath = fontRes.GetSaveParentPath() + File.separator + zipName;
												// The copy result is ignored. A missing font archive
												// does not stop the text item.
												FileUtils.copyAssetToPath(context, assetPath, toPath, true);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Fills theme from the attitude.json in its unpacked folder and always returns the same
	 * object. Keys that are absent leave fields unchanged, and an id here overrides the one from
	 * text.json. cover_pic, thumb_120 and image_zip are relative names joined to m_UnZipPath, so
	 * m_UnZipPath must be set first. A JSONException partway through keeps the fields set before
	 * it.
	 */
	public static TextRes loadThemeInfo(String target, TextRes theme)
	{
		try
		{
			byte[] bs = FileUtil.readFile(target);
			if(bs != null)
			{
				JSONObject json = new JSONObject(new String(bs));
				try
				{
					// id
					if(json.has("id"))
					{
						theme.m_id = Integer.parseInt(json.getString("id"));
					}
					// tracking_code
					if(json.has("tracking_code"))
					{
						theme.m_tjId = json.getInt("tracking_code");
					}
					// name
					if(json.has("previewTitle"))
					{
						theme.m_name = json.getString("previewTitle");
					}
					// cover_pic
					if(json.has("cover_pic") && !TextUtils.isEmpty(json.getString("cover_pic")))
					{
						theme.m_cover = theme.m_UnZipPath + File.separator + json.getString("cover_pic");
					}
					// thumb
					if(json.has("thumb_120") && !TextUtils.isEmpty(json.getString("thumb_120")))
					{
						theme.m_thumb = theme.m_UnZipPath + File.separator + json.getString("thumb_120");
					}
					// image_zip
					if(json.has("image_zip") && !TextUtils.isEmpty(json.getString("image_zip")))
					{
						theme.m_imageZip = theme.m_UnZipPath + File.separator + json.getString("image_zip");
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return theme;
	}

	/**
	 * Decides whether a remote resource should be offered for download. The first entry in
	 * downloaded with the same id decides the result. If that entry is of type TYPE_NETWORK_URL,
	 * the resource is returned marked as network. Any other type returns null, so the caller drops
	 * it. If no entry has the id, the resource is also returned marked as network.
	 */
	public static TextRes markDownloadedType(ArrayList<BaseRes> downloaded, TextRes resource)
	{
		for(BaseRes item : downloaded)
		{
			if(item.m_id == resource.m_id)
			{
				if(item.m_type == BaseRes.TYPE_NETWORK_URL)
				{
					resource.m_type = BaseRes.TYPE_NETWORK_URL;
					return resource;
				}
				return null;
			}
		}
		resource.m_type = BaseRes.TYPE_NETWORK_URL;
		return resource;
	}

	public static void deleteByIds(Context context, int[] resIds)
	{
		synchronized(ResLocks.dbLock)
		{
			SQLiteDatabase dbIns = DatabaseManager.getInstance(context).getDatabase();
			if(dbIns != null)
			{
				// A null or empty array deletes nothing.
				int targetCount = resIds == null ? 0 : resIds.length;
				if(targetCount > 0)
				{
					StringBuilder sql = new StringBuilder("delete from text where id in(");
					for(int i = 0; i < targetCount; i++)
					{
						// The ids are ints and are written straight into the SQL. For example,
						// {4,9} gives "delete from text where id in(4,9)".
						sql.append(resIds[i]);
						if(i != targetCount - 1)
						{
							sql.append(",");
						}
					}
					sql.append(")");
					dbIns.execSQL(sql.toString());
				}
			}
		}
	}

	/**
	 * The files must go first: deleteZipFiles finds their paths by querying the rows, and deleting
	 * the rows first would leave it nothing to find.
	 */
	public static void deleteThemeResources(Context context, int themeId, int[] resIds)
	{
		deleteZipFiles(context, themeId, resIds);
		deleteByIds(context, resIds);
	}

	public static void deleteZipFiles(Context context, int themeId, int[] resIds)
	{
		// queryByThemeAndIds takes the same lock again. Java monitors are reentrant, so this
		// nesting does not deadlock. resIds must not be null here, because the query then returns
		// null.
		synchronized(ResLocks.dbLock)
		{
			ArrayList<BaseRes> items = queryByThemeAndIds(context, themeId, resIds);
			for(int i = 0; i < items.size(); i++)
			{
				TextRes item = (TextRes)items.get(i);
				if(item != null)
				{
					if(!TextUtils.isEmpty(item.m_UnZipPath))
					{
						File f = new File(item.m_UnZipPath);
						if(f.exists())
						{
							// The unzip folder and the archive are removed with different flags on
							// FileUtils.deletePath.
							FileUtils.deletePath(item.m_UnZipPath, true);
						}
					}
					if(!TextUtils.isEmpty(item.m_download_url_zip))
					{
						File f = new File(item.m_download_url_zip);
						if(f.exists())
						{
							FileUtils.deletePath(item.m_download_url_zip, false);
						}
					}
				}
			}
		}
	}

	public static void deleteAll(Context context)
	{
		// Removes every row without taking ResLocks.dbLock.
		DatabaseManager.getInstance(context).getDatabase().execSQL("delete from text");
	}

	/**
	 * CONFLICT_REPLACE makes a row with the same id overwrite the old one, so re-running saveAll
	 * updates items instead of duplicating them. Insert errors are printed and swallowed.
	 */
	public static void insert(SQLiteDatabase db, TextRes item)
	{
		if(db != null && item != null)
		{
			ContentValues values = new ContentValues();
			values.put("id", item.m_id);
			values.put("name", item.m_name);
			values.put("tj_id", item.m_tjId);
			values.put("cover_img", item.m_coverImg);
			// The cast requires m_thumb to hold a String or null.
			values.put("thumb_120", (String)item.m_thumb);
			values.put("image_zip", item.m_imageZip);
			values.put("res_zip_path", item.m_download_url_zip);
			values.put("res_up_zip_path", item.m_UnZipPath);
			JSONArray jsonArray = new JSONArray();
			if(item.m_resArr != null)
			{
				jsonArray = FontResJson.toJsonArray(item.m_resArr);
			}
			// Fonts are stored as a JSON array string, "[]" when there are none. fromCursor parses
			// it back.
			values.put("res_arr", jsonArray.toString());
			values.put("title", item.m_title);
			values.put("unlock_title", item.m_unlock_title);
			values.put("unlock_url", item.m_unlock_url);
			values.put("unlock_str", item.m_unlock_str);
			values.put("unlock_img", item.m_unlock_img);
			values.put("unlock", item.m_unlock);
			values.put("share_title", item.m_share_title);
			values.put("share_url", item.m_share_url);
			values.put("share_str", item.m_share_str);
			values.put("share_img", item.m_share_img);
			values.put("cover", item.m_cover);
			// m_share_tjId is written as a number here. fromCursor reads it back as text and
			// parses it.
			values.put("stat_share_id", item.m_share_tjId);
			values.put("res_state_type", item.m_type);
			values.put("tag_color", item.tag_color);
			values.put("reddot_tips", item.reddot_tips);
			values.put("is_new_material", item.m_is_new_material);
			try
			{
				db.insertWithOnConflict("text", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the columns that insert writes. The cursor must be positioned on a row of table text.
	 */
	protected static TextRes fromCursor(Cursor cursor)
	{
		TextRes item = new TextRes();
		item.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		item.m_name = cursor.getString(cursor.getColumnIndex("name"));
		item.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
		item.m_coverImg = cursor.getString(cursor.getColumnIndex("cover_img"));
		item.m_thumb = cursor.getString(cursor.getColumnIndex("thumb_120"));
		item.m_imageZip = cursor.getString(cursor.getColumnIndex("image_zip"));
		item.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));
		item.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));
		String resArrJson = cursor.getString(cursor.getColumnIndex("res_arr"));
		if(!TextUtils.isEmpty(resArrJson))
		{
			try
			{
				JSONArray jsonArray = new JSONArray(resArrJson);
				item.m_resArr = FontResJson.parseFontList(jsonArray);
			}
			catch(Exception e)
			{
				// A malformed res_arr leaves m_resArr unset, and the other fields still load.
				e.printStackTrace();
			}
		}
		item.m_title = cursor.getString(cursor.getColumnIndex("title"));
		item.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
		item.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
		item.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
		item.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
		item.m_unlock = cursor.getString(cursor.getColumnIndex("unlock"));
		item.m_share_title = cursor.getString(cursor.getColumnIndex("share_title"));
		item.m_share_url = cursor.getString(cursor.getColumnIndex("share_url"));
		item.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
		item.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
		item.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		item.m_type = cursor.getInt(cursor.getColumnIndex("res_state_type"));

		item.tag_color = cursor.getString(cursor.getColumnIndex("tag_color"));
		item.reddot_tips = cursor.getString(cursor.getColumnIndex("reddot_tips"));
		String stat_share_id = cursor.getString(cursor.getColumnIndex("stat_share_id"));
		item.m_is_new_material = cursor.getInt(cursor.getColumnIndex("is_new_material"));
		if(!TextUtils.isEmpty(stat_share_id))
		{
			try
			{
				// An empty stat_share_id keeps the default value, and text that does not parse
				// becomes 0.
				item.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				item.m_share_tjId = 0;
			}
		}

		return item;
	}

	/**
	 * Returns null for a null value. A non-numeric id is printed and leaves m_id at its default.
	 * The title fills both m_name and m_title.
	 */
	public static TextRes fromAttitude(ThemeDetailsEntity.ContentBean.Attitude value)
	{
		TextRes ret = null;
		if(value != null)
		{
			ret = new TextRes();
			if(!TextUtils.isEmpty(value.getId()))
			{
				try
				{
					ret.m_id = Integer.parseInt(value.getId());
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			ret.m_name = value.getTitle();
			ret.m_download_url_zip = value.getDownloadUrl();
			ret.m_unlock = value.getUnlock();

			ret.m_title = value.getTitle();
			ret.m_desc = value.getDesc();
			ret.m_unlock_title = value.getUnlockTitle();
			ret.m_unlock_url = value.getUnlockUrl();
			ret.m_unlock_str = value.getUnlockStr();
			ret.m_unlock_img = value.getUnlockImg();
			ret.m_share_title = value.getShareTitle();
			ret.m_share_url = value.getShareUrl();
			ret.m_share_str = value.getShareStr();
			ret.m_share_img = value.getShareImg();
			ret.m_stat_id = value.getStatId();
			ret.m_cover = value.getCover();
			ret.m_cover_show = value.getCover_show();
			ret.m_thumb = value.getThumb();
			ret.tag_color = value.getTag_color();
			ret.reddot_tips = value.getReddot_tips();
			ret.m_is_new_material = value.getIs_new_material();
			JSONArray arrFont = new JSONArray();
			try
			{
				for(ThemeDetailsEntity.ContentBean.Attitude.Font font : value.getFont_arr())
				{
					if(font != null)
					{
						// Each font is rebuilt from its toString text as JSON. A JSONException
						// stops at that font, and the fonts converted before it are kept.
						JSONObject joFont = new JSONObject(font.toString());
						arrFont.put(joFont);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			ret.m_resArr = FontResJson.parseFontList(arrFont);
			if(!TextUtils.isEmpty(value.getStat_share_id()))
			{
				try
				{
					ret.m_share_tjId = Integer.parseInt(value.getStat_share_id());
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public static void updateUnlock(Context context, TextRes resource)
	{
		synchronized(ResLocks.dbLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			if(resource != null)
			{
				StringBuilder sql = new StringBuilder();
				sql.append("update text set ");
				sql.append("unlock");
				sql.append(" = ");
				sql.append("?");
				sql.append(" where ");
				sql.append("id");
				sql.append(" = ");
				// The id is an int appended directly. The unlock value is bound as a parameter
				// through String.valueOf, so a null m_unlock is stored as the text null.
				sql.append(resource.m_id);
				db.execSQL(sql.toString(), new Object[] { String.valueOf(resource.m_unlock) });
			}
			// The handle is closed even when resource is null.
			DatabaseManager.getInstance(context).close();
		}
	}

}
