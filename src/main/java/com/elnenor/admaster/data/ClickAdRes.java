/*
 * Turns one click-ad entry from a JSON object into the fields inherited from AbsClickAdRes, plus
 * an order number, an ahead value and a logo flag. It also names the directory where its downloads
 * are saved. Decode reads the ad type first and goes on only when CanDecodeAdType accepts it. It
 * then fills the base data and the nested "data" object, and returns true only if every required
 * key parsed.
 */
package com.elnenor.admaster.data;

import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResType;

import org.json.JSONObject;

import ad.request.AdUtils;
import cn.garmevio.resource.DownloadQueue.DownloadTask;

public class ClickAdRes extends AbsClickAdRes {
    public int mResId;
    public int mOrderNum;
    public int mAhead;

    public ClickAdRes() {
        super(ResType.AD_CLICK.GetValue());
    }

    @Override
    public boolean Decode(JSONObject data) {
        // The ad type must be read before CanDecodeAdType can test mAdType. A rejected type
        // returns false without touching the other fields.
        DecodeAdType(data);
        if (CanDecodeAdType(mAdType)) {
            DecodeBaseData(data);
            if (data != null) {
                try {
                    // getJSONObject throws JSONException when "data" is absent or is not an
                    // object, so that case ends in the catch and returns false.
                    JSONObject jdata = data.getJSONObject("data");
                    if (jdata != null) {
                        // The keys adm, click, cover, title and desc are required. A missing one
                        // throws and Decode returns false, but fields assigned before the throw
                        // keep their new values.
                        url_adm = AdUtils.parseStringArray(jdata.getJSONArray("adm"));
                        mClick = jdata.getString("click");
                        url_thumb = jdata.getString("cover");
                        mTitle = jdata.getString("title");
                        mDesc = jdata.getString("desc");

                        if (jdata.has("order_num")) {
                            String str = jdata.getString("order_num");
                            // If order_num is an empty string, mOrderNum stays at 0. Non-numeric
                            // text throws NumberFormatException, which the catch turns into false.
                            if (!TextUtils.isEmpty(str)) {
                                mOrderNum = Integer.parseInt(str);
                            }
                        }

                        if (jdata.has("show_logo")) {
                            // Only the exact string "1" shows the logo, so "0" or "true" both hide
                            // it.
                            m_IsShowLogo = jdata.getString("show_logo").equals("1");
                        }

                        if (jdata.has("ahead")) {
                            // getInt accepts a number or a numeric string. Any other value throws
                            // and makes Decode fail.
                            mAhead = jdata.getInt("ahead");
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void OnDownloadComplete(DownloadTask task, boolean bSuccess) {

    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().teachLineDir;
    }

    /**
     * Defaults to true, so the logo shows when show_logo is absent. The initializer runs at
     * construction, before Decode can change it.
     */
    public boolean m_IsShowLogo = true;
}
