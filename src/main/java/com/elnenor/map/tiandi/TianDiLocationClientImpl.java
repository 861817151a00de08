/*
 * Turns a single network-provider fix from the platform LocationManager into either a
 * reverse-geocode result or a nearby POI list. The result goes through whichever listener the
 * public entry point saved. location and locationAndPoiSearch store their listener and answer from
 * a static cache while it is fresh; otherwise they call startLocation, which checks service state,
 * permission and a reuse window before registering for updates. The first fix in
 * onLocationChanged, or the timeout runnable, unregisters updates, clears mIsRequest and hands a
 * LocationBean to handleLocationResult.
 */
package com.elnenor.map.tiandi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.map.ILocationClient;
import com.elnenor.map.bean.GeocodeBean;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.bean.LocationResultCache;
import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.http.LocationApiServiceImpl;
import com.elnenor.map.listener.OnGeocodeSearchListener;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnPoiSearchListener;

import java.util.List;

/**
 * @describe 天地图定位客户端
 */
public class TianDiLocationClientImpl implements ILocationClient, LocationListener {

    /**
     * Main-looper handler used only to post and cancel the timeout, so the timeout runs on the
     * same thread that receives the updates requested with the main looper.
     */
    private final Handler mHandle = new Handler(Looper.getMainLooper());

    /**
     * Static, so a fresh POI result is shared by every instance; locationAndPoiSearch reads it and
     * starts a new fix when it is null or expired.
     */
    private static LocationResultCache<List<PoiBean>> sPoiResultCache;

    /**
     * Static geocode cache filled by the success callback in handleLocationResult with state 0 and
     * the current time; location() returns its data directly until isLocationExpired reports it
     * stale.
     */
    private static LocationResultCache<LocationBean> sLocationResultCache;

    // 是否正在请求定位
    private boolean mIsRequest;

    // 定位超时监听
    private final Runnable mTimeoutRunnable = new Runnable() {
        // Runs REQUEST_TIMEOUT ms after a request starts unless onLocationChanged removed it
        // first; it stops updates so that a late fix cannot deliver a second result.
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            if (mLocationManager != null) {
                // 取消监听定位回调
                mLocationManager.removeUpdates(TianDiLocationClientImpl.this);
            }
            // Falls back to the fix remembered from an earlier request and reports it as success
            // with code 0; with no earlier fix it reports -1.
            if(mLastLocation != null) {
                handleLocationResult(new LocationBean(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 0);
            } else {
                handleLocationResult(null, -1);
            }
            // 取消请求中状态
            mIsRequest = false;
        }
    };

    /**
     * location() clears this field and handleLocationResult checks it first, so only one of the
     * two listeners receives a given result.
     */
    private OnPoiSearchListener mOnPoiSearchListener;
    private OnGeocodeSearchListener mOnGeocodeSearchListener;
    private OnLocationListener mOnLocationListener;

    /**
     * Saved only by locationAndPoiSearch and needed by the POI branch of handleLocationResult;
     * release clears it.
     */
    private Context mContext;

    //用来定位组件位置管理器
    private LocationManager mLocationManager;
    /**
     * Most recent fix, kept across requests; it feeds both the reuse shortcut in startLocation and
     * the timeout fallback.
     */
    private Location mLastLocation;

    /**
     * Time of the last delivered fix; it stays 0 until the first onLocationChanged, so the reuse
     * window cannot apply before then.
     */
    private long mLastTime;
    /**
     * Within 30 000 ms of a delivered fix, startLocation may answer from getLastKnownLocation
     * instead of starting a new request.
     */
    private final long REQUEST_INTERVAL_TIME = 30 * 1000;

    /**
     * Time in ms, 6 000, that a request waits for a fresh fix before the timeout runnable takes
     * over.
     */
    private final long REQUEST_TIMEOUT = 6 * 1000;

    public TianDiLocationClientImpl() {
    }

    /**
     * 处理定位得到结果
     *
     * @param location  定位数据
     * @param stateCode 状态码
     */
    private void handleLocationResult(@Nullable LocationBean location, int stateCode) {
        // The POI listener takes priority, so when both listeners are set only the POI search
        // runs. The search runs only with a context and a fix; otherwise the state code is reported.
        if (mOnPoiSearchListener != null) {
            if (mContext != null && location != null) {
                double lat = 0;
                double lng = 0;
                String city = "";
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    city = location.getCity();
                }
                poiSearch(mContext, lat, lng, city, mOnPoiSearchListener);
            } else {
                // Reached when no context was saved (locationAndPoiSearch was not used) or when
                // there is no fix; the caller gets the raw state code, e.g.
                // STATE_NO_LOCATION_PERMISSION.
                mOnPoiSearchListener.onComplete(null, stateCode);
            }
        } else if (mOnLocationListener != null) {
            // 处理定位回调
            if (location != null) {
                // Reverse-geocodes asynchronously; the listener is checked again inside each
                // callback because release may have cleared it in the meantime.
                LocationApiServiceImpl.getLocationData(location.getLatitude(), location.getLongitude(), new RequestCallback<GeocodeBean>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (mOnLocationListener != null) {
                            // Every request failure maps to -1; errorCode and errorMsg are not
                            // passed on.
                            mOnLocationListener.onComplete(null, -1);
                        }
                    }

                    @Override
                    public void onSuccess(GeocodeBean geocodeBean) {
                        // Created lazily on the first successful geocode and shared by all
                        // instances.
                        if (sLocationResultCache == null) {
                            sLocationResultCache = new LocationResultCache<>();
                        }
                        sLocationResultCache.setStateCode(0);
                        sLocationResultCache.setLocationTime(System.currentTimeMillis());
                        sLocationResultCache.setData(geocodeBean);
                        if (mOnLocationListener != null) {
                            mOnLocationListener.onComplete(geocodeBean, 0);
                        }
                    }
                });
            } else {
                // Passes the failure code through unchanged, e.g. -1 after a timeout with no
                // earlier fix.
                mOnLocationListener.onComplete(null, stateCode);
            }
        }
    }

    /**
     * 初始化定位监听
     */
    private void initLocation(Context context) {
        // Reuses an existing manager; stopLocation nulls it, so the next start fetches it again.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * 判断定位服务是否开启
     *
     * @param context 上下文
     * @return true 表示开启
     */
    private boolean isLocationServiceEnabled(Context context) {
        try {
            // Checked first, inside a try; any exception is printed and control falls through to
            // the general on/off check below.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                //网络定位已开启
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From API 28 the manager reports whether location is on at all; older releases read the
        // secure setting that lists allowed providers, where an empty or missing value means off.
        if (Build.VERSION.SDK_INT >= 28) {
            return mLocationManager.isLocationEnabled();
        } else {
            String locationProviders;
            String locationSettingProviders = "location_providers_allowed";

            locationProviders = Settings.Secure.getString(context.getContentResolver(), locationSettingProviders);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 开始定位
     *
     * @param context 上下文
     */
    @SuppressLint("MissingPermission")
    private void startLocation(Context context) {
        initLocation(context);
        // Service state is checked before permission, so a user with both off gets
        // STATE_LOCATION_SERVICE_DISABLE.
        if (!isLocationServiceEnabled(context)) {
            handleLocationResult(null, STATE_LOCATION_SERVICE_DISABLE);
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handleLocationResult(null, STATE_NO_LOCATION_PERMISSION);
            return;
        }
        // Applies only within 30 s of a delivered fix and once a fix exists: the provider's cached
        // fix is returned at once, and if that lookup gives null a normal request starts below.
        if (System.currentTimeMillis() - mLastTime < REQUEST_INTERVAL_TIME && mLastLocation != null) {
            mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (mLastLocation != null) {
                if (mLastLocation != null) {
                    handleLocationResult(new LocationBean(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 0);
                } else {
                    handleLocationResult(null, -1);
                }
                return;
            }
        }
        // While a request is outstanding, a second call returns with no callback; the running
        // request later reports to whatever listener is saved at that moment. Otherwise updates
        // are requested from the network provider, at most every 2 000 ms or 60 m, and the timeout
        // is armed, so a request at t=0 with no fix by t=6 000 ms ends in the timeout runnable.
        if (mIsRequest) {
            //正在请求中，不接收
            return;
        }
        // 标记请求
        mIsRequest = true;
        //添加监听
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 60, this, Looper.getMainLooper());
        // 开启一个定时器监听定位成功
        mHandle.postDelayed(mTimeoutRunnable, REQUEST_TIMEOUT);
    }

    /**
     * 停止定位
     */
    @SuppressLint("MissingPermission")
    private void stopLocation() {
        // Does nothing when no manager is held; otherwise it unregisters and resets the request
        // flag, and the manager is fetched again on the next start.
        if (mLocationManager != null) {
            //移除监听
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
            mIsRequest = false;
        }
    }


    @Override
    public void geocodeSearch(Context context, PoiBean poiBean, OnGeocodeSearchListener listener) {
        // A null POI is reported as -1 synchronously, without a network call.
        if(poiBean == null) {
            if(listener != null) {
                listener.onComplete(null, -1);
            }
            return;
        }
        // Reverse-geocodes the POI's coordinates and replies straight to the given listener, apart
        // from any pending location request.
        LocationApiServiceImpl.getLocationData(poiBean.getLatitude(), poiBean.getLongitude(), new RequestCallback<GeocodeBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onComplete(null, -1);
                }
            }

            @Override
            public void onSuccess(GeocodeBean geocodeBean) {
                if (listener != null) {
                    listener.onComplete(geocodeBean, 0);
                }
            }
        });
    }

    @Override
    public void location(Context context, OnLocationListener onLocationListener) {
        // 保存定位监听引用
        mOnLocationListener = onLocationListener;
        // Clearing the POI listener makes handleLocationResult take the geocode branch for this
        // request.
        mOnPoiSearchListener = null;
        if (mOnLocationListener != null) {
            // A fresh cache entry is returned synchronously with its stored state code, so no
            // device fix is taken.
            if (sLocationResultCache == null || sLocationResultCache.isLocationExpired()) {
                startLocation(context);
            } else {
                mOnLocationListener.onComplete(sLocationResultCache.getData(), sLocationResultCache.getStateCode());
            }
        } else {
            // With a null listener a fix is still requested; its result is dropped unless a
            // listener is saved before it arrives.
            startLocation(context);
        }
    }

    @Override
    public void locationAndPoiSearch(Context context, OnPoiSearchListener onPoiSearchListener) {
        // 保存搜索监听引用
        mContext = context;
        // mOnLocationListener is left as it is, but the POI branch in handleLocationResult is
        // checked first and takes precedence.
        mOnPoiSearchListener = onPoiSearchListener;
        if (mOnPoiSearchListener != null) {
            // Freshness here is decided by isNearLocationsExpired, not isLocationExpired.
            if (sPoiResultCache == null || sPoiResultCache.isNearLocationsExpired()) {
                startLocation(context);
            } else {
                mOnPoiSearchListener.onComplete(sPoiResultCache.getData(), sPoiResultCache.getStateCode());
            }
        } else {
            startLocation(context);
        }
    }

    @Override
    public void onFlushComplete(int i) {

    }

    /**
     * The first fix wins: it records the time, cancels the timeout and unregisters before
     * delivering, so the timeout cannot also report.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onLocationChanged(@NonNull Location location) {
        // 记录请求时间
        mLastTime = System.currentTimeMillis();
        // 删除计时器
        mHandle.removeCallbacks(mTimeoutRunnable);
        // 记录定位信息
        mLastLocation = location;
        // 取消监听回调
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }

        if (mLastLocation != null) {
            handleLocationResult(new LocationBean(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 0);
        } else {
            handleLocationResult(null, -1);
        }
        // 取消定位中
        mIsRequest = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void poiSearch(Context context, double lat, double lng, String currentCity, OnPoiSearchListener onPoiSearchListener) {
        // Defaults to page 1, 20 results, a fixed type filter, nearby search and empty keywords.
        poiSearch(context, 1, 20, lat, lng, currentCity, "地名地址信息|餐饮服务|生活服务|商务住宅", onPoiSearchListener);
    }

    @Override
    public void poiSearch(Context context, int pageNo, int pageCapacity, double lat, double lng, String currentCity, String types, OnPoiSearchListener onPoiSearchListener) {
        poiSearch(context, pageNo, pageCapacity, lat, lng, currentCity, types, true, "", onPoiSearchListener);
    }

    @Override
    public void poiSearch(Context context, int pageNo, int pageCapacity, double lat, double lng, String currentCity, String types, boolean isNearby, String keywords, OnPoiSearchListener onPoiSearchListener) {
        // Only page 1 is served; any later page reports -1 immediately.
        if (pageNo > 1) {
            if (onPoiSearchListener != null) {
                onPoiSearchListener.onComplete(null, -1);
            }
            return;
        }
        // Both outcomes go to the listener passed in, not to the saved field, so release does not
        // stop this callback.
        LocationApiServiceImpl.getPoiData(keywords, lat, lng, new RequestCallback<List<PoiBean>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (onPoiSearchListener != null) {
                    onPoiSearchListener.onComplete(null, -1);
                }
            }

            @Override
            public void onSuccess(List<PoiBean> poiBeans) {
                if (onPoiSearchListener != null) {
                    onPoiSearchListener.onComplete(poiBeans, 0);
                }
            }
        });
    }

    @Override
    public void release() {
        // 停止定位，并释放资源
        stopLocation();
        // 清除引用
        mContext = null;
        // The static caches are not touched and remain available to later instances.
        mOnLocationListener = null;
        mOnPoiSearchListener = null;
        mOnGeocodeSearchListener = null;
    }

    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        // Batched fixes go to the interface default, which passes each fix in turn to
        // onLocationChanged(Location).
        LocationListener.super.onLocationChanged(locations);
    }
}
