/*
 * Holds the content of one share request as a serializable bean whose setters each return the same
 * object, so a caller can chain them to fill in text, links, image or video paths, a thumbnail and
 * mini-program fields in one expression. The media type is stored as the plain int code from
 * MediaContentType rather than the enum. No setter checks or copies its input, so any validation
 * must happen where the object is read.
 */
package com.elnenor.sharelib.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 被分享内容体
 */
public class MediaObj implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -5742545883679240546L;

    // 内容
    private String content;
    // 媒体类型
    private int contentType;
    // 描述
    private String description;
    // 链接
    private String link;
    // 客户端处理
    private boolean isClientProcess;
    // 图片地址或者视频地址
    private String path;
    // 多图分享/收藏：图片地址列表
    private ArrayList<String> paths;
    // 副标题
    private String subTitle;
    // 缩略图地址，用于分享
    private String thumb;
    /**
     * Raw thumbnail bytes kept next to the thumb path; the getter and setter hand out and store
     * this same array, so later edits to it by the caller show through here.
     */
    private byte[] thumbData;
    // 标题
    private String title;
    // 网页 Uri
    private String uri;

    /**
     * （微信）小程序分享
     */
    // 小程序appid	小程序原始id
    private String miniProgramId;
    // 小程序页面 path
    private String miniProgramPath;
    // 小程序版本类型
    private int miniProgramType = 0;

    public String getContent() {
        return content;
    }

    /**
     * Returns the int code, not the enum; MediaContentType.getType(int) maps it back and yields
     * UNKNOWN for any code it does not list, including the 0 a new object starts with.
     */
    public int getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's state.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public boolean isClientProcess() {
        return isClientProcess;
    }

    public MediaObj setClientProcess(boolean clientProcess) {
        isClientProcess = clientProcess;
        return this;
    }

    public MediaObj setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Stores only the numeric code, e.g. VIDEO becomes 7; a null argument throws
     * NullPointerException here because getType() is called on it.
     */
    public MediaObj setContentType(MediaContentType contentType) {
        this.contentType = contentType.getType();
        return this;
    }

    public MediaObj setDescription(String description) {
        this.description = description;
        return this;
    }

    public MediaObj setLink(String link) {
        this.link = link;
        return this;
    }

    public MediaObj setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
        return this;
    }

    public MediaObj setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
        return this;
    }

    /**
     * Takes a raw int with no range check; the field stays 0 when this is never called.
     */
    public MediaObj setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
        return this;
    }

    public MediaObj setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public MediaObj setPaths(ArrayList<String> paths) {
        this.paths = paths;
        return this;
    }

    public MediaObj setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public MediaObj setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public MediaObj setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
        return this;
    }

    public MediaObj setTitle(String title) {
        this.title = title;
        return this;
    }

    public MediaObj setUri(String uri) {
        this.uri = uri;
        return this;
    }
}
