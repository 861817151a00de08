/*
 * Builds the server endpoint URLs from a host and an app path and holds them in one process-wide
 * instance. `init` runs once under the class lock: it reads the installed version name, creates
 * the instance through `createInstance`, then records test mode from `EnvironmentStorage`. `reset`
 * clears the instance, the `initialized` flag and test mode, so a later `init` can build the
 * instance again with new values. `getInstance` calls `AppBootstrap.initServer` when no instance
 * exists and returns whatever instance that call left set. The getters either return URLs fixed in
 * the constructor or choose between two fixed hosts using the static `isTestServer` flag.
 */
package com.elnenor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.mancameramini.R;

import album2.AppBootstrap;
import app.config.EnvironmentStorage;

public class ApiConfig {

	/**
	 * Holds the default until `init` overwrites it with the `getVersionName` result, which is null
	 * when the package lookup fails.
	 */
	public static String versionName = "1.0.0";

	//线上服地址
	private final String baseHost;
	//api版本号
	private String apiVersion;

	private final String appId;
	private final String appPath;

	//基础地址
	private final String baseUrl;

	//Oss token
	private final String ossTokenUrl;
	//投诉建议
	private final String suggestUrl;
	//分享
	private final String shareUrl;
	//检测更新
	private final String updateAppUrl;
	//应用配置
	private final String appConfigUrl;

	//阿里云token
	private final String aliyunTokenUrl;


	/**
	 * Static and shared by every instance getter that switches host. Only `init` sets it and only
	 * `reset` clears it.
	 */
	public static boolean isTestServer = false;
	private static ApiConfig instance;
	/**
	 * Guards only `init`. `createInstance` can also be called directly and has its own null check
	 * on `instance`.
	 */
	private static boolean initialized;

	/**
	 * Every stored URL is derived once here from `baseHost + "/" + appPath`. For example, host "h"
	 * and path "p" give a `baseUrl` of "h/p", and each route is appended to that. Changing the
	 * host later needs `reset` followed by `init`.
	 */
	private ApiConfig(String baseHost, String apiVersion, String appPath) {
		this.appId = "camhommemini_android";
		this.baseHost = baseHost;
		this.apiVersion = apiVersion;
		this.appPath = appPath;

		baseUrl 			= baseHost + "/" + appPath;
		ossTokenUrl 		= baseUrl + "/api/public/index.php?r=Common/AliyunOSSToken";
		suggestUrl			= baseUrl + "/api/public/index.php?r=complain/Suggest";
		shareUrl			= baseUrl + "/api/public/index.php?r=Setting/Share";
		updateAppUrl		= baseUrl + "/api/public/index.php?r=Init/UpdateApp";
		appConfigUrl		= baseUrl + "/api/public/index.php?r=Init/AppConfig";

		aliyunTokenUrl		= baseUrl + "/api/public/index.php?r=picture/index/aliyunOSSToken";
	}

	//获取应用版本号
	public static String getVersionName(Context context) {
		// Returns the installed version name up to its first underscore, for example "2.1.0_beta"
		// becomes "2.1.0". It returns null when the `PackageManager` is missing or the lookup
		// throws.
		PackageManager packageManager = context.getPackageManager();
		// 0代表是获取版本信息
		String appVersionName = null;
		if (packageManager != null)
		{
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo != null)
				{
					// A null `versionName` throws here. The catch below swallows that, so the
					// method returns null.
					if (packageInfo.versionName.contains("_"))
					{
						int index_ = packageInfo.versionName.indexOf("_");
						appVersionName = packageInfo.versionName.substring(0, index_);
					} else
					{
						appVersionName = packageInfo.versionName;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return appVersionName;
	}

	//获取应用构建号
	public static String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// 0代表是获取版本信息
		String appVersionCode = "0";
		if(packageManager != null)
		{
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				if(packageInfo != null)
				{
					appVersionCode = "" + packageInfo.versionCode;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return appVersionCode;
	}

	/**
	 * The outer check avoids taking the lock when there is nothing to clear. The inner check
	 * repeats it under the lock, so two concurrent resets clear only once.
	 */
	public static void reset() {
		if (instance != null) {
			synchronized (ApiConfig.class) {
				if (instance != null) {
					instance = null;
					initialized = false;
					isTestServer = false;
				}
			}
		}
	}

	/**
	 * The field is read again after `initServer`, so the caller gets whatever that call left set,
	 * null included.
	 */
	public static ApiConfig getInstance(Context context) {
		if (instance == null) {
			Log.w("ManBizConfig", "Api Configuration not init yet.");
			AppBootstrap.initServer(context);
		}
		return instance;
	}

	public static void init(Context context, String baseHost, String appPath) {
		synchronized (ApiConfig.class) {
			// Only the first call takes effect. Later calls with a different host or path are
			// ignored until `reset`.
			if (!initialized) {
				versionName = getVersionName(context);
				// The app version name is passed in as `apiVersion`, so `getApiVersion` reports
				// the installed version without its underscore suffix.
				createInstance(baseHost, versionName, appPath);
				initialized = true;
				isTestServer = EnvironmentStorage.isTestMode();
			}
		}
	}

	/**
	 * The first call wins. Later calls with other arguments do nothing while an instance exists.
	 * The double check keeps the lock off the path where the instance already exists.
	 */
	public static void createInstance(String baseHost, String apiVersion,  String appPath) {
		if (instance == null) {
			synchronized (ApiConfig.class) {
				if (instance == null) {
					instance = new ApiConfig( baseHost, apiVersion,appPath);
				}
			}
		}
	}

	//获取api版本号
	public String getApiVersion() {
		return apiVersion;
	}

	//获取应用配置url
	public String getAppConfigUrl() {
		return appConfigUrl;
	}

	/**
	 * Returns the same literal the constructor stores in `appId`, not the field itself.
	 */
	public String getAppId() {
		return "camhommemini_android";
	}

	/**
	 * In test mode this returns a fixed string. Otherwise it reads the package version name again
	 * on every call.
	 */
	public String getApiVersionForRequest(Context context) {
		if (isTestServer) {
			return "88.8.8";
		} else {
			return getVersionName(context);
		}
	}


	public String getSuggestUrl() {
		return suggestUrl;
	}

    /**
     * app详细介绍 url
     */
	public String getFeatureUrl(String featureType) {
        // Each face-shape branch compares `featureType` with a string read from the app resources
        // on every call, so callers must pass the text as it appears in the current locale. The
        // last branch in each mode compares against a fixed literal instead. The test and live
        // branches map the same keys to different hosts.
        Context context = AppContextHolder.getInstance().getContext();
        if (isTestServer) {
            if (featureType.equals(context.getResources().getString(R.string.Oval_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=ellipse";
            } else if (featureType.equals(context.getResources().getString(R.string.Heart_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=heart";
            } else if (featureType.equals(context.getResources().getString(R.string.Square_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=square";
            } else if (featureType.equals(context.getResources().getString(R.string.Rectangular_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rectangular";
            } else if (featureType.equals(context.getResources().getString(R.string.Rhombic_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=rhombus";
            } else if (featureType.equals(context.getResources().getString(R.string.Round_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=circle";
            } else if (featureType.equals(context.getResources().getString(R.string.Horns_face))) {
                return "http://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=Softtext/Feature&key=angular";
            }else if (featureType.equals("增高")){
                return "https://beta.service.example/beauty/app/wap/camhomme/beta/public/index.php?r=softtext/Feature&key=taller";
            }

        } else {
            if (featureType.equals(context.getResources().getString(R.string.Oval_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=ellipse";
            } else if (featureType.equals(context.getResources().getString(R.string.Heart_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=heart";
            } else if (featureType.equals(context.getResources().getString(R.string.Square_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=square";
            } else if (featureType.equals(context.getResources().getString(R.string.Rectangular_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=rectangular";
            } else if (featureType.equals(context.getResources().getString(R.string.Rhombic_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=rhombus";
            } else if (featureType.equals(context.getResources().getString(R.string.Round_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=circle";
            } else if (featureType.equals(context.getResources().getString(R.string.Horns_face))) {
                return "https://docs.service.example/?r=Softtext/feature&key=angular";
            }else if (featureType.equals("增高")){
                return "https://docs.service.example/?r=softtext/feature&key=taller";
            }
        }
        // Reached when no key matches, in either mode, so callers get an empty string rather than
        // null.
        return "";
	}

    /**
     * 获取广告列表
     */
    public String getAdsListUrl() {
        // The host here depends only on `isTestServer`, not on the `baseHost` given to `init`.
        if (isTestServer) {
            return "http://beta.service.example/zt/web/index.php?r=api/tpad/adsdata/getadslist";
        } else {
            return "http://ads.service.example/index.php?r=api/tpad/adsdata/getadslist";
        }
    }



    /**
     * Chosen the same way as the ads list URL: by test mode alone, independent of `baseUrl`.
     */
    public String getReportUrl() {
        if (isTestServer) {
            return "http://beta.service.example/zt/web/index.php?r=report/show/index";
        } else {
            return "http://stats.service.example/index.php?r=report/show/index";
        }
    }

	//获取weather地址
	public String getWeatherUrl() {
		// Built from `baseUrl` on each call rather than stored in the constructor.
		return baseUrl + "/api/public/index.php?r=Weather/GetWeather";
	}

	//获取开关数据地址
	public String getSwitchDataUrl() {
		return baseUrl + "/api/public/index.php?r=switch/init/getdata";
	}

	//获取检测更新地址
	public String getUpdateAppUrl() {
		return updateAppUrl;
	}
}
