/*
 * Turns the unlock server's JSON reply into an UnlockResponse and spreads part of it into app
 * state. A code of 200 yields a full result, and 205 yields only code and message. Any other code,
 * an empty string or a parse error yields null. Share texts and links overwrite the class's static
 * fields, so they reach every reader process-wide. Bubble settings and the raw unlock array go to
 * PrefCache.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;

import app.cache2.PrefCache;
import net.ellazo.ApiResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnlockResponse extends ApiResult {
    /**
     * Built-in share link and titles, used until a parsed reply replaces them. Parse assigns them
     * through an instance, which still writes these statics.
     */
    public static String shareAppUrl = "http://api.vendor.example/?r=Index/Share";
    public static String agreementUrl = "https://www.vendor.example/agreement.html";
    public static String privacyUrl = "https://www.vendor.example/privacy.html";
    public static String guidanceUrl = "http://api.vendor.example?r=Softtext/Guidance&key=";
    public static String weixinTitle = "这个世界欠男生一款自拍软件。";
    public static String weixinSubtitle = "型男相机，首款男生专属自拍APP。";
    public static String weiboTitle = "全世界都认为男生不自拍时，其实这个世界从未给男生一款自拍软件。";
    public static String qqTitle = "这个世界欠男生一款自拍软件。";
    public static String qqSubtitle = "型男相机，首款男生专属自拍APP。";

    //face detection time
    public long faceDetectionExpires;

    /**
     * Stays null when the reply has no unlock key, while an empty array gives an empty list.
     */
    public ArrayList<UnlockItem> unlockList;

    /**
     * The Context is needed only for the PrefCache writes.
     */
    public static UnlockResponse parse(Context context, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // A missing or non-numeric code throws here and ends in the catch, so the method
                // returns null.
                if (jo.getInt("code") == 200) {
                    UnlockResponse result = new UnlockResponse();
                    result.code = jo.getInt("code");
                    result.message = jo.getString("message");
                    // Each section and field is optional, and absent keys leave the defaults (zero
                    // or null) in place.
                    if (jo.has("data")) {
                        JSONObject dataObj = jo.getJSONObject("data");
                        if (dataObj.has("ret_code")) {
                            result.retCode = dataObj.getInt("ret_code");
                        }
                        if (dataObj.has("ret_msg")) {
                            result.retMsg = dataObj.getString("ret_msg");
                        }
                        if (dataObj.has("ret_data")) {
                            JSONObject retDataObj = dataObj.getJSONObject("ret_data");
                            if (retDataObj.has("face_detection_expires")) {
                                result.faceDetectionExpires = retDataObj.getLong("face_detection_expires");
                            }
                            if (retDataObj.has("share_app_url")) {
                                // These writes go to static fields, so they change the values
                                // every other reader of UnlockResponse sees, not just this result.
                                result.shareAppUrl = retDataObj.getString("share_app_url");
                            }
                            if (retDataObj.has("permission_course")) {
                                result.guidanceUrl = retDataObj.getString("permission_course");
                            }
                            if (retDataObj.has("weixin_title")) {
                                result.weixinTitle = retDataObj.getString("weixin_title");
                            }
                            if (retDataObj.has("weixin_subtitle")) {
                                result.weixinSubtitle = retDataObj.getString("weixin_subtitle");
                            }
                            if (retDataObj.has("weibo_title")) {
                                result.weiboTitle = retDataObj.getString("weibo_title");
                            }
                            if (retDataObj.has("qq_title")) {
                                result.qqTitle = retDataObj.getString("qq_title");
                            }
                            if (retDataObj.has("qq_subtitle")) {
                                result.qqSubtitle = retDataObj.getString("qq_subtitle");
                            }
                            if (retDataObj.has("material_bubble_title")) {
                                // Each PrefCache value is saved right away, one save per key.
                                PrefCache.putString(context, "material_bubble_title", retDataObj.getString("material_bubble_title"));
                                PrefCache.save(context);
                            }
                            if (retDataObj.has("material_bubble_time")) {
                                // The server's material_bubble_time is stored under the key
                                // material_bubble_time_new.
                                PrefCache.putString(context, "material_bubble_time_new", retDataObj.getString("material_bubble_time"));
                                PrefCache.save(context);
                            }
                            if (retDataObj.has("content_cat_id")) {
                                retDataObj.getInt("content_cat_id");
                            }
                            if (retDataObj.has("unlock")) {
                                JSONArray jsonArray = retDataObj.getJSONArray("unlock");
                                // The whole array is persisted as its JSON text before the items
                                // are parsed. A later failure in the loop still leaves it saved,
                                // while parse returns null.
                                PrefCache.putString(context, "filter_theme_lock", String.valueOf(jsonArray));
                                PrefCache.save(context);
                                result.unlockList = new ArrayList<>();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each entry must be an object; a non-object element
                                        // throws, and the whole parse returns null.
                                        JSONObject jo2 = jsonArray.getJSONObject(i);
                                        UnlockItem info = new UnlockItem();
                                        if (jo2.has("theme_id")) {
                                            info.setThemeId(jo2.getString("theme_id"));
                                        }
                                        if (jo2.has("share_type")) {
                                            info.setShareType(jo2.getString("share_type"));
                                        }
                                        if (jo2.has("required")) {
                                            info.setRequired(jo2.getString("required"));
                                        }
                                        result.unlockList.add(info);
                                    }
                                }
                            }
                        }

                    }
                    return result;
                } else if (jo.getInt("code") == 205) {
                    UnlockResponse result = new UnlockResponse();
                    result.code = jo.getInt("code");
                    result.message = jo.getString("message");
                    return result;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
