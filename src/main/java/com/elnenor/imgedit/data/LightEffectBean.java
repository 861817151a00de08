/*
 * Light-effect entry built on LightEffectRes that adds a selection flag and a theme colour for
 * list display. It reports item type 1 and derives its download, group-download and lock state
 * from the inherited type, group_down and unlock fields.
 */
package com.elnenor.imgedit.data;

import android.text.TextUtils;

import app.theme2.ThemeColorItem;

import com.elnenor.resource.LightEffectRes;

/**
 * 光效
 */
public class LightEffectBean extends LightEffectRes implements ThemeColorItem {
    // 是否选中
    private boolean mIsSelect;

    private int mThemeColor;


    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isDownLoad() {
        return m_type != 4;
    }

    @Override
    public boolean isNeedGroupDown() {
        return group_down;
    }

    @Override
    public boolean isLock() {
        // Locked only for type 4 with a non-empty unlock value other than "free". A null m_unlock
        // counts as empty, so such an item stays unlocked.
        return m_type == 4 && !TextUtils.isEmpty(m_unlock) && !m_unlock.equals("free");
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
