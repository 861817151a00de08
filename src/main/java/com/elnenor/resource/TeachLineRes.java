/*
 * Describes one teaching line fetched from the network and connects it to the download queue.
 * OnBuildPath turns the cover, source, prompt picture and author avatar URLs into a four-slot
 * download task under the frame directory. OnBuildData copies the resulting local paths back into
 * the same fields and then stores the line in SQLite under ResLocks.dbLock. A line seen for the
 * first time also flags its parent theme as having new content, while a line already stored keeps
 * the user's collection state; OnDownloadComplete adds nothing after that.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.cache2.PrefCache;
import app.database.DatabaseManager;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;
import com.elnenor.framework.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

public class TeachLineRes extends BaseRes {
    public int m_themeId;
    public String m_cover;
    public String m_parentID;
    public String m_difficulty; // 难度等级
    public String m_ratio; // 图片宽高
    /**
     * Numeric ratio kept alongside the string m_ratio; it starts at 1, and nothing in this class
     * derives it from m_ratio.
     */
    public int ratio = 1; // 图片宽高比
    public int mode;
    public String m_source;
    public String m_is_prompt; // 是否有提示
    public String m_prompt_pic;
    public UserInfo m_userInfo;
    public String m_lineType; // 线条类型
    public int m_showOrder; // 排序
    public int is_host;
    public int is_collected; // 是否已收藏
    public long my_add_time; // 收藏的时间
    public ArrayList<PromptInfo> m_promptArr;
    public ArrayList<TagInfo> m_tagsArr;

    public TeachLineRes() {
        super(ResType.TEACH_LINE.GetValue());
    }

    public static class UserInfo {
        public String url;
        public String name;
    }

    public static class PromptInfo {
        public String promptTitle;
        public String promptLink;
        public String promptText;
    }

    public static class TagInfo {
        public String tagName;
        public String tagColor;
    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().frameDir;
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task) {
        String str;
        // Slot order matches OnBuildPath: 0 cover, 1 source, 2 prompt picture, 3 author avatar. A
        // null slot, left when a URL was empty or had no cache name, keeps the field's current
        // value, and local-only tasks skip this mapping entirely.
        if (task != null) {
            if (task.urls.length > 0) {
                if (!task.localOnly) {
                    if (task.paths.length > 0) {
                        str = task.paths[0];
                        if (str != null) {
                            this.m_cover = str;
                        }
                    }
                    if (task.paths.length > 1) {
                        str = task.paths[1];
                        if (str != null) {
                            this.m_source = str;
                        }
                    }
                    if (task.paths.length > 2) {
                        str = task.paths[2];
                        if (str != null) {
                            this.m_prompt_pic = str;
                        }
                    }
                    if (task.paths.length > 3) {
                        str = task.paths[3];
                        if (str != null) {
                            this.m_userInfo.url = str;
                        }
                    }
                }
            }
        }

        // Only network tasks are written, and the write holds the shared dbLock that the other
        // resource callbacks in this package also use.
        if (task != null && !task.localOnly) {
            synchronized (ResLocks.dbLock) {
                SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
                if (db != null && db.isOpen()) {
                    TeachLineRes byId = TeachLineRepository.queryLineByIdFromDb(db, this.m_id);
                    // A row with this id already exists, so its is_collected and my_add_time are
                    // copied onto this freshly parsed object before it is rewritten; without this,
                    // a refresh from the server would clear the user's favourite and its
                    // timestamp.
                    if (byId != null) {
                        // 更新操作
                        this.m_type = TYPE_NETWORK_URL;
                        this.is_collected = byId.is_collected;
                        this.my_add_time = byId.my_add_time;
                        TeachLineRepository.insertLine(db, this);
                    } else {
                        this.m_type = TYPE_NETWORK_URL;
                        // 有新的模版下载
                        ThemeRes themeRes = ThemeResDao.findThemeById(db, Integer.parseInt(this.m_parentID));
                        if (themeRes != null) {
                            themeRes.m_has_new_res = true;
                            ThemeResDao.upsertTheme(db, themeRes);
                            PrefCache.putString(AppContextHolder.getInstance().getContext(), "camera_line_new", "1");
                            PrefCache.save(AppContextHolder.getInstance().getContext());
                        }
                        TeachLineRepository.insertLine(db, this);
                    }
                }
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        if (task != null) {
            // The arrays always have four slots, even when some URLs are empty, so a task can
            // carry null entries. Each stored path is the frame directory plus the cache name of
            // the URL; for example, a cover whose cache name is abc.img becomes frameDir/abc.img.
            task.urls = new String[4];
            task.paths = new String[4];
            String url;

            if (!TextUtils.isEmpty(this.m_cover)) {
                url = this.m_cover;
                String name = ResourceLoader.getCacheName(this.m_cover);
                String parent = this.GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.paths[0] = parent + File.separator + name;
                    task.urls[0] = url;
                }
            }

            if (!TextUtils.isEmpty(this.m_source)) {
                url = this.m_source;
                String name = ResourceLoader.getCacheName(this.m_source);
                String parent = this.GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.paths[1] = parent + File.separator + name;
                    task.urls[1] = url;
                }
            }

            if (!TextUtils.isEmpty(this.m_prompt_pic)) {
                url = this.m_prompt_pic;
                String name = ResourceLoader.getCacheName(this.m_prompt_pic);
                String parent = this.GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.paths[2] = parent + File.separator + name;
                    task.urls[2] = url;
                }
            }

            // The avatar is read through m_userInfo, which may be null here; slot 3 then stays
            // empty.
            if (this.m_userInfo != null && !TextUtils.isEmpty(this.m_userInfo.url)) {
                url = this.m_userInfo.url;
                String name = ResourceLoader.getCacheName(this.m_userInfo.url);
                String parent = this.GetSaveParentPath();
                if (name != null && !name.equals("")) {
                    task.paths[3] = parent + File.separator + name;
                    task.urls[3] = url;
                }
            }
        }
    }

    /**
     * Nothing is left to do after the download, because the database row was already written in
     * OnBuildData.
     */
    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean success) {

    }
}
