/*
 * Converts font package entries between JSON and FontRes objects in both directions. parseFontList
 * walks a JSON array, hands each object element to parseFontRes as a network entry and keeps the
 * non-null results, while toJsonArray and toJsonObject write font_id, size and font_link back out.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字体包
 */
public class FontResJson extends ResUtil {
    //region 字体相关
    public static ArrayList<FontRes> parseFontList(JSONArray jsonArr) {
        // Never returns null: a null array, or an array with no object elements, yields an empty
        // list, and an element whose get fails is logged and skipped.
        ArrayList<FontRes> list = new ArrayList<FontRes>();
        if (jsonArr != null) {
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                try {
                    Object obj = jsonArr.get(i);
                    if (obj instanceof JSONObject) {
                        FontRes res = FontResJson.parseFontRes((JSONObject) obj, false);
                        if (res != null) {
                            list.add(res);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Returns null when json is null or any step throws, for example a missing font_link or a
     * non-numeric size, so a half-filled font is never returned. lib picks both the type and where
     * font_link goes: true stores it in m_res as a local path, false stores it in url_res as a
     * network URL.
     */
    protected static FontRes parseFontRes(JSONObject json, boolean lib) {
        FontRes res = null;

        if (json != null) {
            try {
                FontRes font = new FontRes();
                if (lib) {
                    font.m_type = BaseRes.TYPE_LOCAL_PATH;
                } else {
                    font.m_type = BaseRes.TYPE_NETWORK_URL;
                }

                String key = "font_id";
                String val = null;
                if (json.has(key)) {
                    val = json.getString(key);
                }

                if (val != null && val.length() > 0) {
                    // The id is parsed as a long and narrowed to int, so only its low 32 bits
                    // survive; "42" gives 42.
                    font.m_id = (int) Long.parseLong(val, 10);
                } else {
                    // Without a font_id a random id from 0 to 9999999 is made, so two parses of
                    // the same entry get different ids.
                    font.m_id = (int) (Math.random() * 10000000L);
                }

                key = "size";
                val = null;
                if (json.has(key)) {
                    val = json.getString(key);
                }
                if (val != null && val.length() > 0) {
                    font.m_size = Integer.parseInt(val);
                }

                if (lib) {
                    font.m_res = json.getString("font_link");
                } else {
                    font.url_res = json.getString("font_link");
                }
                // 只有完整解析成功才返回结果
                res = font;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return res;
    }

    public static JSONArray toJsonArray(ArrayList<FontRes> list) {
        JSONArray res = null;

        if (list != null) {
            res = new JSONArray();
            for (FontRes font : list) {
                if (font != null) {
                    res.put(FontResJson.toJsonObject(font));
                }
            }
        }

        return res;
    }

    public static JSONObject toJsonObject(FontRes font) {
        JSONObject res = null;

        if (font != null) {
            res = new JSONObject();
            try {
                res.put("font_id", font.m_id);
                res.put("size", font.m_size);

                // A String m_res, as local entries have, wins over url_res, so a local font writes
                // its path as font_link.
                if (font.m_res != null && font.m_res instanceof String) {
                    res.put("font_link", font.m_res);
                } else {
                    res.put("font_link", font.url_res);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return res;
    }
    //endregion

}
