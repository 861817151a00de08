/*
 * One-method callback that receives the chosen Album and its list position.
 */
package callback;

import com.elnenor.mediastore.model.Album;

/**
 * 文件夹列表项的点击回调
 */
public interface FolderSelectListener {
    void onAlbumSelected(Album album, int position);
}
