/*
 * Holds the parsed form of one JSON object through Gson's @SerializedName mapping. The top level
 * has scalar keys, a content object holding four item lists, a goods_info object and a tags list,
 * and each nested JSON object maps to its own nested class. Data flows one way: a parser or setter
 * fills the fields, callers read them through getters, and toString turns the whole tree into
 * text. No method checks or derives a value, so an absent key stays null for reference fields and
 * 0 for the int and long fields. Every class implements Serializable, so a whole tree can also go
 * through Java serialization.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree. No constructor is declared, so the implicit no-argument one runs and every
 * field keeps its default until Gson or a setter writes it. No serialVersionUID is declared, so
 * the serialization id is computed from the class shape; adding, removing or retyping a field
 * makes bytes written before the change fail to read back.
 */
public class ThemeDetailsEntity implements Serializable {

    /**
     * The Java field name and the JSON key differ here and in many fields below. Gson matches on
     * the quoted annotation value only, so a field can be renamed without effect on parsing, but
     * editing the quoted key stops that value from being read.
     */
    @SerializedName("art_id")
    private String artId;
    /**
     * This top-level cover is separate from the cover each item carries; nothing here copies one
     * into the other or falls back between them.
     */
    @SerializedName("cover")
    private String cover;
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    /**
     * The keys unlock through unlock_img and share_title through share_img form a group that
     * repeats in FilterBean, Light_effect, Attitude and Video_attitude. Every one of them is kept
     * as a raw String, and nothing in this file reads or interprets them.
     */
    @SerializedName("unlock")
    private String unlock;
    @SerializedName("unlock_title")
    private String unlockTitle;
    @SerializedName("unlock_url")
    private String unlockUrl;
    @SerializedName("unlock_str")
    private String unlockStr;
    @SerializedName("unlock_img")
    private String unlockImg;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_str")
    private String shareStr;
    @SerializedName("share_img")
    private String shareImg;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("tag_color")
    private String tagColor;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("theme_type")
    private String themeType;
    /**
     * stat_id and stat_share_id also repeat in each of the four item types. The field naming is
     * mixed (statId beside stat_share_id), and getter names follow the field names rather than the
     * keys.
     */
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("stat_share_id")
    private String stat_share_id;
    /**
     * Null when the JSON has no content key. Otherwise it holds four lists that can each be null
     * or empty on their own, so a caller has to check this reference and then each list before
     * iterating.
     */
    @SerializedName("content")
    private ContentBean content;
    /**
     * Mapped from goods_info. GoodsInfoBean declares no toString, so inside this class's toString
     * this field appears in the default class-name-and-hash form.
     */
    @SerializedName("goods_info")
    private GoodsInfoBean goodsInfo;
    /**
     * One of only two numeric fields at this level. A missing key leaves it at 0, which cannot be
     * told apart from an explicit 0 in the JSON.
     */
    @SerializedName("pay_material_is_free_usable")
    private int pay_material_is_free_usable;
    /**
     * Held in a long, so whole values up to 9223372036854775807 fit. This class fixes no unit for
     * it, and a missing key leaves 0.
     */
    @SerializedName("pay_material_expire_time")
    private long pay_material_expire_time;
    /**
     * These mode and type values are free text to this class. No enum or check limits them, so any
     * value the JSON holds is accepted and stored as given.
     */
    @SerializedName("theme_user_mode")
    private String theme_user_mode;
    @SerializedName("show_type")
    private String show_type;
    @SerializedName("reddot_tips")
    private String reddot_tips;
    /**
     * A list of id/content pairs whose order follows the JSON array. An absent key leaves null,
     * while an empty array gives an empty list.
     */
    @SerializedName("tags")
    private List<TagsBean> tags;

    public String getArtId() {
        return artId;
    }

    /**
     * This setter and the ones below store the argument as given, null or blank included, with no
     * checks. The JSON key is not affected, so a later Gson toJson of this object writes the new
     * value under art_id.
     */
    public void setArtId(String artId) {
        this.artId = artId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getUnlockTitle() {
        return unlockTitle;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getUnlockStr() {
        return unlockStr;
    }

    public String getUnlockImg() {
        return unlockImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareStr() {
        return shareStr;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getStatId() {
        return statId;
    }

    /**
     * The getter keeps the underscore of its field, while getStatId beside it uses camel case, so
     * callers must use each name as it stands.
     */
    public String getStat_share_id() {
        return stat_share_id;
    }

    /**
     * Returns the stored ContentBean itself rather than a copy, so edits made through it change
     * this entity.
     */
    public ContentBean getContent() {
        return content;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public int getPay_material_is_free_usable() {
        return pay_material_is_free_usable;
    }

    public long getPay_material_expire_time() {
        return pay_material_expire_time;
    }

    public String getTheme_user_mode() {
        return theme_user_mode;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getReddot_tips() {
        return reddot_tips;
    }

    /**
     * Returns the stored list itself, so adding or removing tags through it alters this object.
     */
    public List<TagsBean> getTags() {
        return tags;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public void setUnlockTitle(String unlockTitle) {
        this.unlockTitle = unlockTitle;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public void setUnlockStr(String unlockStr) {
        this.unlockStr = unlockStr;
    }

    public void setUnlockImg(String unlockImg) {
        this.unlockImg = unlockImg;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStat_share_id(String stat_share_id) {
        this.stat_share_id = stat_share_id;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setPay_material_is_free_usable(int pay_material_is_free_usable) {
        this.pay_material_is_free_usable = pay_material_is_free_usable;
    }

    public void setPay_material_expire_time(long pay_material_expire_time) {
        this.pay_material_expire_time = pay_material_expire_time;
    }

    public void setTheme_user_mode(String theme_user_mode) {
        this.theme_user_mode = theme_user_mode;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setReddot_tips(String reddot_tips) {
        this.reddot_tips = reddot_tips;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Groups the four item lists of the content object. Light_effect and Attitude are inner
     * classes without static, so each instance is bound to an enclosing ContentBean. FilterBean
     * and Video_attitude are static and can be created on their own.
     */
    public static class ContentBean implements Serializable {
        @SerializedName("filter")
        private List<FilterBean> filter;
        @SerializedName("light_effect")
        private List<Light_effect> light_effect;
        @SerializedName("attitude")
        private List<Attitude> attitude;
        /**
         * Video_attitude items use snake_case field names such as download_url. They carry their
         * own font list of static FontArrBean items, unlike the inner Font items of Attitude.
         */
        @SerializedName("video_attitude")
        private List<Video_attitude> video_attitude;

        /**
         * Returns the live list, so adding or removing entries through it changes this bean.
         */
        public List<Attitude> getAttitude() {
            return attitude;
        }

        public List<Video_attitude> getVideo_attitude() {
            return video_attitude;
        }

        public void setVideo_attitude(List<Video_attitude> video_attitude) {
            this.video_attitude = video_attitude;
        }

        public void setAttitude(List<Attitude> attitude) {
            this.attitude = attitude;
        }

        public List<FilterBean> getFilter() {
            return filter;
        }

        public List<Light_effect> getLight_effect() {
            return light_effect;
        }

        /**
         * Stores the caller's list reference as is, so later changes the caller makes to that list
         * show up here too.
         */
        public void setFilter(List<FilterBean> filter) {
            this.filter = filter;

        }

        public void setLight_effect(List<Light_effect> light_effect) {
            this.light_effect = light_effect;
        }

        @Override
        public String toString() {
            // Each list goes through its own toString, which prints the elements in order inside
            // brackets, and a null list prints as null. Video_attitude declares no toString, so
            // its elements appear in default class-name-and-hash form. Example: with one filter
            // item and light_effect null the text begins ContentBean{filter=[FilterBean{...}],
            // light_effect=null.
            return "ContentBean{" +
                    "filter=" + filter +
                    ", light_effect=" + light_effect +
                    ", attitude=" + attitude +
                    ", video_attitude=" + video_attitude +
                    '}';
        }


        /**
         * A static nested class, so it can be built without an enclosing ContentBean. It is the
         * only item type with sort_index and edit_type, and it lacks desc, cover_show, tag_color
         * and reddot_tips. It declares no toString.
         */
        public static class Video_attitude implements Serializable {

            @SerializedName("cover")
            private String cover;
            @SerializedName("download_url")
            private String download_url;
            @SerializedName("edit_type")
            private String edit_type;
            @SerializedName("id")
            private String id;
            /**
             * Kept as a String, so ordering by it as text puts "10" before "9". Compare its values
             * as numbers only after parsing, and expect null when the key is absent.
             */
            @SerializedName("sort_index")
            private String sort_index;
            @SerializedName("stat_id")
            private String stat_id;
            @SerializedName("stat_share_id")
            private String stat_share_id;
            @SerializedName("thumb")
            private String thumb;
            @SerializedName("title")
            private String title;

            @SerializedName("unlock")
            private String unlock;
            @SerializedName("unlock_title")
            private String unlock_title;
            @SerializedName("unlock_url")
            private String unlock_url;
            @SerializedName("unlock_str")
            private String unlock_str;
            @SerializedName("unlock_img")
            private String unlock_img;
            @SerializedName("share_title")
            private String share_title;
            @SerializedName("share_url")
            private String share_url;
            @SerializedName("share_str")
            private String share_str;
            @SerializedName("share_img")
            private String share_img;

            /**
             * The element type here is the static FontArrBean, while Attitude maps the same
             * font_arr key to its inner Font class. An entry from one list therefore cannot be
             * placed in the other without building a new object.
             */
            @SerializedName("font_arr")
            private List<FontArrBean> font_arr;

            public String getUnlock() {
                return unlock;
            }

            public String getUnlock_title() {
                return unlock_title;
            }

            public String getUnlock_url() {
                return unlock_url;
            }

            public String getUnlock_str() {
                return unlock_str;
            }

            public String getUnlock_img() {
                return unlock_img;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_url() {
                return share_url;
            }

            public String getShare_str() {
                return share_str;
            }

            public String getShare_img() {
                return share_img;
            }

            public String getCover() {
                return cover;
            }

            public String getDownload_url() {
                return download_url;
            }

            public String getEdit_type() {
                return edit_type;
            }

            public String getId() {
                return id;
            }

            public String getSort_index() {
                return sort_index;
            }

            public String getStat_id() {
                return stat_id;
            }

            public String getStat_share_id() {
                return stat_share_id;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setDownload_url(String download_url) {
                this.download_url = download_url;
            }

            public void setEdit_type(String edit_type) {
                this.edit_type = edit_type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSort_index(String sort_index) {
                this.sort_index = sort_index;
            }

            public void setStat_id(String stat_id) {
                this.stat_id = stat_id;
            }

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setUnlock_title(String unlock_title) {
                this.unlock_title = unlock_title;
            }

            public void setUnlock_url(String unlock_url) {
                this.unlock_url = unlock_url;
            }

            public void setUnlock_str(String unlock_str) {
                this.unlock_str = unlock_str;
            }

            public void setUnlock_img(String unlock_img) {
                this.unlock_img = unlock_img;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public void setShare_str(String share_str) {
                this.share_str = share_str;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }

            /**
             * Returns the stored list itself. It is null when the JSON had no font_arr key.
             */
            public List<FontArrBean> getFont_arr() {
                return font_arr;
            }

            public void setFont_arr(List<FontArrBean> font_arr) {
                this.font_arr = font_arr;
            }

            /**
             * Reads the same three keys as Attitude.Font, but it is static and has no toString, so
             * it prints in the default class-name-and-hash form.
             */
            public static class FontArrBean implements Serializable {
                @SerializedName("font_id")
                private String font_id;
                /**
                 * Kept as text. A caller that needs a number must parse it and handle null or
                 * non-numeric input itself.
                 */
                @SerializedName("size")
                private String size;
                @SerializedName("font_link")
                private String font_link;

                public String getFont_id() {
                    return font_id;
                }

                public String getSize() {
                    return size;
                }

                public String getFont_link() {
                    return font_link;
                }

                public void setFont_id(String font_id) {
                    this.font_id = font_id;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setFont_link(String font_link) {
                    this.font_link = font_link;
                }
            }
        }

        /**
         * An inner class with no static, so code that creates one directly needs an existing
         * ContentBean, as in content.new Light_effect(). Its keys match FilterBean exactly, yet
         * the two are separate types and cannot share a list.
         */
        public class Light_effect implements Serializable {
            @SerializedName("unlock")
            private String unlock;
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            @SerializedName("unlock_title")
            private String unlockTitle;
            @SerializedName("unlock_url")
            private String unlockUrl;
            @SerializedName("unlock_str")
            private String unlockStr;
            @SerializedName("unlock_img")
            private String unlockImg;
            @SerializedName("share_title")
            private String shareTitle;
            @SerializedName("share_url")
            private String shareUrl;
            @SerializedName("share_str")
            private String shareStr;
            @SerializedName("share_img")
            private String shareImg;
            @SerializedName("stat_id")
            private String statId;
            @SerializedName("stat_share_id")
            private String stat_share_id;
            @SerializedName("cover")
            private String cover;
            /**
             * A separate key from cover. The two are stored side by side, and neither one fills in
             * for the other when it is missing.
             */
            @SerializedName("cover_show")
            private String cover_show;
            @SerializedName("download_url")
            private String downloadUrl;
            @SerializedName("thumb")
            private String thumb;
            @SerializedName("tag_color")
            private String tag_color;
            /**
             * Uses the same key as the top-level reddot_tips, but each level keeps its own value,
             * and nothing copies the entity's value down to its items.
             */
            @SerializedName("reddot_tips")
            private String reddot_tips;

            public void setReddot_tips(String reddot_tips) {
                this.reddot_tips = reddot_tips;
            }

            public String getReddot_tips() {
                return reddot_tips;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getUnlockTitle() {
                return unlockTitle;
            }

            public String getUnlockUrl() {
                return unlockUrl;
            }

            public String getUnlockStr() {
                return unlockStr;
            }

            public String getUnlockImg() {
                return unlockImg;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getShareStr() {
                return shareStr;
            }

            public String getShareImg() {
                return shareImg;
            }

            public String getStatId() {
                return statId;
            }

            public String getStat_share_id() {
                return stat_share_id;
            }

            public String getCover() {
                return cover;
            }

            public String getCover_show() {
                return cover_show;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTag_color() {
                return tag_color;
            }

            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setUnlockTitle(String unlockTitle) {
                this.unlockTitle = unlockTitle;
            }

            public void setUnlockUrl(String unlockUrl) {
                this.unlockUrl = unlockUrl;
            }

            public void setUnlockStr(String unlockStr) {
                this.unlockStr = unlockStr;
            }

            public void setUnlockImg(String unlockImg) {
                this.unlockImg = unlockImg;
            }

            public void setShareTitle(String shareTitle) {
                this.shareTitle = shareTitle;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setShareStr(String shareStr) {
                this.shareStr = shareStr;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
            }

            public void setStatId(String statId) {
                this.statId = statId;
            }

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCover_show(String cover_show) {
                this.cover_show = cover_show;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            @Override
            public String toString() {
                // Prints every field, with text values wrapped in single quotes. A null field
                // comes out inside the quotes, as in title='null', so a missing value and the
                // literal text null look the same. downloadUrl is printed first, ahead of the
                // declaration order.
                return "Light_effect{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", stat_share_id='" + stat_share_id + '\'' +
                        ", cover='" + cover + '\'' +
                        ", cover_show='" + cover_show + '\'' +
                        ", thumb='" + thumb + '\'' +
                        ", tag_color='" + tag_color + '\'' +
                        ", reddot_tips='" + reddot_tips + '\'' +
                        '}';
            }
        }

        /**
         * A static nested class, so it needs no enclosing instance. Its keys, fields and toString
         * layout are the same as Light_effect's, and no shared type keeps the two in step, so a
         * key added to one is absent from the other until it is added there too.
         */
        public static class FilterBean implements Serializable {
            @SerializedName("unlock")
            private String unlock;
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            @SerializedName("unlock_title")
            private String unlockTitle;
            @SerializedName("unlock_url")
            private String unlockUrl;
            @SerializedName("unlock_str")
            private String unlockStr;
            @SerializedName("unlock_img")
            private String unlockImg;
            @SerializedName("share_title")
            private String shareTitle;
            @SerializedName("share_url")
            private String shareUrl;
            @SerializedName("share_str")
            private String shareStr;
            @SerializedName("share_img")
            private String shareImg;
            @SerializedName("stat_id")
            private String statId;
            @SerializedName("stat_share_id")
            private String stat_share_id;
            @SerializedName("cover")
            private String cover;
            @SerializedName("cover_show")
            private String cover_show;
            @SerializedName("download_url")
            private String downloadUrl;
            @SerializedName("thumb")
            private String thumb;
            @SerializedName("tag_color")
            private String tag_color;
            @SerializedName("reddot_tips")
            private String reddot_tips;

            public String getReddot_tips() {
                return reddot_tips;
            }

            public void setReddot_tips(String reddot_tips) {
                this.reddot_tips = reddot_tips;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getUnlockTitle() {
                return unlockTitle;
            }

            public String getUnlockUrl() {
                return unlockUrl;
            }

            public String getUnlockStr() {
                return unlockStr;
            }

            public String getUnlockImg() {
                return unlockImg;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getShareStr() {
                return shareStr;
            }

            public String getShareImg() {
                return shareImg;
            }

            public String getStatId() {
                return statId;
            }

            public String getStat_share_id() {
                return stat_share_id;
            }

            public String getCover() {
                return cover;
            }

            public String getCover_show() {
                return cover_show;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTag_color() {
                return tag_color;
            }

            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setUnlockTitle(String unlockTitle) {
                this.unlockTitle = unlockTitle;
            }

            public void setUnlockUrl(String unlockUrl) {
                this.unlockUrl = unlockUrl;
            }

            public void setUnlockStr(String unlockStr) {
                this.unlockStr = unlockStr;
            }

            public void setUnlockImg(String unlockImg) {
                this.unlockImg = unlockImg;
            }

            public void setShareTitle(String shareTitle) {
                this.shareTitle = shareTitle;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setShareStr(String shareStr) {
                this.shareStr = shareStr;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
            }

            public void setStatId(String statId) {
                this.statId = statId;
            }

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCover_show(String cover_show) {
                this.cover_show = cover_show;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            @Override
            public String toString() {
                // Same layout as Light_effect's text apart from the FilterBean prefix: downloadUrl
                // comes first, reddot_tips comes last, and null values print as 'null'.
                return "FilterBean{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", stat_share_id='" + stat_share_id + '\'' +
                        ", cover='" + cover + '\'' +
                        ", cover_show='" + cover_show + '\'' +
                        ", thumb='" + thumb + '\'' +
                        ", tag_color='" + tag_color + '\'' +
                        ", reddot_tips='" + reddot_tips + '\'' +
                        '}';
            }

        }

        /**
         * An inner class like Light_effect, and its Font is an inner class of it, so a Font is
         * bound to one Attitude, which in turn is bound to one ContentBean. It shares the unlock,
         * share and stat keys with the other item types and adds font_arr and is_new_material.
         */
        public class Attitude implements Serializable {

            @SerializedName("unlock")
            private String unlock;
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            @SerializedName("cover")
            private String cover;
            @SerializedName("cover_show")
            private String cover_show;
            @SerializedName("download_url")
            private String downloadUrl;
            @SerializedName("thumb")
            private String thumb;
            @SerializedName("tag_color")
            private String tag_color;
            @SerializedName("unlock_title")
            private String unlockTitle;
            @SerializedName("unlock_url")
            private String unlockUrl;
            @SerializedName("unlock_str")
            private String unlockStr;
            @SerializedName("unlock_img")
            private String unlockImg;
            @SerializedName("share_title")
            private String shareTitle;
            @SerializedName("share_url")
            private String shareUrl;
            @SerializedName("share_str")
            private String shareStr;
            @SerializedName("share_img")
            private String shareImg;
            @SerializedName("stat_id")
            private String statId;
            @SerializedName("stat_share_id")
            private String stat_share_id;
            /**
             * When built in code, each Font in this list needs an enclosing Attitude instance, as
             * in attitude.new Font().
             */
            @SerializedName("font_arr")
            private List<Font> font_arr;
            /**
             * The only int among the item fields; every other item field is a String or a list. A
             * missing key gives 0, and toString leaves this field out.
             */
            @SerializedName("is_new_material")
            private int is_new_material;
            @SerializedName("reddot_tips")
            private String reddot_tips;

            public String getReddot_tips() {
                return reddot_tips;
            }

            public void setReddot_tips(String reddot_tips) {
                this.reddot_tips = reddot_tips;
            }

            public int getIs_new_material() {
                return is_new_material;
            }

            public void setIs_new_material(int is_new_material) {
                this.is_new_material = is_new_material;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getCover() {
                return cover;
            }

            public String getCover_show() {
                return cover_show;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTag_color() {
                return tag_color;
            }

            public String getUnlockTitle() {
                return unlockTitle;
            }

            public String getUnlockUrl() {
                return unlockUrl;
            }

            public String getUnlockStr() {
                return unlockStr;
            }

            public String getUnlockImg() {
                return unlockImg;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getShareStr() {
                return shareStr;
            }

            public String getShareImg() {
                return shareImg;
            }

            public String getStatId() {
                return statId;
            }

            public String getStat_share_id() {
                return stat_share_id;
            }


            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCover_show(String cover_show) {
                this.cover_show = cover_show;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            public void setUnlockTitle(String unlockTitle) {
                this.unlockTitle = unlockTitle;
            }

            public void setUnlockUrl(String unlockUrl) {
                this.unlockUrl = unlockUrl;
            }

            public void setUnlockStr(String unlockStr) {
                this.unlockStr = unlockStr;
            }

            public void setUnlockImg(String unlockImg) {
                this.unlockImg = unlockImg;
            }

            public void setShareTitle(String shareTitle) {
                this.shareTitle = shareTitle;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setShareStr(String shareStr) {
                this.shareStr = shareStr;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
            }

            public void setStatId(String statId) {
                this.statId = statId;
            }

            public void setStat_share_id(String stat_share_id) {
                this.stat_share_id = stat_share_id;
            }


            /**
             * Returns the stored list itself. It is null when font_arr was absent from the JSON.
             */
            public List<Font> getFont_arr() {
                return font_arr;
            }

            public void setFont_arr(List<Font> font_arr) {
                this.font_arr = font_arr;
            }

            /**
             * font_arr prints through each Font's brace-only toString, so two fonts render as
             * font_arr=[{...}, {...}] with no class name on the elements. is_new_material is the
             * one field of this class that is not printed.
             */
            @Override
            public String toString() {
                return "Attitude{" +
                        "downloadUrl='" + downloadUrl + '\'' +
                        ", unlock='" + unlock + '\'' +
                        ", id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", unlockTitle='" + unlockTitle + '\'' +
                        ", unlockUrl='" + unlockUrl + '\'' +
                        ", unlockStr='" + unlockStr + '\'' +
                        ", unlockImg='" + unlockImg + '\'' +
                        ", shareTitle='" + shareTitle + '\'' +
                        ", shareUrl='" + shareUrl + '\'' +
                        ", shareStr='" + shareStr + '\'' +
                        ", shareImg='" + shareImg + '\'' +
                        ", statId='" + statId + '\'' +
                        ", stat_share_id='" + stat_share_id + '\'' +
                        ", cover='" + cover + '\'' +
                        ", cover_show='" + cover_show + '\'' +
                        ", font_arr=" + font_arr +
                        ", thumb='" + thumb + '\'' +
                        ", tag_color='" + tag_color + '\'' +
                        ", reddot_tips='" + reddot_tips + '\'' +
                        '}';
            }

            /**
             * Reads the same keys as FontArrBean. Unlike it, this class prints itself as a bare
             * brace block with no class name.
             */
            public class Font implements Serializable {

                @SerializedName("font_id")
                private String font_id;
                @SerializedName("size")
                private String size;
                @SerializedName("font_link")
                private String font_link;

                public String getFont_id() {
                    return font_id;
                }

                public String getSize() {
                    return size;
                }

                public String getFont_link() {
                    return font_link;
                }

                public void setFont_id(String font_id) {
                    this.font_id = font_id;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setFont_link(String font_link) {
                    this.font_link = font_link;
                }

                @Override
                public String toString() {
                    // Example: with font_id 3, size 12 and no font_link, this gives {font_id='3',
                    // size='12', font_link='null'}.
                    return "{" +
                            "font_id='" + font_id + '\'' +
                            ", size='" + size + '\'' +
                            ", font_link='" + font_link + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * Holds the goods_info object as eight String fields with getters and setters, and has no
     * toString, so it prints in default form. Prices and times stay as text, so a caller that
     * compares or adds them must parse them first and decide how to treat null.
     */
    public static class GoodsInfoBean implements Serializable {

        @SerializedName("title")
        private String title;
        @SerializedName("goods_id")
        private String goods_id;
        @SerializedName("description")
        private String description;
        /**
         * show_price and price are separate keys. Nothing here derives one from the other, so the
         * two can hold different values.
         */
        @SerializedName("show_price")
        private String show_price;
        @SerializedName("price")
        private String price;
        /**
         * Times stay as raw strings in this class, unlike the top-level pay_material_expire_time,
         * which is a long.
         */
        @SerializedName("update_time")
        private String update_time;
        @SerializedName("free_time")
        private String free_time;
        @SerializedName("cover_img_url")
        private String cover_img_url;

        public String getTitle() {
            return title;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getDescription() {
            return description;
        }

        public String getShow_price() {
            return show_price;
        }

        public String getPrice() {
            return price;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getFree_time() {
            return free_time;
        }

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setShow_price(String show_price) {
            this.show_price = show_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setFree_time(String free_time) {
            this.free_time = free_time;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }
    }


    /**
     * Holds one id/content pair from the tags array. Its content is a plain String and has nothing
     * to do with the ContentBean type behind the entity's content key.
     */
    public static class TagsBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("content")
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            // Example: with id 7 and no content, this gives TagsBean{id='7', content='null'}.
            return "TagsBean{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Renders all 27 top-level fields. content and tags expand through their own toString,
        // while goodsInfo shows the default form. tags is printed before goodsInfo even though it
        // is declared last. Numbers print without quotes, so a missing expire time shows as
        // pay_material_expire_time=0.
        return "ThemeDetailsEntity{" +
                "artId='" + artId + '\'' +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", unlock='" + unlock + '\'' +
                ", unlockTitle='" + unlockTitle + '\'' +
                ", unlockUrl='" + unlockUrl + '\'' +
                ", unlockStr='" + unlockStr + '\'' +
                ", unlockImg='" + unlockImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareStr='" + shareStr + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tagColor='" + tagColor + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", themeType='" + themeType + '\'' +
                ", statId='" + statId + '\'' +
                ", stat_share_id='" + stat_share_id + '\'' +
                ", content=" + content +
                ", tags=" + tags +
                ", goodsInfo=" + goodsInfo +
                ", pay_material_is_free_usable=" + pay_material_is_free_usable +
                ", pay_material_expire_time=" + pay_material_expire_time +
                ", theme_user_mode='" + theme_user_mode + '\'' +
                ", show_type='" + show_type + '\'' +
                ", reddot_tips='" + reddot_tips + '\'' +
                '}';
    }
}
