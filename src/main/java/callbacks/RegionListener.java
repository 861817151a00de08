/*
 * Callback with rotation, a mirror flag and the focus region's centre coordinates.
 */
package callbacks;

/**
 * 接口作用：提供对焦光标区域改变回调
 */
public interface RegionListener {

    void onRegionChanged(int rotate, int isMirror, float centerX, float centerY);
}
