/*
 * Describes one text animation stored as a single zip, where zip holds the download address and
 * zipPath the local file. OnBuildPath asks for just that one file, and isNeedDown reports whether
 * it is still missing. VideoTemplateRes relies on both when deciding what to fetch for a template.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;

import util2.FileUtil;

public class VideoTextAnimRes extends BaseRes {
    private int order;
    private String zip;
    /**
     * The duration is kept as a string, and nothing here parses it.
     */
    private String animation_duration;
    private String group_id;
    private String tracking_code;
    private String zipPath;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAnimation_duration() {
        return animation_duration;
    }

    public void setAnimation_duration(String animation_duration) {
        this.animation_duration = animation_duration;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    @Override
    public String getTracking_code() {
        return tracking_code;
    }

    @Override
    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public VideoTextAnimRes() {
        super(ResType.VIDEO_ANIMATION.GetValue());
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        // A null task is ignored; otherwise both arrays get exactly one entry, with the zip mapped
        // to zipPath.
        if (task != null) {
            task.urls = new String[1];
            task.paths = new String[1];
            task.paths[0] = zipPath;
            task.urls[0] = zip;
        }
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess) {

    }

    @Override
    public String GetSaveParentPath() {
        return "";
    }

    /**
     * True whenever no file exists at zipPath.
     */
    public boolean isNeedDown() {
        return !FileUtil.isFileExists(getZipPath());
    }
}
