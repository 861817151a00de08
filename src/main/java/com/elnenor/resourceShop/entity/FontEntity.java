/*
 * Holds one font record bound from JSON, including a nested list of FontInfo items. Every method
 * is a plain getter or setter that stores or returns the given reference with no checks.
 */
package com.elnenor.resourceShop.entity;

import java.util.List;

public class FontEntity {


    private String cover;
    private String font_id;
    /**
     * The int fields stay 0 when their key is absent from the JSON.
     */
    private int is_show;
    private String name;
    private int order;
    private int size;
    private String tracking_code;
    /**
     * The trim values are held as text, so callers must parse them before any arithmetic. When
     * Gson reads a JSON number into a String field, it stores the number's text.
     */
    private String trimHeight;
    private String trimWidth;
    private String trimX;
    private String trimY;
    private int type;
    private List<FontInfo> res_arr;

    public String getCover() {
        return cover;
    }

    public String getFont_id() {
        return font_id;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen through this entity. It
     * is null when the JSON had no res_arr key.
     */
    public List<FontInfo> getRes_arr() {
        return res_arr;
    }

    public int getSize() {
        return size;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public String getTrimHeight() {
        return trimHeight;
    }

    public String getTrimWidth() {
        return trimWidth;
    }

    public String getTrimX() {
        return trimX;
    }

    public String getTrimY() {
        return trimY;
    }

    public int getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFont_id(String font_id) {
        this.font_id = font_id;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRes_arr(List<FontInfo> res_arr) {
        this.res_arr = res_arr;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public void setTrimHeight(String trimHeight) {
        this.trimHeight = trimHeight;
    }

    public void setTrimWidth(String trimWidth) {
        this.trimWidth = trimWidth;
    }

    public void setTrimX(String trimX) {
        this.trimX = trimX;
    }

    public void setTrimY(String trimY) {
        this.trimY = trimY;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static, so Gson can build it without an enclosing FontEntity instance.
     */
    public static class FontInfo {

        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
