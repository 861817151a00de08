/*
 * Sticker entry built on VideoTemplateRes that adds a selection flag and a theme colour. It
 * reports item type 1, is never locked and never needs a group download, and counts as downloaded
 * exactly when the inherited isNeedDown() is false.
 */
package com.elnenor.imgedit.data;

import app.theme2.ThemeColorItem;

import com.elnenor.resource.VideoTemplateRes;

/**
 * 表态贴纸
 */
public class Attitude2Bean extends VideoTemplateRes implements ThemeColorItem {
    // 是否选中
    private boolean mIsSelect;

    private int mThemeColor;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isDownLoad() {
        // This is the inverse of the inherited need-download check.
        return !isNeedDown();
    }

    @Override
    public boolean isNeedGroupDown() {
        return false;
    }

    @Override
    public boolean isLock() {
        return false;
    }


    @Override
    public boolean isSelect() {
        return mIsSelect;
    }

    @Override
    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public void setThemeColor(int themeColor) {
        // 设置主题色
        mThemeColor = themeColor;
    }

    @Override
    public int getThemeColor() {
        return mThemeColor;
    }

}
