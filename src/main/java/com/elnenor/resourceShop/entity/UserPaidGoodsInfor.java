/*
 * Holds one purchased item as a goods id paired with the order record for it, both kept in plain
 * mutable fields with no checks. The outer class carries only the item id and a reference to an
 * OrderInfoBean. That bean holds every order detail as text, except the integer usability flag.
 * Setters store what they are given as is, so any field may be null, and getters hand back the
 * same references. Both classes implement Serializable, so a whole item, nested order included,
 * can pass through Java serialization; a field of a non-serializable type would make that throw.
 */
package com.elnenor.resourceShop.entity;

import java.io.Serializable;

/**
 * 功能描述：用户购买的物品信息
 */

public class UserPaidGoodsInfor implements Serializable {

    /**
     * Item id at the top level; it is a separate field from the goods_id inside the order record,
     * and nothing here keeps the two equal.
     */
    private String goods_id;
    /**
     * Order details for the item; this stays null until setOrder_info stores one, so read it with
     * a null check.
     */
    private OrderInfoBean order_info;

    public String getGoods_id() {
        return goods_id;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Static nested, so it can be built without an outer instance; when read by Gson with default
     * naming, each field binds to the JSON key spelled exactly like it.
     */
    public static class OrderInfoBean implements Serializable{

        /**
         * 订单添加时间
         */
        private String add_time;
        private String app_project_name;
        private String app_version;
        private String article_id;
        /**
         * Times such as add_time, expire_time, pay_time and update_time are kept as raw text;
         * nothing here parses or orders them, so callers must convert them before comparing.
         */
        private String expire_time;
        private String goods_cover_img_url;
        private String goods_id;
        /**
         * The price is text, not a number, so any arithmetic needs a parse first, and a malformed
         * value only fails at that point.
         */
        private String goods_price;
        private String goods_title;
        /**
         * The only primitive field: left unset it reads as 0 rather than null, so 0 cannot tell a
         * missing value from an explicit zero.
         */
        private int is_usable;
        private String need_push;
        private String order_code;
        private String order_id;
        private String order_type;
        private String os_type;
        /**
         * Status fields hold their codes as text; this class gives them no meaning and checks
         * none.
         */
        private String pay_status;
        private String pay_time;
        private String pay_way;
        private String status;
        private String update_time;
        private String user_id;

        public String getAdd_time() {
            return add_time;
        }

        public String getApp_project_name() {
            return app_project_name;
        }

        public String getApp_version() {
            return app_version;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getGoods_cover_img_url() {
            return goods_cover_img_url;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public int getIs_usable() {
            return is_usable;
        }

        public String getNeed_push() {
            return need_push;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getOs_type() {
            return os_type;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setApp_project_name(String app_project_name) {
            this.app_project_name = app_project_name;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setGoods_cover_img_url(String goods_cover_img_url) {
            this.goods_cover_img_url = goods_cover_img_url;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public void setIs_usable(int is_usable) {
            this.is_usable = is_usable;
        }

        public void setNeed_push(String need_push) {
            this.need_push = need_push;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public void setOs_type(String os_type) {
            this.os_type = os_type;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setPay_way(String pay_way) {
            this.pay_way = pay_way;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        /**
         * Like every setter here, stores the value without validation, null included.
         */
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
