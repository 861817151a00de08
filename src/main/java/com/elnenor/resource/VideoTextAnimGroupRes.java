/*
 * Holds a group of text animations of one kind, with its ordered content list and tracking code.
 * The kind is a string in animation_type that the four is-checks compare against the admission,
 * loop, leave and composite constants.
 */
package com.elnenor.resource;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;

import java.util.List;

public class VideoTextAnimGroupRes extends BaseRes {
    public static final String TYPE_ANIMATION_ADMISSION = "admission";//入场动画
    public static final String TYPE_ANIMATION_CYCLE = "loop";//循环动画
    public static final String TYPE_ANIMATION_LEAVE = "leave";//离场动画
    public static final String TYPE_ANIMATION_COMPOSITE = "composite";//混合动画

    public VideoTextAnimGroupRes() {
        super(ResType.VIDEO_ANIMATION.GetValue());
    }

    private int order;
    private String animation_type;
    private List<VideoTextAnimRes> content;
    private String tracking_code;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAnimation_type() {
        return animation_type;
    }

    public void setAnimation_type(String animation_type) {
        this.animation_type = animation_type;
    }

    public List<VideoTextAnimRes> getContent() {
        return content;
    }

    public void setContent(List<VideoTextAnimRes> content) {
        this.content = content;
    }

    @Override
    public String getTracking_code() {
        return tracking_code;
    }

    @Override
    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess) {

    }

    /**
     * Returns an empty save path instead of a folder.
     */
    @Override
    public String GetSaveParentPath() {
        return "";
    }

    /**
     * Each check calls equals on the constant, so a null animation_type makes all four return
     * false rather than throw.
     */
    public boolean isCycleAnim() {
        return TYPE_ANIMATION_CYCLE.equals(animation_type);
    }

    public boolean isEnterAnim() {
        return TYPE_ANIMATION_ADMISSION.equals(animation_type);
    }

    public boolean isExitAnim() {
        return TYPE_ANIMATION_LEAVE.equals(animation_type);
    }

    public boolean isCompositeAnim() {
        return TYPE_ANIMATION_COMPOSITE.equals(animation_type);
    }
}
