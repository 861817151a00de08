/*
 * Describes a light-effect material through its download. OnBuildPath fills the task's link and
 * path arrays, and OnBuildData copies the saved paths back into the fields. OnDownloadComplete
 * then, under the shared database lock, unpacks the zip, parses light.json into the effect and
 * stores it. CopyTo carries this type's own fields to another light effect after the base copy. A
 * thumbnail-only task touches just m_thumb and inserts a row only when none exists for m_id.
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
import com.elnenor.utils.FileUtils;

import java.io.File;

/**
 * A light-effect material: an image (m_res) placed on the photo at m_location, scaled between
 * m_minScale and m_maxScale (percent), drawn with m_alpha (0..120). Its zip unpacks under the
 * effect folder's .zip and holds light.json.
 */
public class LightEffectRes extends BaseMaterialRes
{
    public static final String LIGHT_ZIP_JSON_NAME = "light.json";

    public Object m_res;
    public String m_location;
    public int m_compose;
    public float m_scale;
    public float m_minScale;
    public float m_maxScale;
    public int m_alpha = 120;
    public int m_share_tjId;
    public String m_UnZipPath;
    /**
     * Computed at construction from the effect folder. unzip writes into this folder, and
     * m_UnZipPath names a folder inside it.
     */
    public String m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";

    public LightEffectRes()
    {
        super(ResType.LIGHT_EFFECT.GetValue());
    }

    public int getThemeId()
    {
        return themeId;
    }

    @Override
    public String GetSaveParentPath()
    {
        return ResPathConfig.getInstance().effectDir;
    }

    // Slot order as for filters: 0 zip, 1 unlock image, 2 share icon, 3 cover, 4 thumbnail;
    // a thumbnail-only task has the thumbnail alone.
    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task)
    {
        if (task == null) return;
        // Both casts require m_thumb to be a String or null at this point.
        String[] src = task.localOnly ? new String[]{(String) m_thumb}
                : new String[]{m_download_url_zip, m_unlock_img, m_share_img, m_cover, (String) m_thumb};
        task.urls = new String[src.length];
        task.paths = new String[src.length];
        for (int i = 0; i < src.length; i++)
        {
            // An empty link leaves both its slots null, so urls and paths keep the fixed slot
            // layout, with gaps.
            if (TextUtils.isEmpty(src[i])) continue;
            // The zip keeps its own file name because OnDownloadComplete names the unpack folder
            // after it; the other images get cache names.
            String name = (!task.localOnly && i == 0) ? ResourceLoader.getFileName(src[i]) : ResourceLoader.getCacheName(src[i]);
            // A link that yields no name also leaves its slot null.
            if (name != null && !name.equals(""))
            {
                task.paths[i] = GetSaveParentPath() + File.separator + name;
                task.urls[i] = src[i];
            }
        }
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task)
    {
        // A task with no links carries nothing to record.
        if (task == null || task.urls.length == 0) return;
        String[] p = task.paths;
        if (task.localOnly)
        {
            // A thumbnail-only task leaves m_type as it was; OnDownloadComplete sets it before
            // inserting.
            if (p.length > 0 && p[0] != null) m_thumb = p[0];
            return;
        }
        // Each field takes its saved path only when that slot is filled, so a missing slot keeps
        // the old value. For example, with no share icon, m_share_img keeps its link.
        if (p.length > 0 && p[0] != null) m_download_url_zip = p[0];
        if (p.length > 1 && p[1] != null) m_unlock_img = p[1];
        if (p.length > 2 && p[2] != null) m_share_img = p[2];
        if (p.length > 3 && p[3] != null) m_cover = p[3];
        if (p.length > 4 && p[4] != null) m_thumb = p[4];
        // The effect is marked local even when some slots were empty.
        m_type = TYPE_LOCAL_PATH;
    }

    @Override
    public void CopyTo(BaseRes res)
    {
        super.CopyTo(res);
        if (res instanceof LightEffectRes)
        {
            LightEffectRes r = (LightEffectRes) res;
            r.m_res = m_res;
            r.m_location = m_location;
            r.m_compose = m_compose;
            r.m_scale = m_scale;
            r.m_minScale = m_minScale;
            r.m_maxScale = m_maxScale;
            r.m_alpha = m_alpha;
            r.m_UnZipPath = m_UnZipPath;
        }
    }

    // A thumbnail-only download is stored when the effect has no row yet; a zip is unpacked to
    // .zip/<name>, light.json read, and the effect stored as downloaded and free.
    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean local)
    {
        // The lock is held across the lookup and the insert, so no other holder of dbLock writes
        // between them.
        synchronized (ResLocks.dbLock)
        {
            SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
            if (task.localOnly)
            {
                // Inserts with TYPE_NETWORK_URL only when no row exists for m_id, so a thumbnail
                // fetch never overwrites a stored effect.
                if (db != null && LightEffectStore.queryById(db, m_id) == null)
                {
                    m_type = TYPE_NETWORK_URL;
                    LightEffectStore.insertLightEffect(db, this);
                }
                return;
            }
            // After OnBuildData, m_download_url_zip holds the saved zip path; if that file is
            // missing, the method ends here without touching the database.
            File file = new File(m_download_url_zip);
            if (!file.exists()) return;
            // For example, a saved light1.zip gives the effect folder followed by .zip/light1.
            m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + file.getName().replace(".zip", "");
            // An earlier unpack under the same name is removed first, so old files don't mix with
            // the new ones.
            if (new File(m_UnZipPath).exists()) FileUtils.deletePath(m_UnZipPath, false);
            try
            {
                // Unpacks into the parent folder, and light.json is then read from m_UnZipPath.
                // This only finds it when the archive's top folder matches the zip's name.
                ZipUtils.unzip(m_download_url_zip, m_UnZipParentPath, false);
                LightEffectRes res = LightEffectStore.parseLightEffectInfo(m_UnZipPath + File.separator + LIGHT_ZIP_JSON_NAME, this);
                res.m_type = TYPE_LOCAL_PATH;
                // Stored as local and free whatever m_unlock held before.
                res.m_unlock = "free";
                if (db != null) LightEffectStore.insertLightEffect(db, res);
            }
            catch (Exception e)
            {
                // A failed unpack or parse is only printed: nothing is stored, and m_UnZipPath
                // keeps the new path.
                e.printStackTrace();
            }
        }
    }
}
