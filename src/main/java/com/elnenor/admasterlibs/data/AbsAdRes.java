/*
 * Holds the fields shared by ad resources and parses them from a JSON ad entry.
 * AbsCalleLiaRes.Decode first calls DecodeAdType for the "data" object's type, icon flag and sound
 * flag. It then calls DecodeBaseData for the ids, monitor links, time window and probability. Both
 * helpers catch any parsing error, print it and keep the fields set before it. Download paths and
 * completion handling are left abstract for subclasses.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsAdRes extends BaseRes {
    public String mAdType;
    public String mAdId;
    public String mPos;//广告位id
    public boolean mShowOk; //可以显示了
    public String mSoundSwitch;
    public boolean mIsHideIcon; //是否隐藏icon

    public String[] mShowTjs; //展示监测链接
    public String[] mClickTjs; //点击监测链接
    public int[] touchArea;//点击区域
    /**
     * Start and end of the ad's time window in milliseconds, converted from the seconds strings in
     * begin_time and end_time. They stay 0 when the string is empty.
     */
    public long mBeginTime;
    public long mEndTime;
    public int mProbability;

    public AbsAdRes(int uiid)
    {
        super(uiid);
        // Starts as 4; AbsCalleLiaRes.OnBuildData switches it to 2 once the files are downloaded.
        super.m_type = 4;
    }

    @Override
    public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isUseLastPath);

    @Override
    public abstract String GetSaveParentPath();

    public abstract boolean CanDecodeAdType(String ad_type);

    /**
     * 在data字段之上的
     */
    public abstract boolean Decode(JSONObject json);

    protected boolean DecodeAdType(JSONObject json)
    {
        JSONObject js_data;
        if(json != null)
        {
            try
            {
                js_data = json.getJSONObject("data");
                mAdType = js_data.getString("type");
                // Only the string "1" sets the flag. Any other value leaves it as it was, so it is
                // never cleared here.
                if (js_data.has("is_hide_icon")) {
                    if("1".equals(js_data.getString("is_hide_icon"))) {
                        mIsHideIcon = true;
                    }
                }
                if(js_data.has("sound_switch")){
                    String value = js_data.getString("sound_switch");
                    // An empty value keeps the previous switch, so isSoundOff keeps its earlier
                    // answer.
                    if(!TextUtils.isEmpty(value))mSoundSwitch = value;
                }
                return false;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    protected boolean DecodeBaseData(JSONObject json)
    {
        if(json != null)
        {
            try
            {
                mAdId = json.getString("id");
                mPos = json.getString("pos");

                // getJSONArray throws when the key is missing. That jumps to the catch and skips
                // every field after it, including the time window and probability.
                JSONArray jsn_arr = json.getJSONArray("show_monitor");
                if(jsn_arr != null && jsn_arr.length() > 0)
                {
                    int len = jsn_arr.length();
                    mShowTjs = new String[len];
                    for(int i = 0; i < len; i++)
                    {
                        mShowTjs[i] = jsn_arr.getString(i);
                    }
                }

                jsn_arr = json.getJSONArray("click_monitor");
                if(jsn_arr != null && jsn_arr.length() > 0)
                {
                    int len = jsn_arr.length();
                    mClickTjs = new String[len];
                    for(int i = 0; i < len; i++)
                    {
                        mClickTjs[i] = jsn_arr.getString(i);
                    }
                }
                String begin_time = json.getString("begin_time");
                // Seconds become milliseconds: "60" gives 60000.
                if(!TextUtils.isEmpty(begin_time)) mBeginTime = Long.parseLong(begin_time) * 1000;
                String end_time = json.getString("end_time");
                if(!TextUtils.isEmpty(end_time)) mEndTime = Long.parseLong(end_time) * 1000;
                String probabilityStr = json.getString("probability");
                if(!TextUtils.isEmpty(probabilityStr)) mProbability = Integer.parseInt(probabilityStr);
                return false;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    //是否该关闭声音
    public boolean isSoundOff() {
        // Only an exact "off" turns sound off. Null or any other value gives false.
        return "off".equals(mSoundSwitch) ? true : false;
    }

    /**
     * Copies only an array of exactly four values, reusing the held array after the first copy.
     * Null or any other length leaves the touch area unchanged, and the caller's array itself is
     * not kept.
     */
    public void setTouchArea(int[] touchArea){
        if(touchArea != null && touchArea.length == 4){
            if(this.touchArea == null){
                this.touchArea = new int[4];
            }
            System.arraycopy(touchArea, 0, this.touchArea, 0, 4);
        }
    }
}
