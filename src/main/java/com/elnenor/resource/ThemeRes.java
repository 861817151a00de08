/*
 * Describes a theme, a downloadable bundle that groups other resources and carries store, unlock
 * and share data. isMenuShow and isStoreShow decide visibility from show_type, m_type and m_group,
 * and a few getters expose ids and the unlock type. For downloads, OnBuildPath sizes the task by
 * the last non-empty image URL and places cover, unlock image, share image, thumbnail and icon in
 * slots 0 to 4. OnBuildData writes the local paths back into the same fields, and
 * OnDownloadComplete marks a network theme as unlocked and local and upserts it under
 * ResLocks.dbLock.
 */
package com.elnenor.resource;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;
import com.elnenor.framework.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

public class ThemeRes extends BaseRes {

    public GoodsInfo goodsInfo;
    public String m_group; // 分组
    public String m_shareTitle; // 分享标题
    public String m_shareUrl; // 分享链接

    public int m_order;
    public String m_search_key; // 资源搜索匹配规则
    public String m_icon; // 资源图标
    public int m_tag_color; // 资源标签颜色
    public int[] m_resIDArr; // 模板拥有的资源id数组
    public ArrayList<BaseRes> m_resArr; // 模板拥有的资源列表
    // 解锁的类型
    public String m_unlock_type;
    public int m_Isunlock = 0; // 是否已解锁 1-代表已解锁
    // 主题下载完成时间
    public Long m_downTime;
    //限时解锁
    public long m_limit_Time = 0;
    public int m_limit_Time_code;
    /**
     * Starts at 2, and OnDownloadComplete sets it to 2 again after a network download.
     */
    public int m_fromType = 2;
    // 封面图
    public String m_cover;
    // 显示类型
    public String show_type;
    // 详情页链接
    public String m_detail;
    public String m_unlock_title;
    public String m_unlock_url;
    public String m_unlock_img;
    public String m_unlock_str;
    public String m_share_img;
    public String m_share_str;
    public int m_share_tjId;
    // 红点提示信息
    public String reddot_tips;
    public String m_subTitle; // 副标题
    public String m_themeType; // 主题类型
    // 红点展示，默认不展示
    public boolean m_has_new_res = false;
    public int m_theme_user_mode = 0;
    public long freeLimitTimeStart = 0;
    public int is_show = 1;    // 是否显示，默认显示
    /**
     * "no_show" hides the theme outright. Otherwise local themes (TYPE_LOCAL_PATH or
     * TYPE_LOCAL_RES) are always shown, and any other type only when m_group is "-1", "0" or "1";
     * a network theme with m_group "2" or null returns false.
     */
    public boolean isMenuShow() {
        if ("no_show".equals(show_type)) {
            return false;
        }
        boolean show;
        if (m_type == TYPE_LOCAL_PATH || m_type == TYPE_LOCAL_RES) {
            show = true;
        } else {
            show = "-1".equals(m_group) || "0".equals(m_group) || "1".equals(m_group);
        }
        return show;
    }

    /**
     * 是否需要展示在商店
     */
    public boolean isStoreShow() {
        // Only "store_show" and "all_show" put the theme in the store; null or any other value,
        // including "no_show", returns false.
        return "store_show".equals(show_type) || "all_show".equals(show_type);
    }

    /**
     * Plain aliases for the inherited m_tjId and m_id, matching getThemeId below.
     */
    public int getThemeTjId() {
        return m_tjId;
    }

    public String getUnlockType() {
        return m_unlock_type;
    }

    /**
     * Returns "" rather than null when no goods info is attached, so callers can compare the
     * result without a null check.
     */
    public String getGoodInfoId(){
        return goodsInfo != null ? goodsInfo.goodsId : "";
    }

    public int getThemeId() {
        return m_id;
    }

    public ThemeRes() {
        super(ResType.THEME.GetValue());
    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().themeDir;
    }

    @Override
    public void OnBuildData(DownloadQueue.DownloadTask task) {
        String str;
        if (task != null) {
            // An empty task, which OnBuildPath builds when every image field is empty, leaves all
            // fields unchanged.
            if (task.urls.length > 0) {
                // Both branches map the same way, each slot back to the field OnBuildPath read it
                // from: 0 cover, 1 unlock image, 2 share image, 3 thumbnail, 4 icon. A slot that
                // is absent because the array is shorter, or null because no cache name was found,
                // keeps the field as it was.
                if (task.localOnly) {

                    if (task.paths.length > 0) {
                        str = task.paths[0];
                        if (str != null) {
                            this.m_cover = str;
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
                            this.m_thumb = str;
                        }
                    }
                    if (task.paths.length > 4) {
                        str = task.paths[4];
                        if (str != null) {
                            this.m_icon = str;
                        }
                    }

                } else {
                    if (task.paths.length > 0) {
                        str = task.paths[0];
                        if (str != null) {
                            this.m_cover = str;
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
                            this.m_thumb = str;
                        }
                    }
                    if (task.paths.length > 4) {
                        str = task.paths[4];
                        if (str != null) {
                            this.m_icon = str;
                        }
                    }
                }

            }
        }
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {


        // urls and paths are replaced on every call, so any earlier layout of the task is
        // discarded.
        if (task != null) {
            int length;
            String url;
            String name;
            String parent;
            if (task.localOnly) {

                // length ends as one past the highest non-empty field in slot order, not as a
                // count. With only the cover and icon set it is 5 and slots 1 to 3 stay null; with
                // all five empty the arrays have length 0.
                length = 0;

                if (!TextUtils.isEmpty(this.m_cover)) {
                    length = 1;
                }
                if (!TextUtils.isEmpty(this.m_unlock_img)) {
                    length = 2;
                }
                if (!TextUtils.isEmpty(this.m_share_img)) {
                    length = 3;
                }
                // m_thumb comes from the base class and is cast to String, so the thumbnail must
                // be stored as a String for this branch to work.
                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    length = 4;
                }
                if (!TextUtils.isEmpty(this.m_icon)) {
                    length = 5;
                }

                task.urls = new String[length];
                task.paths = new String[length];

                // A slot is filled only for a non-empty URL whose cache name is also non-empty,
                // and each path is themeDir plus that cache name.
                if (!TextUtils.isEmpty(this.m_cover)) {
                    url = this.m_cover;
                    name = ResourceLoader.getCacheName(this.m_cover);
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
                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    url = (String) this.m_thumb;
                    name = ResourceLoader.getCacheName((String) this.m_thumb);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[3] = parent + File.separator + name;
                        task.urls[3] = url;
                    }
                }
                if (!TextUtils.isEmpty(this.m_icon)) {
                    url = this.m_icon;
                    name = ResourceLoader.getCacheName(this.m_icon);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[4] = parent + File.separator + name;
                        task.urls[4] = url;
                    }
                }
            } else {
                // The network branch repeats the local-only branch step for step, so both kinds of
                // task share the same slot layout.
                length = 0;

                if (!TextUtils.isEmpty(this.m_cover)) {
                    length = 1;
                }
                if (!TextUtils.isEmpty(this.m_unlock_img)) {
                    length = 2;
                }
                if (!TextUtils.isEmpty(this.m_share_img)) {
                    length = 3;
                }
                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    length = 4;
                }
                if (!TextUtils.isEmpty(this.m_icon)) {
                    length = 5;
                }

                task.urls = new String[length];
                task.paths = new String[length];

                if (!TextUtils.isEmpty(this.m_cover)) {
                    url = this.m_cover;
                    name = ResourceLoader.getCacheName(this.m_cover);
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

                if (!TextUtils.isEmpty((String) this.m_thumb)) {
                    url = (String) this.m_thumb;
                    name = ResourceLoader.getCacheName((String) this.m_thumb);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[3] = parent + File.separator + name;
                        task.urls[3] = url;
                    }
                }

                if (!TextUtils.isEmpty(this.m_icon)) {
                    url = this.m_icon;
                    name = ResourceLoader.getCacheName(this.m_icon);
                    parent = this.GetSaveParentPath();
                    if (name != null && !name.equals("")) {
                        task.paths[4] = parent + File.separator + name;
                        task.urls[4] = url;
                    }
                }
            }
        }
    }

    /**
     * Only a network task changes anything. The theme is marked unlocked, switched to
     * TYPE_LOCAL_PATH so isMenuShow shows it regardless of group, stamped with the current time,
     * given m_fromType 2 and m_order 1000, and upserted. The success flag is not read, and a null
     * or closed database skips the write.
     */
    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean success) {
        synchronized (ResLocks.dbLock) {
            SQLiteDatabase db = DatabaseManager.getInstance(AppContextHolder.getInstance().getContext()).getDatabase();
            if (db != null && db.isOpen()) {
                if (!task.localOnly) {
                    this.m_Isunlock = 1;
                    this.m_type = TYPE_LOCAL_PATH;
                    this.m_downTime = System.currentTimeMillis();
                    this.m_fromType = 2;
                    this.m_order = 1000;
                    ThemeResDao.upsertTheme(db, this);
                }
            }

        }
    }

    /**
     * Store item attached to a theme; getGoodInfoId reads goodsId from it. Price and unit values
     * are kept as strings, not numbers.
     */
    public static class GoodsInfo {
        public String goodsId;          //商品id
        public String goodsName;        //商品名字
        public String goodsDesc;        //商品描述
        public String goodsPrice;       //商品价格
        public String goodsOriginalPrice;   //原价
        public String goodsTag;         //商品标签
        public String goodsUnit;        //金额单位

    }

}
