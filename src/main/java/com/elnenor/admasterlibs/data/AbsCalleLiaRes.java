/*
 * Decodes image and video boot ads from JSON and maps their remote files onto a download task.
 * Decode first fills the shared fields through the parent's helpers. It then reads the data
 * object's content mode, media URLs, click target, texts, play settings, replay button and cover.
 * OnBuildPath lays out the download slots as cover, replay button, then each media URL.
 * OnBuildData reads the finished paths back from those same slots, so the two must keep one
 * layout. Where files are saved is left to the subclass.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import ad.request.AdUtils;

import java.io.File;

import org.json.JSONObject;

public abstract class AbsCalleLiaRes extends AbsAdRes {


    public AbsCalleLiaRes(int uiid)
    {
        super(uiid);
    }

    /**
     * Remote URLs from the JSON. The matching local paths land in mAdm and mReplayBtn once
     * OnBuildData runs.
     */
    public String[] url_adm;
    public String url_replayBtn;
    public int vipHide;//是否vip可以隐藏广告

    public String[] mAdm;
    public String mReplayBtn;
    public String mClick;
    public String mTitle;
    public String mDesc;
    public int mPlayTimes;
    public int mPlayType;//1允许跳过 0不允许跳过
    public int mShowTime;
    public String mContentMode = "default_mode";

    @Override
    public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isUseLastPath);

    @Override
    public abstract String GetSaveParentPath();

    @Override
    public boolean CanDecodeAdType(String ad_type)
    {
        // Only image and video boot ads are accepted; HideCalleLiaRes inherits this check.
        return "img-boot".equals(ad_type) || "video-boot".equals(ad_type);
    }

    /**
     * 在data字段之上的
     */
    @Override
    public boolean Decode(JSONObject json)
    {
        // The type must be parsed first because CanDecodeAdType checks mAdType. For any other type
        // nothing more is read and false is returned.
        DecodeAdType(json);
        if(CanDecodeAdType(mAdType))
        {
            // Base fields are filled as far as they parse, and the data object is read afterwards
            // either way.
            DecodeBaseData(json);
            JSONObject js_data;
            if(json != null)
            {
                try
                {
                    js_data = json.getJSONObject("data");
                    if(js_data != null)
                    {
                        if (js_data.has("content_mode")) {
                            this.mContentMode = js_data.getString("content_mode");
                        }

                        //图片状态
                        url_adm = AdUtils.parseStringArray(js_data.getJSONArray("adm"));

                        mClick = js_data.getString("click");

                        mTitle = js_data.getString("title");
                        mDesc = js_data.getString("desc");
                        // Numeric settings arrive as strings. An empty string leaves the field at
                        // its current value, while a non-number throws and ends decoding with
                        // false.
                        String play_times = js_data.getString("play_times");
                        if(!TextUtils.isEmpty(play_times)) mPlayTimes = Integer.parseInt(play_times);
                        String play_type = js_data.getString("play_type");
                        if(!TextUtils.isEmpty(play_type)) mPlayType = Integer.parseInt(play_type);
                        String show_time = js_data.getString("show_time");
                        if(!TextUtils.isEmpty(show_time)) mShowTime = Integer.parseInt(show_time);
                        url_replayBtn = js_data.getString("replay_btn_icon");
                        //小图状态
                        url_thumb = js_data.getString("cover");

                        // vip_hide is optional, unlike the keys above, whose absence makes
                        // getString throw and Decode return false.
                        if (js_data.has("vip_hide")) {
                            String vip_hide = js_data.getString("vip_hide");
                            if(!TextUtils.isEmpty(vip_hide)) vipHide = Integer.parseInt(vip_hide);
                        }

                        // True is returned only when every required key was read without an
                        // exception.
                        return true;
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        // 支持多个视频/图片
        if (task != null && task.urls.length > 0) {
            // Slots follow OnBuildPath: 0 holds the cover, which becomes m_thumb; 1 holds the
            // replay button; i + 2 holds the i-th media file. A null cover path leaves m_thumb as
            // it was.
            if (task.paths[0] != null) {
                this.m_thumb = task.paths[0];
            }

            if (task.paths.length > 1) {
                this.mReplayBtn = task.paths[1];
            }

            if (url_adm != null) {
                int len = url_adm.length;
                mAdm = new String[len];

                for (int i = 0; i < len; i++) {
                    // The length check keeps a shorter paths array from throwing, and skipped
                    // entries stay null. For example, three media URLs but four paths fill only
                    // mAdm[0] and mAdm[1].
                    if (task.paths.length > i + 2) {
                        mAdm[i] = task.paths[i + 2];
                    }
                }
            }

            // The ad is marked ready whenever the task had at least one URL, even if some slots
            // stayed null.
            mShowOk = true;

            // 资源已下载，改为本地类型
            if (m_type == 4) {
                m_type = 2;
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task)
    {
        if (task != null) {
            // Two fixed slots for the cover and replay button, plus one per media URL. Three media
            // URLs give five slots, with the second media file at index 3.
            int len = 2;
            if (url_adm != null) {
                len += url_adm.length;
            }

            // Both arrays are replaced on every call, discarding whatever the task held before.
            task.paths = new String[len];
            task.urls = new String[len];

            String cache_name;
            String parent_path;

            cache_name = ResourceLoader.getCacheName(url_thumb);
            // A URL with no usable cache name leaves both its URL slot and its path slot null, so
            // OnBuildData later reads a null path there.
            if(cache_name != null && !cache_name.equals(""))
            {
                parent_path = GetSaveParentPath();
                task.paths[0] = parent_path + File.separator + cache_name;

                task.urls[0] = url_thumb;
            }

            cache_name = ResourceLoader.getCacheName(url_replayBtn);
            if(cache_name != null && !cache_name.equals(""))
            {
                parent_path = GetSaveParentPath();
                task.paths[1] = parent_path + File.separator + cache_name;
                task.urls[1] = url_replayBtn;
            }

            if (url_adm != null) {
                String cn;
                String pp;
                for (int i = 0, j = url_adm.length; i < j; i++) {
                    cn = ResourceLoader.getCacheName(url_adm[i]);
                    if(cn != null && !cn.equals(""))
                    {
                        pp = GetSaveParentPath();
                        task.paths[i + 2] = pp + File.separator + cn;
                        task.urls[i + 2] = url_adm[i];
                    }
                }
            }
        }

    }
}
