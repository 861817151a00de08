/*
 * Parses a fullscreen image or video ad from JSON and maps its remote files to local cache paths
 * for download. Decode fills the url_ fields, the text and the first landing page's monitor lists.
 * OnBuildPath then lays out one download slot per URL in a fixed order, and OnBuildData reads the
 * finished task back by the same positions into m_thumb, mAdm and mPageAdm. Both build methods
 * need url_adm and url_pageAdm to stay unchanged between them, because slot offsets come from
 * their lengths. Subclasses supply the cache directory and the completion handler.
 */
package com.elnenor.admasterlibs.data;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.request.AdUtils;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

public abstract class AbsFullscreenAdRes extends AbsAdRes {

    /**
     * Text read from data.title and data.desc in Decode.
     */
    public String mTitle;
    public String mDesc;

    /**
     * Landing page details, taken only from the first element of data.page; mPageShowTjs and
     * mPageClickTjs hold its show_monitor and click_monitor lists.
     */
    public String mPageType;
    public String mPageClick;
    public String[] mPageShowTjs;
    public String[] mPageClickTjs;


    public String[] url_adm;
    public String[] url_pageAdm;

    /**
     * Local cache paths aligned index by index with url_adm and url_pageAdm and set by
     * OnBuildData; an entry stays null when its URL had no cache name or the task had no slot for
     * it.
     */
    public String[] mAdm;
    public String[] mPageAdm;

    public AbsFullscreenAdRes(int type)
    {
        super(type);
    }

    //-----------------------------------------解析相关----------------------------------------------
    @Override
    public boolean CanDecodeAdType(String ad_type)
    {
        return "img-fullscreen".equals(ad_type) || "video-fullscreen".equals(ad_type);
    }

    @Override
    public boolean Decode(JSONObject json)
    {
        DecodeAdType(json);

        // Stops before reading any base data when the type is not one of the two fullscreen kinds.
        if(!CanDecodeAdType(mAdType))
            return false;

        DecodeBaseData(json);

        if(json != null)
        {
            try
            {
                // getJSONObject and getString throw on a missing key rather than returning null,
                // so any absent field lands in the catch and Decode returns false; fields assigned
                // before that key keep their values.
                JSONObject data = json.getJSONObject("data");
                if(data != null)
                {
                    url_adm = AdUtils.parseStringArray(data.getJSONArray("adm"));

                    url_thumb = data.getString("cover");

                    mTitle = data.getString("title");

                    mDesc = data.getString("desc");

                    JSONArray pages = data.getJSONArray("page");
                    // Success needs at least one page; an empty page array returns false even
                    // though adm, cover, title and desc were already set.
                    if(pages != null && pages.length() > 0)
                    {
                        JSONObject page = pages.getJSONObject(0);
                        mPageType = page.getString("type");

                        mPageShowTjs = AdUtils.parseStringArray(page.getJSONArray("show_monitor"));
                        mPageClickTjs = AdUtils.parseStringArray(page.getJSONArray("click_monitor"));
                        url_pageAdm = AdUtils.parseStringArray(page.getJSONArray("adm"));
                        mPageClick = page.getString("click");

                        return true;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    //-----------------------------------------本地化相关----------------------------------------------
    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task)
    {
        if(task != null)
        {
            // One slot for the thumbnail plus one per adm and page adm URL; for example 2 adm and
            // 1 page adm give 4 slots: thumb at 0, adm at 1 and 2, page adm at 3.
            int len = 1;
            if(url_adm != null)
                len += url_adm.length;

            if(url_pageAdm != null)
                len += url_pageAdm.length;

            task.paths = new String[len];
            task.urls = new String[len];

            int index = 0;
            String name = ResourceLoader.getCacheName(url_thumb);
            // A URL with no cache name leaves its slot null in both arrays, but index still
            // advances so later slots keep the positions OnBuildData expects.
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_thumb;
            }
            index++;

            if(url_adm != null) {
                int size = url_adm.length;
                for(int i = 0; i < size; i++) {
                    name = ResourceLoader.getCacheName(url_adm[i]);
                    if(name != null && !name.equals("")) {
                        String path = GetSaveParentPath();
                        task.paths[index] = path + File.separator + name;
                        task.urls[index] = url_adm[i];
                    }
                    index++;
                }
            }

            if(url_pageAdm != null) {
                int size = url_pageAdm.length;
                for(int i = 0; i < size; i++) {
                    name = ResourceLoader.getCacheName(url_pageAdm[i]);
                    if(name != null && !name.equals("")) {
                        String path = GetSaveParentPath();
                        task.paths[index] = path + File.separator + name;
                        task.urls[index] = url_pageAdm[i];
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        // Reads task.paths by the layout OnBuildPath wrote: slot 0 is the thumbnail, then url_adm,
        // then url_pageAdm.
        if(task != null && task.urls.length > 0)
        {
            if(task.paths[0] != null)
            {
                m_thumb = task.paths[0];
            }

            int index = 1;
            if(url_adm != null)
            {
                int size = url_adm.length;
                mAdm = new String[size];
                for(int i = 0; i < size; i++)
                {
                    // The length check keeps a shorter paths array from throwing; entries without
                    // a slot stay null.
                    if(task.paths.length > index)
                        mAdm[i] = task.paths[index];
                    index++;
                }
            }

            if(url_pageAdm != null)
            {
                int size = url_pageAdm.length;
                mPageAdm = new String[size];
                for(int i = 0; i < size; i++)
                {
                    if(task.paths.length > index)
                        mPageAdm[i] = task.paths[index];
                    index++;
                }
            }

            // Marks the ad showable once paths are mapped, and turns type 4 into 2.
            mShowOk = true;
            if(m_type == 4)
            {
                m_type = 2;
            }
        }
    }

    /**
     * Parent directory joined with each cache name to form every download path.
     */
    @Override
    public abstract String GetSaveParentPath();

    @Override
    public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean complete);
}
