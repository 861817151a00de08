/*
 * Holds a three-level response structure as plain mutable objects: an outer envelope with status
 * fields, a DataBean with its own return code and message, and a RetDataBean carrying a red-dot
 * record plus two lists of entries. Nothing here parses or validates input. Each getter returns
 * exactly what its setter last stored, or the Java default until then: null for objects and
 * strings, zero for ints. The outer and DataBean field names match the keys that
 * UpdateAppInfo.decodeUpdateAppInfo reads for its own envelope, so both classes share one shape at
 * those two levels.
 */
package com.elnenor.home.resource;

import java.util.List;

public class SwitchData {

/**
 * Field names keep the underscore spelling of the response keys they mirror. Renaming one breaks
 * the match with that key for any code that maps fields by name.
 */
private int client_code;
/**
 * The outer code and the DataBean's ret_code are separate ints. Both default to zero, so a zero
 * cannot tell an unset value apart from one set to zero.
 */
private int code;
/**
 * Stays null until setData is called. Nothing here creates nested objects on its own, so callers
 * walking down to ret_data must check each level for null.
 */
private DataBean data;
private String message;
private String ver;

public int getClient_code() {
        return client_code;
        }

public int getCode() {
        return code;
        }

public DataBean getData() {
        return data;
        }

public String getMessage() {
        return message;
        }

public String getVer() {
        return ver;
        }

public void setClient_code(int client_code) {
        this.client_code = client_code;
        }

public void setCode(int code) {
        this.code = code;
        }

public void setData(DataBean data) {
        this.data = data;
        }

public void setMessage(String message) {
        this.message = message;
        }

public void setVer(String ver) {
        this.ver = ver;
        }

/**
 * Second level of the envelope: a return code and message separate from the outer ones, a notice
 * string, and the payload held in ret_data.
 */
public static class DataBean {
    private int ret_code;
    private RetDataBean ret_data;
    private String ret_msg;
    private String ret_notice;

    public int getRet_code() {
        return ret_code;
    }

    public RetDataBean getRet_data() {
        return ret_data;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getRet_notice() {
        return ret_notice;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public void setRet_data(RetDataBean ret_data) {
        this.ret_data = ret_data;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setRet_notice(String ret_notice) {
        this.ret_notice = ret_notice;
    }

    /**
     * Payload level. Both lists are stored by reference exactly as passed, so changes made to a
     * list after setOther or setSidebar show through the getters.
     */
    public static class RetDataBean {
        private RedDotBean red_dot;
        private List<OtherBean> other;
        private List<SidebarBean> sidebar;


        public RedDotBean getRed_dot() {
            return red_dot;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public List<SidebarBean> getSidebar() {
            return sidebar;
        }

        public void setRed_dot(RedDotBean red_dot) {
            this.red_dot = red_dot;
        }

        public void setOther(List<OtherBean> other) {
            this.other = other;
        }

        public void setSidebar(List<SidebarBean> sidebar) {
            this.sidebar = sidebar;
        }

        /**
         * Wraps a single string, so red_dot is modelled as a nested object holding a tutorial
         * value rather than as a bare string.
         */
        public static class RedDotBean {
            private String tutorial;

            public String getTutorial() {
                return tutorial;
            }

            public void setTutorial(String tutorial) {
                this.tutorial = tutorial;
            }
        }

        /**
         * OtherBean and SidebarBean declare the same eight String fields but are distinct types.
         * An entry from one list cannot be added to the other list without copying its fields
         * across.
         */
        public static class OtherBean {
            private String describe;
            private String id;
            private String pic_url;
            private String time;
            private String tips;
            private String title;
            private String unlock;
            private String url;

            public String getDescribe() {
                return describe;
            }

            public String getId() {
                return id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getTime() {
                return time;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getUrl() {
                return url;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Has the same fields as OtherBean, but changing one class does not change the other. Keep
         * them aligned if both lists must carry the same data.
         */
        public static class SidebarBean {
            private String describe;
            private String id;
            private String pic_url;
            private String time;
            private String tips;
            private String title;
            private String unlock;
            private String url;

            public String getDescribe() {
                return describe;
            }

            public String getId() {
                return id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getTime() {
                return time;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getUrl() {
                return url;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnlock(String unlock) {
                this.unlock = unlock;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
}
