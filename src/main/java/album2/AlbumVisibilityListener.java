/*
 * One-method callback, so a lambda can implement it.
 */
package album2;

/**
 * 照片列表滚动时通知相册顶栏是否显示
 */
public interface AlbumVisibilityListener {
    void onScrollUp(boolean visible);
}
