/*
 * Contract for a map view. It has setters for the initial center, zoom level, my-location marker
 * and location button, and a listener for map location state. Lifecycle hooks are called by the
 * host from its own create, resume, pause, save-state and destroy callbacks, passing the matching
 * Bundles.
 */
package com.elnenor.map;

import android.os.Bundle;

import com.elnenor.map.listener.OnMapLocationStateListener;

/**
 * 地图接口
 */
public interface MapViewDelegate {

    int getCoordinateSystemType();

    /**
     * 设置地图中心点
     */
    void setInitialPosition(double latitude, double longitude);

    /**
     * 设置地图缩放等级
     */
    void setZoom(int level);

    /**
     * 是否显示我的位置
     */
    void setMyLocationEnabled(boolean show);

    /**
     * 是否显示定位按钮
     */
    void setLocationButtonEnabled(boolean enable);

    /**
     * 设置地图状态监听
     */
    void setOnMapLocationStateListener(OnMapLocationStateListener listener);

    void initMapView();

    void onViewCreate(Bundle savedInstanceState);

    void onViewResume();

    void onViewPause();

    void onViewSaveInstanceState(Bundle outState);

    void onViewDestroy();


    //定位回调
    interface OnLocationChangedListener {

        void activate();

        void deactivate();
    }
}
