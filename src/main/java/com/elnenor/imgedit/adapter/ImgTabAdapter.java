/*
 * Binds text tabs, giving every tab except the last a share of the screen width and the last a
 * fixed width, and highlighting checked tabs.
 */
package com.elnenor.imgedit.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme2.LabelItem;

import com.elnenor.mancameramini.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import util2.ScreenUtils;

public class ImgTabAdapter extends BaseQuickAdapter<LabelItem, BaseViewHolder> {
    public ImgTabAdapter(List<LabelItem> data) {
        super(R.layout.item_tab_img_beautify);
        setNewInstance(data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, LabelItem item) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Every tab except the last takes screenWidth / 6.5, so about six and a half tabs span the
        // screen (1080px gives 166px); the last tab is a fixed 86dp.
        if (holder.getAdapterPosition() != getData().size() - 1) {
                params.width = (int) (ScreenUtils.screenWidth / 6.5f);
        } else {
            params.width = ScreenUtils.dpToPx(86.0F);
        }
        holder.itemView.setLayoutParams(params);

        TextView txtName = holder.getView(R.id.txt_name);
        View viewSelect = holder.getView(R.id.view_select);
        txtName.setText(item.getLabel());
        if (item.isChecked()) {
            txtName.setTextColor(Color.WHITE);
            viewSelect.setVisibility(View.VISIBLE);
        } else {
            // Unchecked labels use opaque grey 0xFF666666, and INVISIBLE keeps the indicator's
            // space reserved in the layout.
            txtName.setTextColor(0xFF666666);
            viewSelect.setVisibility(View.INVISIBLE);
        }
    }


}
