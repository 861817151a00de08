/*
 * Models one colour filter material and feeds its parameters to the renderer through
 * IColorFilterRes. OnBuildPath fills a download task's url and path arrays from this resource's
 * remote fields, using fixed slot numbers: 0 zip, 1 unlock image, 2 share icon, 3 cover, 4
 * thumbnail. OnBuildData reads the same slots back into those fields as local paths.
 * OnDownloadComplete, holding the shared database lock, handles two cases: for a thumbnail-only
 * task it stores a new row, and otherwise it unzips the package, parses its filter.json and stores
 * the parsed resource. The alpha accessors keep a current alpha and a default alpha that is fixed
 * the first time an alpha is set.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import app.database.DatabaseManager;
import app.zip.ZipUtils;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.utils.FileUtils;

import java.io.File;

public class FilterRes extends BaseMaterialRes implements IColorFilterRes
{
    public static final int FILTER_TYPE_IMG = 1;

    public static final int FILTER_TYPE_IMP = 2;
    /**
     * Zero value reserved for the original (unfiltered) list item.
     */
    public static final int ORIGINAL_ITEM_URI = 0;

    /**
     * Name of the descriptor file that OnDownloadComplete expects at the top of each unzipped
     * package folder.
     */
    public static final String FILTER_ZIP_JSON_NAME = "filter.json";

    //滤镜效果参数列表
    public FilterData[] m_datas;

    public int m_share_tjId;//分享内容的统计id

    public String m_resDatas;

    public Object m_listThumbRes;
    public String m_listThumbUrl;

    public String m_WaterMark_Pic = "";

    public boolean m_isWatermark;
    public boolean m_isHasvignette;
    public int m_filterType = FILTER_TYPE_IMG;//滤镜类型
    public String m_tablePic;//色板图
    /**
     * Current alpha. It starts at 80 and is the fallback for getDefAlpha while no default has been
     * recorded.
     */
    public int m_filterAlpha = 80;//滤镜透明度
    public boolean m_isSkipFace;
    public boolean m_isUpDateToCamera;

    /**
     * 判断滤镜是否有磨皮 for 美容后处理参数调整使用
     */
    public boolean m_isHasBlur;

    /**
     * 色板每个格子中心点的偏移量
     */
    public float tableOffset;

    /**
     * 每个色板中心点偏移量是否生效
     */
    public boolean isTableOffsetEnable;

    /**
     * 特效使用
     */
    public ISpecialEffectData mSpecialEffectData;

    /**
     * 滤镜类型
     */
    public int mFilterType;

    /**
     * 滤镜默认的alpha
     */
    public int mDefAlpha = -1;

    public int is_collect = 0;                          //===预置滤镜会用到标记是否被收藏

    public boolean bBelongCollect;                      //===用于收藏夹接口恢复的标记，表示当前滤镜属于我的收藏
    public boolean bBelongRecommend;                    //===用于精选推荐分类恢复的标志，表示当前滤镜属于精选推荐

    public String m_UnZipPath;
    /**
     * Computed once, while the object is constructed, from GetSaveParentPath(), so it is the music
     * directory plus "/.zip". Every package is unzipped under this folder.
     */
    public String m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";//zip解压路径


    public FilterRes()
    {
        // Registers the resource under the FILTER resource type value.
        super(ResType.FILTER.GetValue());
    }

    @Override
    public String GetSaveParentPath()
    {
        return ResPathConfig.getInstance().musicDir;
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        if (task != null)
        {
            // Only tasks with a non-empty url array are read. Local-only tasks carry just the
            // thumbnail in slot 0; full tasks use the five slots that OnBuildPath assigns.
            if (task.urls.length > 0)
            {
                if (task.localOnly)
                {
                    if (task.paths.length > 0 && task.paths[0] != null)
                    {
                        m_thumb = task.paths[0];
                    }
                }
                else
                {
                    if (task.paths.length > 0 && task.paths[0] != null)
                    {
                        m_download_url_zip = task.paths[0]; // 滤镜资源zip文件下载路径
                    }
                    if (task.paths.length > 1 && task.paths[1] != null)
                    {
                        m_unlock_img = task.paths[1]; // 解锁图
                    }
                    if (task.paths.length > 2 && task.paths[2] != null)
                    {
                        m_share_img = task.paths[2];// 分享icon
                    }
                    if (task.paths.length > 3 && task.paths[3] != null)
                    {
                        m_cover = task.paths[3]; // cover缩略图
                    }
                    if (task.paths.length > 4 && task.paths[4] != null)
                    {
                        m_thumb = task.paths[4]; // 缩略图
                    }

                    // After a full task, the fields hold local file paths rather than urls, which
                    // is what this type marks. A local-only task leaves m_type untouched.
                    m_type = TYPE_LOCAL_PATH;
                }
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task)
    {
        if (task != null)
        {
            if (task.localOnly)
            {
                // A thumbnail-only task gets one-element arrays. If the thumbnail is empty or
                // yields no cache name, both entries stay null.
                task.urls = new String[1];
                task.paths = new String[1];
                // m_thumb is cast, so it must hold a String or null here, or the cast throws
                // ClassCastException.
                String thumb = (String)m_thumb;
                if (!TextUtils.isEmpty(thumb))
                {
                    String name = ResourceLoader.getCacheName(thumb);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[0] = parentPath + File.separator + name;
                        task.urls[0] = thumb;
                    }
                }
            }
            else
            {
                // Each slot stays null when its field is empty or no file name can be derived, and
                // OnBuildData skips null slots. The slot order must match the indexes read in
                // OnBuildData.
                task.urls = new String[5];
                task.paths = new String[5];
                if (!TextUtils.isEmpty(m_download_url_zip))
                {
                    // The zip is saved under getFileName rather than getCacheName, because
                    // OnDownloadComplete derives the unzip folder from the saved file's name.
                    String name = ResourceLoader.getFileName(m_download_url_zip);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[0] = parentPath + File.separator + name;
                        task.urls[0] = m_download_url_zip;
                    }
                }
                if (!TextUtils.isEmpty(m_unlock_img))
                {
                    String name = ResourceLoader.getCacheName(m_unlock_img);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[1] = parentPath + File.separator + name;
                        task.urls[1] = m_unlock_img;
                    }
                }
                if (!TextUtils.isEmpty(m_share_img))
                {
                    String name = ResourceLoader.getCacheName(m_share_img);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[2] = parentPath + File.separator + name;
                        task.urls[2] = m_share_img;
                    }
                }
                if (!TextUtils.isEmpty(m_cover))
                {
                    String name = ResourceLoader.getCacheName(m_cover);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[3] = parentPath + File.separator + name;
                        task.urls[3] = m_cover;
                    }
                }
                String thumb = (String)m_thumb;
                if (!TextUtils.isEmpty(thumb))
                {
                    String name = ResourceLoader.getCacheName(thumb);
                    String parentPath = GetSaveParentPath();
                    if (name != null && !name.equals(""))
                    {
                        task.paths[4] = parentPath + File.separator + name;
                        task.urls[4] = thumb;
                    }
                }
            }
        }
    }

    @Override
    public void CopyTo(BaseRes res)
    {
        // Only five filter fields are copied on top of BaseRes's fields. m_datas is assigned by
        // reference, so both objects share one array.
        super.CopyTo(res);
        if (res instanceof FilterRes)
        {
            ((FilterRes)res).m_isUpDateToCamera = this.m_isUpDateToCamera;
            ((FilterRes)res).m_filterType = this.m_filterType;
            ((FilterRes)res).m_datas = this.m_datas;
            ((FilterRes)res).m_filterAlpha = this.m_filterAlpha;
            ((FilterRes)res).m_isHasvignette = this.m_isHasvignette;
        }
    }

    //zip文件下载完成后解压到.zip目录下
    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean local)
    {
        // The database work and the unzip both run under ResLocks.dbLock, which serialises them
        // with any other code that locks the same object.
        synchronized (ResLocks.dbLock)
        {
            //只下载了缩略图时，只保存到数据库中
            if (task.localOnly)
            {
                SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
                if (db != null)
                {
                    // A row is inserted only when none exists for m_id, so a repeated thumbnail
                    // download leaves the existing entry unchanged.
                    FilterRes filterRes = FilterDao.queryFilter(db,
                            this.m_id);
                    if (filterRes == null)
                    {
                        // A thumbnail-only resource is stored as a network-url entry, since its
                        // package has not been fetched.
                        m_type = TYPE_NETWORK_URL;
                        FilterDao.insertFilter(db, this);
                    }
                }
            }
            else
            {
                // In the full case m_download_url_zip already holds the local zip path that
                // OnBuildData wrote. If that file is missing, nothing is unzipped or stored.
                File file = new File(m_download_url_zip);
                if (file.exists())
                {
                    // Example: a zip saved as ".../abc.zip" unzips to
                    // GetSaveParentPath()/.zip/abc, and its descriptor is read from
                    // .../.zip/abc/filter.json.
                    m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + file.getName().replace(".zip", "");
                    File toPath = new File(m_UnZipPath);

                    //检查给定的解压目录是否存在
                    if (toPath.exists())
                    {
                        // Any earlier extraction of the same package is deleted first, so files
                        // left from an older version cannot mix with the new ones.
                        FileUtils.deletePath(m_UnZipPath, false);
                    }

                    //将源zip文件解压到目标解压路径中
                    try
                    {
                        //解压zip文件到该路径下
                        ZipUtils.unzip(m_download_url_zip, m_UnZipParentPath, false);
                        //解析文件
                        String filePath = m_UnZipPath + File.separator + FILTER_ZIP_JSON_NAME;

                        // parseFilterInfo receives this object as well as the descriptor path. The
                        // returned object, not this one, is marked local and free and then
                        // inserted.
                        FilterRes parseRes = FilterDao.parseFilterInfo(filePath, this);

                        parseRes.m_type = TYPE_LOCAL_PATH;
                        parseRes.m_unlock = "free";

                        SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
                        if (db != null)
                        {
                            FilterDao.insertFilter(db, parseRes);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in unzipping, parsing or inserting is only printed. In that
                        // case no row is written, although the old extraction folder has already
                        // been deleted.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getFilterType()
    {
        // Returns mFilterType, set through setFilterType, which is a separate field from
        // m_filterType.
        return mFilterType;
    }

    @Override
    public float getTableOffset()
    {
        return tableOffset;
    }

    @Override
    public boolean isSkipFace()
    {
        return m_isSkipFace;
    }

    @Override
    public boolean isTableOffsetEnable()
    {
        return isTableOffsetEnable;
    }

    /**
     * 滤镜本身的alpha值
     */
    @Override
    public int getAlpha()
    {
        return m_filterAlpha;
    }

    /**
     * @return 该滤镜推荐的alpha
     */
    public int getDefAlpha()
    {
        // Any value of -1 or lower means no default has been recorded. Example: with mDefAlpha -1
        // and m_filterAlpha 80, the result is 80.
        return mDefAlpha <= -1 ? m_filterAlpha : mDefAlpha;
    }

    public void setDefAlpha(int defAlpha)
    {
        this.mDefAlpha = defAlpha;
    }

    @Override
    public ISpecialEffectData getSpecialEffectData()
    {
        return mSpecialEffectData;
    }

    public void setBlur(boolean b)
    {
        m_isHasBlur = b;
    }

    public void setVignette(boolean b)
    {
        this.m_isHasvignette = b;
    }

    @Override
    public boolean hasVignette()
    {
        return this.m_isHasvignette;
    }

    public int getTongJiId()
    {
        return m_tjId;
    }

    public void setFilterType(int mFilterType)
    {
        this.mFilterType = mFilterType;
    }

    public String getUnlockType()
    {
        return m_unlock;
    }

    /**
     * 获得素材ID
     */
    @Override
    public int getResId()
    {
        return this.m_id;
    }

    /**
     * 获得滤镜数据
     */
    @Override
    public IFilterData[] getFilterData()
    {
        return m_datas;
    }

    public void setAlpha(int alpha)
    {
        // The first call while mDefAlpha is -1 also records the default. Example: setAlpha(60) and
        // then setAlpha(30) leave alpha 30 and default 60.
        this.m_filterAlpha = alpha;
        if (this.mDefAlpha == -1)
        {
            setDefAlpha(alpha);
        }
    }

    /***
     * 获取是否有磨皮，for美容后处理参数调整
     */
    public boolean getBlur()
    {
        return m_isHasBlur;
    }

    @Override
    public FilterRes clone()
    {
        FilterRes res = null;
        try
        {
            // The copy is shallow, so m_datas and the other references are shared with the
            // original. Any Throwable is printed and null is returned.
            res = (FilterRes)super.clone();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isSame(FilterRes res)
    {
        // The theme id is checked first; after that, the id and both the collection and
        // recommendation flags must all match. The same filter shown in another category therefore
        // counts as a different item.
        if (res.themeId != this.themeId)
        {
            return false;
        }

        if (m_id == res.m_id && bBelongCollect == res.bBelongCollect && bBelongRecommend == res.bBelongRecommend)
        {
            return true;
        }

        return false;
    }

    /**
     * One pass of filter parameters: an integer parameter array, a resource object and a face-skip
     * flag.
     */
    public static class FilterData implements IFilterData, Cloneable
    {
        public boolean m_isSkipFace;    //是否跳过人脸
        public int[] m_params;
        public Object m_res;

        @Override
        protected Object clone()
        {
            FilterData res = null;
            try
            {
                // Object.clone copies the three fields, and the assignments below store the same
                // references, so m_params and m_res stay shared with the original. null is
                // returned only if cloning throws.
                res = (FilterData)super.clone();

                res.m_res = this.m_res;
                res.m_params = this.m_params;
                res.m_isSkipFace = this.m_isSkipFace;
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        public Object getRes()
        {
            return m_res;
        }

        @Override
        public int[] getParams()
        {
            return m_params;
        }

        @Override
        public boolean isSkipFace()
        {
            return m_isSkipFace;
        }
    }

}
