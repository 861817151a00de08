/*
 * Supplies MediaCenter with the factories and per-item checks it needs for albums of images and
 * videos. newMedia picks the info type from the path. checkMedia fills in size and rotation and
 * rejects every other type. getFirstMedia defers to an optional FirstMediaProvider.
 */
package album.loader;

import com.elnenor.album.model.info.ImageInfo;
import com.elnenor.album.model.info.MultiMediaInfo;
import com.elnenor.album.model.info.VideoInfo;
import com.elnenor.exception.MyApplication;
import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.utils.MediaUtils;

/**
 * <通用的AlbumCallback>
 */

public class MediaCallback implements MediaCenter.Callback<Album, MultiMediaInfo> {
    private FirstMediaProvider firstMediaProvider;

    public MediaCallback(FirstMediaProvider firstMediaProvider) {
        this.firstMediaProvider = firstMediaProvider;
    }

    /**
     * 获取媒体资源的信息
     */
    @Override
    public boolean checkMedia(MultiMediaInfo media) {
        // Videos are always probed for size and rotation; if the probe returns null the item keeps
        // its existing values but is still accepted.
        if (media instanceof VideoInfo) {
            MultiMediaInfo videoInfo = MediaUtils.getVideoInfo(media.getPath(), this);
            if (videoInfo != null) {
                media.setWidth(videoInfo.getWidth());
                media.setHeight(videoInfo.getHeight());
                media.setRotation(videoInfo.getRotation());
            }
        } else if (media instanceof ImageInfo) {
            // Images are probed only when width or height is not positive: a 0×1080 entry is
            // re-read, while a 1920×1080 entry is left as is.
            if (media.getWidth() <= 0 || media.getHeight() <= 0) {
                MultiMediaInfo imageInfo = MediaUtils.getImageInfo(MyApplication.getContext(), media.getPath(), this);
                if (imageInfo != null) {
                    media.setWidth(imageInfo.getWidth());
                    media.setHeight(imageInfo.getHeight());
                    media.setRotation(imageInfo.getRotation());
                }
            }
        } else {
            /** 可能有GifInfo， 不知名的文件类型 **/
            return false;
        }
        return true;
    }

    @Override
    public MultiMediaInfo getFirstMedia() {
        // Without a provider there is no first media.
        if (firstMediaProvider != null) {
            return firstMediaProvider.getFirstMedia();
        }
        return null;
    }

    @Override
    public MultiMediaInfo getPlaceholderMedia() {
        return null;
    }

    @Override
    public MultiMediaInfo newMedia(String url) {
        // The video test runs first, so a path both helpers accept becomes a VideoInfo; a path
        // neither accepts returns null.
        if (MediaUtils.isVideo(url)) {
            return new VideoInfo();
        } else if (MediaUtils.isImage(url)) {
            return new ImageInfo();
        } else {
            /** 可能有GifInfo， 不知名的文件类型 **/
            return null;
        }
    }

    @Override
    public Album newAlbum() {
        return new Album();
    }

    public interface FirstMediaProvider {
        MultiMediaInfo getFirstMedia();
    }
}
