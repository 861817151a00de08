/*
 * Binds attitude material cells in a grid and turns each tap into one of four listener callbacks.
 * convert sizes the cell square and resets the loading indicators. bindItem then casts the item to
 * AttitudeBean, sets the rounded cover and the lock, download and NEW badges, and installs a touch
 * handler. The handler picks the callback from the item's lock and download state, so the listener
 * performs the unlock, download or use.
 */
package com.elnenor.imgedit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.theme2.ThemeColorItem;
import app.ui.RoundOutlineProvider;

import cn.garmevio.utils.SimpleTouchListener;

import com.elnenor.imgedit.data.AttitudeBean;
import com.elnenor.imgedit.widget.LoadingImageView;
import com.elnenor.mancameramini.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import util2.ScreenUtils;

public class AttitudeMaterialAdapter extends BaseQuickAdapter<ThemeColorItem, BaseViewHolder> {
    private OnAttitudeClickListener clickListener;

    public AttitudeMaterialAdapter() {
        super(R.layout.item_attitude_material);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ThemeColorItem item) {
        View root = holder.getView(R.id.root);
        View loading = holder.getView(R.id.loading);
        LoadingImageView imgLoading = holder.getView(R.id.img_loading);
        // Square side for four columns with five 20dp gaps, two at the edges and three between
        // cells; a 1080px screen at 3x density gives (1080 - 5*60) / 4 = 195px.
        int edge = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F) * 5) / 4;
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.width = edge;
        params.height = edge;
        root.setLayoutParams(params);
        // A recycled holder may still show a spinner from an earlier download tap, so both
        // indicators are hidden on every bind.
        loading.setVisibility(View.INVISIBLE);
        imgLoading.setVisibility(View.INVISIBLE);
        bindItem(holder, (AttitudeBean) item);
    }

    private void bindItem(BaseViewHolder holder, final AttitudeBean attitude) {
        ImageView cover = holder.getView(R.id.img_cover);
        ImageView lock = holder.getView(R.id.img_lock);
        ImageView download = holder.getView(R.id.img_download);
        ImageView newTips = holder.getView(R.id.img_new);
        View loading = holder.getView(R.id.loading);
        LoadingImageView imgLoading = holder.getView(R.id.img_loading);
        cover.setClipToOutline(true);
        cover.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2.0F)));
        lock.setVisibility(attitude.isLock() ? View.VISIBLE : View.GONE);
        // The download badge shows only for items that are neither downloaded nor waiting on a
        // group download.
        download.setVisibility((attitude.isDownLoad() || attitude.isNeedGroupDown()) ? View.GONE : View.VISIBLE);
        newTips.setVisibility("NEW".equals(attitude.reddot_tips) ? View.VISIBLE : View.GONE);
        Glide.with(getContext()).load(attitude.m_thumb).into(cover);
        // Captured at bind time, so the callbacks receive the position the item had when this cell
        // was last bound.
        final int position = holder.getAdapterPosition();
        holder.itemView.setOnTouchListener(new SimpleTouchListener() {
            @Override
            public void onTouch(View v) {
                // Lock state is checked first, so a locked item never reaches the download or use
                // callbacks.
                if (attitude.isLock()) {
                    if (clickListener != null) {
                        clickListener.onLockedClick(AttitudeMaterialAdapter.this, position);
                    }
                } else if (!attitude.isDownLoad()) {
                    // When a group download is needed but no listener is set, control falls
                    // through to the single-item branch below.
                    if (attitude.isNeedGroupDown() && clickListener != null) {
                        clickListener.onGroupDownloadClick(attitude.themeId, attitude.m_id);
                    } else {
                        // The spinner is shown before the callback and is hidden again only when
                        // the cell is rebound.
                        loading.setVisibility(View.VISIBLE);
                        imgLoading.setVisibility(View.VISIBLE);
                        if (clickListener != null) {
                            clickListener.onDownloadClick(AttitudeMaterialAdapter.this, position);
                        }
                    }
                } else if (clickListener != null) {
                    clickListener.onUseClick(AttitudeMaterialAdapter.this, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnAttitudeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAttitudeClickListener {
        void onLockedClick(AttitudeMaterialAdapter adapter, int position);

        void onDownloadClick(AttitudeMaterialAdapter adapter, int position);

        void onGroupDownloadClick(int themeId, int materId);

        void onUseClick(AttitudeMaterialAdapter adapter, int position);
    }
}
