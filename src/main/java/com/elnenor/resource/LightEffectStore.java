/*
 * Stores light-effect resources in the effect table of the app database and builds them either
 * from bundled assets or from server entities. Import reads data_json/light_effect.json, copies
 * and unzips each listed zip from assets and reads each unpacked light.json. It then merges the
 * themes through ThemeResDao and writes the effects with insertLightEffect. insertLightEffect and
 * readRow map the same row in opposite directions. The query, delete and update methods share
 * ResLocks.dbLock; Java monitors are reentrant, so deleteFiles can call queryByIds while it
 * already holds that lock.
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

import util2.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightEffectStore extends ResUtil {
    /**
     * The caller supplies the database and no lock is taken here. If several rows matched, the
     * last one read would win; no match or an SQLException gives null.
     */
    public static LightEffectRes queryById(SQLiteDatabase db, int id) {
        LightEffectRes res = null;

        Cursor c = null;
        try {
            String sql = "select * from effect where id=?";
            String[] selectionArgs = {String.valueOf(id)};
            c = db.rawQuery(sql, selectionArgs);
            while (c != null && c.moveToNext()) {
                res = readRow(c);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return res;
    }

    /**
     * Returns null when ids is null, otherwise a list ordered by the ids array rather than by the
     * database. An id with no row is skipped, and an id listed twice adds its row twice. Each row
     * gets theme_id copied into themeId.
     */
    public static ArrayList<BaseRes> queryByIds(Context context, int theme_id, int[] ids) {
        synchronized (ResLocks.dbLock) {
            ArrayList<BaseRes> res = null;

            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

            if (ids != null) {
                Cursor c = null;

                ArrayList<BaseRes> list2 = new ArrayList<BaseRes>();
                String[] selectionArgs = new String[ids.length];
                // One placeholder per id: ids {5, 9} gives "select * from effect where id in(?,?)"
                // with the arguments "5" and "9".
                StringBuilder sql = new StringBuilder();
                sql.append("select * from effect");

                sql.append(" where id in(");
                for (int i = 0; i < ids.length; i++) {
                    if (i > 0) {
                        sql.append(",");
                    }
                    sql.append("?");
                    selectionArgs[i] = String.valueOf(ids[i]);
                }
                sql.append(")");

                // A null database leaves list2 empty, so the method then returns an empty list
                // rather than null.
                if (db != null) {
                    try {
                        c = db.rawQuery(sql.toString(), selectionArgs);
                        while (c != null && c.moveToNext()) {
                            BaseRes in = readRow(c);
                            ((BaseMaterialRes) in).themeId = theme_id;//记录主题id，方便以后查询
                            list2.add(in);
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (null != c) {
                            c.close();
                        }
                    }
                }

                res = new ArrayList<BaseRes>();
                // The nested loop puts the matches into the caller's order: for ids {9, 5} the row
                // for 9 comes first even if SQLite returned 5 first.
                for (int i = 0; i < ids.length; i++) {
                    for (BaseRes temp : list2) {
                        if (temp.m_id == ids[i]) {
                            res.add(temp);
                        }
                    }

                }
            }

            return res;
        }
    }

    /*
    * 将asset中的光效主题和光效资源导入数据库
    * */
    public static void importLightEffects(Context context) {
        // All themes are merged before any effect is inserted, each group under dbLock, and the
        // shared database is closed after each group. An empty map from a missing or unreadable
        // asset makes the whole import do nothing.
        Map<String, Object> res = loadLightEffectJson(context);
        if (res.containsKey("themes")) {
            // The map values are stored untyped, so the lists are cast back to the types
            // loadLightEffectJson put in.
            ArrayList<ThemeRes> list = (ArrayList<ThemeRes>) res.get("themes");
            if (list != null && list.size() > 0) {
                synchronized (ResLocks.dbLock) {
                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

                    ThemeRes theme;
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        theme = list.get(i);
                        // Every bundled theme is marked as a local resource with the light_effect
                        // theme type before mergeAndSave combines it with what the database
                        // already holds.
                        theme.m_fromType = 1;
                        theme.m_type = BaseRes.TYPE_LOCAL_RES;
                        theme.m_themeType = "light_effect";
                        //尝试和db合并
                        ThemeResDao.mergeAndSave(db,theme);
                    }

                    // Because the database is closed after the theme group, the lights group below
                    // asks DatabaseManager for it again.
                    DatabaseManager.getInstance(context).close();
                }

            }
        }
        if (res.containsKey("lights")) {
            ArrayList<LightEffectRes> list = (ArrayList<LightEffectRes>) res.get("lights");
            if (list != null && list.size() > 0) {
                synchronized (ResLocks.dbLock) {
                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        // insertLightEffect replaces any row with the same id, so running the
                        // import again overwrites rows rather than duplicating them.
                        insertLightEffect(db, list.get(i));
                    }
                    DatabaseManager.getInstance(context).close();
                }
            }
        }
    }

    /**
     * Returns a map with the keys themes (ArrayList<ThemeRes>) and lights
     * (ArrayList<LightEffectRes>). Both are put in before the loop, so a JSONException partway
     * through still hands back the themes and lights built so far. A missing asset or an empty
     * array gives an empty map.
     */
    public static Map<String, Object> loadLightEffectJson(Context context) {
        String str = readAsset(context, "data_json/light_effect.json");
        Map<String, Object> res = new HashMap<String, Object>();

        if (str != null) {
            try {
                JSONArray json = new JSONArray(str);
                if (json != null && json.length() > 0) {
                    ArrayList<ThemeRes> themeList = new ArrayList<ThemeRes>();
                    res.put("themes", themeList);
                    ArrayList<LightEffectRes> lights = new ArrayList<LightEffectRes>();
                    res.put("lights", lights);

                    int len = json.length();
                    for (int i = 0; i < len; i++) {
                        // Each array element is one theme; ThemeResDao.fromJson builds it as
                        // LIGHT_EFFECT, and its index in the file becomes m_order.
                        JSONObject theme = json.getJSONObject(i);
                        ThemeRes resTheme = ThemeResDao.fromJson(context, theme, ResType.LIGHT_EFFECT);

                        //组装主题到数据库
                        resTheme.m_order = i;
                        themeList.add(resTheme);

                        if (theme.has("content")) {
                            JSONArray content = theme.getJSONArray("content");
                            if (content != null && content.length() > 0) {
                                // m_resIDArr has one slot per content entry; an entry without an
                                // id leaves its slot at 0.
                                resTheme.m_resIDArr = new int[content.length()];
                                for (int j = 0; j < content.length(); j++) {
                                    JSONObject light = content.getJSONObject(j);
                                    LightEffectRes RES = new LightEffectRes();
                                    // Each bundled effect takes its theme's id as themeId and
                                    // starts with unlock set to free.
                                    RES.themeId = resTheme.m_id;
                                    RES.m_unlock = "free";
                                    if (light.has("id")) {
                                        RES.m_id = Integer.parseInt(light.getString("id"));
                                        //设置themes中contrnt的真实资源id
                                        resTheme.m_resIDArr[j] = RES.m_id;
                                    }

                                    if (light.has("zip")) {
                                        String zipName = light.getString("zip");

                                        String srcPath = "lighteffect_zip/" + zipName;
                                        // The zip is copied from assets/lighteffect_zip into the
                                        // effect's save folder. If the copy fails, the effect is
                                        // left out of lights, although its id is already in
                                        // m_resIDArr.
                                        String zipPath = RES.GetSaveParentPath() + File.separator + zipName;
                                        boolean rs = FileUtils.copyAssetToPath(context, srcPath,
                                                RES.GetSaveParentPath() + File.separator + zipName, true);
                                        if (rs) {
                                            //对zip包进行解压
                                            RES.m_UnZipPath = RES.GetSaveParentPath() + File.separator + ".zip" + File.separator + zipName.replace(".zip", "");
                                            if (new File(RES.m_UnZipPath).exists()) {
                                                FileUtils.deletePath(RES.m_UnZipPath, false);
                                            }
                                            try {
                                                // light.json is read from m_UnZipPath, so the
                                                // archive unpacked into m_UnZipParentPath must
                                                // produce that folder. Any failure here drops only
                                                // this effect.
                                                ZipUtils.unzip(zipPath, RES.m_UnZipParentPath, false);

                                                //解析light.json
                                                String infosPath = RES.m_UnZipPath + File.separator + "light.json";

                                                LightEffectRes temp = parseLightEffectInfo(infosPath, RES);
                                                lights.add(temp);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }

                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return res;
    }


    /**
     * Fills res in place from the unpacked light.json and returns the same object it was given.
     * Fields absent from the file keep their earlier values. A parse error stops at that field,
     * keeps the fields already set and is only logged. Image names are joined to m_UnZipPath, so a
     * cover_pic of "c.png" becomes <m_UnZipPath>/c.png.
     */
    public static LightEffectRes parseLightEffectInfo(String infosPath, LightEffectRes res) {
        try {
            byte[] bytes = FileUtil.readFile(infosPath);
            if (bytes != null) {
                // The bytes are decoded with the platform default charset.
                String str = new String(bytes);
                JSONObject json = new JSONObject(str);
                try {
                    if (json.has("id")) {
                        // An id in light.json overrides the id taken from the theme's content
                        // list.
                        res.m_id = Integer.parseInt(json.getString("id"));
                    }

                    if (json.has("name")) {
                        res.m_name = json.getString("name");
                    }

                    if (json.has("cover_pic")) {
                        String key = "cover_pic";
                        if (!TextUtils.isEmpty(json.getString(key))) {
                            res.m_cover = res.m_UnZipPath + File.separator + json.getString(key);
                        }
                    }

                    if (json.has("thumb_120")) {
                        if (!TextUtils.isEmpty(json.getString("thumb_120"))) {
                            res.m_thumb = res.m_UnZipPath + File.separator + json.getString("thumb_120");
                        }
                    }

                    if (json.has("type")) {
                        res.m_type = Integer.parseInt(json.getString("type"));
                    }

                    if (json.has("tracking_code")) {
                        res.m_tjId = Integer.parseInt(json.getString("tracking_code"));
                    }

                    if (json.has("location")) {
                        res.m_location = json.getString("location");
                    }

                    if (json.has("compose")) {
                        res.m_compose = Integer.parseInt(json.getString("compose"));
                    }

                    if (json.has("iamge_info")) {
                        String key = "iamge_info";
                        if (!TextUtils.isEmpty(json.getString(key))) {
                            res.m_res = res.m_UnZipPath + File.separator + json.getString(key);
                        }
                    }

                    if (json.has("scale")) {
                        res.m_scale = Float.parseFloat(json.getString("scale"));
                    }

                    if (json.has("min_scale")) {
                        res.m_minScale = Float.parseFloat(json.getString("min_scale"));
                    }

                    if (json.has("max_scale")) {
                        res.m_maxScale = Float.parseFloat(json.getString("max_scale"));
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return res;
    }

    /**
     * Looks up def by id in checkList, and the first match decides the result. A match whose type
     * is TYPE_NETWORK_URL keeps def and marks it as network, any other match returns null, and no
     * match marks def as network and returns it. For example, if checkList holds id 7 as a local
     * resource, a def with id 7 gives null.
     */
    public static LightEffectRes markFree(ArrayList<BaseRes> checkList, LightEffectRes def) {
        for (BaseRes res : checkList) {
            if (res.m_id == def.m_id) {
                if (res.m_type == BaseRes.TYPE_NETWORK_URL) {
                    def.m_type = BaseRes.TYPE_NETWORK_URL;
                } else {
                    def = null;
                }

                return def;
            }
        }
        def.m_type = BaseRes.TYPE_NETWORK_URL;

        return def;
    }

    /**
     * Ids are written straight into the SQL rather than bound: {3, 7} gives "delete from effect
     * where id in(3,7)", and as ints they add only digits and minus signs. A null database, or a
     * null or empty ids array, does nothing. Only rows are removed; files stay on disk.
     */
    public static void deleteByIds(Context context, int[] ids) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

            if (db != null && ids != null && ids.length > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("delete from effect");
                builder.append(" where id in(");
                final int idsLen = ids.length;
                for (int i = 0; i < idsLen; i++) {
                    builder.append(ids[i]);
                    if (i != idsLen - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                db.execSQL(builder.toString());
            }
        }
    }

    public static void deleteWithFiles(Context context, int theme_id, int[] ids) {
        // Files go first because deleteFiles finds their paths by reading the rows; deleting the
        // rows first would leave no paths to remove.
        deleteFiles(context, theme_id, ids);
        deleteByIds(context, ids);
    }


    public static void deleteFiles(Context context, int theme_id, int[] ids) {

        synchronized (ResLocks.dbLock) {
            // dbLock is already held here, and queryByIds takes it again, which the reentrant
            // monitor allows.
            ArrayList<BaseRes> list = queryByIds(context, theme_id, ids);

            for (int i=0;i < list.size(); i++) {
                LightEffectRes lightRes = (LightEffectRes)list.get(i);
                if (lightRes != null) {
                    //删除文件夹
                    if (!TextUtils.isEmpty(lightRes.m_UnZipPath)) {
                        if (new File(lightRes.m_UnZipPath).exists()) {
                            FileUtils.deletePath(lightRes.m_UnZipPath, true);
                        }
                    }

                    //删除压缩包
                    if (!TextUtils.isEmpty(lightRes.m_download_url_zip)) {
                        if (new File(lightRes.m_download_url_zip).exists()) {
                            FileUtils.deletePath(lightRes.m_download_url_zip, false);
                        }
                    }
                }
            }

        }
    }

    public static void deleteAll(Context context) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            // Removes every row and leaves the unpacked folders and zips on disk.
            db.execSQL("delete from effect");
        }
    }

    /**
     * A null db or res does nothing. With CONFLICT_REPLACE a row with the same id is replaced, and
     * insert errors are only logged.
     */
    public static void insertLightEffect(SQLiteDatabase db, LightEffectRes res) {
        if (db != null && res != null) {
            ContentValues values = new ContentValues();
            values.put("id", res.m_id);
            values.put("name", res.m_name);
            values.put("cover_pic", res.m_cover);
            String temp = null;
            if (res.m_thumb instanceof String) {
                temp = (String) res.m_thumb;
            }
            // thumb_120 and iamge_info are written as empty strings, not null, when the field is
            // not a String.
            values.put("thumb_120", temp != null ? temp : "");
            values.put("type", res.m_type);
            values.put("tj_id", res.m_tjId);
            values.put("location", res.m_location);
            values.put("compose", res.m_compose);
            temp = null;
            if (res.m_res instanceof String) {
                temp = (String) res.m_res;
            }
            values.put("iamge_info", temp != null ? temp : "");
            values.put("scale", res.m_scale);
            values.put("min_scale", res.m_minScale);
            values.put("max_scale", res.m_maxScale);
            values.put("res_zip_path", res.m_download_url_zip);
            values.put("res_up_zip_path", res.m_UnZipPath);
            values.put("title", res.m_title);
            values.put("unlock_title", res.m_unlock_title);
            values.put("unlock_url", res.m_unlock_url);
            values.put("unlock_str", res.m_unlock_str);
            values.put("unlock_img", res.m_unlock_img);
            values.put("unlock", res.m_unlock);
            values.put("share_title", res.m_share_title);
            values.put("share_url", res.m_share_url);
            values.put("share_str", res.m_share_str);
            values.put("share_img", res.m_share_img);
            // m_cover is written to both cover_pic and cover, and m_type to both type and
            // res_state_type.
            values.put("cover", res.m_cover);
            values.put("res_state_type", res.m_type);
            values.put("tag_color", res.tag_color);
            values.put("reddot_tips", res.reddot_tips);
            values.put("stat_share_id", res.m_share_tjId);
            try {
                db.insertWithOnConflict("effect", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reverses insertLightEffect. Columns are looked up by name, so their order in the table does
     * not matter.
     */
    protected static LightEffectRes readRow(Cursor c) {
        LightEffectRes res = new LightEffectRes();
        res.m_id = c.getInt(c.getColumnIndex("id"));
        res.m_name = c.getString(c.getColumnIndex("name"));
        res.m_cover = c.getString(c.getColumnIndex("cover_pic"));
        res.m_thumb = c.getString(c.getColumnIndex("thumb_120"));

        res.m_type = c.getInt(c.getColumnIndex("type"));
        res.m_tjId = c.getInt(c.getColumnIndex("tj_id"));
        res.m_location = c.getString(c.getColumnIndex("location"));
        res.m_compose = c.getInt(c.getColumnIndex("compose"));
        res.m_res = c.getString(c.getColumnIndex("iamge_info"));
        res.m_scale = c.getFloat(c.getColumnIndex("scale"));
        res.m_minScale = c.getFloat(c.getColumnIndex("min_scale"));
        res.m_maxScale = c.getFloat(c.getColumnIndex("max_scale"));

        res.m_download_url_zip = c.getString(c.getColumnIndex("res_zip_path"));
        res.m_UnZipPath = c.getString(c.getColumnIndex("res_up_zip_path"));

        // 解锁，分享页面 title，url，str，img
        res.m_title = c.getString(c.getColumnIndex("title"));
        res.m_unlock_title = c.getString(c.getColumnIndex("unlock_title"));
        res.m_unlock_url = c.getString(c.getColumnIndex("unlock_url"));
        res.m_unlock_str = c.getString(c.getColumnIndex("unlock_str"));
        res.m_unlock_img = c.getString(c.getColumnIndex("unlock_img"));
        res.m_unlock = c.getString(c.getColumnIndex("unlock"));
        res.m_share_title = c.getString(c.getColumnIndex("share_title"));
        res.m_share_url = c.getString(c.getColumnIndex("share_url"));
        res.m_share_str = c.getString(c.getColumnIndex("share_str"));
        res.m_share_img = c.getString(c.getColumnIndex("share_img"));

        // m_type is read twice, and res_state_type, read last, wins.
        res.m_type = c.getInt(c.getColumnIndex("res_state_type"));
        res.tag_color = c.getString(c.getColumnIndex("tag_color"));
        res.reddot_tips = c.getString(c.getColumnIndex("reddot_tips"));

        //分享后的统计
        String stats_id = c.getString(c.getColumnIndex("stat_share_id"));
        // stat_share_id is read as a string and parsed. An empty value leaves m_share_tjId at its
        // default, and a non-numeric value sets it to 0.
        if (!TextUtils.isEmpty(stats_id)) {
            try {
                res.m_share_tjId = Integer.parseInt(c.getString(c.getColumnIndex("stat_share_id")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                res.m_share_tjId = 0;
            }
        }
        return res;
    }
    /**
     * Updates only the unlock column of the row with res's id. The shared database is closed
     * afterwards even when res is null.
     */
    public static void updateUnlock(Context context, LightEffectRes res) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (res != null) {
                String sql = "update effect set unlock = ? where id = ?";
                db.execSQL(sql, new Object[]{res.m_unlock, res.m_id});
            }
            DatabaseManager.getInstance(context).close();
        }
    }

    /**
     * Maps a server theme-detail entry to an unsaved LightEffectRes, or returns null for a null
     * entry. A missing or non-numeric id leaves m_id at its default, and the title fills both
     * m_name and m_title.
     */
    public static LightEffectRes fromThemeDetails(ThemeDetailsEntity.ContentBean.Light_effect light_effect) {
        if (light_effect == null) {
            return null;
        }
        LightEffectRes res = new LightEffectRes();
        if (!TextUtils.isEmpty(light_effect.getId())) {
            try {
                res.m_id = Integer.parseInt(light_effect.getId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        res.m_name = light_effect.getTitle();

        res.m_download_url_zip = light_effect.getDownloadUrl();

        res.m_unlock = light_effect.getUnlock();
        res.m_title = light_effect.getTitle();
        res.m_desc = light_effect.getDesc();
        res.m_unlock_title = light_effect.getUnlockTitle();
        res.m_unlock_url = light_effect.getUnlockUrl();
        res.m_unlock_str = light_effect.getUnlockStr();
        res.m_unlock_img = light_effect.getUnlockImg();
        res.m_share_title = light_effect.getShareTitle();
        res.m_share_url = light_effect.getShareUrl();
        res.m_share_str = light_effect.getShareStr();
        res.m_share_img = light_effect.getShareImg();
        res.m_stat_id = light_effect.getStatId();
        res.m_cover = light_effect.getCover();
        res.m_cover_show = light_effect.getCover_show();
        res.m_thumb = light_effect.getThumb();

        res.tag_color = light_effect.getTag_color();
        res.reddot_tips = light_effect.getReddot_tips();
        if (!TextUtils.isEmpty(light_effect.getStat_share_id())) {
            try {
                res.m_share_tjId = Integer.parseInt(light_effect.getStat_share_id());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
