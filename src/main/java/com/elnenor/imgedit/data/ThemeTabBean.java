/*
 * Theme tab entry that adds a selection flag to ThemeRes data and reports item type 2.
 * ThemeTabAdapter reads the flag to colour the tab name and rewrites it on every selection change.
 */
package com.elnenor.imgedit.data;

import app.theme2.ThemeItemBase;

import com.elnenor.resource.ThemeRes;

/**
 * 主题Tab数据bean
 */
public class ThemeTabBean extends ThemeRes implements ThemeItemBase {
    // 是否选中
    private boolean isSelect = false;

    @Override
    public int getItemType() {
        return 2;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


}
