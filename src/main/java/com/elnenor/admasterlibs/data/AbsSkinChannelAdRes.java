/*
 * Extends the channel ad with a skin: a cover, drag icon, dialog image, background, dialog button
 * position and a frame animation, parsed from data.skin after the superclass decode succeeds.
 * OnBuildPath lays out download slots in a fixed order: five fixed slots, then skin animation
 * frames, then url_adm, then landing page files unless the task is local only. OnBuildData walks
 * the same order to copy the finished local paths back onto fields, frames and page data. The two
 * methods must count and order slots the same way, so mAnim, url_adm and mPageData must not change
 * between them.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.request.AdUtils;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

public abstract class AbsSkinChannelAdRes extends AbsChannelAdRes {

    /**
     * Local cache paths set by OnBuildData from fixed slots 1 to 4; they stay null until then, or
     * when a slot had no cache name.
     */
    public String mSkinCover;
    public String mDragIcon;
    public String mDlgImg;
    /**
     * Raw floats from skin.dlg_btn, kept as parsed with no local file.
     */
    public float[] mBtnPos;
    public String mBg;
    /**
     * Skin animation frames in JSON order; each Decode call appends to this list without clearing
     * it, so decoding twice doubles the frames and their download slots.
     */
    public ArrayList<AnimationSet2.AnimationFrame> mAnim = new ArrayList<>();

    /**
     * Remote skin URLs from Decode, the sources for OnBuildPath slots 1 to 4.
     */
    public String url_skinCover;
    public String url_dragIcon;
    public String url_dlgImg;
    public String url_bg;

    public AbsSkinChannelAdRes(int type)
    {
        super(type);
    }
    //-----------------------------------------子类需要实现----------------------------------------------
    @Override
    public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean complete);

    @Override
    public abstract String GetSaveParentPath();
    //-----------------------------------------解析相关----------------------------------------------
    @Override
    public boolean CanDecodeAdType(String ad_type)
    {
        // Accepts only the image and video channel skin types.
        boolean canDecode = "img-channel-skin".equals(ad_type);
        canDecode = canDecode || "video-channel-skin".equals(ad_type);
        return canDecode;
    }

    @Override
    public boolean Decode(JSONObject json)
    {
        // The skin part is read only when the superclass decode has already succeeded; otherwise
        // the method returns false without touching skin fields.
        if(super.Decode(json))
        {
            if(json != null)
            {
                try
                {
                    JSONObject data = json.getJSONObject("data");

                    // A missing skin object or key throws here, and Decode returns false through
                    // the catch even though the superclass part already decoded.
                    JSONObject skin = data.getJSONObject("skin");
                    if(skin != null)
                    {
                        url_skinCover = skin.getString("skin_cover");
                        url_dragIcon = skin.getString("drag_icon");
                        url_dlgImg = skin.getString("dlg_img");
                        mBtnPos = AdUtils.parseFloatArray(skin.getJSONArray("dlg_btn"));
                        url_bg = skin.getString("bg");

                        JSONArray array = skin.getJSONArray("skin_animation_imgs");
                        if(array != null && array.length() > 0)
                        {
                            int size = array.length();
                            for(int i = 0; i < size; i++)
                            {
                                AnimationSet2.AnimationFrame frame = new AnimationSet2.AnimationFrame();
                                JSONObject item = array.getJSONObject(i);
                                frame.url = item.getString("img");
                                // Duration is trimmed and parsed only when non-empty, so a blank
                                // value leaves the frame's default; a non-numeric value throws
                                // NumberFormatException, caught below, which ends Decode with
                                // false after earlier frames were already added.
                                String duration = item.getString("duration");
                                if(duration != null)
                                    duration = duration.trim();
                                if(!TextUtils.isEmpty(duration))
                                {
                                    frame.duration = Integer.parseInt(duration);
                                }

                                mAnim.add(frame);
                            }
                        }

                        return true;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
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
            // Five fixed slots: thumbnail 0, skin cover 1, drag icon 2, dialog image 3, background
            // 4.
            int length = 5;

            if(mAnim != null)
                length += mAnim.size();

            if(url_adm != null)
                length += url_adm.length;

            // Landing page files are counted and listed only for a non-local task, so a local-only
            // task gets just the skin, animation and adm slots.
            if(!task.localOnly) //本地图片不需要
            {
                for(AbsChannelAdRes.PageData data : mPageData) {
                    if (data instanceof AbsChannelAdRes.AnimPageData) {
                        AnimationSet2 set = ((AbsChannelAdRes.AnimPageData) data).anim;
                        if (set != null && set.frames != null)
                            length += set.frames.size();
                    } else if (data instanceof AbsChannelAdRes.ImagePageData) {
                        String[] adm = ((AbsChannelAdRes.ImagePageData) data).urls;
                        if (adm != null)
                            length += adm.length;
                    } else if (data instanceof AbsChannelAdRes.VideoPageData) {
                        String[] adm = ((AbsChannelAdRes.VideoPageData) data).urls;
                        if (adm != null)
                            length += adm.length;
                    }
                }
            }

            // For example, 3 skin frames, 2 adm URLs and one image page with 2 URLs on a non-local
            // task give 5+3+2+2 = 12 slots: frames at 5 to 7, adm at 8 and 9, page images at 10
            // and 11.
            task.paths = new String[length];
            task.urls = new String[length];

            int index = 0;
            String name = ResourceLoader.getCacheName(url_thumb);
            // A URL with no cache name leaves its slot null in both arrays; index still advances
            // so every later offset matches OnBuildData.
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_thumb;
            }
            index++;

            name = ResourceLoader.getCacheName(url_skinCover);
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_skinCover;
            }
            index++;

            name = ResourceLoader.getCacheName(url_dragIcon);
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_dragIcon;
            }
            index++;

            name = ResourceLoader.getCacheName(url_dlgImg);
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_dlgImg;
            }
            index++;

            name = ResourceLoader.getCacheName(url_bg);
            if(name != null && !name.equals("")) {
                String path = GetSaveParentPath();
                task.paths[index] = path + File.separator + name;
                task.urls[index] = url_bg;
            }
            index++;

            if(mAnim != null)
            {
                for(AnimationSet2.AnimationFrame frame : mAnim)
                {
                    // A null frame still uses up its slot so positions stay aligned with
                    // OnBuildData, which skips null frames the same way.
                    if(frame != null)
                    {
                        name = ResourceLoader.getCacheName(frame.url);
                        if(name != null && !name.equals("")) {
                            String path = GetSaveParentPath();
                            task.paths[index] = path + File.separator + name;
                            task.urls[index] = frame.url;
                        }
                    }
                    index++;
                }
            }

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

            if(!task.localOnly) {
                // Walks mPageData in the same order and with the same type checks as the counting
                // loop above, so the writes fill exactly the slots reserved there.
                for (AbsChannelAdRes.PageData data : mPageData) {
                    if (data instanceof AbsChannelAdRes.AnimPageData) {
                        AnimationSet2 set = ((AbsChannelAdRes.AnimPageData) data).anim;
                        if (set != null && set.frames != null) {
                            for (AnimationSet2.AnimationFrame frame : set.frames) {
                                name = ResourceLoader.getCacheName(frame.url);
                                if (name != null && !name.equals("")) {
                                    String path = GetSaveParentPath();
                                    task.paths[index] = path + File.separator + name;
                                    task.urls[index] = frame.url;
                                }
                                index++;
                            }
                        }
                    } else if (data instanceof AbsChannelAdRes.ImagePageData) {
                        String[] adm = ((AbsChannelAdRes.ImagePageData) data).urls;
                        if (adm != null) {
                            int size = adm.length;
                            for(int i = 0; i < size; i++) {
                                name = ResourceLoader.getCacheName(((AbsChannelAdRes.ImagePageData) data).urls[i]);
                                if(name != null && !name.equals("")) {
                                    String path = GetSaveParentPath();
                                    task.paths[index] = path + File.separator + name;
                                    task.urls[index] = ((AbsChannelAdRes.ImagePageData) data).urls[i];
                                }
                                index++;
                            }
                        }
                    } else if (data instanceof AbsChannelAdRes.VideoPageData) {
                        String[] adm = ((AbsChannelAdRes.VideoPageData) data).urls;
                        if (adm != null) {
                            int size = adm.length;
                            for(int i = 0; i < size; i++) {
                                name = ResourceLoader.getCacheName(((AbsChannelAdRes.VideoPageData) data).urls[i]);
                                if(name != null && !name.equals("")) {
                                    String path = GetSaveParentPath();
                                    task.paths[index] = path + File.separator + name;
                                    task.urls[index] = ((AbsChannelAdRes.VideoPageData) data).urls[i];
                                }
                                index++;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        // Reads task.paths by the layout OnBuildPath wrote; each length check keeps a shorter
        // array from throwing and leaves the field null instead.
        if(task != null && task.urls.length > 0)
        {
            if(task.paths[0] != null)
            {
                m_thumb = task.paths[0];
            }

            if(task.paths.length > 1)
                mSkinCover = task.paths[1];

            if(task.paths.length > 2)
                mDragIcon = task.paths[2];

            if(task.paths.length > 3)
                mDlgImg = task.paths[3];

            if(task.paths.length > 4)
                mBg = task.paths[4];

            // Variable slots start after the five fixed ones and advance in the same sequence as
            // OnBuildPath: skin frames, then adm, then page data.
            int index = 5;
            if(mAnim != null)
            {
                int size = mAnim.size();
                for(int i = 0; i < size; i++)
                {
                    AnimationSet2.AnimationFrame frame = mAnim.get(i);
                    if(frame != null && task.paths.length > index)
                        frame.path = task.paths[index];
                    index++;
                }
            }

            if(url_adm != null)
            {
                int size = url_adm.length;
                mAdm = new String[size];
                for(int i = 0; i < size; i++)
                {
                    if(task.paths.length > index)
                        mAdm[i] = task.paths[index];
                    index++;
                }
            }

            // The ad is marked showable before page data is mapped, whatever the value of
            // localOnly.
            mShowOk = true;
            // Page data paths are written only for a non-local task, matching the slots
            // OnBuildPath reserved; a local-only task leaves page paths as they were.
            if(!task.localOnly) {
                for (AbsChannelAdRes.PageData data : mPageData) {
                    if (data instanceof AbsChannelAdRes.AnimPageData) {
                        AnimationSet2 set = ((AbsChannelAdRes.AnimPageData) data).anim;
                        if (set != null && set.frames != null) {
                            int size = set.frames.size();
                            for(int i = 0; i < size; i++)
                            {
                                if(task.paths.length > index)
                                    ((AbsChannelAdRes.AnimPageData) data).anim.frames.get(i).path = task.paths[index];
                                index++;
                            }
                        }
                    } else if (data instanceof AbsChannelAdRes.ImagePageData) {
                        String[] p = ((AbsChannelAdRes.ImagePageData) data).urls;
                        if (p != null) {
                            int size = p.length;
                            ((AbsChannelAdRes.ImagePageData) data).paths = new String[size];
                            for(int i = 0; i < size; i++)
                            {
                                if(task.paths.length > index)
                                    ((AbsChannelAdRes.ImagePageData) data).paths[i] = task.paths[index];
                                index++;
                            }
                        }
                    }  else if (data instanceof AbsChannelAdRes.VideoPageData) {
                        String[] p = ((AbsChannelAdRes.VideoPageData) data).urls;
                        if (p != null) {
                            int size = p.length;
                            ((AbsChannelAdRes.VideoPageData) data).paths = new String[size];
                            for(int i = 0; i < size; i++)
                            {
                                if(task.paths.length > index)
                                    ((AbsChannelAdRes.VideoPageData) data).paths[i] = task.paths[index];
                                index++;
                            }
                        }
                    }
                }

                // Type 4 becomes 2 only after a non-local build; a local-only build keeps the type
                // unchanged.
                if (m_type == 4) {
                    m_type = 2;
                }
            }
        }
    }

    /**
     * Each getX returns the local cache path, which is null before OnBuildData, and the matching
     * getXUrl returns the remote URL from Decode.
     */
    public String getSkinCover()
    {
        return mSkinCover;
    }

    public String getSkinCoverUrl()
    {
        return url_skinCover;
    }

    public String getDragIcon()
    {
        return mDragIcon;
    }

    public String getDragIconUrl()
    {
        return url_dragIcon;
    }

    public String getDlgImg()
    {
        return mDlgImg;
    }

    public String getDlgImgUrl()
    {
        return url_dlgImg;
    }

    public float[] getBtnPos()
    {
        return mBtnPos;
    }

    public String getBg()
    {
        return mBg;
    }

    public String getBgUrl()
    {
        return url_bg;
    }

    /**
     * Returns the live list, so changes made by callers alter the frames that OnBuildPath and
     * OnBuildData walk.
     */
    public ArrayList<AnimationSet2.AnimationFrame> getAnim()
    {
        return mAnim;
    }
}
