/*
 * Shows a theme's line images full screen in a ViewPager, with a fixed button at the bottom. The
 * page stays empty until onPageData supplies the list and the start position. That call builds the
 * adapter, whose item and collect clicks change the TeachLineRes objects in that list and then
 * redraw. The button and onBack both act through the LineImageSite: the button sends the line now
 * on screen to the camera page, and onBack goes back.
 */
package com.elnenor.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import app.sites.LineImageSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.adapter.BigLineViewAdapter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.TeachLineRepository;
import com.elnenor.resource.TeachLineRes;

/**
 * 构图线大图页：左右翻看一个主题的线图，点信息区切换大图与介绍，可收藏，“拍同款”带着线图回到拍照页。
 * Params: res_data (the theme's lines), position (the line first shown).
 */
public class LineImageBigPage extends IPage {
    private final LineImageSite site;
    private final ViewPager pager;
    private final TextView useButton;
    /**
     * Stays null until onPageData gets a usable list, which is why useLine checks it first.
     */
    private BigLineViewAdapter adapter;

    public LineImageBigPage(Context context, LineImageSite site) {
        super(context, site);
        this.site = site;
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        // Added before the button, so the button, as a later FrameLayout child, is drawn above the
        // pages.
        addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        useButton = new TextView(context);
        useButton.setText(R.string.line_use);
        useButton.setTextColor(Color.WHITE);
        useButton.setGravity(Gravity.CENTER);
        // Padding and the bottom margin below are raw pixels, not scaled by screen density.
        useButton.setPadding(40, 24, 40, 24);
        // Reads the page shown at click time, so the line that is sent follows the user's swiping.
        useButton.setOnClickListener(v -> useLine(pager.getCurrentItem()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = 60;
        addView(useButton, lp);
    }

    @Override
    public void onPageData(HashMap<String, Object> data) {
        // Without an ArrayList the page stays empty and adapter stays null. A missing or
        // non-Integer position falls back to 0 below.
        if (data == null || !(data.get("res_data") instanceof ArrayList)) {
            return;
        }
        // Unchecked cast: the elements are assumed to be TeachLineRes.
        final ArrayList<TeachLineRes> items = (ArrayList<TeachLineRes>) data.get("res_data");
        int position = data.get("position") instanceof Integer ? (Integer) data.get("position") : 0;
        adapter = new BigLineViewAdapter(getContext(), items, position);
        adapter.setOnItemListener(new BigLineViewAdapter.OnLineItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Mode 0 becomes 1, and any other value becomes 0; the adapter is then asked to
                // redraw.
                TeachLineRes res = items.get(position);
                res.mode = res.mode == 0 ? 1 : 0;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCollectClick(View view, int position) {
                TeachLineRes res = items.get(position);
                // A collected line is passed to the repository to be removed. Otherwise it is
                // marked collected, stamped with the current time and saved.
                if (res.is_collected == 1) {
                    TeachLineRepository.unCollectLine(getContext(), res);
                } else {
                    res.is_collected = 1;
                    res.my_add_time = System.currentTimeMillis();
                    TeachLineRepository.updateTeachLine(getContext(), res);
                }
                adapter.notifyDataSetChanged();
            }
        });
        pager.setAdapter(adapter);
        // false jumps straight to the start page without a scroll animation; the adapter also
        // received this position in its constructor.
        pager.setCurrentItem(position, false);
    }

    void useLine(int position) {
        // Quits when no data has arrived or the index is past the end of the list.
        if (adapter == null || adapter.items == null || position >= adapter.items.size()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The whole TeachLineRes object is sent, not its index.
        params.put("line_res", adapter.items.get(position));
        site.openCameraPage(getContext(), params);
    }

    @Override
    public void onBack() {
        site.goBack(getContext());
    }
}
