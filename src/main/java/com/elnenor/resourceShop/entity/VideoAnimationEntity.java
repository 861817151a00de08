/*
 * Describes a response listing animation themes, each of which carries its own list of animation
 * effects, forming a two-level tree of entity, themes, then effects. The entity extends
 * BaseRespInfo and adds only the theme list, while each theme holds its display data and its
 * effects in content. Every value, including order and duration, is stored as text, and setters
 * keep whatever is passed, null included. All three classes implement Serializable, so the full
 * tree can go through Java serialization together.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import java.io.Serializable;
import java.util.List;

public class VideoAnimationEntity extends BaseRespInfo implements Serializable {

    /**
     * 主题字段
     */
    private List<VideoAnimationTheme> list;
    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public List<VideoAnimationTheme> getList() {
        return list;
    }
    public void setList(List<VideoAnimationTheme> list) {
        this.list = list;
    }
    /**
     *  动画片内容
     */
    public static class VideoAnimationTheme implements Serializable {
        private String id;
        private String animation_type;
        private String name;
        /**
         * The order is text, so when compared as strings "10" sorts before "9".
         */
        private String order;
        private String cover;
        private String tracking_code;
        /**
         * The effects belonging to this theme; this is null until set, so loops over it need a
         * null check.
         */
        private List<AnimationEffect> content;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getAnimation_type() {
            return animation_type;
        }
        public void setAnimation_type(String animation_type) {
            this.animation_type = animation_type;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getOrder() {
            return order;
        }
        public void setOrder(String order) {
            this.order = order;
        }
        public String getTracking_code() {
            return tracking_code;
        }
        public void setTracking_code(String tracking_code) {
            this.tracking_code = tracking_code;
        }
        public String getCover() {
            return cover;
        }
        public void setCover(String cover) {
            this.cover = cover;
        }
        public List<AnimationEffect> getContent() {
            return content;
        }
        public void setContent(List<AnimationEffect> content) {
            this.content = content;
        }

    }
    /**
     * 内容配置信息
     */
    public static class AnimationEffect implements Serializable {
        /**
         * Each effect keeps its own id, name, order and tracking_code, separate from the theme
         * fields of the same names.
         */
        private String id;
        private String zip;
        private String name;
        private String type;
        private String thumb;
        private String order;
        private String cover_pic;
        /**
         * Unlike the other fields this name is camelCase; with Gson's default naming it binds to
         * the key needFontId, not need_font_id.
         */
        private String needFontId;
        private String tracking_code;
        /**
         * The duration is text with no unit stated here, so it must be parsed before any timing
         * use.
         */
        private String animation_duration;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getZip() {
            return zip;
        }
        public void setZip(String zip) {
            this.zip = zip;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getThumb() {
            return thumb;
        }
        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
        public String getOrder() {
            return order;
        }
        public void setOrder(String order) {
            this.order = order;
        }
        public String getCover_pic(){return cover_pic;}
        public void setCover_pic(String cover_pic){
            this.cover_pic = cover_pic;
        }
        public String getNeedFontId() {
            return needFontId;
        }
        public void setNeedFontId(String needFontId) {
            this.needFontId = needFontId;
        }
        public String getTracking_code() {
            return tracking_code;
        }
        public void setTracking_code(String tracking_code) {
            this.tracking_code = tracking_code;
        }
        public String getAnimation_duration() {
            return  animation_duration;
        }
        /**
         * Stores the value as given, with no check that it parses as a number.
         */
        public void setAnimation_duration(String animation_duration){
            this.animation_duration = animation_duration;
        }
    }
}
