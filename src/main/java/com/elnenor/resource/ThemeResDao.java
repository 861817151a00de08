/*
 * Stores theme records in the local "theme" SQLite table, loads them back, and refreshes them from
 * the material server. requestThemes fetches a server list and hands it to a new thread running
 * saveThemeList. That method reads the stored themes and materials under ResLocks.dbLock, carries
 * user-owned state such as order, unlock state and red dots into the fresh records, then writes
 * materials and themes in one transaction. Records move between three shapes: server entities
 * (fromEntity, fromDetailsEntity, fromJson), cursor rows (fromCursor) and ContentValues
 * (toContentValues), and the last two must name the same columns. Three static reorder flags,
 * filled by loadReorderFlags, decide whether a locally saved order survives a refresh.
 */
package com.elnenor.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cache2.PrefCache;
import app.database.DatabaseManager;
import app.materialapi.MaterialCenterApi;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;

import com.elnenor.resourceShop.entity.ThemeDetailsEntity;
import com.elnenor.resourceShop.entity.ThemeResEntity;
import com.elnenor.resourceShop.entity.ThemeResEntityList;
import com.elnenor.utils.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds only static helpers; the only state kept here is the three static reorder flags, and
 * everything else lives in the database reached through DatabaseManager.
 */
public class ThemeResDao extends ResUtil {
    /**
     * True once the user has saved a custom filter theme order. Only loadReorderFlags sets it,
     * from the user_reorder_filter preference that updateOrder writes. While it is false, a
     * refresh writes the server position as show_order unless the stored row is a local-path
     * theme.
     */
    private static boolean hasFilterReorder;
    /**
     * Same rule as hasFilterReorder for light-effect themes, backed by the user_reorder_light
     * preference.
     */
    private static boolean hasLightEffectReorder;
    /**
     * Same rule as hasFilterReorder for text themes, backed by the user_reorder_text preference.
     */
    private static boolean hasTextReorder;

    /**
     * Upserts one theme after carrying over local state from the stored row with the same id. The
     * rules match mergeWithExisting, which does the same against an in-memory list. A null
     * database or null theme is ignored.
     */
    public static void mergeAndSave(SQLiteDatabase db, ThemeRes themeRes) {
        if (db != null && themeRes != null) {
            ThemeRes existingTheme = findThemeById(db, themeRes.m_id);
            if (existingTheme != null) {
                // Teach-line themes keep only the stored new-resource flag; every other field,
                // order and unlock state included, comes from the incoming record.
                if ("teach_line".equals(themeRes.m_themeType)) {
                    themeRes.m_has_new_res = existingTheme.m_has_new_res;
                } else {
                    // The stored order wins when the stored row is a local-path theme or when the
                    // user has reordered this theme type. Otherwise the incoming m_order is
                    // written, which saveThemeList sets to the theme's position in the server
                    // list.
                    if (existingTheme.m_type == BaseRes.TYPE_LOCAL_PATH
                            || "filter".equals(themeRes.m_themeType) && hasFilterReorder
                            || "light_effect".equals(themeRes.m_themeType) && hasLightEffectReorder
                            || "text".equals(themeRes.m_themeType) && hasTextReorder) {
                        themeRes.m_order = existingTheme.m_order;
                    }
                    // Store type, origin, unlock state and red-dot text are always taken from the
                    // stored row, so a refresh does not change what the user has unlocked.
                    themeRes.m_type = existingTheme.m_type;
                    themeRes.m_fromType = existingTheme.m_fromType;
                    themeRes.m_Isunlock = existingTheme.m_Isunlock;
                    // OR-ing keeps a new-resource flag that is set on either side, for example
                    // stored true and incoming false gives true.
                    themeRes.m_has_new_res |= existingTheme.m_has_new_res;
                    themeRes.reddot_tips = existingTheme.reddot_tips;
                }
            } else if (themeRes.m_fromType == 2) {
                // A theme with no stored row and from type 2 gets store type 1 when its group is
                // "0" and 4 otherwise.
                themeRes.m_type = "0".equals(themeRes.m_group) ? 1 : 4;
            }

            // Built after the merge so the values include the carried-over fields.
            ContentValues values = toContentValues(themeRes);
            try {
                // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this
                // one, so columns absent from values fall back to their defaults. Failures are
                // reported to the crash reporter and swallowed.
                db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Writes the theme as it is, with no merge against the stored row; saveThemeList calls it only
     * after mergeWithExisting has applied the merge. Expects a non-null database and theme.
     */
    public static void insertTheme(SQLiteDatabase db, ThemeRes themeRes) {
        ContentValues values = toContentValues(themeRes);
        try {
            db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * Runs on the thread made by startSaveTask. The database lock is held only while reading and
     * while writing, not during the merge loop, so another writer can change rows between the two
     * phases.
     */
    private static void saveThemeList(ThemeResEntityList entityList, Context context, ResType type) {
        if (entityList == null) {
            return;
        }

        List<ThemeResEntity> entities = entityList.getList();
        ArrayList<BaseRes> materialList = new ArrayList<>();
        ArrayList<BaseRes> filterList = new ArrayList<>();
        ArrayList<BaseRes> lightList = new ArrayList<>();
        ArrayList<BaseRes> textResList = new ArrayList<>();
        ArrayList<BaseRes> existingThemeList = new ArrayList<>();
        ArrayList<BaseRes> themeList = new ArrayList<>();

        // A null item list writes nothing. An empty list reaches the transaction and commits with
        // no rows.
        if (entities != null) {
            synchronized (ResLocks.dbLock) {
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                // Stored themes are loaded for merging by id, and stored materials of the
                // requested type are loaded for the per-material merge helpers below.
                loadFromDb(db, existingThemeList, ResType.THEME);
                loadFromDb(db, materialList, type);
            }

            for (int i = 0; i < entities.size(); i++) {
                ThemeResEntity entity = entities.get(i);
                ThemeRes themeRes = fromEntity(entity);
                // The position in the server list becomes the default show order, for example the
                // third entity gets 2. mergeWithExisting may replace it with the stored order.
                themeRes.m_order = i;
                boolean hasNewRes = false;
                // Each member material goes, with the stored materials, to the helper for its
                // type. Every non-null result is queued for writing, and the theme is marked as
                // having new resources if any returned material carries red-dot text "NEW". The
                // casts require each element of m_resArr to be of the class for the requested
                // type. Any type other than the three cases collects nothing.
                for (int j = 0; j < themeRes.m_resArr.size(); j++) {
                    switch (type) {
                        case FILTER: {
                            BaseMaterialRes filterRes = FilterDao.matchCollectState(materialList, (FilterRes) themeRes.m_resArr.get(j));
                            if (filterRes != null) {
                                filterList.add(filterRes);
                                hasNewRes |= "NEW".equals(filterRes.reddot_tips);
                            }
                            break;
                        }
                        case LIGHT_EFFECT: {
                            BaseMaterialRes lightEffectRes = LightEffectStore.markFree(materialList, (LightEffectRes) themeRes.m_resArr.get(j));
                            if (lightEffectRes != null) {
                                lightList.add(lightEffectRes);
                                hasNewRes |= "NEW".equals(lightEffectRes.reddot_tips);
                            }
                            break;
                        }
                        case TEXT: {
                            BaseMaterialRes textRes = TextResDao.markDownloadedType(materialList, (TextRes) themeRes.m_resArr.get(j));
                            if (textRes != null) {
                                textResList.add(textRes);
                                hasNewRes |= "NEW".equals(textRes.reddot_tips);
                            }
                            break;
                        }
                    }
                }
                // Set before the merge, so the OR in mergeWithExisting can only add the stored
                // flag to this computed one.
                themeRes.m_has_new_res = hasNewRes;

                mergeWithExisting(existingThemeList, themeRes);
                themeList.add(themeRes);
            }

            // One transaction covers every material and theme write, so a refresh is stored whole
            // or not at all. An exception reaching the catch skips setTransactionSuccessful,
            // endTransaction then rolls everything back, and the exception is discarded.
            synchronized (ResLocks.dbLock) {
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                db.beginTransaction();
                try {
                    for (BaseRes baseRes : filterList) {
                        FilterDao.insertFilter(db, (FilterRes) baseRes);
                    }
                    for (BaseRes baseRes : lightList) {
                        LightEffectStore.insertLightEffect(db, (LightEffectRes) baseRes);
                    }
                    for (BaseRes baseRes : textResList) {
                        TextResDao.insert(db, (TextRes) baseRes);
                    }
                    for (BaseRes baseRes : themeList) {
                        insertTheme(db, (ThemeRes) baseRes);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ignored) {
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Reverses goodsInfoToJson, which writes the same key-to-field pairs, so a stored goods_info
     * column round-trips. Null or empty text gives null. Text that is not a JSON object also gives
     * null, because info is created only after parsing succeeds. Missing keys leave their fields
     * at the defaults.
     */
    private static ThemeRes.GoodsInfo parseGoodsInfo(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        ThemeRes.GoodsInfo info = null;
        try {
            JSONObject obj = new JSONObject(raw);
            info = new ThemeRes.GoodsInfo();
            if (obj.has("goods_id")) {
                info.goodsId = obj.getString("goods_id");
            }
            if (obj.has("price")) {
                // The price key fills goodsName, and the keys below map in the same fixed pairs
                // used by goodsInfoToJson and both entity converters; keep all four in step when
                // changing one.
                info.goodsName = obj.getString("price");
            }
            if (obj.has("show_price")) {
                info.goodsPrice = obj.getString("show_price");
            }
            if (obj.has("free_time")) {
                info.goodsOriginalPrice = obj.getString("free_time");
            }
            if (obj.has("title")) {
                info.goodsDesc = obj.getString("title");
            }
            if (obj.has("cover_img_url")) {
                info.goodsUnit = obj.getString("cover_img_url");
            }
            if (obj.has("description")) {
                info.goodsTag = obj.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Builds a theme from a bundled JSON description and copies the image files it names out of
     * the app assets into a per-type directory taken from ResPathConfig. A null object gives null.
     */
    public static ThemeRes fromJson(Context context, JSONObject obj, ResType type) {
        String zipDir = null;
        String zipAssetDir = null;
        // Each type picks the destination directory, which always ends in a .zip folder, and the
        // asset folder prefix that image names are resolved against.
        switch (type) {
            case FILTER:
                zipDir = ResPathConfig.getInstance().musicDir + File.separator + ".zip";
                zipAssetDir = "filter_zip/";
                break;
            case LIGHT_EFFECT:
                zipDir = ResPathConfig.getInstance().filterDir + File.separator + ".zip";
                zipAssetDir = "lighteffect_zip/";
                break;
            case TEXT:
                zipDir = ResPathConfig.getInstance().fontDir + File.separator + ".zip";
                zipAssetDir = "text_zip/";
                break;
        }
        ThemeRes themeRes = null;
        if (obj != null) {
            try {
                themeRes = new ThemeRes();
                String name;
                String asset;
                String path;
                boolean success;
                // For each image key, the named file is copied from the asset prefix plus the name
                // to the destination directory plus the name. The field is set only when the copy
                // reports success, so a missing asset leaves it unset.
                if (obj.has("thumb") && !TextUtils.isEmpty(obj.getString("thumb"))) {
                    name = obj.getString("thumb");
                    asset = zipAssetDir + name;
                    path = zipDir + File.separator + name;
                    success = FileUtils.copyAssetToPath(context, asset, path, true);
                    if (success) {
                        themeRes.m_cover = path;
                    }
                }

                if (obj.has("icon") && !TextUtils.isEmpty(obj.getString("icon"))) {
                    name = obj.getString("icon");
                    asset = zipAssetDir + name;
                    path = zipDir + File.separator + name;
                    success = FileUtils.copyAssetToPath(context, asset, path, true);
                    if (success) {
                        themeRes.m_icon = path;
                    }
                }

                // Runs after the thumb copy, so when both copies succeed m_cover holds the cover
                // image.
                if (obj.has("cover") && !TextUtils.isEmpty(obj.getString("cover"))) {
                    name = obj.getString("cover");
                    asset = zipAssetDir + name;
                    path = zipDir + File.separator + name;
                    success = FileUtils.copyAssetToPath(context, asset, path, true);
                    if (success) {
                        themeRes.m_cover = path;
                    }
                }

                // art_id and stat_id are read as text and parsed in base 10. A non-numeric value
                // throws NumberFormatException, which the JSONException catch below does not
                // handle.
                if (obj.has("art_id")) {
                    themeRes.m_id = Integer.parseInt(obj.getString("art_id"));
                }

                if (obj.has("group")) {
                    themeRes.m_group = obj.getString("group");
                }

                if (obj.has("search_key")) {
                    themeRes.m_search_key = obj.getString("search_key");
                }

                if (obj.has("stat_id")) {
                    themeRes.m_tjId = Integer.parseInt(obj.getString("stat_id"));
                }

                if (obj.has("tag_color")) {
                    // Hex color text gets an opaque alpha: "FF8800" parses to 0x00FF8800, and
                    // OR-ing gives 0xFFFF8800. An eight-digit value such as "80FF8800" also ends
                    // as 0xFFFF8800 because the top byte is forced to FF. An empty value gives 0.
                    themeRes.m_tag_color = TextUtils.isEmpty(obj.getString("tag_color")) ? 0 : 0xFF000000 | (int) Long.parseLong(obj.getString("tag_color"), 16);
                }

                if (obj.has("name")) {
                    themeRes.m_name = obj.getString("name");
                }

                if (obj.has("desc")) {
                    themeRes.m_detail = obj.getString("desc");
                }

                if (obj.has("unlock_title")) {
                    themeRes.m_unlock_title = obj.getString("unlock_title");
                }

                if (obj.has("unlock_url")) {
                    themeRes.m_unlock_url = obj.getString("unlock_url");
                }

                if (obj.has("unlock_url")) {
                    themeRes.m_unlock_url = obj.getString("unlock_url");
                }

                if (obj.has("unlock_str")) {
                    themeRes.m_unlock_str = obj.getString("unlock_str");
                }

                if (obj.has("unlock_img")) {
                    themeRes.m_unlock_img = obj.getString("unlock_img");
                }

                if (obj.has("share_title")) {
                    themeRes.m_shareTitle = obj.getString("share_title");
                }

                if (obj.has("share_url")) {
                    themeRes.m_shareUrl = obj.getString("share_url");
                }

                if (obj.has("share_str")) {
                    themeRes.m_share_str = obj.getString("share_str");
                }

                // Unlike the other share fields, an empty share_img is skipped and leaves the
                // field at its default.
                if (obj.has("share_img") && !TextUtils.isEmpty(obj.getString("share_img"))) {
                    themeRes.m_share_img = obj.getString("share_img");
                }

                if (obj.has("unlock")) {
                    themeRes.m_unlock_type = obj.getString("unlock");
                }

                if (obj.has("theme_user_mode")) {
                    themeRes.m_theme_user_mode = obj.getInt("theme_user_mode");
                    // Modes above 2 fall back to 0; negative values are kept.
                    if (themeRes.m_theme_user_mode > 2) {
                        themeRes.m_theme_user_mode = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        return themeRes;
    }

    /**
     * Maps the current cursor row onto a new ThemeRes; the column names must match those written
     * by toContentValues. The cursor must already be on a row. Every named column must be in the
     * result, which the select * queries here provide.
     */
    protected static ThemeRes fromCursor(Cursor cursor) {
        ThemeRes res = new ThemeRes();
        res.m_id = cursor.getInt(cursor.getColumnIndex("id"));
        res.m_name = cursor.getString(cursor.getColumnIndex("name"));
        res.m_tjId = cursor.getInt(cursor.getColumnIndex("stat_id"));
        res.m_cover = cursor.getString(cursor.getColumnIndex("cover"));
        res.m_icon = cursor.getString(cursor.getColumnIndex("icon"));
        res.m_group = cursor.getString(cursor.getColumnIndex("gro"));
        res.m_search_key = cursor.getString(cursor.getColumnIndex("search_key"));
        res.m_detail = cursor.getString(cursor.getColumnIndex("desc"));
        res.m_tag_color = cursor.getInt(cursor.getColumnIndex("tag_color"));
        res.m_themeType = cursor.getString(cursor.getColumnIndex("theme_type"));
        res.m_unlock_type = cursor.getString(cursor.getColumnIndex("unlock"));
        res.m_Isunlock = cursor.getInt(cursor.getColumnIndex("is_unlock"));
        res.m_unlock_title = cursor.getString(cursor.getColumnIndex("unlock_title"));
        res.m_unlock_url = cursor.getString(cursor.getColumnIndex("unlock_url"));
        res.m_unlock_str = cursor.getString(cursor.getColumnIndex("unlock_str"));
        res.m_unlock_img = cursor.getString(cursor.getColumnIndex("unlock_img"));
        res.m_shareUrl = cursor.getString(cursor.getColumnIndex("share_url"));
        res.m_shareTitle = cursor.getString(cursor.getColumnIndex("share_title"));
        res.m_share_str = cursor.getString(cursor.getColumnIndex("share_str"));
        res.m_share_img = cursor.getString(cursor.getColumnIndex("share_img"));
        // Member ids are read only from the column matching the theme type, and any other type
        // leaves m_resIDArr unset. Ids are decimal and comma-separated, so "12,7" becomes {12, 7}.
        if ("text".equals(res.m_themeType)) {
            res.m_resIDArr = parseIds(cursor.getString(cursor.getColumnIndex("text")), 10);
        } else if ("filter".equals(res.m_themeType)) {
            res.m_resIDArr = parseIds(cursor.getString(cursor.getColumnIndex("filter")), 10);
        } else if ("light_effect".equals(res.m_themeType)) {
            res.m_resIDArr = parseIds(cursor.getString(cursor.getColumnIndex("light_effect")), 10);
        } else if ("music_ids".equals(res.m_themeType)) {
            res.m_resIDArr = parseIds(cursor.getString(cursor.getColumnIndex("music_ids")), 10);
        } else if ("video_text_ids".equals(res.m_themeType)) {
            res.m_resIDArr = parseIds(cursor.getString(cursor.getColumnIndex("video_text_ids")), 10);
        }
        res.m_type = cursor.getInt(cursor.getColumnIndex("store_type"));
        res.m_order = cursor.getInt(cursor.getColumnIndex("show_order"));
        res.m_downTime = cursor.getLong(cursor.getColumnIndex("down_time"));
        res.m_fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        res.freeLimitTimeStart = cursor.getLong(cursor.getColumnIndex("free_limit_time_start"));
        // goods_info holds the JSON text written by goodsInfoToJson; empty text gives null.
        res.goodsInfo = parseGoodsInfo(cursor.getString(cursor.getColumnIndex("goods_info")));
        // Only a stored 1 counts as true; any other value is false.
        res.m_has_new_res = cursor.getInt(cursor.getColumnIndex("has_new_theachline")) == 1;
        // The share stat id is stored as text. Non-numeric text is reported and gives 0, and empty
        // text leaves the field at its default.
        String shareTjId = cursor.getString(cursor.getColumnIndex("stat_share_id"));
        if (!TextUtils.isEmpty(shareTjId)) {
            try {
                res.m_share_tjId = Integer.parseInt(shareTjId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
                res.m_share_tjId = 0;
            }
        }
        res.m_theme_user_mode = cursor.getInt(cursor.getColumnIndex("theme_user_mode"));
        res.show_type = cursor.getString(cursor.getColumnIndex("show_type"));
        res.reddot_tips = cursor.getString(cursor.getColumnIndex("reddot_tips"));
        res.is_show = cursor.getInt(cursor.getColumnIndex("is_show"));
        return res;
    }

    /**
     * Converts the detail response for one theme into a ThemeRes, or returns null for a null
     * entity. Unlike fromEntity, it does not fill group, search key or m_resIDArr. Numeric text
     * that fails to parse throws NumberFormatException out of this method.
     */
    public static ThemeRes fromDetailsEntity(ThemeDetailsEntity detailsEntity) {
        ThemeRes themeRes = null;
        if (detailsEntity != null) {
            themeRes = new ThemeRes();
            if (!TextUtils.isEmpty(detailsEntity.getArtId())) {
                themeRes.m_id = Integer.parseInt(detailsEntity.getArtId());
            }
            themeRes.m_cover = detailsEntity.getCover();
            themeRes.m_name = detailsEntity.getName();
            themeRes.m_detail = detailsEntity.getDesc();
            themeRes.m_unlock_type = detailsEntity.getUnlock();
            themeRes.m_unlock_title = detailsEntity.getUnlockTitle();
            themeRes.m_unlock_url = detailsEntity.getUnlockUrl();
            themeRes.m_unlock_str = detailsEntity.getUnlockStr();
            themeRes.m_unlock_img = detailsEntity.getUnlockImg();
            themeRes.m_shareTitle = detailsEntity.getShareTitle();
            themeRes.m_shareUrl = detailsEntity.getShareUrl();
            themeRes.m_share_str = detailsEntity.getShareStr();
            themeRes.m_share_img = detailsEntity.getShareImg();
            themeRes.m_icon = detailsEntity.getThumb();
            themeRes.m_limit_Time_code = detailsEntity.getPay_material_is_free_usable();
            themeRes.m_limit_Time = detailsEntity.getPay_material_expire_time();
            if (!TextUtils.isEmpty(detailsEntity.getTagColor())) {
                // Same opaque-alpha conversion as in fromJson, for example "FF8800" gives
                // 0xFFFF8800.
                themeRes.m_tag_color = 0xFF000000 | (int) Long.parseLong(detailsEntity.getTagColor(), 16);
            }
            themeRes.m_subTitle = detailsEntity.getSubtitle();
            // Server type filter stays filter, light becomes light_effect and attitude becomes
            // text; any other value leaves m_themeType unset.
            if (!TextUtils.isEmpty(detailsEntity.getThemeType())
                    && detailsEntity.getThemeType().equals("filter")) {
                themeRes.m_themeType = "filter";
            }
            if (!TextUtils.isEmpty(detailsEntity.getThemeType())
                    && detailsEntity.getThemeType().equals("light")) {
                themeRes.m_themeType = "light_effect";
            }
            if (!TextUtils.isEmpty(detailsEntity.getThemeType())
                    && detailsEntity.getThemeType().equals("attitude")) {
                themeRes.m_themeType = "text";
            }
            if (!TextUtils.isEmpty(detailsEntity.getStatId())) {
                themeRes.m_tjId = Integer.parseInt(detailsEntity.getStatId());
            }
            if (!TextUtils.isEmpty(detailsEntity.getStat_share_id())) {
                themeRes.m_share_tjId = Integer.parseInt(detailsEntity.getStat_share_id());
            }
            // Each non-null content list replaces m_resArr, so when several are present attitude
            // wins over light effects, which win over filters.
            if (detailsEntity.getContent() != null) {
                if (detailsEntity.getContent().getFilter() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.FilterBean> arr = detailsEntity.getContent().getFilter();
                    BaseMaterialRes baseMaterialRes;
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = FilterDao.fromFilterBean(arr.get(i));
                        baseMaterialRes.themeId = themeRes.m_id;
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }
                if (detailsEntity.getContent().getLight_effect() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.Light_effect> arr = detailsEntity.getContent().getLight_effect();
                    BaseMaterialRes baseMaterialRes;
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = LightEffectStore.fromThemeDetails(arr.get(i));
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }
                if (detailsEntity.getContent().getAttitude() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.Attitude> arr = detailsEntity.getContent().getAttitude();
                    BaseMaterialRes baseMaterialRes;
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = TextResDao.fromAttitude(arr.get(i));
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }

            }
            ThemeDetailsEntity.GoodsInfoBean goodsInfoBean = detailsEntity.getGoodsInfo();
            if (goodsInfoBean != null) {
                themeRes.goodsInfo = new ThemeRes.GoodsInfo();
                themeRes.goodsInfo.goodsId = goodsInfoBean.getGoods_id();
                themeRes.goodsInfo.goodsName = goodsInfoBean.getPrice();
                themeRes.goodsInfo.goodsPrice = goodsInfoBean.getShow_price();
                themeRes.goodsInfo.goodsOriginalPrice = goodsInfoBean.getFree_time();
                themeRes.goodsInfo.goodsDesc = goodsInfoBean.getTitle();
                themeRes.goodsInfo.goodsUnit = goodsInfoBean.getCover_img_url();
                themeRes.goodsInfo.goodsTag = goodsInfoBean.getDescription();
            }
            themeRes.show_type = detailsEntity.getShow_type();
            themeRes.reddot_tips = detailsEntity.getReddot_tips();
            // Integer.parseInt throws on null or non-numeric mode text; values above 2 fall back
            // to 0.
            themeRes.m_theme_user_mode = Integer.parseInt(detailsEntity.getTheme_user_mode());
            if (themeRes.m_theme_user_mode > 2) {
                themeRes.m_theme_user_mode = 0;
            }
        }
        return themeRes;
    }

    /**
     * Converts one item of the server theme list and is used by saveThemeList. It follows
     * fromDetailsEntity, but it also copies group, search key and icon, catches a bad art id,
     * stamps each member material with the theme id and builds m_resIDArr from the members.
     */
    public static ThemeRes fromEntity(ThemeResEntity entity) {
        ThemeRes themeRes = null;
        if (entity != null) {
            themeRes = new ThemeRes();
            // A malformed art_id is reported and leaves m_id at its default, so the rest of the
            // item is still converted.
            if (!TextUtils.isEmpty(entity.getArt_id())) {
                try {
                    themeRes.m_id = Integer.parseInt(entity.getArt_id());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
            themeRes.m_name = entity.getName();
            themeRes.m_cover = entity.getThumb();
            themeRes.m_icon = entity.getIcon();
            themeRes.m_group = entity.getGroup();
            themeRes.m_search_key = entity.getSearch_key();
            themeRes.m_detail = entity.getDesc();
            if (!TextUtils.isEmpty(entity.getTag_color())) {
                themeRes.m_tag_color = 0xFF000000 | (int) Long.parseLong(entity.getTag_color(), 16);
            }
            if (!TextUtils.isEmpty(entity.getTheme_type())
                    && entity.getTheme_type().equals("filter")) {
                themeRes.m_themeType = "filter";
            }
            if (!TextUtils.isEmpty(entity.getTheme_type())
                    && entity.getTheme_type().equals("light")) {
                themeRes.m_themeType = "light_effect";
            }
            if (!TextUtils.isEmpty(entity.getTheme_type())
                    && entity.getTheme_type().equals("attitude")) {
                themeRes.m_themeType = "text";
            }
            themeRes.m_unlock_title = entity.getUnlock_title();
            themeRes.m_unlock_url = entity.getUnlock_url();
            themeRes.m_unlock_str = entity.getUnlock_str();
            themeRes.m_unlock_img = entity.getUnlock_img();
            themeRes.m_unlock_type = entity.getUnlock();
            themeRes.m_shareTitle = entity.getShare_title();
            themeRes.m_shareUrl = entity.getShare_url();
            themeRes.m_share_str = entity.getShare_str();
            themeRes.m_share_img = entity.getShare_img();
            if (!TextUtils.isEmpty(entity.getStat_id())) {
                themeRes.m_tjId = Integer.parseInt(entity.getStat_id());
            }
            // As in fromDetailsEntity, a later non-null content list replaces an earlier one, so
            // only one material type is kept per theme.
            if (entity.getContent() != null) {
                BaseMaterialRes baseMaterialRes;
                if (entity.getContent().getFilter() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.FilterBean> arr = entity.getContent().getFilter();
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = FilterDao.fromFilterBean(arr.get(i));
                        baseMaterialRes.themeId = themeRes.m_id;
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }
                if (entity.getContent().getLight_effect() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.Light_effect> arr = entity.getContent().getLight_effect();
                    // Replaced below once the member list is complete.
                    themeRes.m_resIDArr = new int[arr.size()];
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = LightEffectStore.fromThemeDetails(arr.get(i));
                        baseMaterialRes.themeId = themeRes.m_id;
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }
                if (entity.getContent().getAttitude() != null) {
                    themeRes.m_resArr = new ArrayList<>();
                    List<ThemeDetailsEntity.ContentBean.Attitude> arr = entity.getContent().getAttitude();
                    for (int i = 0; i < arr.size(); i++) {
                        baseMaterialRes = TextResDao.fromAttitude(arr.get(i));
                        baseMaterialRes.themeId = themeRes.m_id;
                        themeRes.m_resArr.add(baseMaterialRes);
                    }
                }
                // Member ids are taken in list order, so members with ids 4 and 9 give {4, 9},
                // which toContentValues later stores as "4,9". With no content, m_resIDArr stays
                // unset.
                if (themeRes.m_resArr != null) {
                    themeRes.m_resIDArr = new int[themeRes.m_resArr.size()];
                    for (int i = 0; i < themeRes.m_resArr.size(); i++) {
                        themeRes.m_resIDArr[i] = themeRes.m_resArr.get(i).m_id;
                    }
                }
            }
            ThemeResEntity.GoodsInfoBean goodsInfoBean = entity.getGoods_info();
            if (goodsInfoBean != null) {
                themeRes.goodsInfo = new ThemeRes.GoodsInfo();
                themeRes.goodsInfo.goodsId = goodsInfoBean.getGoods_id();
                themeRes.goodsInfo.goodsName = goodsInfoBean.getPrice();
                themeRes.goodsInfo.goodsPrice = goodsInfoBean.getShow_price();
                themeRes.goodsInfo.goodsOriginalPrice = goodsInfoBean.getFree_time();
                themeRes.goodsInfo.goodsDesc = goodsInfoBean.getTitle();
                themeRes.goodsInfo.goodsUnit = goodsInfoBean.getCover_img_url();
                themeRes.goodsInfo.goodsTag = goodsInfoBean.getDescription();
            } else {
                // An absent goods_info clears the field, so toContentValues stores a null
                // goods_info column.
                themeRes.goodsInfo = null;
            }
            themeRes.show_type = entity.getShow_type();
            themeRes.reddot_tips = entity.getReddot_tips();
            // Same parse and clamp as in fromDetailsEntity: non-numeric text throws, and values
            // above 2 become 0.
            themeRes.m_theme_user_mode = Integer.parseInt(entity.getTheme_user_mode());
            if (themeRes.m_theme_user_mode > 2) {
                themeRes.m_theme_user_mode = 0;
            }
        }
        return themeRes;
    }

    /**
     * Each call starts its own unpooled thread, so two responses that arrive together are saved
     * concurrently. Their database phases are serialized only by ResLocks.dbLock inside
     * saveThemeList.
     */
    private static void startSaveTask(Context context, ResType type, ThemeResEntityList entityList) {
        Thread thread = new Thread(() -> saveThemeList(entityList, context, type));
        thread.start();
    }

    /**
     * Inserts the theme when no row has its id, and otherwise updates that row in place; no merge
     * is applied. The database manager is closed while the lock is still held.
     */
    public static void saveTheme(Context context, ThemeRes themeRes) {
        if (themeRes != null) {
            ContentValues values = toContentValues(themeRes);
            synchronized (ResLocks.dbLock) {
                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                if (findThemeById(db, themeRes.m_id) == null) {
                    db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    // An update keeps columns absent from values, such as the id lists of other
                    // theme types, which a REPLACE insert would reset.
                    db.updateWithOnConflict("theme", values, "id =?", new String[] {String.valueOf(themeRes.m_id)}, SQLiteDatabase.CONFLICT_REPLACE);
                }
                DatabaseManager.getInstance(context).close();
            }
        }
    }

    /**
     * Same insert-or-update as saveTheme, but on a database supplied by the caller, who owns both
     * locking and closing.
     */
    public static void upsertTheme(SQLiteDatabase db, ThemeRes themeRes) {
        if (db != null && themeRes != null) {
            ContentValues values = toContentValues(themeRes);
            if (findThemeById(db, themeRes.m_id) == null) {
                db.insertWithOnConflict("theme", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                db.updateWithOnConflict("theme", values, "id =?", new String[] {String.valueOf(themeRes.m_id)}, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Writes each theme's list position as its show_order, so the first theme gets 0, then sets a
     * per-type preference key. loadReorderFlags turns that key into a reorder flag so that later
     * refreshes keep this order; the static flag changes only when loadReorderFlags runs again.
     * Null entries are skipped but still use up a position.
     */
    public static void updateOrder(Context context, ArrayList<ThemeRes> themeList, ResType type) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (context != null && themeList != null) {
                for (int i = 0; i < themeList.size(); i++) {
                    ThemeRes themeRes = themeList.get(i);
                    if (themeRes != null) {
                        // Position and id are ints, so they are concatenated straight into the
                        // SQL.
                        db.execSQL("update theme set show_order = " + i + " where id = " + themeRes.m_id);
                    }
                }

                // Only filter, light effect and text have keys; any other type saves the order
                // without setting a flag.
                String key = null;
                if (type == ResType.FILTER) {
                    key = "user_reorder_filter";
                } else if (type == ResType.LIGHT_EFFECT) {
                    key = "user_reorder_light";
                } else if (type == ResType.TEXT) {
                    key = "user_reorder_text";
                }
                if (!TextUtils.isEmpty(key)) {
                    PrefCache.setFlag(context, key);
                    PrefCache.save(context);
                }
            }
            DatabaseManager.getInstance(context).close();
        }
    }

    /**
     * Writes only the new-resource flag, as 1 or 0, and the red-dot text for the theme's id. A
     * null theme still opens and closes the database.
     */
    public static void updateRedDot(Context context, ThemeRes themeRes) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (themeRes != null) {
                // Values are bound as arguments, so the red-dot text needs no quoting.
                db.execSQL("update theme set has_new_theachline = ?, reddot_tips = ? where id = ?",
                        new Object[] {themeRes.m_has_new_res ? 1 : 0, themeRes.reddot_tips, themeRes.m_id});
            }
            DatabaseManager.getInstance(context).close();
        }
    }

    /**
     * Writes only the is_unlock column for the theme's id; the int value and id go straight into
     * the SQL.
     */
    public static void updateUnlockState(Context context, ThemeRes themeRes) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            if (themeRes != null) {
                db.execSQL("update theme set is_unlock = " + themeRes.m_Isunlock + " where id = " + themeRes.m_id);
            }
            DatabaseManager.getInstance(context).close();
        }
    }

    /**
     * Called from requestThemes' success callback. The save runs on a new thread, so this returns
     * before anything is written.
     */
    static void dispatchList(Context context, ResType type, ThemeResEntityList entityList) {
        startSaveTask(context, type, entityList);
    }

    /**
     * Returns the themes of one type ordered by show_order, with later download times first among
     * equal orders, or every theme when type is null. The result is always a list, and it is empty
     * on a null database or a query error.
     */
    public static ArrayList<ThemeRes> queryThemes(Context context, ResType type) {
        ArrayList<ThemeRes> themeList;
        synchronized (ResLocks.dbLock) {
            themeList = new ArrayList<>();
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            String sql = "";
            String[] args = null;
            if (db != null) {
                if (type != null) {
                    switch (type) {
                        case FILTER:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"filter"};
                            break;
                        case LIGHT_EFFECT:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"light_effect"};
                            break;
                        case TEXT:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"text"};
                            break;
                    }
                } else {
                    sql = "select * from theme";
                }

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, args);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            ThemeRes res = fromCursor(cursor);
                            // Drops rows whose store type is TYPE_NETWORK_URL, rows with show_type
                            // no_show, and the two ids 10002 and 87905.
                            if (res.m_type != BaseRes.TYPE_NETWORK_URL && !"no_show".equals(res.show_type)
                                    && res.m_id != 10002 && res.m_id != 87905) {
                                themeList.add(res);
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Closing in finally releases the manager even when the query fails.
                    DatabaseManager.getInstance(context).close();
                }

            }
            return themeList;
        }
    }

    /**
     * Runs the same query as queryThemes but without its row filtering, so hidden, network-only
     * and excluded-id rows are returned. It adds a TEACH_LINE case that returns only teach-line
     * rows with is_show 1.
     */
    public static ArrayList<ThemeRes> queryThemesForDisplay(Context context, ResType type) {
        ArrayList<ThemeRes> themeList;
        synchronized (ResLocks.dbLock) {
            themeList = new ArrayList<>();
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            String sql = "";
            String[] args = null;
            if (db != null) {
                if (type != null) {
                    switch (type) {
                        case FILTER:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"filter"};
                            break;
                        case LIGHT_EFFECT:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"light_effect"};
                            break;
                        case TEXT:
                            sql = "select * from theme where theme_type = ? order by show_order asc,down_time desc";
                            args = new String[]{"text"};
                            break;
                        case TEACH_LINE:
                            sql = "select * from theme where theme_type = ? and is_show = ?order by show_order asc,down_time desc";
                            args = new String[]{"teach_line", "1"};
                            break;
                    }
                } else {
                    sql = "select * from theme";
                }

                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, args);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            ThemeRes res = fromCursor(cursor);
                            themeList.add(res);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    DatabaseManager.getInstance(context).close();
                }

            }
            return themeList;
        }
    }

    /**
     * Loads themes by id and returns them in the order of ids, or null when ids is null. Each id
     * is bound to its own placeholder. This method does not close the database manager.
     */
    public static ArrayList<ThemeRes> queryThemesByIds(Context context, int[] ids) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            ArrayList<ThemeRes> result = null;
            ArrayList<ThemeRes> all = new ArrayList<>();
            if (ids != null) {
                StringBuilder sb = new StringBuilder("select * from theme");
                sb.append(" where id in(");
                String[] args = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    args[i] = String.valueOf(ids[i]);
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                }
                sb.append(")");

                if (db != null) {
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sb.toString(), args);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                all.add(fromCursor(cursor));
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // keep the order of the requested ids
                result = new ArrayList<>();
                // For ids {5, 2} with rows loaded as 2 then 5, the result is 5 then 2. An id with
                // no row is skipped, and a repeated id yields the theme twice.
                for (int id : ids) {
                    for (ThemeRes themeRes : all) {
                        if (themeRes.m_id == id) {
                            result.add(themeRes);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Requests the server list for category 1 and saves it as filter themes; the two methods below
     * use categories 2 and 3 for light effects and text.
     */
    public static void requestFilterThemes(@NonNull Context context) {
        requestThemes(context, 1, ResType.FILTER);
    }

    public static void requestLightEffectThemes(@NonNull Context context) {
        requestThemes(context, 2, ResType.LIGHT_EFFECT);
    }

    public static void requestTextThemes(@NonNull Context context) {
        requestThemes(context, 3, ResType.TEXT);
    }

    /**
     * Joins ids with commas in the given radix, for example {3, 15} gives "3,15" in base 10 and
     * "3,f" in base 16. A null or empty array gives null, not an empty string.
     */
    public static String joinIds(int[] ids, int radix) {
        String text = null;
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (i != 0) {
                    text += ("," + Integer.toString(ids[i], radix));
                } else {
                    text = Integer.toString(ids[i], radix);
                }
            }
        }
        return text;
    }

    /**
     * Inverse of joinIds: "3,15" in base 10 gives {3, 15}. Each part is parsed as a long and cast
     * to int, so "ffffffff" in base 16 becomes -1. Null or empty text gives null, and an empty or
     * non-numeric part throws NumberFormatException.
     */
    public static int[] parseIds(String text, int radix) {
        int[] ids = null;
        if (text != null && text.length() > 0) {
            String[] parts = text.split(",");
            ids = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                ids[i] = (int) Long.parseLong(parts[i], radix);
            }
        }
        return ids;
    }

    /**
     * In-memory twin of the merge in mergeAndSave, applied by saveThemeList against the themes
     * loaded before its loop. Only the first stored theme with the same id is used. It has no
     * teach-line branch, and every entry it compares must be a ThemeRes.
     */
    private static void mergeWithExisting(ArrayList<BaseRes> list, ThemeRes dst) {
        for (BaseRes res : list) {
            if (res.m_id == dst.m_id) {
                if (res.m_type == BaseRes.TYPE_LOCAL_PATH
                        || "filter".equals(dst.m_themeType) && hasFilterReorder
                        || "light_effect".equals(dst.m_themeType) && hasLightEffectReorder
                        || "text".equals(dst.m_themeType) && hasTextReorder) {
                    dst.m_order = ((ThemeRes) res).m_order;
                }
                dst.m_type = res.m_type;
                dst.m_fromType = ((ThemeRes) res).m_fromType;
                dst.m_Isunlock = ((ThemeRes) res).m_Isunlock;
                dst.m_has_new_res |= ((ThemeRes) res).m_has_new_res;
                dst.reddot_tips = ((ThemeRes) res).reddot_tips;
                return;
            }
        }
        // Reached only when no stored theme matched the id.
        if (dst.m_fromType == 2) {
            dst.m_type = "0".equals(dst.m_group) ? 1 : 4;
        }
    }

    /**
     * Collects the ids and deletes them in one statement under the lock. A null context or a null
     * or empty list deletes nothing. Every entry in the list must be non-null.
     */
    public static void deleteThemes(Context context, ArrayList<ThemeRes> themeRes) {
        ArrayList<Integer> ids = null;
        if (context != null && themeRes != null && themeRes.size() > 0) {
            ids = new ArrayList<>();
            for (int i = 0; i < themeRes.size(); i++) {
                ThemeRes res = themeRes.get(i);
                ids.add(res.m_id);
            }
        }

        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            deleteThemeIds(db, ids);
        }
    }

    /**
     * Ids are appended directly as integers, so {3, 8} gives "delete from theme where id in(3,8)".
     */
    private static void deleteThemeIds(SQLiteDatabase db, List<Integer> ids) {
        if (db != null && ids != null && ids.size() > 0) {
            StringBuilder sb = new StringBuilder("delete from theme where id in(");
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                sb.append(ids.get(i));
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
            db.execSQL(sb.toString());
        }
    }

    /**
     * Deletes every row with store type 1 on a database supplied by the caller, without taking the
     * lock.
     */
    public static void deleteByStoreType(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("delete from theme where store_type = 1");
        }
    }

    /**
     * Empties the theme table. A failure is reported and swallowed, and the database manager is
     * not closed here.
     */
    public static void deleteAllThemes(Context context) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            try {
                db.execSQL("delete from theme");
            } catch (SQLException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Builds the column values used by every insert and update here. Only the id-list column that
     * matches m_themeType is filled, so a REPLACE insert leaves the others at their defaults. An
     * empty or null id array is stored as null.
     */
    private static ContentValues toContentValues(ThemeRes themeRes) {
        ContentValues values = new ContentValues();
        values.put("id", themeRes.m_id);
        values.put("name", themeRes.m_name);
        values.put("stat_id", themeRes.m_tjId);
        values.put("cover", themeRes.m_cover);
        values.put("icon", themeRes.m_icon);
        values.put("gro", themeRes.m_group);
        values.put("search_key", themeRes.m_search_key);
        values.put("desc", themeRes.m_detail);
        values.put("tag_color", themeRes.m_tag_color);
        values.put("theme_type", themeRes.m_themeType);
        values.put("unlock", themeRes.m_unlock_type + "");
        values.put("is_unlock", themeRes.m_Isunlock);
        values.put("unlock_title", themeRes.m_unlock_title);
        values.put("unlock_url", themeRes.m_unlock_url);
        values.put("unlock_str", themeRes.m_unlock_str);
        values.put("unlock_img", themeRes.m_unlock_img);
        values.put("share_title", themeRes.m_shareTitle);
        values.put("share_url", themeRes.m_shareUrl);
        values.put("share_str", themeRes.m_share_str);
        values.put("share_img", themeRes.m_share_img);
        values.put("stat_share_id", themeRes.m_share_tjId);
        String idsText = null;
        if (!TextUtils.isEmpty(joinIds(themeRes.m_resIDArr, 10))) {
            idsText = joinIds(themeRes.m_resIDArr, 10);
        }
        if ("text".equals(themeRes.m_themeType)) {
            values.put("text", idsText);
        } else if ("filter".equals(themeRes.m_themeType)) {
            values.put("filter", idsText);
        } else if ("light_effect".equals(themeRes.m_themeType)) {
            values.put("light_effect", idsText);
        } else if ("music_ids".equals(themeRes.m_themeType)) {
            values.put("music_ids", idsText);
        } else if ("video_text_ids".equals(themeRes.m_themeType)) {
            values.put("video_text_ids", idsText);
        }
        values.put("show_order", themeRes.m_order);
        values.put("down_time", themeRes.m_downTime);
        values.put("store_type", themeRes.m_type);
        values.put("from_type", themeRes.m_fromType);
        values.put("free_limit_time_start", themeRes.freeLimitTimeStart);
        // Goods info is stored as JSON text, or null when absent.
        values.put("goods_info", goodsInfoToJson(themeRes.goodsInfo));
        // Stored as 1 or 0 to match the equals-1 check in fromCursor.
        values.put("has_new_theachline", themeRes.m_has_new_res ? 1 : 0);
        values.put("theme_user_mode", themeRes.m_theme_user_mode);
        values.put("show_type", themeRes.show_type);
        values.put("reddot_tips", themeRes.reddot_tips);
        values.put("is_show", themeRes.is_show);
        return values;
    }

    /**
     * Looks up one theme by id under the lock and returns null when there is no row or the query
     * fails. If several rows matched, the last one read would be returned.
     */
    public static ThemeRes getThemeById(Context context, int id) {
        ThemeRes themeRes = null;
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            String[] args = new String[1];
            args[0] = String.valueOf(id);
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from theme where id=?", args);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        themeRes = fromCursor(cursor);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return themeRes;
    }

    /**
     * Lookup without the lock, for callers that already hold an open database; a null or closed
     * database gives null.
     */
    public static ThemeRes findThemeById(SQLiteDatabase db, int id) {
        ThemeRes themeRes = null;
        if (db != null && db.isOpen()) {
            // 查询
            String sql = "select * from theme where id=?";
            String[] args = new String[1];
            args[0] = id + "";
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, args);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        themeRes = fromCursor(cursor);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return themeRes;

    }

    /**
     * Reads the three preference keys that updateOrder writes into the static flags; any non-empty
     * value counts as reordered. Until this runs, the flags stay false and refreshes overwrite
     * saved orders.
     */
    public static void loadReorderFlags(Context context) {
        hasFilterReorder = !TextUtils.isEmpty(PrefCache.getString(context, "user_reorder_filter"));
        hasLightEffectReorder = !TextUtils.isEmpty(PrefCache.getString(context, "user_reorder_light"));
        hasTextReorder = !TextUtils.isEmpty(PrefCache.getString(context, "user_reorder_text"));
    }

    /**
     * Initializes the material API, then requests the template list for the category, passing the
     * fixed text "-2,-1,0,1" and zero for both numeric arguments.
     */
    private static void requestThemes(Context context, int category, ResType type) {
        MaterialCenterApi.initConfig(context);
        MaterialCenterApi.getTemplateList(context, category, "-2,-1,0,1", 0, 0, new ReqListener<ThemeResEntityList>() {
            @Override
            public void onPreRequest() {
            }

            // Only success does anything: the list is saved in the background. The failure,
            // expiry, exception and lost-network callbacks are empty, so the stored themes stay as
            // they were.
            @Override
            public void onSuccess(ThemeResEntityList obj) {
                dispatchList(context, type, obj);
            }

            @Override
            public void onFailure(Call call, Throwable error) {
            }

            @Override
            public void onExpire() {
            }

            @Override
            public void onException(int errorType, String error) {
            }

            @Override
            public void networkInvalid() {
            }
        }, ThemeResEntityList.class);
    }

    /**
     * Serializes goods info with the same key pairs that parseGoodsInfo reads, and null info gives
     * null. JSONObject.put removes a key whose value is null, so null fields are left out of the
     * text.
     */
    private static String goodsInfoToJson(ThemeRes.GoodsInfo info) {
        JSONObject obj = null;
        if (info != null) {
            obj = new JSONObject();
            try {
                obj.put("goods_id", info.goodsId);
                obj.put("price", info.goodsName);
                obj.put("show_price", info.goodsPrice);
                obj.put("free_time", info.goodsOriginalPrice);
                obj.put("title", info.goodsDesc);
                obj.put("cover_img_url", info.goodsUnit);
                obj.put("description", info.goodsTag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj == null ? null : obj.toString();
    }
}
