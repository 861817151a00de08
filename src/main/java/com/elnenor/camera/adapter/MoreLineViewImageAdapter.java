/*
 * Shows each TeachLineRes as a MoreLineItemView tile in a recycler list. The tile image is sized
 * to half of the screen width less a scaled margin, and its height comes from the item's
 * aspect-ratio string. The cover loads through ImageLoader, and clicks, long clicks, delete taps
 * and load outcomes all go to one ImageItemListener. The callbacks call that listener with no null
 * check, so setOnItemListener has to run before any item is bound or its image finishes loading.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.elnenor.camera.widget.MoreLineItemView;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import util2.ScreenUtils;

public class MoreLineViewImageAdapter extends BaseRecyclerAdapter<TeachLineRes, BaseRecyclerAdapter.BaseViewHolder> {

    private final Context context;
    /**
     * Single receiver for every tile's events; replaced as a whole by setOnItemListener.
     */
    private ImageItemListener itemListener;

    public MoreLineViewImageAdapter(Context context, List<TeachLineRes> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return new MoreLineItemView(context);
    }

    @Override
    protected void bindItemView(BaseViewHolder holder, final TeachLineRes data, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((MoreLineItemView) holder.itemView).getImg().getLayoutParams();
        // An empty ratio is written back into the item as "3/4", so the model itself changes on
        // first bind.
        if (TextUtils.isEmpty(data.m_ratio)) {
            // 默认为3:4
            data.m_ratio = "3/4";
        }
        // Any ratio string other than the four handled cases falls through to 1f, giving a square
        // tile.
        float ratio = 1f;
        switch (data.m_ratio) {
            case "1/1": {
                ratio = 1f;
            }
            break;
            case "4/3": {
                ratio = 4f / 3;
            }
            break;
            case "9/16": {
                ratio = 9f / 16;
            }
            break;
            case "3/4": {
                ratio = 3f / 4;
            }
            break;
        }
        // For a 1080-pixel screen and a scaled margin of 120, the width is (1080 - 120) / 2 = 480.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ScreenAdapter.scaleWidth(120)) / 2;

        // The integer half-width is divided by the width-to-height ratio. With width 480, "3/4"
        // gives 640, "9/16" gives 853 and "4/3" gives 360. The same params go to the mark overlay
        // so that it covers the image exactly.
        layoutParams.height = (int)((ScreenUtils.getScreenWidth() - ScreenAdapter.scaleWidth(120)) / 2 / ratio);

        ((MoreLineItemView) holder.itemView).getImg().setLayoutParams(layoutParams);
        ((MoreLineItemView) holder.itemView).getRl_Mark().setLayoutParams(layoutParams);

        // Success reports 0 and returns false, so Glide still puts the bitmap into the view.
        // Failure reports -2 and returns true, which tells Glide the failure is handled and skips
        // its own error handling for the target.
        ImageLoader.loadWithListener(holder.itemView.getContext(), data.m_cover, new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                itemListener.onLoadState(0);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                itemListener.onLoadState(-2);
                return true;
            }
        }
        , 0, ((MoreLineItemView) holder.itemView).getImg(), 2);

        // The position is captured when the item is bound, and each rebind replaces the listeners
        // on a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(position, v);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click is delivered after it.
                itemListener.onItemLongClick(position, v);
                return true;
            }
        });

        ((MoreLineItemView)holder.itemView).getIv_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete passes the bound item object rather than its position.
                itemListener.onDeleteClick(data);
            }
        });
    }

    public void setOnItemListener(ImageItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Package-private callback contract; onLoadState receives 0 on a loaded cover and -2 on
     * failure.
     */
    interface ImageItemListener {
        void onItemClick(int position, View view);

        void onDeleteClick(TeachLineRes teachLineRes);

        void onItemLongClick(int position, View view);

        void onLoadState(int state);
    }

}
