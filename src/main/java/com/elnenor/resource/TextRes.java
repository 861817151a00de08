/*
 * Describes a text style material whose assets are a zip plus several images, with an optional
 * list of bound fonts that may also need fetching. For a network task, OnBuildPath fills five
 * fixed slots (zip, unlock image, share image, cover, thumbnail) and appends one slot for each
 * bound font missing on disk; OnBuildData then copies the fixed slots' local paths back into the
 * fields. OnDownloadComplete unzips the archive under a hidden .zip folder of the font directory,
 * loads attitude.json into this object and inserts it into SQLite. A local-only task carries just
 * the thumbnail and is inserted only if no row with the same id exists.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;
import com.elnenor.framework.AppContextHolder;
import com.elnenor.utils.FileUtils;
import app.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;

public class TextRes extends BaseMaterialRes {
    /**
     * Of these four values only TYPE_DEFAULT is used in this class, as the m_type given to a
     * successfully unzipped download.
     */
    public static final int TYPE_ACTIONDOWN_HEAD = -1;
    public static final int TYPE_ACTIONDOWN_TAIL = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_SILENTDOWN = 3;
    // 资源类型ID
    public int m_resTypeID;
    // 资源类型名
    public String m_resTypeName;
    // 是否可编辑
    public int m_editable = 1;
    public int m_is_new_material;
    public int m_order;
    // 排序类型
    public int m_orderType = 2;
    public String m_pic;
    // 标题颜色
    public String m_titleColor;
    public String m_align;
    public float m_offsetX;
    public float m_offsetY;
    public int m_alpha = 0xff;
    // 分享tjId
    public int m_share_tjId;
    // 绑定字体res
    public ArrayList<FontRes> m_resArr;
    public int m_adjustCount = 13;
    public int m_adjustZeroPos = 0;

    public String url_coverImg;  // 下载封面
    public String m_coverImg;    // 预览封面地址
    public String m_imageZip;    // 图片资源压缩
    /**
     * m_UnZipParentPath is the extraction directory, fontDir/.zip, fixed in the constructor;
     * m_UnZipPath is the per-archive folder inside it and is set in OnDownloadComplete.
     */
    public String m_UnZipParentPath;
    public String m_UnZipPath;

    public boolean m_isHide = false;   //是否被隐藏，不可选

    public TextRes() {
        super(ResType.TEXT.GetValue());
        // The overridable GetSaveParentPath is called during construction, so this path reflects
        // ResPathConfig at the moment the object is created.
        this.m_UnZipParentPath = GetSaveParentPath() + File.separator + ".zip";
    }

    @Override
    public String GetSaveParentPath() {

        return ResPathConfig.getInstance().fontDir;
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task) {
        if (task != null) {
            if (task.urls.length > 0) {
                String str;
                // A local-only task has a single slot, the thumbnail, which matches the one-slot
                // layout OnBuildPath builds for it.
                if (task.localOnly) {
                    if (task.paths.length > 0) {
                        str = task.paths[0];
                        if (str != null) {
                            this.m_thumb = str;
                        }
                    }
                } else {
                    // After this, m_download_url_zip holds the local zip path instead of its URL,
                    // and that path is what OnDownloadComplete opens. Font slots from index 5 on
                    // are not read back here.
                    if (task.paths.length > 0) {
                        str = task.paths[0];
                        if (str != null) {
                            this.m_download_url_zip = str;
                        }
                    }
                    if (task.paths.length > 1) {
                        str = task.paths[1];
                        if (str != null) {
                            this.m_unlock_img = str;
                        }
                    }
                    if (task.paths.length > 2) {
                        str = task.paths[2];
                        if (str != null) {
                            this.m_share_img = str;
                        }
                    }
                    if (task.paths.length > 3) {
                        str = task.paths[3];
                        if (str != null) {
                            this.m_cover = str;
                        }
                    }
                    if (task.paths.length > 4) {
                        str = task.paths[4];
                        if (str != null) {
                            this.m_thumb = str;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        if (task != null) {
            String url;
            String name;
            String parent;
            if (!task.localOnly) {
                // Five fixed slots plus one for each FontRes whose file is not yet on disk. For
                // example, three bound fonts of which one exists give a length of 7, with the two
                // missing fonts in slots 5 and 6.
                int length = 5;
                if (this.m_resArr != null) {
                    for (FontRes item : this.m_resArr) {
                        if (!item.isFontExit()) {
                            ++length;
                        }
                    }
                }

                task.urls = new String[length];
                task.paths = new String[length];
                if (!TextUtils.isEmpty(this.m_download_url_zip)) {
                    url = this.m_download_url_zip;
                    // The zip is named with getFileName, while the images use getCacheName.
                    name = ResourceLoader.getFileName(this.m_download_url_zip);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[0] = parent + File.separator + name;
                        task.urls[0] = url;
                    }
                }
                if (!TextUtils.isEmpty(this.m_unlock_img)) {
                    url = this.m_unlock_img;
                    name = ResourceLoader.getCacheName(this.m_unlock_img);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[1] = parent + File.separator + name;
                        task.urls[1] = url;
                    }
                }
                if (!TextUtils.isEmpty(this.m_share_img)) {
                    url = this.m_share_img;
                    name = ResourceLoader.getCacheName(this.m_share_img);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[2] = parent + File.separator + name;
                        task.urls[2] = url;
                    }
                }
                if (!TextUtils.isEmpty(this.m_cover)) {
                    url = this.m_cover;
                    name = ResourceLoader.getCacheName(this.m_cover);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[3] = parent + File.separator + name;
                        task.urls[3] = url;
                    }
                }
                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    url = (String) this.m_thumb;
                    name = ResourceLoader.getCacheName((String) this.m_thumb);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[4] = parent + File.separator + name;
                        task.urls[4] = url;
                    }
                }

                // The fonts are walked in the same order as the count above and existing ones are
                // skipped the same way, so index tracks the counted slots. The break stops filling
                // if more missing fonts turn up than were counted.
                if (this.m_resArr != null) {
                    int index = 5;
                    for (FontRes item : this.m_resArr) {
                        if (index >= length) {
                            break;
                        }
                        // 只下载本地不存在的字体
                        if (item.isFontExit()) {
                            continue;
                        }
                        name = ResourceLoader.getFileName(item.url_res);
                        // A font URL without a usable file name leaves its slot null but still
                        // consumes an index.
                        if (!TextUtils.isEmpty(name)) {
                            parent = item.GetSaveParentPath();
                            task.paths[index] = parent + File.separator + name;
                            task.urls[index] = item.url_res;
                        }
                        index++;
                    }
                }
            } else {
                int length = 1;
                task.urls = new String[length];
                task.paths = new String[length];

                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    url = (String) this.m_thumb;
                    name = ResourceLoader.getCacheName((String) this.m_thumb);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[0] = parent + File.separator + name;
                        task.urls[0] = url;
                    }
                }
            }

        }
    }

    /**
     * Name of the descriptor file read from the unpacked archive folder.
     */
    public static final String TEXT_ZIP_JSON_NAME = "attitude.json";

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean success) {
        // The whole method runs under dbLock, including the unzip. The success flag is not read;
        // whether the zip file exists on disk decides what happens.
        synchronized (ResLocks.dbLock) {
            if (task.localOnly) {
                SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
                if (db != null) {
                    // 内置文字，通过查询去重，避免重复插入
                    TextRes exist = TextResDao.queryById(db, m_id);
                    if (exist == null) {
                        m_type = TYPE_NETWORK_URL;
                        TextResDao.insert(db, this);
                    }
                }
                return;
            }

            // m_download_url_zip is expected to hold the local path copied in by OnBuildData. If
            // it does not point at an existing file, nothing is unpacked or stored.
            File themeFile = new File(m_download_url_zip);
            if (themeFile.exists()) {
                // The folder name is the zip name without ".zip", so fontDir/style01.zip maps to
                // fontDir/.zip/style01. Any older copy of that folder is deleted first so stale
                // files are not mixed with the new ones.
                String unZipName = themeFile.getName().replace(".zip", "");
                m_UnZipPath = GetSaveParentPath() + File.separator + ".zip" + File.separator + unZipName;
                File item = new File(m_UnZipPath);
                if (item.exists()) {
                    FileUtils.deletePath(m_UnZipPath, false);
                }
                try {
                    // The archive is extracted into the shared .zip parent, and the descriptor is
                    // then read from m_UnZipPath/attitude.json.
                    ZipUtils.unzip(m_download_url_zip, m_UnZipParentPath, false);
                    String path = m_UnZipPath + File.separator + TEXT_ZIP_JSON_NAME;

                    // m_unlock and m_type are set before loadThemeInfo runs. An exception thrown
                    // anywhere from the unzip up to the insert is printed and swallowed, which
                    // leaves no row written.
                    m_unlock = "free";
                    m_type = TYPE_DEFAULT;
                    TextResDao.loadThemeInfo(path, this);
                    SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
                    if (db != null) {
                        TextResDao.insert(db, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
