/*
 * Turns one full-screen ad entry from JSON into the base fields plus a cover, title, description,
 * optional order number and logo flag. It also reads the type, show and click monitor lists, adm
 * list and click target of the first landing page. Decode succeeds only when the ad type is
 * accepted, the nested data object parses and the page array holds at least one entry. Otherwise
 * it returns false, possibly after some fields were already set.
 */
package com.elnenor.admaster.data;

import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResType;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.request.AdUtils;
import cn.garmevio.resource.DownloadQueue.DownloadTask;

public class FullScreenAdRes extends AbsFullscreenAdRes {
    public int mOrderNum;

    public FullScreenAdRes() {
        super(ResType.AD_FULLSCREEN.GetValue());
    }

    @Override
    public boolean Decode(JSONObject data) {
        DecodeAdType(data);
        if (CanDecodeAdType(mAdType)) {
            DecodeBaseData(data);
            if (data != null) {
                try {
                    // A missing or non-object "data" throws JSONException, which ends in the catch
                    // and returns false.
                    JSONObject jdata = data.getJSONObject("data");
                    if (jdata != null) {
                        // No top-level click key is read here; the click target comes from the
                        // page entry below.
                        url_adm = AdUtils.parseStringArray(jdata.getJSONArray("adm"));
                        url_thumb = jdata.getString("cover");
                        mTitle = jdata.getString("title");
                        mDesc = jdata.getString("desc");

                        if (jdata.has("order_num")) {
                            String str = jdata.getString("order_num");
                            // If order_num is empty, mOrderNum stays at 0. Non-numeric text throws
                            // and Decode returns false.
                            if (!TextUtils.isEmpty(str)) {
                                mOrderNum = Integer.parseInt(str);
                            }
                        }

                        if (jdata.has("show_logo")) {
                            // Only the exact string "1" enables the logo; a missing key keeps the
                            // default true.
                            m_IsShowLogo = jdata.getString("show_logo").equals("1");
                        }


                        // The page key is required, because getJSONArray throws when it is absent.
                        // An empty array falls through to return false, even though the fields
                        // above are already filled.
                        JSONArray array = jdata.getJSONArray("page");
                        if(null != array && array.length() > 0){
                            // Only the first page entry is read; any later entries are ignored.
                            JSONObject jObj = array.getJSONObject(0);

                            mPageType = jObj.getString("type");
                            // show_monitor, click_monitor, adm and click are all required in that
                            // entry. Any missing one aborts decoding with false.
                            mPageShowTjs = AdUtils.parseStringArray(jObj.getJSONArray("show_monitor"));
                            mPageClickTjs = AdUtils.parseStringArray(jObj.getJSONArray("click_monitor"));
                            url_pageAdm = AdUtils.parseStringArray(jObj.getJSONArray("adm"));
                            mPageClick = jObj.getString("click");

                            return true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().teachLineDir;
    }

    @Override
    public void OnDownloadComplete(DownloadTask task, boolean bSuccess) {

    }

    /**
     * Defaults to true, so the logo shows when show_logo is absent.
     */
    public boolean m_IsShowLogo = true;
}
