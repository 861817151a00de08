/*
 * A FrameLayout that stands in for a map: it stacks a MapView showing one static map image under a
 * location button in the top-right corner. A click checks coarse-location permission and a lock
 * flag, then asks a lazily created TianDiLocationClientImpl for a geocoded fix. The fix is drawn
 * by loading a static image with Glide into the MapView and is reported through the
 * OnMapLocationStateListener. Lifecycle callbacks release or drop the client, so a later click
 * builds a new one.
 */
package com.elnenor.map.tiandi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elnenor.map.LocationConfig;
import com.elnenor.map.LocationConfigHolder;
import com.elnenor.map.MapViewDelegate;
import com.elnenor.map.R;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnMapLocationStateListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * @describe 天地图地图实现
 */
public class TianDiMapViewDelegate extends FrameLayout implements MapViewDelegate {

    // 地图
    private MapView mMapView;
    // 定位客户端
    private TianDiLocationClientImpl mLocationClient;
    // 定位图标
    private ImageView mLocationButton;
    // 地图操作状态监听
    private OnMapLocationStateListener mListener;
    // 是否锁定，锁定不能执行相关的操作
    private boolean mIsLock;

    // 上次请求的时间
    private long mLastRequestTime = 0;

    public TianDiMapViewDelegate(@NonNull Context context) {
        this(context, null);
    }

    public TianDiMapViewDelegate(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TianDiMapViewDelegate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //dp转换为px
    private static int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 46 dp at density 2.0 gives 46 * 2 + 0.5 = 92.5, cast to 92.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 视图信息组装
        mMapView = new MapView(getContext());
        // The map is added first so that the button, added later, draws on top of it.
        LayoutParams mapViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mMapView, mapViewParams);

        mLocationButton = new ImageView(getContext());
        mLocationButton.setImageResource(R.drawable.map_location_selected2d);
        mLocationButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows a pressed highlight as the background colour; returning false lets the
                // click listener still receive the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(0xb354bae3);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        mLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A denied permission is reported without setting the lock, so the user can tap
                // again after granting it.
                if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    if (mListener != null) {
                        mListener.onLocationPermissionDenied();
                    }
                    return;
                }
                // 锁定状态
                if (mIsLock) {
                    // A request is already waiting for its reply; the lock is cleared only in
                    // onComplete, so repeated taps cannot start overlapping requests.
                    return;
                }
                // 标记锁定
                mIsLock = true;
                // 监听开始定位
                if (mListener != null) {
                    mListener.onStartLocation();
                }
                // 开始定位
                startLocation();
            }
        });

        int buttonSize = dp2px(getContext(), 46);
        LayoutParams buttonParams = new LayoutParams(buttonSize, buttonSize);
        buttonParams.gravity = Gravity.RIGHT;
        buttonParams.topMargin = buttonParams.rightMargin = dp2px(getContext(), 5);
        addView(mLocationButton, buttonParams);
    }

    /**
     * With a fresh static geocode cache the client answers synchronously, so onComplete may run
     * before location() returns.
     */
    private void startLocation() {
        // 初始化定位客户端
        if (mLocationClient == null) {
            // Created lazily; onViewResume and onViewDestroy null it, so a new client is built on
            // the next click.
            mLocationClient = new TianDiLocationClientImpl();
        }
        // 开始定位
        mLocationClient.location(getContext(), new OnLocationListener() {
            @Override
            public void onComplete(@Nullable LocationBean location, int stateCode) {
                // Unlocks first, so every reply, failures included, enables the button again.
                mIsLock = false;
                // 传递数据到静态图界面
                if (mListener != null) {
                    if (location != null) {
                        // 限制每20秒进行一次请求
                        if (System.currentTimeMillis() - mLastRequestTime > 20 * 1000) {
                            // Limits image reloads: after a load succeeds at t=0, a fix at t=10 s
                            // skips Glide and is reported at once. mLastRequestTime starts at 0,
                            // so the first fix always loads, and it is updated only on success, so
                            // a failed load does not start the 20 s wait.
                            Glide.with(mMapView)
                                    .asBitmap()
                                    .load(getMapUrl(location.getLatitude(), location.getLongitude()))
                                    .into(new CustomViewTarget<MapView, Bitmap>(mMapView) {
                                        @Override
                                        protected void onResourceCleared(@Nullable Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            if (mListener != null) {
                                                // A failed image load is reported as -1 with no
                                                // location.
                                                mListener.onComplete(null, -1);
                                            }
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            mMapView.setImagePath(resource, 0.5f, 0.5f);
                                            // 记录请求时间
                                            mLastRequestTime = System.currentTimeMillis();
                                            if (mListener != null) {
                                                mListener.onComplete(location, stateCode);
                                            }
                                        }
                                    });
                        } else {
                            mListener.onComplete(location, stateCode);
                        }
                    } else {
                        mListener.onComplete(null, stateCode);
                    }
                }
            }

            @Override
            public boolean isPrivacyAgree() {
                if (mListener != null) {
                    // The privacy question is forwarded to the state listener; when none is set
                    // the answer is false.
                    return mListener.isPrivacyAgree();
                }
                return false;
            }
        });
    }

    @Override
    public int getCoordinateSystemType() {
        return 0;
    }

    /**
     * 初始化地图
     */
    @Override
    public void initMapView() {

    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onViewDestroy() {
        // 释放定位资源
        if (mLocationClient != null) {
            // Destroy releases and drops the client and clears the listener, so later callbacks
            // report to no one.
            mLocationClient.release();
            mLocationClient = null;
        }
        mListener = null;
    }

    @Override
    public void onViewPause() {
        // 停止定位
        if (mLocationClient != null) {
            // Pause stops updates and clears the client's listeners but keeps the instance; resume
            // then drops it.
            mLocationClient.release();
        }
    }

    @Override
    public void onViewResume() {
        // 恢复的时候置空定位客户端
        if (mLocationClient != null) {
            // Dropped so the next click builds a new client.
            mLocationClient = null;
        }
    }

    @Override
    public void onViewSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setInitialPosition(double lat, double lng) {
        // 通知开始定位
        if(mListener != null) {
            // Loads directly, without the location client, the click lock or the 20 s limit; on
            // success it reports a null location with code 0.
            mListener.onStartLocation();
        }
        Glide.with(mMapView)
                .asBitmap()
                .load(getMapUrl(lat, lng))
                .into(new CustomViewTarget<MapView, Bitmap>(mMapView) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (mListener != null) {
                            mListener.onComplete(null, -1);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mMapView.setImagePath(resource, 0.5f, 0.5f);
                        if (mListener != null) {
                            mListener.onComplete(null, 0);
                        }
                    }
                });
    }

    /**
     * 获取天地图URL地址
     *
     * @param lat 纬度
     * @param lng 经度
     * @return 地图URL
     */
    public String getMapUrl(double lat, double lng) {
        // Returns null when there is no config or no key, leaving callers nothing to load.
        LocationConfig locationConfig = LocationConfigHolder.getLocationConfig();
        if (locationConfig == null || TextUtils.isEmpty(locationConfig.getTianDiMapKey())) {
            return null;
        }
        // The service takes longitude before latitude in center; the image is 1024 by 1024 pixels
        // at zoom 18.
        return "https://api.tianditu.gov.cn/staticimage?center=" + lng + "," + lat +
                "&width=1024&height=1024&zoom=18&tk=" + LocationConfigHolder.getLocationConfig().getTianDiMapKey();
    }

    @Override
    public void setLocationButtonEnabled(boolean enable) {

    }

    @Override
    public void setMyLocationEnabled(boolean enable) {

    }

    @Override
    public void setOnMapLocationStateListener(OnMapLocationStateListener listener) {
        // The field is read on every callback, so replacing it redirects results that are already
        // in flight.
        mListener = listener;
    }

    @Override
    public void setZoom(int level) {

    }
}
