/*
 * Holds one theme resource record bound from JSON: display, share and unlock texts, a ContentBean
 * taken from ThemeDetailsEntity, and its own nested GoodsInfoBean for price and cover data. Every
 * method is a plain getter or setter that stores or returns the given reference with no checks.
 * Because the class is Serializable, Java serialization needs every non-transient object it holds,
 * including content and goods_info, to be serializable too.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the field layout. Changing the fields
 * makes earlier serialized copies unreadable.
 */
public class ThemeResEntity implements Serializable{


    private String art_id;
    /**
     * The annotation repeats the field name, which pins the JSON key even if the field is renamed.
     */
    @SerializedName("content")
    private ThemeDetailsEntity.ContentBean content;
    private String desc;
    private GoodsInfoBean goods_info;
    private String group;
    private String icon;
    private String name;
    private String reddot_tips;
    private String search_key;
    private String share_img;
    private String share_str;
    private String share_title;
    private String share_url;
    /**
     * Flag-like fields such as show_type, theme_type, unlock and theme_user_mode are strings, so
     * tests against them must use equals, not ==.
     */
    private String show_type;
    private String stat_id;
    private String tag_color;
    private String theme_type;
    private String theme_user_mode;
    private String thumb;
    private String unlock;
    private String unlock_img;
    private String unlock_str;
    private String unlock_title;
    private String unlock_url;

    public String getArt_id() {
        return art_id;
    }

    /**
     * Returns null when the JSON has no content object.
     */
    public ThemeDetailsEntity.ContentBean getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns this class's own GoodsInfoBean, not OrderInfo.GoodsInfoBean. The two share a simple
     * name but have different fields, so imports must name the right one.
     */
    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public String getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getReddot_tips() {
        return reddot_tips;
    }

    public String getSearch_key() {
        return search_key;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_str() {
        return share_str;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getStat_id() {
        return stat_id;
    }

    public String getTag_color() {
        return tag_color;
    }

    public String getTheme_type() {
        return theme_type;
    }

    public String getTheme_user_mode() {
        return theme_user_mode;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getUnlock_img() {
        return unlock_img;
    }

    public String getUnlock_str() {
        return unlock_str;
    }

    public String getUnlock_title() {
        return unlock_title;
    }

    public String getUnlock_url() {
        return unlock_url;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public void setContent(ThemeDetailsEntity.ContentBean content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReddot_tips(String reddot_tips) {
        this.reddot_tips = reddot_tips;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setShare_str(String share_str) {
        this.share_str = share_str;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setStat_id(String stat_id) {
        this.stat_id = stat_id;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    public void setTheme_type(String theme_type) {
        this.theme_type = theme_type;
    }

    public void setTheme_user_mode(String theme_user_mode) {
        this.theme_user_mode = theme_user_mode;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public void setUnlock_img(String unlock_img) {
        this.unlock_img = unlock_img;
    }

    public void setUnlock_str(String unlock_str) {
        this.unlock_str = unlock_str;
    }

    public void setUnlock_title(String unlock_title) {
        this.unlock_title = unlock_title;
    }

    public void setUnlock_url(String unlock_url) {
        this.unlock_url = unlock_url;
    }


    /**
     * Static, so Gson can create it without an enclosing ThemeResEntity. Serializable, so a
     * ThemeResEntity holding it can be written by Java serialization.
     */
    public static class GoodsInfoBean implements Serializable {

        private String cover_img_url;
        private String description;
        /**
         * free_time, price and show_price are text, so parse them before any arithmetic. Gson
         * stores a JSON number read into one of these fields as its text.
         */
        private String free_time;
        private String goods_id;
        private String price;
        private String show_price;
        private String title;

        public String getCover_img_url() {
            return cover_img_url;
        }

        public String getDescription() {
            return description;
        }

        public String getFree_time() {
            return free_time;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getPrice() {
            return price;
        }

        public String getShow_price() {
            return show_price;
        }

        public String getTitle() {
            return title;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFree_time(String free_time) {
            this.free_time = free_time;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
