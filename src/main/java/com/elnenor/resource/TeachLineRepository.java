/*
 * Keeps the teachline table in step with two sources, the bundled asset JSON and the server
 * template list, and hands rows back as TeachLineRes objects. Asset import (seedDefaults) and
 * server sync (syncFromServer, which saves on a fresh thread) both build TeachLineRes and ThemeRes
 * objects, merge them with what is already stored, and write them through insertLine's
 * replace-on-conflict insert. Reads go through readLine, and every query in this class drops and
 * deletes any row whose cover fails AssetCheck.allExist, so a read can also shrink the table. Most
 * database steps hold ResLocks.dbLock; queryLineByIdFromDb, deleteLineWithDb and insertLine take
 * no lock of their own and work on whatever handle they are given.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntity;
import com.elnenor.resourceShop.entity.ThemeTeachLineEntityList;
import com.elnenor.utils.FileUtils;

import app.database.DatabaseManager;
import app.materialapi.MaterialCenterApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 图文教程（教学线）数据访问层：teachline 表的读写、资产包导入与服务器同步。
 */
public class TeachLineRepository extends ResUtil
{
	// ═════════════════════════════════════════════════════════════════
	// 服务器模型映射
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 将服务器返回的教学线实体转换为 TeachLineRes。
	 */
	public static TeachLineRes toTeachLineRes(ThemeTeachLineEntity.GroupBean teachLineBean, String m_parentID) {
		// A null bean gives a null result; otherwise the TeachLineRes is filled field by field,
		// and any field the bean lacks keeps its default.
		TeachLineRes res = null;
		if (teachLineBean != null) {
			res = new TeachLineRes();

			// The id arrives as a string; an empty or non-numeric id leaves m_id at its default
			// instead of failing the whole conversion, and tj_id below follows the same rule.
			if (!TextUtils.isEmpty(teachLineBean.getId())) {
				try {
					res.m_id = Integer.parseInt(teachLineBean.getId());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			res.m_name = teachLineBean.getName();
			if (!TextUtils.isEmpty(teachLineBean.getTjId())) {
				try {
					res.m_tjId = Integer.parseInt(teachLineBean.getTjId());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			res.m_cover = teachLineBean.getCover();
			res.m_source = teachLineBean.getSource();
			// Each TagsBean's id goes into tagName and its content into tagColor, the same
			// id/content keys that insertLine and readLine use for the tags column. A null or
			// empty tag list leaves m_tagsArr unset.
			if (teachLineBean.getTags() != null  && teachLineBean.getTags().size() > 0) {
				res.m_tagsArr = new ArrayList<>();
				for (int i = 0; i < teachLineBean.getTags().size(); i++) {
					ThemeTeachLineEntity.GroupBean.TagsBean tagsBean = teachLineBean.getTags().get(i);
					TeachLineRes.TagInfo tagInfo = new TeachLineRes.TagInfo();
					tagInfo.tagName = tagsBean.getId();
					tagInfo.tagColor = tagsBean.getContent();
					res.m_tagsArr.add(tagInfo);
				}
			}
			res.m_difficulty = teachLineBean.getDifficulty();
			res.m_is_prompt = teachLineBean.getIsPrompt();
			res.m_prompt_pic = teachLineBean.getPromptPic();
			res.m_ratio = teachLineBean.getRatio();
			// Prompt entries map id to promptText, content to promptLink and title to promptTitle,
			// matching the JSON keys written by insertLine, so a prompt round-trips through the
			// database unchanged.
			if (teachLineBean.getPrompt() != null  && teachLineBean.getPrompt().size() > 0) {
				res.m_promptArr = new ArrayList<>();
				for (int i = 0; i < teachLineBean.getPrompt().size(); i++) {
					ThemeTeachLineEntity.GroupBean.PromptBean promptBean = teachLineBean.getPrompt().get(i);
					TeachLineRes.PromptInfo promptInfo = new TeachLineRes.PromptInfo();
					promptInfo.promptText = promptBean.getId();
					promptInfo.promptLink = promptBean.getContent();
					promptInfo.promptTitle = promptBean.getTitle();
					res.m_promptArr.add(promptInfo);
				}
			}
			// Server user info is stored as given; unlike parseLine, no asset URL prefix is added
			// to the picture.
			if (teachLineBean.getUser_info() != null) {
				ThemeTeachLineEntity.GroupBean.UserInfoBean userInfo = teachLineBean.getUser_info();
				res.m_userInfo = new TeachLineRes.UserInfo();
				res.m_userInfo.name = userInfo.getUserName();
				res.m_userInfo.url = userInfo.getUserPic();
			}
			if (teachLineBean.getIs_hot() != null) {
				// Like the id parses above, a non-numeric is_hot leaves is_host at its default.
				try {
					res.is_host = Integer.parseInt(teachLineBean.getIs_hot());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The parent is the theme's art id string exactly as passed in, even when it is null;
			// queryLinesByParent and deleteLinesNotIn both filter on this column.
			res.m_parentID = m_parentID;
		}
		return res;
	}

	/**
	 * 按 id 更新单条线条。
	 */
	public static void updateTeachLine(Context context, TeachLineRes res) {
		synchronized (ResLocks.dbLock) {
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			if (db != null && res != null) {
				// Tags, prompt and user_info are put only when present, so with an update an empty
				// list leaves the stored column value as it was rather than clearing it.
				ContentValues values = new ContentValues();
				values.put("id", res.m_id);
				values.put("name",res.m_name);
				values.put("tj_id", res.m_tjId);
				values.put("cover", res.m_cover);
				values.put("source", res.m_source);
				values.put("ratio", res.m_ratio);
				// Tags are written as a JSON array of {"id","content"} objects; for example one
				// tag with tagName "new" and tagColor "red" becomes
				// [{"id":"new","content":"red"}], which readLine turns back into the same TagInfo.
				if (res.m_tagsArr != null && res.m_tagsArr.size() > 0) {
					JSONArray tagsArr = new JSONArray();
					for (int i = 0; i < res.m_tagsArr.size(); i++) {
						TeachLineRes.TagInfo tag = res.m_tagsArr.get(i);
						JSONObject tagObj = new JSONObject();
						try {
							tagObj.put("id", tag.tagName);
							tagObj.put("content", tag.tagColor);
							tagsArr.put(tagObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					values.put("tags", tagsArr.toString());
				}
				values.put("difficulty", res.m_difficulty);
				values.put("is_prompt", res.m_is_prompt);
				values.put("prompt_pic", res.m_prompt_pic);
				if (res.m_promptArr != null && res.m_promptArr.size() > 0) {
					JSONArray promptArr = new JSONArray();
					for (int i = 0; i < res.m_promptArr.size(); i++) {
						TeachLineRes.PromptInfo promptInfo = res.m_promptArr.get(i);
						JSONObject promptObj = new JSONObject();
						try {
							promptObj.put("id", promptInfo.promptText);
							promptObj.put("title", promptInfo.promptTitle);
							promptObj.put("content", promptInfo.promptLink);
							promptArr.put(promptObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					values.put("prompt", promptArr.toString());
				}
				if (res.m_userInfo != null) {
					JSONObject userInfo = new JSONObject();
					try {
						userInfo.put("user_pic", res.m_userInfo.url);
						userInfo.put("user_name", res.m_userInfo.name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					values.put("user_info", userInfo.toString());
				}
				// The is_host field is stored in the is_hot column and m_type in from_type;
				// readLine reads both back through the same pairing.
				values.put("is_hot", res.is_host);
				values.put("is_collected", res.is_collected);
				values.put("my_add_time", res.my_add_time);
				values.put("from_type", res.m_type);
				values.put("line_type", res.m_lineType);
				values.put("show_order",res.m_showOrder);
				values.put("parentId",res.m_parentID);

				try {
					// An update only touches the row whose id matches; when no row has this id
					// nothing is written, and any exception is printed and dropped.
					db.updateWithOnConflict("teachline", values, "id =?", new String[]{String.valueOf(res.m_id)}, SQLiteDatabase.CONFLICT_REPLACE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 与已有列表按 id 合并去重。
	 */
	static BaseRes mergeIntoBase(ArrayList<BaseRes> dataList, TeachLineRes res)
	{
		// Delegates to the private merge so callers in the package can merge without seeing the
		// helper.
		return mergeIntoList(dataList, res);
	}

	/**
	 * 查询线条列表。支持按 parentId 过滤（收藏教学线跨 parentId 例外）。
	 */
	public static ArrayList<TeachLineRes> queryLinesByParent(Context context, String pId) {
		// The whole read runs under dbLock; deleteLine below takes the same lock again, which is
		// allowed because Java monitors are reentrant.
		synchronized (ResLocks.dbLock) {
			ArrayList<TeachLineRes> list = new ArrayList<>();
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			if (db != null) {
				Cursor cursor = null;
				String sql = null;
				String[] selectionArgs = null;

				// With a parent id, the query returns that parent's rows plus every collected row
				// under any parent; with null it returns all rows. Both are sorted newest
				// my_add_time first.
				if (pId != null) {
					sql = "select * from teachline where parentId = ?" + " or is_collected = ?" + " order by my_add_time desc";
					selectionArgs = new String[]{pId, String.valueOf(1)};
				} else {
					sql = "select * from teachline" + " order by my_add_time desc";
				}

				try {
					cursor = db.rawQuery(sql, selectionArgs);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							TeachLineRes res = readLine(cursor);
							// A row whose cover files are not all present is left out of the
							// result and deleted, files included, while the cursor is still being
							// walked.
							if (AssetCheck.allExist(context, res.m_cover)) {
								list.add(res);
							} else {
								deleteLine(context, res);
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Unlike queryLineById, this closes the shared manager once the rows have been
				// read.
				DatabaseManager.getInstance(context).close();
			}
			// The list is empty when the database is unavailable or the query throws SQLException.
			return list;
		}
	}

	/**
	 * 按 id 查询单条线条。
	 */
	public static TeachLineRes queryLineById(Context context, int id) {
		synchronized (ResLocks.dbLock) {
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			// The int id is turned into a string so it can be bound to the ? placeholder.
			String[] args = {id + ""};
			TeachLineRes result = null;
			Cursor cursor = null;
			if (db != null) {
				try {
					cursor = db.rawQuery("select * from teachline where id=?", args);
					if (cursor != null) {
						// If several rows matched, the last one that passes the cover check is
						// returned; each one that fails is deleted.
						while (cursor.moveToNext()) {
							TeachLineRes res = readLine(cursor);
							if (AssetCheck.allExist(context, res.m_cover)) {
								result = res;
							} else {
								deleteLine(context, res);
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// Null means no row, no database, or a row whose cover was missing and has just been
			// deleted.
			return result;
		}
	}

	/**
	 * 查询单条线条详情（从已打开的 db 查，跳过 getDatabase()）。
	 */
	public static TeachLineRes queryLineByIdFromDb(SQLiteDatabase db, int id)
	{
		// Works only on an open handle supplied by the caller; a closed or null handle returns
		// null without touching the database.
		if (db == null || !db.isOpen()) return null;
		String[] args = {id + ""};
		TeachLineRes result = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from teachline where id=?", args);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TeachLineRes res = readLine(cursor);
					// There is no Context parameter, so the asset check uses the application
					// context from AppContextHolder.
					if (AssetCheck.allExist(AppContextHolder.getInstance().getContext(), res.m_cover)) {
						result = res;
					} else {
						// The missing-cover row is deleted on the same handle, without taking
						// dbLock or calling getDatabase.
						deleteLineWithDb(db, res);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询有序列表
	 */
	public static ArrayList<TeachLineRes> queryLinesOrdered(Context context,String pId)
	{
		synchronized (ResLocks.dbLock)
		{
			ArrayList<TeachLineRes> list = new ArrayList<TeachLineRes>();

			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			if(db != null)
			{
				final String sql;
				final String[] selectionArgs;
				if(pId != null)
				{
					sql = "select * from teachline where parentId = ?" + " order by show_order asc";
					selectionArgs = new String[]{pId};
				}
				else
				{
					sql = "select * from teachline" + " order by show_order asc";
					selectionArgs = null;
				}
				Cursor cursor = null;
				try
				{
					cursor = db.rawQuery(sql,selectionArgs);
					if(cursor != null)
					{
						while (cursor.moveToNext())
						{
							TeachLineRes res = readLine(cursor);
							if(AssetCheck.allExist(context,res.m_cover))
							{
								list.add(res);
							}
							else
							{
								deleteLine(context,res);
							}
						}
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(cursor != null)
					{
						cursor.close();
					}
					// The manager is closed in finally here, so it runs even when the query throws
					// SQLException.
					DatabaseManager.getInstance(context).close();
				}
			}
			return list;
		}
	}

	// ═════════════════════════════════════════════════════════════════
	// JSON 解析
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 解析单条线条 JSON。
	 */
	protected static TeachLineRes parseLine(Context context,JSONObject jObj)
	{
		// Any failure, such as a non-numeric id or a value of the wrong JSON type, is caught as
		// Throwable and the method returns the fields set so far. loadThemesFromAsset depends on
		// getting an object back here, since it sets m_parentID on the result straight away.
		TeachLineRes res = null;

		try
		{
			res = new TeachLineRes();

			if(jObj.has("id"))
			{
				// Numeric fields arrive as JSON strings and are parsed; a non-numeric id ends the
				// parse with only the fields above it set.
				res.m_id = Integer.parseInt(jObj.getString("id"));
			}

			if(jObj.has("name"))
			{
				res.m_name = jObj.getString("name");
			}

			if(jObj.has("tj_id"))
			{
				res.m_tjId = Integer.parseInt(jObj.getString("tj_id"));
			}

			if(jObj.has("cover"))
			{
				String cover = jObj.getString("cover");
				if(cover != null && !TextUtils.isEmpty(cover))
				{
					res.m_cover = "file:///android_asset/teach_line_images/" + cover;
				}
			}

			if(jObj.has("source"))
			{
				String source = jObj.getString("source");
				if(source != null && !TextUtils.isEmpty(source))
				{
					res.m_source = "file:///android_asset/teach_line_images/" + source;
				}
			}

			if(jObj.has("ratio"))
			{
				// ratio stays a string and is written to the ratio column unchanged.
				res.m_ratio = jObj.getString("ratio");
			}

			if(jObj.has("tags"))
			{
				JSONArray tagsJArr = jObj.getJSONArray("tags");
				if(tagsJArr != null && tagsJArr.length() > 0)
				{
					res.m_tagsArr = new ArrayList<TeachLineRes.TagInfo>();
					for(int i=0; i<tagsJArr.length();i++)
					{
						// getJSONObject throws when an element is not an object, which ends the
						// whole parse here and keeps the fields and tags read so far.
						JSONObject tagJObj = tagsJArr.getJSONObject(i);
						if(tagJObj != null)
						{
							TeachLineRes.TagInfo tagInfo = new TeachLineRes.TagInfo();
							if(tagJObj.has("id"))
							{
								tagInfo.tagName = tagJObj.getString("id");
							}
							if(tagJObj.has("content"))
							{
								tagInfo.tagColor = tagJObj.getString("content");
							}
							res.m_tagsArr.add(tagInfo);
						}
					}
				}
			}

			if(jObj.has("difficulty"))
			{
				res.m_difficulty = jObj.getString("difficulty");
			}

			if(jObj.has("is_prompt"))
			{
				// is_prompt and difficulty are kept as strings.
				res.m_is_prompt = jObj.getString("is_prompt");
			}

			if(jObj.has("prompt_pic"))
			{
				String prompt_pic = jObj.getString("prompt_pic");
				if(!TextUtils.isEmpty(prompt_pic))
				{
					res.m_prompt_pic = "file:///android_asset/teach_line_images/"+prompt_pic;
				}
			}

			if(jObj.has("prompt"))
			{
				JSONArray promptJsonArr = jObj.getJSONArray("prompt");
				if(promptJsonArr != null && promptJsonArr.length() > 0)
				{
					res.m_promptArr = new ArrayList<TeachLineRes.PromptInfo>();
					for(int i=0;i<promptJsonArr.length();i++)
					{
						JSONObject promptJObj = promptJsonArr.getJSONObject(i);
						if(promptJObj != null)
						{
							TeachLineRes.PromptInfo promptInfo = new TeachLineRes.PromptInfo();

							if(promptJObj.has("id"))
							{
								promptInfo.promptText = promptJObj.getString("id");
							}

							if(promptJObj.has("title"))
							{
								promptInfo.promptTitle = promptJObj.getString("title");
							}

							if(promptJObj.has("content"))
							{
								promptInfo.promptLink = promptJObj.getString("content");
							}
							res.m_promptArr.add(promptInfo);
						}
					}
				}
			}

			if(jObj.has("user_info"))
			{
				// user_name is copied as is, while user_pic gets the asset prefix; readLine later
				// returns the stored prefixed URL without changes.
				JSONObject userInfoJObj = jObj.getJSONObject("user_info");
				if(userInfoJObj != null)
				{
					res.m_userInfo = new TeachLineRes.UserInfo();
					if(userInfoJObj.has("user_name"))
					{
						res.m_userInfo.name = userInfoJObj.getString("user_name");
					}
					if(userInfoJObj.has("user_pic"))
					{
						String userPik = userInfoJObj.getString("user_pic");
						if(!TextUtils.isEmpty(userPik))
						{
							res.m_userInfo.url = "file:///android_asset/teach_line_images/"+userPik;
						}
					}
				}
			}

			if(jObj.has("is_hot"))
			{
				// is_hot is parsed into is_host; as the last step, a bad value here loses only
				// this field.
				res.is_host = Integer.parseInt(jObj.getString("is_hot"));
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return res;
	}

	// ═════════════════════════════════════════════════════════════════
	// 资产包主题加载（assets/data_json/teach_line.json）
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 加载资产包主题线数据。
	 * @return {"themes":ArrayList<ThemeRes>, "lines":ArrayList<TeachLineRes>}
	 */
	public static Map<String,Object> loadThemesFromAsset(Context context)
	{
		// readAsset comes from ResUtil; a null result skips parsing and returns an empty map.
		String json = readAsset(context, "data_json/teach_line.json");

		// The "themes" and "lines" keys are added only when the top-level array has entries, which
		// is why importAssetData checks containsKey before reading them.
		Map<String,Object> dataMap = new HashMap<String, Object>();

		if(json != null)
		{
			try
			{
				JSONArray jArr = new JSONArray(json);
				if(jArr.length() > 0)
				{
					ArrayList<ThemeRes> themeArr = new ArrayList<ThemeRes>();
					dataMap.put("themes",themeArr);

					ArrayList<TeachLineRes> lineList = new ArrayList<TeachLineRes>();
					dataMap.put("lines",lineList);

					for(int i=0;i<jArr.length();i++)
					{
						// Each top-level object becomes one ThemeRes: art_id goes to m_id, stat_id
						// to m_tjId, and every theme is tagged "teach_line".
						JSONObject obj = jArr.getJSONObject(i);
						if(obj != null)
						{
							ThemeRes theme = new ThemeRes();
							// The theme is added to the list before its fields are read; a
							// JSONException ends the loop through the outer catch, leaving every
							// theme and line gathered so far in the map.
							themeArr.add(theme);

							if(obj.has("art_id"))
							{
								theme.m_id = Integer.parseInt(obj.getString("art_id"));
							}

							if(obj.has("name"))
							{
								theme.m_name = obj.getString("name");
							}

							if(obj.has("stat_id"))
							{
								theme.m_tjId = Integer.parseInt(obj.getString("stat_id"));
							}

							theme.m_themeType = "teach_line";

							if(obj.has("group"))
							{
								JSONArray groupJArr = obj.getJSONArray("group");
								if(groupJArr != null && groupJArr.length() > 0)
								{
									for(int j=0;j<groupJArr.length();j++)
									{
										JSONObject groupJObj = groupJArr.getJSONObject(j);
										// Each group entry becomes a line whose parent is its
										// theme's id; with art_id "12", every line in that group
										// gets m_parentID "12".
										TeachLineRes teachLine = parseLine(context, groupJObj);
										teachLine.m_parentID = String.valueOf(theme.m_id);
										lineList.add(teachLine);
									}
								}
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return dataMap;
	}

	// ═════════════════════════════════════════════════════════════════
	// 合并
	// ═════════════════════════════════════════════════════════════════

	private static BaseRes mergeIntoList(ArrayList<BaseRes> dataList,TeachLineRes teachLine)
	{
		// A linear search over the lines already loaded from the database; a stored line with the
		// same id is returned in place of the new one, so its name, tags, show order, collection
		// flag and add time are the values that get written back.
		for (BaseRes res : dataList)
		{
			if (res.m_id == teachLine.m_id)
			{
				// Only a stored row of network type gets its cover, source, prompt picture and
				// user picture refreshed from the new data; a stored local row comes back
				// unchanged.
				if(res.m_type == BaseRes.TYPE_NETWORK_URL)
				{
					TeachLineRes mark = (TeachLineRes) res;
					mark.m_cover = teachLine.m_cover;
					mark.m_source = teachLine.m_source;
					mark.m_prompt_pic = teachLine.m_prompt_pic;
					if(mark.m_userInfo != null && teachLine.m_userInfo != null)
					{
						mark.m_userInfo.url = teachLine.m_userInfo.url;
					}
				}
				return res;
			}
		}
		// With no stored match, the new line is marked as network type and returned as the one to
		// save. For example, with stored id 5 of network type and cover "old", a new id 5 with
		// cover "new" returns the stored object with cover "new".
		teachLine.m_type = BaseRes.TYPE_NETWORK_URL;
		return teachLine;
	}

	// ═════════════════════════════════════════════════════════════════
	// 删除 / 批量操作
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 删除线条及其本地文件。
	 */
	public static void deleteLine(Context context, TeachLineRes line) {
		// A null line is ignored; the delete takes dbLock itself, so callers already holding it
		// re-enter it.
		if (line != null) {
			synchronized (ResLocks.dbLock) {
				DatabaseManager dbHelper = DatabaseManager.getInstance(context);
				SQLiteDatabase db = dbHelper.getDatabase();
				if (db != null) {
					try {
						// The row goes first; clearDirectory then runs on the cover and source
						// paths only when FileUtils reports them as existing files. A SQLException
						// skips the file step.
						db.execSQL("delete from teachline where id = " + line.m_id);
						if (FileUtils.isExistingFile(line.m_cover)) {
							FileUtils.clearDirectory(line.m_cover);
						}
						if (FileUtils.isExistingFile(line.m_source)) {
							FileUtils.clearDirectory(line.m_source);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除线条（从已打开的 db 删，跳过 getDatabase()）。
	 */
	public static void deleteLineWithDb(SQLiteDatabase db, TeachLineRes line) {
		// Same steps as deleteLine, but on the caller's open handle and without taking dbLock.
		if (db != null && db.isOpen() && line != null) {
			try {
				db.execSQL("delete from teachline where id = " + line.m_id);
				if (FileUtils.isExistingFile(line.m_cover)) {
					FileUtils.clearDirectory(line.m_cover);
				}
				if (FileUtils.isExistingFile(line.m_source)) {
					FileUtils.clearDirectory(line.m_source);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除线条（不在给定 ID 数组中的条目）。
	 */
	public static void deleteLinesNotIn(Context context, int[] lineIds, int pId) {
		// Builds, for ids {3,4} and parent 7, delete from teachline where id not in(3,4) and
		// parentId = '7'; the int parent is quoted so it matches the text parentId written by
		// sync. A null array deletes nothing, and an empty array writes id not in().
		synchronized (ResLocks.dbLock) {
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			if (lineIds != null) {
				StringBuilder sql = new StringBuilder("delete from teachline");
				sql.append(" where id not in(");
				for (int i = 0; i < lineIds.length; i++) {
					if (i > 0) {
						sql.append(",");
					}
					sql.append(lineIds[i]);
				}
				sql.append(")").append(" and parentId = '").append(pId).append("'");
				if (db != null) {
					try {
						db.execSQL(sql.toString());
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除主题（不在给定 ID 列表中的条目）。
	 */
	public static void deleteThemesNotIn(Context context, ArrayList<Integer> themeIds) {
		// Builds, for ids [1,2], delete from theme where id not in(1,2) and theme_type =
		// 'teach_line', so themes of other types are never touched. A null list deletes nothing.
		synchronized (ResLocks.dbLock) {
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			if (themeIds != null) {
				StringBuilder sql = new StringBuilder("delete from theme");
				sql.append(" where id not in(");
				for (int i = 0; i < themeIds.size(); i++) {
					if (i > 0) {
						sql.append(",");
					}
					sql.append(themeIds.get(i));
				}
				sql.append(")").append(" and theme_type = '").append("teach_line").append("'");
				if (db != null) {
					try {
						db.execSQL(sql.toString());
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** 清空全部教学线数据。 */
	public static void clearLines(Context context) {
		// Removes every teachline row under the lock; the theme table is left as it is.
		synchronized (ResLocks.dbLock) {
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			db.execSQL("delete from teachline");
		}
	}

	// ═════════════════════════════════════════════════════════════════
	// 查询入口（同步接口）
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 加载教学线主题列表。
	 */
	public static ArrayList<ThemeRes> loadTeachLineThemes(Context context) {
		// Theme listing is left to ThemeResDao, filtered to the teach-line type.
		return ThemeResDao.queryThemesForDisplay(context, ResType.TEACH_LINE);
	}

	// ═════════════════════════════════════════════════════════════════
	// 同步网络
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 从服务器同步教学线数据，成功后在子线程中写库。
	 *
	 * @param context context
	 */
	public static void syncFromServer(@NonNull Context context)
	{
		// initConfig runs before the request; the list response goes to SyncListener, which parses
		// it into ThemeTeachLineEntityList.
		MaterialCenterApi.initConfig(context);
		MaterialCenterApi.getTemplateList(context, 4, "0,-2", 0, 0, new SyncListener(context), ThemeTeachLineEntityList.class);
	}

	/** syncFromServer 的请求回调。 */
	private static class SyncListener implements ReqListener<ThemeTeachLineEntityList>
	{
		/**
		 * Held so that the background save can open the database after the request returns.
		 */
		private final Context context;

		SyncListener(Context context)
		{
			this.context = context;
		}

		@Override
		public void onSuccess(ThemeTeachLineEntityList model)
		{
			// A null model is ignored. Saving runs on a new thread, so this callback returns
			// before any database work. The failure callbacks below do nothing, so a failed
			// request leaves all tables as they were.
			if (model == null) return;
			new Thread(() -> saveSyncedList(model, context)).start();
		}

		@Override
		public void onFailure(Call call, Throwable tr)
		{
		}

		@Override
		public void onException(int code, String msg)
		{
		}

		@Override
		public void onPreRequest()
		{
		}

		@Override
		public void onExpire()
		{
		}

		@Override
		public void networkInvalid()
		{
		}

		/** 保存同步到的列表数据（封装解析+插入）。 */
		private static void saveSyncedList(ThemeTeachLineEntityList model, Context context)
		{
			// An empty or missing list returns before any deletion, so an empty server reply keeps
			// the local themes and lines.
			if (model.getList() == null || model.getList().size() <= 0) return;
			ArrayList<Integer> themeIds = new ArrayList<>();
			ArrayList<BaseRes> themeResList = new ArrayList<>();
			ArrayList<BaseRes> teachLineResList = new ArrayList<>();
			ArrayList<BaseRes> allTeachLines = new ArrayList<>();
			synchronized(ResLocks.dbLock)
			{
				DatabaseManager dbHelper = DatabaseManager.getInstance(context);
				SQLiteDatabase db = dbHelper.getDatabase();
				// A snapshot of stored teach lines is read under the lock; the merge below works
				// on this snapshot outside the lock.
				loadFromDb(db, allTeachLines, ResType.TEACH_LINE);
			}
			for (int i = 0; i < model.getList().size(); i++)
			{
				ThemeTeachLineEntity entity = model.getList().get(i);
				if (entity == null) continue;
				String artId = entity.getArtId();
				String name = entity.getName();
				String tjId = entity.getStatId();
				String is_show = entity.getShow();
				ThemeRes theme = new ThemeRes();
				if (!TextUtils.isEmpty(artId))
				{
					// Only ids that parse are added to themeIds; a theme with a bad art id still
					// goes into themeResList with its default m_id.
					try { theme.m_id = Integer.parseInt(artId); themeIds.add(theme.m_id);
					} catch (NumberFormatException e) { e.printStackTrace(); }
				}
				theme.m_name = name;
				if (!TextUtils.isEmpty(tjId))
				{
					try { theme.m_tjId = Integer.parseInt(tjId); } catch (NumberFormatException e) { e.printStackTrace(); }
				}
				if (!TextUtils.isEmpty(is_show))
				{
					try { theme.is_show = Integer.parseInt(is_show); } catch (NumberFormatException e) { e.printStackTrace(); }
				}
				theme.m_themeType = "teach_line";
				// A theme's order is its position in the server list, starting at 0; m_fromType 2
				// marks server themes, while asset and favorite themes use 1.
				theme.m_order = i;
				theme.m_type = BaseRes.TYPE_NETWORK_URL;
				theme.m_fromType = 2;
				themeResList.add(theme);
				List<ThemeTeachLineEntity.GroupBean> groupArr = entity.getGroup();
				if (groupArr != null)
				{
					// Collects this theme's current line ids so that lines the server no longer
					// lists can be pruned.
					int[] groupIds = new int[groupArr.size()];
					for (int j = 0; j < groupArr.size(); j++)
					{
						ThemeTeachLineEntity.GroupBean groupObj = groupArr.get(j);
						// Like the guarded parses above, an empty or non-numeric group id leaves
						// its slot at 0 and the save goes on.
						try { groupIds[j] = Integer.parseInt(groupArr.get(j).getId());
						} catch (NumberFormatException e) { e.printStackTrace(); }
						// The parent is the raw artId string, so lines link to the theme through
						// the same text that deleteLinesNotIn quotes.
						TeachLineRes teachline = toTeachLineRes(groupObj, artId);
						// The show order is set on the new object, but mergeIntoBase returns the
						// stored object when the id already exists, so for known lines the stored
						// show_order is the one written.
						teachline.m_showOrder = j;
						teachLineResList.add(mergeIntoBase(allTeachLines, teachline));
					}
					// Pruning runs right away for each theme, before any insert, and deletes every
					// row of this parent whose id is missing from the server group, whatever its
					// type.
					deleteLinesNotIn(context, groupIds, theme.m_id);
				}
			}
			// 收藏主题不随服务器列表删除
			themeIds.add(10001);
			// Removes teach_line themes the server no longer lists, sparing the favorite theme
			// added just above.
			deleteThemesNotIn(context, themeIds);
			SQLiteDatabase sqLiteDatabase;
			synchronized(ResLocks.dbLock)
			{
				sqLiteDatabase = DatabaseManager.getInstance(context).getDatabase();
				// All lines and then all themes are written in one transaction; any exception
				// skips setTransactionSuccessful, so endTransaction in finally rolls the batch
				// back and the exception is dropped.
				sqLiteDatabase.beginTransaction();
				try {
					for(BaseRes baseRes : teachLineResList)
					{
						insertLine(sqLiteDatabase, (TeachLineRes) baseRes);
					}
					for(BaseRes baseRes : themeResList)
					{
						ThemeResDao.insertTheme(sqLiteDatabase, (ThemeRes) baseRes);
					}
					sqLiteDatabase.setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					sqLiteDatabase.endTransaction();
				}
			}
		}
	}

	// ═════════════════════════════════════════════════════════════════
	// 初始化收藏主题 + 资产包导入
	// ═════════════════════════════════════════════════════════════════

	/**
	 * 初始化收藏主题并导入资产包数据。
	 */
	public static void seedDefaults(Context context) {
		// The favorite theme is created before the asset import, and each step takes dbLock on its
		// own.
		insertFavoriteTheme(context);
		importAssetData(context);
	}

	private static void insertFavoriteTheme(Context context) {
		ThemeRes favorite = new ThemeRes();
		// 10001 is the favorite theme's id, the same value sync keeps out of theme deletion and
		// unCollectLine checks; order -1 sits below the 0-based positions sync gives server
		// themes.
		favorite.m_id = 10001;
		favorite.m_name = "收藏";
		favorite.m_tjId = 10001;
		favorite.m_themeType = "teach_line";
		favorite.m_order = -1;
		favorite.m_fromType = 1;
		synchronized (ResLocks.dbLock) {
			DatabaseManager dbHelper = DatabaseManager.getInstance(context);
			SQLiteDatabase db = dbHelper.getDatabase();
			ThemeResDao.mergeAndSave(db, favorite);
		}
	}

	/**
	 * 插入或替换单条线条。
	 */
	public static void insertLine(SQLiteDatabase db, TeachLineRes tempTheme) {
		// A null handle or line is a no-op; no lock is taken, so callers here hold dbLock while
		// writing.
		if (db != null && tempTheme != null) {
			// Uses the same column mapping as updateTeachLine, and readLine reads back the same
			// names.
			ContentValues values = new ContentValues();
			values.put("id", tempTheme.m_id);
			values.put("name", tempTheme.m_name);
			values.put("tj_id", tempTheme.m_tjId);
			values.put("cover", tempTheme.m_cover);
			values.put("source", tempTheme.m_source);
			values.put("ratio", tempTheme.m_ratio);
			if (tempTheme.m_tagsArr != null && tempTheme.m_tagsArr.size() > 0) {
				JSONArray tagsArr = new JSONArray();
				for (int i = 0; i < tempTheme.m_tagsArr.size(); i++) {
					TeachLineRes.TagInfo tag = tempTheme.m_tagsArr.get(i);
					JSONObject tagObj = new JSONObject();
					try {
						tagObj.put("id", tag.tagName);
						tagObj.put("content", tag.tagColor);
						tagsArr.put(tagObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				values.put("tags", tagsArr.toString());
			}
			values.put("difficulty", tempTheme.m_difficulty);
			values.put("is_prompt", tempTheme.m_is_prompt);
			values.put("prompt_pic", tempTheme.m_prompt_pic);
			if (tempTheme.m_promptArr != null && tempTheme.m_promptArr.size() > 0) {
				JSONArray promptArr = new JSONArray();
				for (int i = 0; i < tempTheme.m_promptArr.size(); i++) {
					TeachLineRes.PromptInfo promptInfo = tempTheme.m_promptArr.get(i);
					JSONObject promptObj = new JSONObject();
					try {
						promptObj.put("id", promptInfo.promptText);
						promptObj.put("title", promptInfo.promptTitle);
						promptObj.put("content", promptInfo.promptLink);
						promptArr.put(promptObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				values.put("prompt", promptArr.toString());
			}
			if (tempTheme.m_userInfo != null) {
				JSONObject userInfo = new JSONObject();
				try {
					userInfo.put("user_pic", tempTheme.m_userInfo.url);
					userInfo.put("user_name", tempTheme.m_userInfo.name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				values.put("user_info", userInfo.toString());
			}
			values.put("is_hot", tempTheme.is_host);
			values.put("is_collected", tempTheme.is_collected);
			values.put("my_add_time", tempTheme.my_add_time);
			values.put("from_type", tempTheme.m_type);
			values.put("line_type", tempTheme.m_lineType);
			values.put("show_order", tempTheme.m_showOrder);
			values.put("parentId", tempTheme.m_parentID);

			try {
				// On a unique-constraint conflict SQLite deletes the old row and inserts this one,
				// so columns not put here (tags, prompt or user_info when absent) take their
				// defaults instead of keeping old values. Exceptions are printed and dropped.
				db.insertWithOnConflict("teachline", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void importAssetData(Context context) {
		// Asset themes and lines are saved in two separate locked passes, themes first.
		Map<String, Object> dataMap = loadThemesFromAsset(context);
		if (dataMap.containsKey("themes")) {
			ArrayList<ThemeRes> shortThemeList = (ArrayList<ThemeRes>) dataMap.get("themes");
			if (shortThemeList != null && shortThemeList.size() > 0) {
				synchronized (ResLocks.dbLock) {
					DatabaseManager dbHelper = DatabaseManager.getInstance(context);
					SQLiteDatabase db = dbHelper.getDatabase();
					for (int i = 0; i < shortThemeList.size(); i++) {
						ThemeRes shortTheme = shortThemeList.get(i);
						// Asset themes are marked local with fromType 1 before being merged into
						// the theme table.
						shortTheme.m_fromType = 1;
						shortTheme.m_type = BaseRes.TYPE_LOCAL_RES;
						ThemeResDao.mergeAndSave(db, shortTheme);
					}
				}
			}
		}
		if (dataMap.containsKey("lines")) {
			ArrayList<TeachLineRes> lineList = (ArrayList<TeachLineRes>) dataMap.get("lines");
			if (lineList != null && lineList.size() > 0) {
				synchronized (ResLocks.dbLock) {
					DatabaseManager dbHelper = DatabaseManager.getInstance(context);
					SQLiteDatabase db = dbHelper.getDatabase();
					for (int i = 0; i < lineList.size(); i++) {
						TeachLineRes teachLine = lineList.get(i);
						// The lower-case teachline is the stored row for this id. queryLineById
						// takes dbLock again inside the held lock, which works because the monitor
						// is reentrant, and it may delete the stored row and return null when its
						// cover is missing.
						TeachLineRes teachline = queryLineById(context, teachLine.m_id);
						teachLine.m_type = BaseRes.TYPE_LOCAL_RES;
						// A new asset line gets a negative order based on its position: with three
						// lines, i = 0, 1, 2 give -3, -2, -1, keeping asset order and sorting
						// ahead of server lines.
						teachLine.m_showOrder = -(lineList.size() - i);
						// A stored row keeps its show order, collection flag and add time; if it
						// came from the server, its is_hot value and network type also win, while
						// all other fields come from the asset JSON.
						if (teachline != null) {
							teachLine.m_showOrder = teachline.m_showOrder;
							teachLine.is_collected = teachline.is_collected;
							teachLine.my_add_time = teachline.my_add_time;
							if (teachline.m_type == BaseRes.TYPE_NETWORK_URL) {
								teachLine.is_host = teachline.is_host;
								teachLine.m_type = BaseRes.TYPE_NETWORK_URL;
							}
						}
						insertLine(db, teachLine);
					}
				}
			}
		}
	}

	// ═════════════════════════════════════════════════════════════════
	// Cursor 行读取
	// ═════════════════════════════════════════════════════════════════

	protected static TeachLineRes readLine(Cursor cursor)
	{
		// Expects a cursor on a teachline row holding every column read below, as the select *
		// queries here give; getColumnIndex returns -1 for a missing column.
		TeachLineRes res = new TeachLineRes();
		res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		res.m_name = cursor.getString(cursor.getColumnIndex("name"));
		res.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));
		res.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
		res.m_source = cursor.getString(cursor.getColumnIndex("source"));
		res.m_ratio = cursor.getString(cursor.getColumnIndex("ratio"));

		// A NULL or empty tags column leaves m_tagsArr unset; malformed JSON is printed and leaves
		// any tags parsed before the error in the list.
		String jsonStr = cursor.getString(cursor.getColumnIndex("tags"));
		if(!TextUtils.isEmpty(jsonStr))
		{
			try
			{
				JSONArray tagsJsonArr = new JSONArray(jsonStr);
				if(tagsJsonArr != null && tagsJsonArr.length() > 0)
				{
					res.m_tagsArr = new ArrayList<TeachLineRes.TagInfo>();
					for(int i=0; i<tagsJsonArr.length(); i++)
					{
						JSONObject jsonObj = tagsJsonArr.getJSONObject(i);
						TeachLineRes.TagInfo tagInfo = new TeachLineRes.TagInfo();
						if(jsonObj.has("id"))
						{
							tagInfo.tagName = jsonObj.getString("id");
						}
						if(jsonObj.has("content"))
						{
							tagInfo.tagColor = jsonObj.getString("content");
						}
						res.m_tagsArr.add(tagInfo);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		res.m_difficulty = cursor.getString(cursor.getColumnIndex("difficulty"));
		res.m_is_prompt = cursor.getString(cursor.getColumnIndex("is_prompt"));
		res.m_prompt_pic = cursor.getString(cursor.getColumnIndex("prompt_pic"));

		// The prompt column is parsed the same way, with keys id, title and content.
		jsonStr = cursor.getString(cursor.getColumnIndex("prompt"));
		if(!TextUtils.isEmpty(jsonStr))
		{
			try
			{
				JSONArray promptJsonArr = new JSONArray(jsonStr);
				if(promptJsonArr != null && promptJsonArr.length() > 0)
				{
					res.m_promptArr = new ArrayList<TeachLineRes.PromptInfo>();
					for(int i=0; i<promptJsonArr.length(); i++)
					{
						JSONObject jsonObj = promptJsonArr.getJSONObject(i);
						TeachLineRes.PromptInfo promptInfo = new TeachLineRes.PromptInfo();
						if(jsonObj.has("id"))
						{
							promptInfo.promptText = jsonObj.getString("id");
						}
						if(jsonObj.has("title"))
						{
							promptInfo.promptTitle = jsonObj.getString("title");
						}
						if(jsonObj.has("content"))
						{
							promptInfo.promptLink = jsonObj.getString("content");
						}
						res.m_promptArr.add(promptInfo);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		jsonStr = cursor.getString(cursor.getColumnIndex("user_info"));
		if(!TextUtils.isEmpty(jsonStr))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonStr);
				res.m_userInfo = new TeachLineRes.UserInfo();
				// The stored picture URL is used as is, since any asset prefix was added before
				// saving.
				if(jsonObj.has("user_pic"))
				{
					res.m_userInfo.url = jsonObj.getString("user_pic");
				}
				if(jsonObj.has("user_name"))
				{
					res.m_userInfo.name = jsonObj.getString("user_name");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// is_hot and is_collected are read as strings, so NULL or empty values leave the defaults
		// in place.
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("is_hot"))))
		{
			res.is_host = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_hot")));
		}

		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("is_collected"))))
		{
			res.is_collected = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_collected")));
		}
		// from_type holds what was written from m_type, so the network or local marker survives a
		// database round trip.
		res.m_type = cursor.getInt(cursor.getColumnIndex("from_type"));
		res.my_add_time = cursor.getLong(cursor.getColumnIndex("my_add_time"));

		res.m_lineType = cursor.getString(cursor.getColumnIndex("line_type"));

		res.m_showOrder = cursor.getInt(cursor.getColumnIndex("show_order"));

		// parentId is kept as text and, when numeric, also parsed into m_themeId; a non-numeric
		// value leaves m_themeId at its default.
		res.m_parentID = cursor.getString(cursor.getColumnIndex("parentId"));
		if(!TextUtils.isEmpty(res.m_parentID))
		{
			try
			{
				res.m_themeId = Integer.parseInt(res.m_parentID);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return res;
	}

	// ═════════════════════════════════════════════════════════════════
	// 收藏 / 取消收藏
	// ═════════════════════════════════════════════════════════════════

	public static void unCollectLine(Context mContext, TeachLineRes teachLine)
	{
		// A null context or line does nothing.
		if(mContext == null || teachLine == null) return;
		// A line whose parent is the favorite theme 10001 exists only as a favorite, so it is
		// deleted outright along with its files.
		if (!TextUtils.isEmpty(teachLine.m_parentID) && Integer.parseInt(teachLine.m_parentID) == 10001)
		{
			TeachLineRepository.deleteLine(mContext, teachLine);
		}
		else
		{
			// Other lines are only unflagged: clearing is_collected removes them from the
			// collected rows queryLinesByParent adds across parents, and a zero add time sends
			// them last in its newest-first order. Lines already uncollected are not written.
			if(teachLine.is_collected == 1)
			{
				teachLine.is_collected = 0;
				teachLine.my_add_time = 0;
				updateTeachLine(mContext,teachLine);
			}
		}
	}
}
