/*
 * Turns a JSON update-info string into a tree of plain objects and prints that tree for debugging.
 * decodeUpdateAppInfo reads the text with org.json, creates the outer object, then descends into
 * data and ret_data. It builds each nested bean only when its key is present, and copies each
 * field only when its own key is present. Absent keys leave Java defaults: null for objects and
 * strings, zero for numbers. The toString methods chain downward, so printing the outer object
 * prints every nested bean that was set.
 */
package com.elnenor.home.resource;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outer envelope whose fields mirror the top-level keys code, message, data, client_code and ver
 * read by decodeUpdateAppInfo.
 */
public class UpdateAppInfo {


    /**
     * code and client_code are separate ints, and each is zero when its key is absent from the
     * input.
     */
    private int code;
    private String message;
    private DataBean data;
    private int client_code;
    private String ver;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getClient_code() {
        return client_code;
    }

    public void setClient_code(int client_code) {
        this.client_code = client_code;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // Concatenating data calls DataBean.toString, which in turn calls every set child's
        // toString. An unset child prints as null.
        return "UpdateAppInfo{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", client_code=" + client_code +
                ", ver='" + ver + '\'' +
                '}';
    }

    /**
     * Second level: ret_code, ret_msg and ret_notice are copied from the data object, and ret_data
     * holds the parsed update details.
     */
    public static class DataBean {
        private int ret_code;
        private RetDataBean ret_data;
        private String ret_msg;

        public int getRet_code() {
            return ret_code;
        }

        public void setRet_code(int ret_code) {
            this.ret_code = ret_code;
        }

        public RetDataBean getRet_data() {
            return ret_data;
        }

        public void setRet_data(RetDataBean ret_data) {
            this.ret_data = ret_data;
        }

        public String getRet_msg() {
            return ret_msg;
        }

        public void setRet_msg(String ret_msg) {
            this.ret_msg = ret_msg;
        }

        public String getRet_notice() {
            return ret_notice;
        }

        public void setRet_notice(String ret_notice) {
            this.ret_notice = ret_notice;
        }

        /**
         * Declared below its accessors, which Java allows. It is filled from the ret_notice key,
         * the last key read inside data.
         */
        private String ret_notice;

        @Override
        public String toString() {
            return "DataBean{" +
                    "ret_code=" + ret_code +
                    ", ret_data=" + ret_data +
                    ", ret_msg='" + ret_msg + '\'' +
                    ", ret_notice='" + ret_notice + '\'' +
                    '}';
        }

        /**
         * Update details: six nested beans plus two numbers. Each nested bean stays null unless
         * its key was present and held a JSON object.
         */
        public static class RetDataBean {
            private TitleBean title;
            private VersionBean version;
            private DetailsBean details;
            private DetailsUrlBtnBean details_url_btn;
            private DownloadUrlBtnBean download_url_btn;
            private IsIgnoreBean is_ignore;
            /**
             * Read with getLong, so values beyond the int range are kept. An absent key leaves
             * zero.
             */
            private long pop_version;
            /**
             * Read with getInt from the update_type key. It is zero when the key is absent, which
             * cannot be told apart from a received zero.
             */
            private int update_type;


            public TitleBean getTitle() {
                return title;
            }

            public void setTitle(TitleBean title) {
                this.title = title;
            }

            public VersionBean getVersion() {
                return version;
            }

            public void setVersion(VersionBean version) {
                this.version = version;
            }

            public DetailsBean getDetails() {
                return details;
            }

            public void setDetails(DetailsBean details) {
                this.details = details;
            }

            public DetailsUrlBtnBean getDetails_url_btn() {
                return details_url_btn;
            }

            public void setDetails_url_btn(DetailsUrlBtnBean details_url_btn) {
                this.details_url_btn = details_url_btn;
            }

            public DownloadUrlBtnBean getDownload_url_btn() {
                return download_url_btn;
            }

            public void setDownload_url_btn(DownloadUrlBtnBean download_url_btn) {
                this.download_url_btn = download_url_btn;
            }

            public IsIgnoreBean getIs_ignore() {
                return is_ignore;
            }

            public void setIs_ignore(IsIgnoreBean is_ignore) {
                this.is_ignore = is_ignore;
            }

            public long getPop_version() {
                return pop_version;
            }

            public void setPop_version(long pop_version) {
                this.pop_version = pop_version;
            }

            public int getUpdate_type() {
                return update_type;
            }

            public void setUpdate_type(int update_type) {
                this.update_type = update_type;
            }

            @Override
            public String toString() {
                // Nested beans print through their own toString, and pop_version prints as a plain
                // long number.
                return "RetDataBean{" +
                        "update_type=" + update_type +
                        ", title=" + title +
                        ", version=" + version +
                        ", details=" + details +
                        ", details_url_btn=" + details_url_btn +
                        ", download_url_btn=" + download_url_btn +
                        ", is_ignore=" + is_ignore +
                        ", pop_version=" + pop_version +
                        '}';
            }

            /**
             * TitleBean and VersionBean have the same two fields, a string val and an int is_show.
             * Each field is copied only when its key exists.
             */
            public static class TitleBean {
                private String val;
                private int is_show;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                @Override
                public String toString() {
                    return "TitleBean{" +
                            "val='" + val + '\'' +
                            ", is_show=" + is_show +
                            '}';
                }
            }

            public static class VersionBean {
                private String val;
                private int is_show;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                @Override
                public String toString() {
                    return "VersionBean{" +
                            "val='" + val + '\'' +
                            ", is_show=" + is_show +
                            '}';
                }
            }

            /**
             * Unlike the other beans, val here is a list of strings. decodeUpdateAppInfo leaves it
             * null when the JSON array is empty, so callers see null rather than an empty list.
             */
            public static class DetailsBean {
                private int is_show;
                private List<String> val;

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public List<String> getVal() {
                    return val;
                }

                public void setVal(List<String> val) {
                    this.val = val;
                }

                @Override
                public String toString() {
                    return "DetailsBean{" +
                            "is_show=" + is_show +
                            ", val=" + val +
                            '}';
                }
            }

            /**
             * DetailsUrlBtnBean and DownloadUrlBtnBean share val, name and is_show. They differ
             * only in their fourth int, details_tj versus download_tj, each read from the key of
             * the same name.
             */
            public static class DetailsUrlBtnBean {
                private String val;
                private String name;
                private int is_show;
                private int details_tj;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public int getDetails_tj() {
                    return details_tj;
                }

                public void setDetails_tj(int details_tj) {
                    this.details_tj = details_tj;
                }

                @Override
                public String toString() {
                    return "DetailsUrlBtnBean{" +
                            "val='" + val + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + is_show +
                            ", details_tj=" + details_tj +
                            '}';
                }
            }

            public static class DownloadUrlBtnBean {
                private String val;
                private String name;
                private int is_show;
                private int download_tj;

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public int getDownload_tj() {
                    return download_tj;
                }

                public void setDownload_tj(int download_tj) {
                    this.download_tj = download_tj;
                }

                @Override
                public String toString() {
                    return "DownloadUrlBtnBean{" +
                            "val='" + val + '\'' +
                            ", name='" + name + '\'' +
                            ", is_show=" + is_show +
                            ", download_tj=" + download_tj +
                            '}';
                }
            }

            /**
             * Has no val field. Only name, is_show and ignore_tj are read from the is_ignore
             * object.
             */
            public static class IsIgnoreBean {
                private int is_show;
                private String name;
                private int ignore_tj;

                public int getIs_show() {
                    return is_show;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getIgnore_tj() {
                    return ignore_tj;
                }

                public void setIgnore_tj(int ignore_tj) {
                    this.ignore_tj = ignore_tj;
                }

                @Override
                public String toString() {
                    return "IsIgnoreBean{" +
                            "is_show=" + is_show +
                            ", name='" + name + '\'' +
                            ", ignore_tj=" + ignore_tj +
                            '}';
                }
            }
        }
    }

    /**
     * 解析json
     */
    public static UpdateAppInfo decodeUpdateAppInfo(String updateInfo) {
        // Stays null for a null or empty string, and for text that is not a JSON object, because
        // the JSONObject constructor throws before a new UpdateAppInfo is assigned.
        UpdateAppInfo baseInfo = null;
        // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
        // parser. Whitespace-only text does reach it and fails inside the constructor.
        if (!TextUtils.isEmpty(updateInfo)) {
            try {
                JSONObject obj = new JSONObject(updateInfo);
                // From here on, baseInfo is returned even if a later step throws JSONException.
                // Fields set before the failure keep their values and the rest stay at defaults.
                // For example, {"code":1,"data":5,"ver":"x"} gives code 1, data null and ver null,
                // because getJSONObject on 5 throws before ver is read.
                baseInfo = new UpdateAppInfo();
                if (obj.has("code"))
                    baseInfo.setCode(obj.getInt("code"));
                if (obj.has("message"))
                    baseInfo.setMessage(obj.getString("message"));
                // If data holds anything other than a JSON object, getJSONObject throws. Parsing
                // then stops with only code and message kept.
                if (obj.has("data") && obj.getJSONObject("data") != null) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    // The DataBean is attached to baseInfo only at the end of this block. A
                    // failure anywhere inside data therefore leaves getData() null, even if some
                    // DataBean fields were already read.
                    DataBean dataBean = new DataBean();
                    if (dataObj.has("ret_code"))
                        dataBean.setRet_code(dataObj.getInt("ret_code"));
                    if (dataObj.has("ret_data")) {
                        JSONObject retObj = dataObj.getJSONObject("ret_data");
                        if (retObj != null) {
                            // retDataBean is attached to dataBean only after pop_version is read.
                            // Since dataBean itself is attached later still, a failure inside
                            // ret_data lets neither bean reach baseInfo.
                            DataBean.RetDataBean retDataBean = new DataBean.RetDataBean();
                            if (retObj.has("update_type"))
                                retDataBean.setUpdate_type(retObj.getInt("update_type"));
                            if (retObj.has("title")) {
                                // Each nested bean is created only when its key is present. So
                                // title stays null when the key is absent, but becomes a bean with
                                // default fields when title is an empty object {}.
                                JSONObject titleObj = retObj.getJSONObject("title");
                                if (titleObj != null) {
                                    DataBean.RetDataBean.TitleBean titleBean = new DataBean.RetDataBean.TitleBean();
                                    if (titleObj.has("val"))
                                        titleBean.setVal(titleObj.getString("val"));
                                    if (titleObj.has("is_show"))
                                        titleBean.setIs_show(titleObj.getInt("is_show"));
                                    retDataBean.setTitle(titleBean);
                                }
                            }
                            if (retObj.has("version")) {
                                JSONObject versionObj = retObj.getJSONObject("version");
                                if (versionObj != null) {
                                    DataBean.RetDataBean.VersionBean versionBean = new DataBean.RetDataBean.VersionBean();
                                    if (versionObj.has("val"))
                                        versionBean.setVal(versionObj.getString("val"));
                                    if (versionObj.has("is_show"))
                                        versionBean.setIs_show(versionObj.getInt("is_show"));
                                    retDataBean.setVersion(versionBean);
                                }
                            }
                            if (retObj.has("details")) {
                                JSONObject detailObj = retObj.getJSONObject("details");
                                if (detailObj != null) {
                                    DataBean.RetDataBean.DetailsBean detailsBean = new DataBean.RetDataBean.DetailsBean();
                                    if (detailObj.has("val")) {
                                        // getJSONArray throws if val is not an array, which ends
                                        // parsing like any other type mismatch.
                                        JSONArray array = detailObj.getJSONArray("val");
                                        // An empty array skips the list entirely, so getVal()
                                        // returns null, not an empty list. A two-element array
                                        // such as ["a","b"] becomes a list of size two in the same
                                        // order.
                                        if (array != null && array.length() > 0) {
                                            List<String> list = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                // Each element must already be a JSON string. The
                                                // cast throws ClassCastException for a number or
                                                // object, and since that is not a JSONException, it
                                                // propagates out of this method uncaught.
                                                list.add((String) array.get(i));
                                            }
                                            detailsBean.setVal(list);
                                        }
                                    }
                                    if (detailObj.has("is_show"))
                                        detailsBean.setIs_show(detailObj.getInt("is_show"));
                                    retDataBean.setDetails(detailsBean);
                                }
                            }
                            if (retObj.has("details_url_btn")) {
                                // detailObj and detailsBean reuse names from the details block,
                                // but they are new variables scoped to this block and hold the
                                // details_url_btn object.
                                JSONObject detailObj = retObj.getJSONObject("details_url_btn");
                                if (detailObj != null) {
                                    DataBean.RetDataBean.DetailsUrlBtnBean detailsBean = new DataBean.RetDataBean.DetailsUrlBtnBean();
                                    if (detailObj.has("val"))
                                        detailsBean.setVal(detailObj.getString("val"));
                                    if (detailObj.has("name"))
                                        detailsBean.setName(detailObj.getString("name"));
                                    if (detailObj.has("is_show"))
                                        detailsBean.setIs_show(detailObj.getInt("is_show"));
                                    if (detailObj.has("details_tj"))
                                        detailsBean.setDetails_tj(detailObj.getInt("details_tj"));
                                    retDataBean.setDetails_url_btn(detailsBean);
                                }
                            }
                            if (retObj.has("download_url_btn")) {
                                JSONObject downObj = retObj.getJSONObject("download_url_btn");
                                if (downObj != null) {
                                    DataBean.RetDataBean.DownloadUrlBtnBean downloadBean = new DataBean.RetDataBean.DownloadUrlBtnBean();
                                    if (downObj.has("val"))
                                        downloadBean.setVal(downObj.getString("val"));
                                    if (downObj.has("name"))
                                        downloadBean.setName(downObj.getString("name"));
                                    if (downObj.has("is_show"))
                                        downloadBean.setIs_show(downObj.getInt("is_show"));
                                    if (downObj.has("download_tj"))
                                        downloadBean.setDownload_tj(downObj.getInt("download_tj"));
                                    retDataBean.setDownload_url_btn(downloadBean);
                                }
                            }
                            // Only name, is_show and ignore_tj are read from is_ignore. Any other
                            // key inside it is skipped.
                            if (retObj.has("is_ignore")) {
                                JSONObject ignoreObj = retObj.getJSONObject("is_ignore");
                                if (ignoreObj != null) {
                                    DataBean.RetDataBean.IsIgnoreBean isIgnoreBean = new DataBean.RetDataBean.IsIgnoreBean();
                                    if (ignoreObj.has("name"))
                                        isIgnoreBean.setName(ignoreObj.getString("name"));
                                    if (ignoreObj.has("is_show"))
                                        isIgnoreBean.setIs_show(ignoreObj.getInt("is_show"));
                                    if (ignoreObj.has("ignore_tj"))
                                        isIgnoreBean.setIgnore_tj(ignoreObj.getInt("ignore_tj"));
                                    retDataBean.setIs_ignore(isIgnoreBean);
                                }
                            }
                            // pop_version is the only value read with getLong, and it is the last
                            // key read before ret_data is attached.
                            if (retObj.has("pop_version"))
                                retDataBean.setPop_version(retObj.getLong("pop_version"));

                            dataBean.setRet_data(retDataBean);
                        }
                    }
                    // ret_msg and ret_notice are read after ret_data, so a failure inside ret_data
                    // stops parsing before either is read.
                    if (dataObj.has("ret_msg"))
                        dataBean.setRet_msg(dataObj.getString("ret_msg"));
                    if (dataObj.has("ret_notice"))
                        dataBean.setRet_notice(dataObj.getString("ret_notice"));
                    baseInfo.setData(dataBean);
                }
                // client_code and ver are read after data. A failure anywhere in data leaves both
                // at defaults, even when they are present in the input.
                if (obj.has("client_code"))
                    baseInfo.setClient_code(obj.getInt("client_code"));
                if (obj.has("ver"))
                    baseInfo.setVer(obj.getString("ver"));
            } catch (JSONException e) {
                // The exception is only printed. The caller receives whatever object state existed
                // when it was thrown, or null if the input was not a JSON object.
                e.printStackTrace();
            }
        }
        // Returns null only for empty input or text that is not a JSON object. Any JSON object,
        // even {}, yields a non-null UpdateAppInfo with default fields.
        return baseInfo;
    }
}
