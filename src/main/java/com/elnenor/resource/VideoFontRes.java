/*
 * Holds one font used in video editing, with its download link, local path, size, order and trim
 * values exposed through getters and setters. OnBuildPath gives the queue a single-slot task that
 * downloads m_font_link straight to m_font_path. OnDownloadComplete then marks the resource as a
 * local path, and isNeedDown tells callers whether the download is still required.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import util2.FileUtil;

public class VideoFontRes extends BaseRes {
    private String m_font_link;
    private String m_font_path;
    private float m_size;
    private int order;
    private String tracking_code;
    private int is_show;
    private String trimX;
    private String trimY;
    private String trimWidth;
    private String trimHeight;

    public VideoFontRes() {
        super(ResType.VIDEO_FONT.GetValue());
    }

    @Override
    public String GetSaveParentPath() {
        return ResPathConfig.getInstance().materialDir;
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        // The destination is m_font_path exactly as the caller set it; GetSaveParentPath and
        // materialDir are not used here.
        if (task != null) {
            task.urls = new String[1];
            task.paths = new String[1];
            task.paths[0] = m_font_path;
            task.urls[0] = m_font_link;
        }
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean success) {
        // The success flag is not read, so m_type becomes TYPE_LOCAL_PATH after any completed
        // task.
        m_type = TYPE_LOCAL_PATH;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public float getM_size() {
        return m_size;
    }

    public void setM_size(float m_size) {
        this.m_size = m_size;
    }


    public String getM_font_path() {
        return m_font_path;
    }

    public void setM_font_path(String m_font_path) {
        this.m_font_path = m_font_path;
    }


    public String getM_font_link() {
        return m_font_link;
    }

    public void setM_font_link(String m_font_link) {
        this.m_font_link = m_font_link;
    }

    /**
     * True only for a real resource (non-zero id) whose font file is missing; a font with id 0
     * never counts as needing a download.
     */
    public boolean isNeedDown() {
        return m_id != 0 && !FileUtil.isFileExists(getM_font_path());
    }

    @Override
    public String getTracking_code() {
        return tracking_code;
    }

    @Override
    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }


    public String getTrimX() {
        return trimX;
    }

    public void setTrimX(String trimX) {
        this.trimX = trimX;
    }

    public String getTrimY() {
        return trimY;
    }

    public void setTrimY(String trimY) {
        this.trimY = trimY;
    }

    public String getTrimWidth() {
        return trimWidth;
    }

    public void setTrimWidth(String trimWidth) {
        this.trimWidth = trimWidth;
    }

    public String getTrimHeight() {
        return trimHeight;
    }

    public void setTrimHeight(String trimHeight) {
        this.trimHeight = trimHeight;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
