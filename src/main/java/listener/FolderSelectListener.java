/*
 * Callback with the chosen album and its position in the list.
 */
package listener;

import com.elnenor.mediastore.model.Album;

/**
 * 选中文件夹的回调
 */
public interface FolderSelectListener {
    void onFolderSelected(Album album, int position);
}
