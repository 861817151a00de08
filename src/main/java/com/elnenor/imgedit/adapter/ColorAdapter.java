/*
 * Lists the colours of one palette and reports the tapped position to a listener. The palette is
 * fetched from ColorPalette by type at construction. The same type is passed to every
 * ColorItemView, so each cell can draw itself for that palette.
 */
package com.elnenor.imgedit.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.theme2.ColorPalette;

import cn.garmevio.utils.SimpleTouchListener;

import com.elnenor.imgedit.widget.ColorItemView;
import com.elnenor.mancameramini.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import util2.ScreenUtils;

public class ColorAdapter extends BaseQuickAdapter<ColorPalette.ColorEntry, BaseViewHolder> {
    private int colorType;
    private OnColorClickListener clickListener;

    public ColorAdapter(int type) {
        super(R.layout.item_color_select);
        colorType = type;
        setupColors(type);
    }

    private void setupColors(int type) {
        setNewInstance(ColorPalette.getPalette(type));
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ColorPalette.ColorEntry item) {
        ColorItemView colorItem = (ColorItemView) holder.itemView;
        colorItem.setType(colorType);
        // Palette type 5 gets fixed 30dp square cells; other types keep the size from the inflated
        // layout.
        if (colorType == 5) {
            colorItem.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(30.0F), ScreenUtils.dpToPx(30.0F)));
        }
        colorItem.setColorInfo(item);
        colorItem.setOnTouchListener(new SimpleTouchListener() {
            @Override
            public void onTouch(View v) {
                if (clickListener != null) {
                    // Read at touch time rather than bind time, so it follows items that have
                    // shifted; it can be -1 (NO_POSITION) if the holder is no longer in the
                    // adapter.
                    clickListener.onColorSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setItemClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnColorClickListener {
        void onColorSelected(int position);
    }
}
