/*
 * Click callbacks plus per-item queries for selection, import state and selection order.
 */
package picker;

import com.elnenor.album.model.info.MultiMediaInfo;

/**
 * 相册选图的点击与选中状态回调
 */
public interface PickerListener {
    void onItemClick(MultiMediaInfo item);

    void onItemLongClick(MultiMediaInfo item);

    /**
     * Optional; it does nothing unless overridden.
     */
    default void onPreviewClick(MultiMediaInfo item) {
    }

    boolean isSelected(MultiMediaInfo info);

    boolean isImported(MultiMediaInfo info);

    int getSelectIndex(MultiMediaInfo info);
}
