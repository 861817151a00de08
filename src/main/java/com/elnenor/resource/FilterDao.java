/*
 * Moves filter resources between bundled assets, unzipped folders on disk and the "filter" SQLite
 * table. importFilterJson drives the first-run path: loadFilterJson reads the asset list, copies
 * and unzips each filter package, and has parseFilterInfo read the package's own filter.json; the
 * resulting themes and filters are then saved in that order. readFilter and insertFilter are the
 * two ends of the same column mapping, so a column added to one must be added to the other.
 * Methods that delete files must run before the rows that record those files' paths are removed.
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util2.FileUtil;

/**
 * Static helpers for the "filter" table. Methods that take a Context lock ResLocks.dbLock
 * themselves; methods that take a database leave locking to the caller.
 */
public class FilterDao extends ResUtil {
    /**
     * 根据筛镜id，查询筛镜
     */
    public static FilterRes queryFilter(SQLiteDatabase db, int filterId) {
        // Stays null when no row matches or the query fails, so callers must handle a null result.
        FilterRes filter = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from filter where id=?", new String[]{String.valueOf(filterId)});
            if (cursor != null) {
                // Every matching row is read, but each one replaces the previous value, so if
                // several rows share the id the last row read is returned.
                while (cursor.moveToNext()) {
                    filter = readFilter(cursor);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return filter;
    }

    /**
     * Returns every stored filter whose id is in resIDArr, each tagged with the given themeId; a
     * null array gives an empty list and ids with no row are silently absent.
     */
    public static ArrayList<BaseRes> queryThemeFilters(Context context, int themeId, int[] resIDArr) {
        ArrayList<BaseRes> arr = new ArrayList<>();
        if (resIDArr != null) {
            String where = null;
            // One placeholder per id keeps the ids as bound arguments; for ids {5, 9} the text
            // becomes "select * from filter where id in(?,?)" with arguments "5" and "9".
            String[] whereArgs = new String[resIDArr.length];
            StringBuilder builder = new StringBuilder();
            builder.append("select * from ").append("filter");
            builder.append(" where id in(");
            for (int i = 0; i < resIDArr.length; i++) {
                if (i > 0) builder.append(",");
                builder.append("?");
                whereArgs[i] = String.valueOf(resIDArr[i]);
            }
            builder.append(")");
            where = builder.toString();

            // The SQL text is built outside the lock so the lock is held only for the query
            // itself.
            synchronized (ResLocks.dbLock) {
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                if (db != null) {
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(where, whereArgs);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                // readFilter returns a FilterRes, which this assignment shows is a
                                // BaseMaterialRes, so themeId can be set through that type.
                                BaseMaterialRes res = readFilter(cursor);
                                res.themeId = themeId;
                                arr.add(res);
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            }
        }
        return arr;
    }

    /**
     * @return returns:<br/>
     * Map<String, Object> - the return map object<br/>
     * map.get("themes") - ArrayList<ThemeRes> the list of imported
     * themes.<br/>
     * map.get("filters") - ArrayList<FilterRes> the list of imported
     * filters.<br/>
     */
    public static Map<String, Object> loadFilterJson(Context context) {
        // The asset is expected to hold a JSON array of theme objects, each of which may carry a
        // content.filter array of filter entries.
        String content = readAsset(context, "data_json/filter.json");
        Map<String, Object> map = new HashMap<String, Object>();
        // A missing asset or an empty array leaves the map without either key, which
        // importFilterJson checks with containsKey.
        if (content != null) {
            try {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    ArrayList<ThemeRes> themes = new ArrayList<ThemeRes>();
                    // Both lists are put into the map before they are filled, so if a
                    // JSONException aborts the loop the themes and filters parsed so far are still
                    // returned.
                    map.put("themes", themes);
                    ArrayList<FilterRes> filters = new ArrayList<FilterRes>();
                    map.put("filters", filters);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ThemeRes theme = ThemeResDao.fromJson(context, obj, ResType.FILTER);
                        // Theme order follows the theme's position in the asset array: the first
                        // theme gets 0, the second 1.
                        theme.m_order = i;
                        themes.add(theme);
                        // A theme without "content" is still listed, with no resource ids; a theme
                        // whose content lacks a "filter" array makes getJSONArray throw and ends
                        // the whole load.
                        if (obj.has("content")) {
                            obj = obj.getJSONObject("content");
                            JSONArray jsonArr = obj.getJSONArray("filter");
                            if (jsonArr != null && jsonArr.length() > 0) {
                                // The id array has one slot per entry; an entry with no "id"
                                // leaves its slot at 0.
                                theme.m_resIDArr = new int[jsonArr.length()];
                                for (int j = 0; j < jsonArr.length(); j++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(j);
                                    FilterRes filter = new FilterRes();
                                    filter.themeId = theme.m_id;
                                    // Filters bundled as assets are marked "free" before
                                    // parseFilterInfo runs; filter.json has no unlock key in that
                                    // parser, so this value is what gets stored.
                                    filter.m_unlock = "free";
                                    if (jsonObj.has("id")) {
                                        // The id is read as a string and parsed, so a non-numeric
                                        // id throws NumberFormatException, which the JSONException
                                        // catch below does not handle.
                                        filter.m_id = Integer.parseInt(jsonObj.getString("id"));
                                        theme.m_resIDArr[j] = filter.m_id;
                                    }
                                    if (jsonObj.has("tag_color"))
                                        filter.tag_color = jsonObj.getString("tag_color");
                                    if (jsonObj.has("download_url")) {
                                        String download_url = jsonObj.getString("download_url");
                                        // For download_url "a.zip" the asset read is
                                        // "filter_zip/a.zip" and the copy goes to "a.zip" under
                                        // the filter's save parent path.
                                        String zipLocalPath = "filter_zip/" + download_url;
                                        String zipSavePath = filter.GetSaveParentPath() + File.separator + download_url;
                                        if (FileUtils.copyAssetToPath(context, zipLocalPath, zipSavePath, true)) {
                                            // Continuing the example, the unpacked folder is
                                            // ".zip/a" under that same parent; replace removes
                                            // every ".zip" in the name, not only the suffix.
                                            filter.m_UnZipPath = filter.GetSaveParentPath() + File.separator + ".zip" + File.separator + download_url.replace(".zip", "");
                                            // A folder left by an earlier import is removed first
                                            // so the unzip starts from an empty folder.
                                            if (new File(filter.m_UnZipPath).exists())
                                                FileUtils.deletePath(filter.m_UnZipPath, false);

                                            try {
                                                // Any failure while unzipping or parsing is caught
                                                // per filter, so the filter is skipped but the theme
                                                // keeps its id in m_resIDArr and the loop goes on.
                                                ZipUtils.unzip(zipSavePath, filter.m_UnZipParentPath, false);
                                                String jsonPath = filter.m_UnZipPath + File.separator + "filter.json";
                                                // The package's filter.json fills in the rest of the
                                                // fields; parseFilterInfo returns the same object it
                                                // was given, so this adds the filter built above.
                                                FilterRes filterRes = parseFilterInfo(jsonPath, filter);
                                                filters.add(filterRes);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Keys are "themes" (ArrayList<ThemeRes>) and "filters" (ArrayList<FilterRes>);
        // importFilterJson casts them back to those types.
        return map;
    }

    /**
     * Overwrites fields of res only for keys present in the JSON file and returns the same object;
     * on any error it returns res with whatever fields were set before the failure. Image names
     * are turned into full paths under res.m_UnZipPath, so that field must be set before the call.
     */
    public static FilterRes parseFilterInfo(String filterSavePath, FilterRes res) {
        try {
            // A null read leaves res unchanged; any other failure, including a bad number in
            // parseInt, is caught by the Throwable handler at the end.
            byte[] buff = FileUtil.readFileBytes(filterSavePath);
            if (buff != null) {
                String content = new String(buff);
                JSONObject obj = new JSONObject(content);
                // A JSONException here stops at the field that failed, leaving later fields
                // untouched while earlier ones stay set.
                try {
                    if (obj.has("id"))
                        res.m_id = Integer.parseInt(obj.getString("id"));
                    if (obj.has("pushID"))
                        res.m_tjId = Integer.parseInt(obj.getString("pushID"));
                    if (obj.has("name"))
                        res.m_name = obj.getString("name");
                    // Empty names are skipped so a blank value does not turn into a bare folder
                    // path.
                    if (obj.has("listThumb") && !TextUtils.isEmpty(obj.getString("listThumb"))) {
                        res.m_listThumbRes = res.m_UnZipPath + File.separator + obj.getString("listThumb");
                    }
                    if (obj.has("alpha")) {
                        res.m_filterAlpha = Integer.parseInt(obj.getString("alpha"));
                    }
                    if (obj.has("thumb") && !TextUtils.isEmpty(obj.getString("thumb"))) {
                        res.m_thumb = res.m_UnZipPath + File.separator + obj.getString("thumb");
                    }
                    if (obj.has("detail"))
                        res.m_desc = obj.getString("detail");
                    if (obj.has("resType"))
                        res.m_filterType = Integer.parseInt(obj.getString("resType"));
                    if (obj.has("camera"))
                        res.m_isUpDateToCamera = obj.getBoolean("camera");
                    if (obj.has("watermark")) res.m_isWatermark = obj.getBoolean("watermark");
                    if (obj.has("watermark_pic") && !TextUtils.isEmpty(obj.getString("watermark_pic"))) {
                        res.m_WaterMark_Pic = res.m_UnZipPath + File.separator + obj.getString("watermark_pic");
                    }
                    if (obj.has("vignette")) res.m_isHasvignette = obj.getBoolean("vignette");
                    if (obj.has("skipFace")) res.m_isSkipFace = obj.getBoolean("skipFace");
                    if (obj.has("table_pic") && !TextUtils.isEmpty(obj.getString("table_pic"))) {
                        res.m_tablePic = res.m_UnZipPath + File.separator + obj.getString("table_pic");
                    }
                    // Each element of "res" is an object with an optional "img" name, an optional
                    // "params" integer array and an optional "skipFace" flag.
                    if (obj.has("res")) {
                        // getString on an array value yields its JSON text, so the raw list is
                        // kept as a fallback if no entries are parsed below.
                        res.m_resDatas = obj.getString("res");
                        JSONArray resArray = obj.getJSONArray("res");
                        if (resArray != null && resArray.length() > 0) {
                            res.m_datas = new FilterRes.FilterData[resArray.length()];
                            for (int i = 0; i < resArray.length(); ++i) {
                                JSONObject resObj = resArray.getJSONObject(i);
                                FilterRes.FilterData data = new FilterRes.FilterData();
                                if (resObj.has("img"))
                                    data.m_res = res.m_UnZipPath + File.separator + resObj.get("img");
                                // A "params" value that is not an array is ignored and m_params
                                // keeps its default.
                                if (resObj.has("params") && resObj.get("params") instanceof JSONArray) {
                                    JSONArray paramsArray = resObj.getJSONArray("params");
                                    int[] params = new int[paramsArray.length()];
                                    for (int j = 0; j < params.length; ++j) {
                                        params[j] = paramsArray.getInt(j);
                                    }
                                    data.m_params = params;
                                }
                                if (resObj.has("skipFace")) {
                                    data.m_isSkipFace = resObj.getBoolean("skipFace");
                                }
                                res.m_datas[i] = data;
                            }
                        }
                        // The list is written back out so that the stored "res" column holds full
                        // image paths; readFilter then uses those paths as they are, without
                        // adding a prefix.
                        if (res.m_datas != null) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject item;
                            for (int i = 0; i < res.m_datas.length; ++i) {
                                FilterRes.FilterData data = res.m_datas[i];
                                // Slots left null are skipped so they do not appear in the stored
                                // text.
                                if (data == null) continue;
                                item = new JSONObject();
                                item.put("img", data.m_res.toString());
                                // Params are written as a decimal JSON array, for example {3, -5}
                                // becomes [3,-5].
                                item.put("params", toJsonArray(data.m_params, 10));
                                item.put("skipFace", data.m_isSkipFace);
                                jsonArray.put(item);
                            }
                            res.m_resDatas = jsonArray.toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returning the argument lets callers chain the call, as loadFilterJson does.
        return res;
    }

    /**
     * Builds a JSON array by writing each value in the given radix; a null or empty array gives
     * "[]". The result parses back to numbers only for radix 10, the only radix passed here.
     */
    private static JSONArray toJsonArray(int[] array, int radix) throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                if (i != 0)
                    builder.append(",");
                builder.append(Integer.toString(array[i], radix));
            }
        }
        builder.append("]");
        return new JSONArray(builder.toString());
    }

    /**
     * Looks for an entry in existList with the same id. If that entry is of network type its
     * is_collect flag is copied and filterRes is returned; if the entry is of any other type the
     * result is null; with no match filterRes is returned as is.
     */
    public static FilterRes matchCollectState(ArrayList<BaseRes> existList, FilterRes filterRes) {
        Iterator<BaseRes> itr = existList.iterator();
        while (itr.hasNext()) {
            BaseRes res = itr.next();
            if (res.m_id == filterRes.m_id) {
                if (res.m_type == BaseRes.TYPE_NETWORK_URL) {
                    filterRes.is_collect = ((FilterRes) res).is_collect;
                    filterRes.m_type = BaseRes.TYPE_NETWORK_URL;
                    return filterRes;
                }
                // A match of another type stops the search at once, so any later entries with the
                // same id are never checked.
                return null;
            }
        }
        // Both the no-match path and the network-match path mark filterRes as network type before
        // returning it.
        filterRes.m_type = BaseRes.TYPE_NETWORK_URL;
        return filterRes;
    }

    /**
     * Delete specified filters from db.
     */
    public static void deleteFilters(Context context, int[] resIDArr) {
        // Does nothing for a null database or a null or empty id array, so an empty "in()" clause
        // is never built.
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (db != null && resIDArr != null && resIDArr.length > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("delete from ").append("filter").append(" where id in(");
                int length = resIDArr.length;
                for (int i = 0; i < length; ++i) {
                    // Ids are ints written straight into the text, so for {4, 7} the statement is
                    // "delete from filter where id in(4,7)".
                    builder.append(resIDArr[i]);
                    if (i != length - 1) {
                        // not the last index, append ","
                        builder.append(",");
                    }
                }
                String sql = builder.append(")").toString();
                // Runs on the shared database; any SQLException from execSQL goes to the caller,
                // since it is not caught here.
                db.execSQL(sql);
            }
        }
    }

    public static void deleteThemeFilters(Context context, int themeId, int[] resIDArr) {
        // Files go first because deleteFilterFiles reads their paths from the rows that
        // deleteFilters then removes; in the opposite order the paths could not be found and the
        // files would stay on disk.
        deleteFilterFiles(context, themeId, resIDArr);
        // delete records
        deleteFilters(context, resIDArr);
    }

    public static void deleteFilterFiles(Context context, int themeId, int[] resIDArr) {
        // Only ids that still have a row are found, so files for ids already gone from the table
        // are not touched.
        ArrayList<BaseRes> list = queryThemeFilters(context, themeId, resIDArr);
        for (int i = 0; i < list.size(); i++) {
            FilterRes filter = (FilterRes) list.get(i);
            if (filter != null) {
                if (!TextUtils.isEmpty(filter.m_UnZipPath)) {
                    File file = new File(filter.m_UnZipPath);
                    if (file.exists()) {
                        // The unzip folder is removed with the true flag and the zip path below
                        // with false; these flags are passed straight to FileUtils.deletePath.
                        FileUtils.deletePath(filter.m_UnZipPath, true);
                    }
                }
                if (!TextUtils.isEmpty(filter.m_download_url_zip)) {
                    File file = new File(filter.m_download_url_zip);
                    if (file.exists()) {
                        FileUtils.deletePath(filter.m_download_url_zip, false);
                    }
                }
            }
        }
    }

    /**
     * Delete all filters in db
     */
    public static void deleteAllFilters(Context context) {
        synchronized (ResLocks.dbLock) {
            DatabaseManager mgr = DatabaseManager.getInstance(context);
            // Clears every row but leaves the files on disk, which are not touched here.
            mgr.getDatabase().execSQL("delete from filter");
        }
    }

    /**
     * Insert a filter into database
     */
    public static void insertFilter(SQLiteDatabase db, FilterRes filter) {
        // A null database or filter is ignored without error; the caller is expected to hold
        // ResLocks.dbLock, as importFilterJson does.
        if (db != null && filter != null) {
            ContentValues values = new ContentValues();
            values.put("id", filter.m_id);//资源id
            values.put("name", filter.m_name);//筛镜名称
            values.put("tj_id", filter.m_tjId);// pushId
            values.put("listThumb", (String) filter.m_listThumbRes);// 缩略图
            values.put("alpha", filter.m_filterAlpha);// 筛镜透明度
            values.put("thumb", (String) filter.m_thumb);// 筛镜缩略图大图
            values.put("detail", filter.m_desc);// 筛镜介绍
            values.put("resType", filter.m_filterType);// 筛镜类型
            // Booleans are stored as 1 or 0, and readFilter treats only 1 as true.
            values.put("camera", filter.m_isUpDateToCamera ? 1 : 0);// 是否更新至相机
            values.put("watermark", filter.m_isWatermark ? 1 : 0);// 是否有水印
            values.put("watermark_pic", filter.m_WaterMark_Pic);// 水印图片路径
            values.put("vignette", filter.m_isHasvignette ? 1 : 0);// 暗角
            values.put("skipFace", filter.m_isSkipFace ? 1 : 0);// 美颜时是否过滤人脸
            // m_filterType is written to both resType and filter_type; readFilter reads it back
            // only from resType.
            values.put("filter_type", filter.m_filterType);// 滤镜类型
            values.put("table_pic", filter.m_tablePic);// 桌面所需图片资源
            values.put("res", filter.m_resDatas);// 图片前景，后景，蒙版
            values.put("res_zip_path", filter.m_download_url_zip);// 压缩包下载路径
            values.put("res_up_zip_path", filter.m_UnZipPath);// 压缩包解压到的地址
            values.put("title", filter.m_title); // 标题
            values.put("unlock_title", filter.m_unlock_title);
            values.put("unlock_url", filter.m_unlock_url);
            values.put("unlock_str", filter.m_unlock_str);
            values.put("unlock_img", filter.m_unlock_img);
            values.put("unlock", filter.m_unlock);
            values.put("share_title", filter.m_share_title);
            values.put("share_url", filter.m_share_url);
            values.put("share_str", filter.m_share_str);
            values.put("share_img", filter.m_share_img);
            values.put("cover", filter.m_cover);
            values.put("stat_share_id", filter.m_share_tjId);
            // m_type is stored in res_state_type, which readFilter copies back to m_type.
            values.put("res_state_type", filter.m_type);
            values.put("tag_color", filter.tag_color);
            values.put("reddot_tips", filter.reddot_tips);
            try {
                // CONFLICT_REPLACE removes a row that clashes with this one on a unique key and
                // writes the new one, so importing the same asset again refreshes rows rather than
                // adding copies.
                db.insertWithOnConflict("filter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load filter list from local asset.
     */
    public static void importFilterJson(Context context) {
        // The map is built before any lock is taken, so copying and unzipping happen outside
        // ResLocks.dbLock.
        Map<String, Object> map = loadFilterJson(context);
        if (map.containsKey("themes")) {
            ArrayList<ThemeRes> themes = (ArrayList<ThemeRes>) map.get("themes");
            if (themes != null && themes.size() > 0) {
                synchronized (ResLocks.dbLock) {
                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                    for (int i = 0; i < themes.size(); i++) {
                        ThemeRes theme = themes.get(i);
                        // Every theme from the asset is saved as a local filter theme, whatever
                        // the asset itself says about type.
                        theme.m_fromType = 1;
                        theme.m_type = BaseRes.TYPE_LOCAL_RES;// 初始化的为正常下载状态
                        theme.m_themeType = "filter";
                        ThemeResDao.mergeAndSave(db, theme);
                    }
                    // Theme 10002 is created only when missing, so a favourites theme already in
                    // the database keeps its saved fields.
                    ThemeRes favTheme = ThemeResDao.findThemeById(db, 10002);
                    if (favTheme == null) {
                        favTheme = new ThemeRes();
                        favTheme.m_id = 10002;
                        favTheme.m_name = "收藏";
                        favTheme.m_type = BaseRes.TYPE_LOCAL_RES;
                        favTheme.m_themeType = "filter";
                        favTheme.m_group = "0";
                        // An order of -1 sorts this theme before the asset themes, whose orders
                        // start at 0.
                        favTheme.m_order = -1;
                        favTheme.m_fromType = 1;
                        // save theme
                        ThemeResDao.mergeAndSave(db, favTheme);
                    }
                    // The database is closed after the themes, still under the lock, and opened
                    // again for the filters below; themes are saved before filters.
                    DatabaseManager.getInstance(context).close();
                }
            }
        }
        // Filters that failed to copy, unzip or parse are absent from this list and get no row.
        if (map.containsKey("filters")) {
            ArrayList<FilterRes> filters = (ArrayList<FilterRes>) map.get("filters");
            if (filters != null && filters.size() > 0) {
                synchronized (ResLocks.dbLock) {
                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                    for (int i = 0; i < filters.size(); i++) {
                        FilterRes filter = filters.get(i);
                        FilterDao.insertFilter(db, filter);
                    }
                    // Closes the shared database again after the batch so no handle stays open
                    // after import.
                    DatabaseManager.getInstance(context).close();
                }
            }
        }
    }

    /**
     * query from cursor
     */
    public static FilterRes readFilter(Cursor cursor) {
        // Maps one cursor row back to a FilterRes, reading the same columns insertFilter writes;
        // getColumnIndex returns -1 for a missing column, which the getters do not accept.
        FilterRes filter = new FilterRes();
        // Reads the current row only, so the caller must have moved the cursor onto a row first.
        filter.m_id = cursor.getInt(cursor.getColumnIndex("id"));// 筛镜id
        filter.m_name = cursor.getString(cursor.getColumnIndex("name"));// 筛镜名称
        filter.m_tjId = cursor.getInt(cursor.getColumnIndex("tj_id"));// pushId
        filter.m_listThumbRes = cursor.getString(cursor.getColumnIndex("listThumb"));// 缩略图
        filter.m_filterAlpha = cursor.getInt(cursor.getColumnIndex("alpha"));// 筛镜透明度
        filter.m_thumb = cursor.getString(cursor.getColumnIndex("thumb"));// 筛镜缩略图大图
        filter.m_desc = cursor.getString(cursor.getColumnIndex("detail"));// 筛镜介绍
        filter.m_filterType = cursor.getInt(cursor.getColumnIndex("resType"));// 筛镜类型
        filter.m_isUpDateToCamera = cursor.getInt(cursor.getColumnIndex("camera")) == 1;// 是否更新至相机
        filter.m_isWatermark = cursor.getInt(cursor.getColumnIndex("watermark")) == 1;// 是否有水印
        filter.m_WaterMark_Pic = cursor.getString(cursor.getColumnIndex("watermark_pic"));// 水印图片路径
        filter.m_isHasvignette = cursor.getInt(cursor.getColumnIndex("vignette")) == 1;// 暗角
        filter.m_isSkipFace = cursor.getInt(cursor.getColumnIndex("skipFace")) == 1;// 美颜时是否过滤人脸
        filter.m_tablePic = cursor.getString(cursor.getColumnIndex("table_pic"));// 桌面所需图片资源
        filter.m_resDatas = cursor.getString(cursor.getColumnIndex("res"));// 图片前景，后景，蒙版
        // The stored "res" text is parsed again into m_datas; a malformed value is logged and
        // leaves m_datas unset while the rest of the row is still read.
        if (!TextUtils.isEmpty(filter.m_resDatas)) {
            try {
                JSONArray resArray = new JSONArray(filter.m_resDatas);
                if (resArray != null && resArray.length() > 0) {
                    filter.m_datas = new FilterRes.FilterData[resArray.length()];
                    for (int i = 0; i < resArray.length(); ++i) {
                        JSONObject resObj = resArray.getJSONObject(i);
                        FilterRes.FilterData data = new FilterRes.FilterData();
                        if (resObj.has("img"))
                            data.m_res = resObj.get("img");
                        if (resObj.has("params") && resObj.get("params") instanceof JSONArray) {
                            JSONArray paramsArray = resObj.getJSONArray("params");
                            int[] params = new int[paramsArray.length()];
                            for (int j = 0; j < params.length; ++j) {
                                params[j] = paramsArray.getInt(j);
                            }
                            data.m_params = params;
                        }
                        if (resObj.has("skipFace")) {
                            data.m_isSkipFace = resObj.getBoolean("skipFace");
                        }
                        filter.m_datas[i] = data;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filter.m_download_url_zip = cursor.getString(cursor.getColumnIndex("res_zip_path"));// 压缩包下载路径
        filter.m_UnZipPath = cursor.getString(cursor.getColumnIndex("res_up_zip_path"));// 压缩包解压到的地址
        filter.m_title = cursor.getString(cursor.getColumnIndex("title")); // 标题
        filter.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
        filter.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
        filter.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
        filter.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
        filter.m_unlock = cursor.getString(cursor.getColumnIndex("unlock"));
        filter.m_share_title = cursor.getString(cursor.getColumnIndex("share_title"));
        filter.m_share_url = cursor.getString(cursor.getColumnIndex("share_url"));
        filter.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        filter.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
        filter.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        filter.m_type = cursor.getInt(cursor.getColumnIndex("res_state_type"));
        filter.tag_color = cursor.getString(cursor.getColumnIndex("tag_color"));
        filter.reddot_tips = cursor.getString(cursor.getColumnIndex("reddot_tips"));
        // stat_share_id is read as text: a null or empty value leaves m_share_tjId as it is, and
        // text that is not a number sets it to 0.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("stat_share_id")))) {
            try {
                filter.m_share_tjId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Resets to 0 so a bad value does not keep whatever the new FilterRes started
                // with.
                filter.m_share_tjId = 0;
            }
        }
        return filter;
    }

    /**
     * Copies a shop detail entry into a FilterRes for display or download, returning null for a
     * null bean; the paths here are the bean's values, not files on disk.
     */
    public static FilterRes fromFilterBean(ThemeDetailsEntity.ContentBean.FilterBean bean) {
        FilterRes res = null;
        if (bean != null) {
            res = new FilterRes();
            res.m_name = bean.getTitle();
            if (!TextUtils.isEmpty(bean.getId())) {
                try {
                    // A non-numeric id is logged and m_id keeps its initial value instead of
                    // failing the whole copy.
                    res.m_id = Integer.parseInt(bean.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            res.m_download_url_zip = bean.getDownloadUrl();
            res.m_unlock = bean.getUnlock();
            // The bean's title fills both m_name and m_title.
            res.m_title = bean.getTitle();
            res.m_desc = bean.getDesc();
            res.m_unlock_title = bean.getUnlockTitle();
            res.m_unlock_url = bean.getUnlockUrl();
            res.m_unlock_str = bean.getUnlockStr();
            res.m_unlock_img = bean.getUnlockImg();
            res.m_share_title = bean.getShareTitle();
            res.m_share_url = bean.getShareUrl();
            res.m_share_str = bean.getShareStr();
            res.m_share_img = bean.getShareImg();
            res.m_stat_id = bean.getStatId();
            res.m_cover = bean.getCover();
            res.m_cover_show = bean.getCover_show();
            res.m_thumb = bean.getThumb();
            res.tag_color = bean.getTag_color();
            res.reddot_tips = bean.getReddot_tips();
            // Same rule as for the id: an empty value leaves m_share_tjId unchanged, and text that
            // is not a number is logged and skipped.
            if (!TextUtils.isEmpty(bean.getStat_share_id())) {
                try {
                    res.m_share_tjId = Integer.parseInt(bean.getStat_share_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Writes only the unlock column for the filter's id and leaves every other column as it was;
     * no row is added if the id is missing.
     */
    public static void updateUnlock(Context context, FilterRes filterRes) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (filterRes != null) {
                // The value and the id are bound as arguments rather than written into the SQL
                // text.
                db.execSQL("update filter set unlock = ? where id = ?",
                        new Object[]{String.valueOf(filterRes.m_unlock), filterRes.m_id});
            }
            // The close runs even when filterRes is null, so the shared database is closed after
            // each call.
            DatabaseManager.getInstance(context).close();
        }
    }
}
