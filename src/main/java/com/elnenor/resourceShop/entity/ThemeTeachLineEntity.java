/*
 * Binds a JSON record with an id, name, visibility text and stat id, plus a "group" list of
 * GroupBean items. Each GroupBean carries cover, difficulty, ratio and source texts, a user_info
 * object, prompt entries and tags. Most fields carry @SerializedName, so the Java names can differ
 * from the snake_case JSON keys. Every nested type is static and Serializable, so Gson can build
 * each one without an outer instance.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThemeTeachLineEntity implements Serializable {

    /**
     * The annotation fixes the JSON key as art_id. The field may be renamed freely, but the string
     * must not change.
     */
    @SerializedName("art_id")
    private String artId;
    @SerializedName("name")
    private String name;
    /**
     * Maps the is_show key and holds it as text, so any check against it must compare strings with
     * equals.
     */
    @SerializedName("is_show")
    private String show;
    @SerializedName("stat_id")
    private String statId;
    /**
     * Null when the JSON has no group array. getGroup returns this list itself, so changes the
     * caller makes show through.
     */
    @SerializedName("group")
    private List<GroupBean> group;

    public String getArtId() {
        return artId;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getShow() {
        return show;
    }

    public String getStatId() {
        return statId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    /**
     * Static, so Gson can construct it without an enclosing ThemeTeachLineEntity.
     */
    public static class GroupBean implements Serializable{
        @SerializedName("cover")
        private String cover;
        @SerializedName("difficulty")
        private String difficulty;
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        /**
         * Keys with underscores (prompt_pic, is_prompt, tj_id) map to camelCase fields, while
         * user_info and is_hot keep the key's spelling as the field name.
         */
        @SerializedName("prompt_pic")
        private String promptPic;
        @SerializedName("ratio")
        private String ratio;
        @SerializedName("source")
        private String source;
        @SerializedName("user_info")
        private UserInfoBean user_info;
        /**
         * prompt and tags are separate lists of small id and content records. Either one is null
         * when its key is absent.
         */
        @SerializedName("prompt")
        private List<PromptBean> prompt;
        @SerializedName("tags")
        private List<TagsBean> tags;
        /**
         * is_prompt and is_hot are text, not booleans, so callers test them with string
         * comparison.
         */
        @SerializedName("is_prompt")
        private String isPrompt;
        @SerializedName("is_hot")
        private String is_hot;
        @SerializedName("tj_id")
        private String tjId;

        public String getCover() {
            return cover;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPromptPic() {
            return promptPic;
        }

        public String getRatio() {
            return ratio;
        }

        public String getSource() {
            return source;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public List<PromptBean> getPrompt() {
            return prompt;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getIsPrompt() {
            return isPrompt;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public String getTjId() {
            return tjId;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPromptPic(String promptPic) {
            this.promptPic = promptPic;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public void setPrompt(List<PromptBean> prompt) {
            this.prompt = prompt;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public void setIsPrompt(String isPrompt) {
            this.isPrompt = isPrompt;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public void setTjId(String tjId) {
            this.tjId = tjId;
        }

        /**
         * Holds the user_name and user_pic of a group's user_info object. getUser_info returns
         * null when the JSON has no such object.
         */
        public static class UserInfoBean implements Serializable{
            @SerializedName("user_name")
            private String userName;
            @SerializedName("user_pic")
            private String userPic;

            public String getUserName() {
                return userName;
            }

            public String getUserPic() {
                return userPic;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserPic(String userPic) {
                this.userPic = userPic;
            }
        }

        /**
         * One prompt entry with id, title and content text, bound by the annotated keys.
         */
        public static class PromptBean implements Serializable{
            @SerializedName("content")
            private String content;
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One tag with id and content text. Unlike PromptBean, it has no title.
         */
        public static class TagsBean implements Serializable{
            @SerializedName("content")
            private String content;
            @SerializedName("id")
            private String id;

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
