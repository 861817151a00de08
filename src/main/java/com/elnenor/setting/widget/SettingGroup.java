package com.elnenor.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import util2.ScreenUtils;

/***
 *设置项组件
 */
public class SettingGroup extends LinearLayout {

    /**
     * Holds the rows in the order they were added. Only addItem and addPressItem append to it.
     */
    protected ArrayList<SettingItem> items = new ArrayList<SettingItem>();

    public SettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingGroup(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#000000"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /***
     * 通过标题和要显示的View创建
     * @param title
     * @param viewButton
     * @return
     */
    public SettingItem addItem(String title, View viewButton) {
        // Every row is full width and 190 px tall on a 1080-wide design. A null viewButton gives a row with only its
        // title.
        int len = ScreenUtils.scaleSize(190);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, len);
        SettingItem item = new SettingItem(getContext(), title, viewButton);
        addView(item, params);
        items.add(item);
        return item;
    }

    /***
     * 通过标题和要显示的View创建
     * @param title
     * @param view
     * @return
     */
    public SettingItem addPressItem(String title, View view) {
        // Same row as addItem, but its background follows the pressed state. needPress is set
        // before the row is attached.
        SettingItem item = new SettingItem(getContext(), title, view);
        item.setIsNeedPress(true);
        int len = ScreenUtils.scaleSize(190);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, len));
        items.add(item);
        return item;
    }
}
