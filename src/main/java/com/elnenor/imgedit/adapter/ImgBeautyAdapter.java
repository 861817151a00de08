/*
 * Drives the material strip, which mixes theme headers (SelectableThemeItem), material cells
 * (ThemeColorItem) and divider rows (ThemeTabBean); each kind's layout is registered by type in
 * the constructor. Selection is kept in selectedPosition and mirrored in every item's select flag.
 * selectMaterial and clearSelection rewrite those flags for all rows and then refresh the whole
 * list. A tap on a material goes to the listener when the item is locked, downloaded or needs a
 * group download; otherwise it starts a download through ResPathConfig. On success the listener is
 * told to use the item, and FilterBean rows with the same id receive the downloaded data.
 */
package com.elnenor.imgedit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme2.SelectableThemeItem;
import app.theme2.ThemeColorItem;
import app.theme2.ThemeItemBase;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Res;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.imgedit.data.FilterBean;
import com.elnenor.imgedit.data.ThemeTabBean;
import com.elnenor.imgedit.widget.LoadingImageView;
import com.elnenor.imgedit.widget.MaterialListView;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.BaseMaterialRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResUtil;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImgBeautyAdapter extends BaseMultiItemQuickAdapter<ThemeItemBase, BaseViewHolder> {
    /**
     * -1 means nothing is selected; read by getSelectedMaterial and compared on each tap so that
     * taps on the current item are ignored.
     */
    private int selectedPosition = -1;
    private OnBeautyItemListener clickListener;
    private final int[] tmpLocation = new int[2];
    private boolean hasDivider;

    public ImgBeautyAdapter(@Nullable List<ThemeItemBase> data) {
        super(data);
        addItemType(1, R.layout.item_img_material);
        addItemType(2, R.layout.item_division_theme);
        addItemType(3, R.layout.item_filter_none);
    }


    /**
     * Copies the type, zip URL, unzip path and data of a downloaded resource into every FilterBean
     * with the same m_id, so all rows for that filter share the result.
     */
    private void applyFilterRes(FilterRes filterRes) {
        for (ThemeItemBase item : getData()) {
            if (item instanceof FilterBean) {
                FilterBean filterBean = (FilterBean) item;
                if (filterBean.m_id == filterRes.m_id) {
                    filterBean.m_type = filterRes.m_type;
                    filterBean.m_download_url_zip = filterRes.m_download_url_zip;
                    filterBean.m_UnZipPath = filterRes.m_UnZipPath;
                    filterBean.m_datas = filterRes.m_datas;
                    filterBean.m_resDatas = filterRes.m_resDatas;
                }
            }
        }
    }

    private boolean hasDividerAbove(int position) {
        // Position 0 has no row above it and out-of-range positions have no data, so both return
        // false.
        if (position <= 0 || position >= getData().size()) {
            return false;
        }
        Object obj = getData().get(position - 1);
        // A divider row is drawn only after a material cell or a theme header, so a divider at the
        // top or right after another divider stays hidden.
        return obj instanceof ThemeColorItem || obj instanceof SelectableThemeItem;
    }

    private MaterialListView getMaterialListView() {
        // The cast requires the attached RecyclerView to be a MaterialListView.
        return (MaterialListView) getRecyclerView();
    }

    private void handleItemClick(ThemeItemBase item, ThemeColorItem material, View loading, LoadingImageView imgLoading,
                                 View view) {
        // Looked up by id at tap time rather than taken from the holder; an item that is not found
        // gives -1, which equals selectedPosition when nothing is selected, so that tap is
        // ignored.
        final int position = findItemPosition(item);
        if (position == selectedPosition) {
            return;
        }
        if (material.isLock()) {
            if (clickListener != null) {
                clickListener.onLockedClick(position);
            }
        } else if (!material.isDownLoad()) {
            if (material.isNeedGroupDown()) {
                // With a listener present the group download is handed off and the method returns;
                // without one the item falls through to a normal download.
                if (clickListener != null) {
                    clickListener.onGroupDownloadClick(((BaseMaterialRes) material).themeId, ((BaseMaterialRes) material).m_id);
                    return;
                }
            }
            loading.setVisibility(View.VISIBLE);
            imgLoading.setVisibility(View.VISIBLE);
            // The spinner stays visible until the row is rebound; the failure path does this with
            // notifyItemChanged.
            downloadItem(position);
        } else {
            if (clickListener != null) {
                clickListener.onUseItem(position);
            }
        }
    }

    private void handleDividerClick(BaseViewHolder holder, ThemeItemBase item, View view) {
        final int position = holder.getAdapterPosition();
        if (position == selectedPosition) {
            return;
        }
        // The header is marked selected only when a listener will receive the selection.
        if (clickListener != null) {
            ((SelectableThemeItem) item).setSelect(true);
            clickListener.onDividerSelected(position);
        }
    }

    private int findItemPosition(ThemeItemBase item) {
        if (item instanceof ThemeColorItem) {
            for (int i = 0; i < getData().size(); i++) {
                ThemeItemBase other = getData().get(i);
                if (other instanceof BaseMaterialRes && ((BaseMaterialRes) other).m_id == ((BaseMaterialRes) item).m_id) {
                    // Other materials match on m_id alone, but a FilterBean row must also pass
                    // isSame, because several filter rows can share an m_id; the first row that
                    // passes wins.
                    if (!(other instanceof FilterBean && !((FilterRes) other).isSame((FilterBean) item))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void clearSelection() {
        selectedPosition = -1;
        for (int i = 0; i < getData().size(); i++) {
            ThemeItemBase item = getData().get(i);

            if (item instanceof ThemeColorItem) {
                ((ThemeColorItem) item).setSelect(false);
            }

            // Headers are set selected here, which convert draws at full alpha; selectMaterial
            // instead sets them unselected, dimmed to 0.4.
            if (item instanceof SelectableThemeItem) {
                ((SelectableThemeItem) item).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ThemeItemBase item) {

        if (item instanceof ThemeTabBean) {
            View view = holder.getView(R.id.img_divider);
            if (hasDividerAbove(holder.getAdapterPosition())) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else if (item instanceof ThemeColorItem) {
            ImageView imgCover = holder.getView(R.id.img_cover);
            TextView txtTitle = holder.getView(R.id.txt_title);
            FrameLayout viewSelect = holder.getView(R.id.select);
            View viewSelectColor = holder.getView(R.id.view_select_color);
            ImageView imgNew = holder.getView(R.id.img_new);
            ImageView imgLock = holder.getView(R.id.img_lock);
            ImageView imgDownload = holder.getView(R.id.img_download);
            View loading = holder.getView(R.id.loading);
            LoadingImageView imgLoading = holder.getView(R.id.img_loading);
            View loadingColorView = holder.getView(R.id.view_loading_color);

            BaseRes material = (BaseRes) item;
            txtTitle.setText(material.m_name);
            Glide.with(getContext()).load(material.m_thumb).into(imgCover);
            ThemeColorItem colorItem = (ThemeColorItem) item;
            int color;
            BaseMaterialRes materialRes = (BaseMaterialRes) colorItem;
            if (!TextUtils.isEmpty(materialRes.tag_color)) {
                // Parsed as hex and forced opaque: 80FF8800 parses to 0x80FF8800 and the OR gives
                // 0xFFFF8800, while a non-hex string throws NumberFormatException.
                color = 0xff000000 | (int) Long.parseLong(materialRes.tag_color, 16);
            } else {
                color = colorItem.getThemeColor();
            }
            txtTitle.setBackgroundColor(color);
            // The selection overlay and the loading overlay both use the tag colour at 60% alpha.
            viewSelectColor.setBackgroundColor(BitmapUtils.withAlpha(color, .6f));
            loadingColorView.setBackgroundColor(BitmapUtils.withAlpha(color, .6f));
            viewSelect.setVisibility(colorItem.isSelect() ? View.VISIBLE : View.GONE);
            imgNew.setVisibility("NEW".equals(((BaseMaterialRes) item).reddot_tips) ? View.VISIBLE : View.GONE);
            imgLock.setVisibility(colorItem.isLock() ? View.VISIBLE : View.GONE);
            imgDownload.setVisibility((colorItem.isDownLoad() || colorItem.isNeedGroupDown()) ? View.GONE : View.VISIBLE);
            // Every bind hides the spinner, which is how the failure path's notifyItemChanged
            // clears it.
            loading.setVisibility(View.GONE);
            imgLoading.setVisibility(View.GONE);
            // The click listener is rebuilt on each bind so that it captures this holder's current
            // loading views.
            holder.itemView.setOnClickListener(v -> handleItemClick(item, colorItem, loading, imgLoading, v));
        } else if (item instanceof SelectableThemeItem) {
            hasDivider = true;
            View imgCover = holder.getView(R.id.img_cover);
            imgCover.setAlpha(((SelectableThemeItem) item).isSelect() ? 1 : .4f);
            TextView txtTitle = holder.getView(R.id.txt_title);
            txtTitle.setAlpha(((SelectableThemeItem) item).isSelect() ? 1 : .4f);
            holder.itemView.setOnClickListener(v -> handleDividerClick(holder, item, v));
        }
    }

    public void downloadItem(final int position) {
        final BaseRes item = (BaseRes) getData().get(position);
        ResPathConfig.getInstance().load(item, new ResourceLoader.LoadListener() {
            @Override
            public void onProgress(int i, Res res, int i1) {

            }

            @Override
            public void onSucceeded(int i, Res res) {
                // The listener is first asked to use the item and then told the download finished;
                // FilterBean rows are updated only after both callbacks.
                if (clickListener != null) {
                    clickListener.onUseItem(position);
                    clickListener.onDownloadFinished();
                }
                if (item instanceof FilterRes) {
                    applyFilterRes((FilterRes) item);
                }
            }

            @Override
            public void onFailed(int i, Res res) {
                // Rebinding the row resets the spinner and badges to the item's current state.
                notifyItemChanged(position);
                ToastUtils.showShort(getContext(), "下载失败，请检查网络");
            }
        });
    }

    @Nullable
    public BaseMaterialRes getSelectedMaterial() {
        // Returns null when nothing is selected, the position is out of range, or the row there is
        // not a material.
        if (selectedPosition >= 0 && selectedPosition < getData().size()) {
            ThemeItemBase itemBase = getData().get(selectedPosition);
            if (itemBase instanceof BaseMaterialRes) {
                return (BaseMaterialRes) itemBase;
            }
        }
        return null;
    }


    public void selectMaterial(BaseMaterialRes materialRes, boolean force) {
        for (int i = 0; i < getData().size(); i++) {
            ThemeItemBase item = getData().get(i);

            if (item instanceof ThemeColorItem) {
                BaseMaterialRes res = (BaseMaterialRes) item;
                if (materialRes.m_id == res.m_id) {
                    // A FilterBean with the same id but failing isSame is deselected and skipped;
                    // the cast requires materialRes to be a FilterRes in this case.
                    if (res instanceof FilterBean && !((FilterRes) materialRes).isSame((FilterRes) res)) {
                        ((ThemeColorItem) item).setSelect(false);
                        continue;
                    }
                    selectedPosition = i;
                    ((ThemeColorItem) item).setSelect(true);
                    // Selecting a material clears its NEW badge and persists that change through
                    // ResUtil.
                    if (!TextUtils.isEmpty(materialRes.reddot_tips)) {
                        materialRes.reddot_tips = null;
                        ResUtil.updateRedDot(getContext(), materialRes);
                    }
                } else {
                    ((ThemeColorItem) item).setSelect(false);
                }
            }

            if (item instanceof SelectableThemeItem) {
                ((SelectableThemeItem) item).setSelect(false);
            }
        }
        notifyDataSetChanged();
        // If no row matched, selectedPosition keeps its earlier value, and the scroll targets that
        // position.
        getMaterialListView().postScrollTo(selectedPosition, force);
    }


    public void setOnItemClickListener(OnBeautyItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBeautyItemListener {
        void onUseItem(int position);

        void onLockedClick(int position);

        void onGroupDownloadClick(int themeId, int materId);

        void onDownloadFinished();

        void onDividerSelected(int position);
    }
}
