package com.elnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.router.ProtocolRouter;
import app.site2.HomeSite;
import app.resource.site.ThemeIntroResSite;
import app.resource.site.ThemeSite;
import app.sites.CameraSiteCopy;
import app.sites.CameraSite;
import app.ui2.CameraPatchDialog;
import cn.garmevio.framework.BaseSite;
import util2.FileUtil;

import com.elnenor.resource.ResType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Set;

public class SchemeRouter {

	/**
	 * Every method forwards to the callback registered under the current source. route() must set
	 * the source first, and an empty source or an unregistered key drops the call silently.
	 */
	private final static RouteCallback delegate = new RouteCallback() {
		@Override
		public void onWxProgram(HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onWxProgram(params);
				}
			}
		}

		@Override
		public void onOutsideApp(String name, HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onOutsideApp(name, params);
				}
			}
		}

		@Override
		public void onInnerApp(int id, HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onInnerApp(id, params);
				}
			}
		}

		@Override
		public void onInnerWeb(String url, HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onInnerWeb(url, params);
				}
			}
		}

		@Override
		public void onUnlockMaterial(HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onUnlockMaterial(params);
				}
			}
		}

		@Override
		public void onOuterWeb(String url, HashMap<String, Object> params) {
			if (!TextUtils.isEmpty(getSource())) {
				RouteCallback cb = (RouteCallback) getListeners().get(getSource());

				if (cb != null) {
					cb.onOuterWeb(url, params);
				}
			}
		}
	};
	/**
	 * Static, so an entry lives for the whole process until unregister removes it.
	 */
	private static HashMap<String, RouteCallback> listeners = new HashMap<>();
	/**
	 * Holds the key from the last route() call and stays set afterwards, so later delegate calls
	 * still go to that same callback.
	 */
	private static String source = "";

	static HashMap getListeners() {
		return listeners;
	}

	static String getSource() {
		return source;
	}

	/**
	 * Sends each URL through MediaUtils2.sendReport in array order; a null array sends nothing.
	 */
	public static void sendReports(Context context, String[] urls) {
		if (urls != null) {
			for (String url : urls) {
				MediaUtils2.sendReport(context, url);
			}
		}
	}

	/**
	 * Stores the callback under the given key, replacing the one registered before.
	 */
	public static void register(String deliverCode, RouteCallback cb) {
		listeners.put(deliverCode, cb);
	}

	public static void unregister(String deliverCode) {
		listeners.remove(deliverCode);
	}

	public static int handleIntent(Context context, Intent intent) {
		int handled = 0;

		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String host = uri.getHost();
				String scheme = intent.getScheme();

				// Intent#getScheme() returns the scheme without "://"
				if (!TextUtils.isEmpty(scheme) && scheme.equals("camhommemini")
						&& !TextUtils.isEmpty(host) && host.equals("goto")) {
					// Registering before route() matters, because the delegate looks the callback
					// up by this key at dispatch time. Each call installs a fresh ProtocolRouter,
					// replacing the previous one.
					register("where_from_web_page", new ProtocolRouter(context));
					route("where_from_web_page", uri.toString());
					handled = 1;
				} else {
					RouteParams params = new RouteParams();
					fillParams(null, uri, params);
				}
			}
		}

		return handled;
	}

	public static void route(String source, String url) {
		SchemeRouter.source = source;
		RouteCallback cb = delegate;

		if (cb == null || TextUtils.isEmpty(url)) {
			return;
		}

		// Matches https as well as http, and the callback gets a null params map.
		if (url.startsWith("http")) {
			cb.onOuterWeb(url, null);
		} else if (url.startsWith("camhommemini://")) {
			RouteParams params = parse(url);

			// A type that matches none of the values below falls through every branch without a
			// callback.
			if (params == null || params.type == null) {
				return;
			}

			if (params.type.equals("inner_app")) {
				if (!TextUtils.isEmpty(params.pid) && params.pid.matches("^[1-9]\\d*$")) {
					cb.onInnerApp(Integer.parseInt(params.pid), params.params);
				} else {
					int size = params.params.size();
				}
			} else if (params.type.equals("outside_app")) {
				// pkgName is null here when the link has no pkgname query parameter.
				cb.onOutsideApp(params.pkgName, params.params);
			} else if (params.type.equals("inner_web")) {
				if (!TextUtils.isEmpty(params.request)) {
					cb.onInnerWeb(params.request, params.params);
				}
			} else if (params.type.equals("outside_web")) {
				if (!TextUtils.isEmpty(params.request)) {
					cb.onOuterWeb(params.request, params.params);
				}
			} else if (params.type.equals("unlock_material")) {
				cb.onUnlockMaterial(params.params);
			} else if (params.type.equals("wx_program")) {
				cb.onWxProgram(params.params);
			}
		}
	}

	/**
	 * When uri is null it is parsed from url, and a given uri wins over url. The query names type,
	 * pid, request and pkgname fill the matching fields, is_struct and type_page get special
	 * handling, and every other name is copied as a string into params.params.
	 */
	public static void fillParams(String url, Uri uri, RouteParams params) {
		if (!TextUtils.isEmpty(url) && (uri == null)) {
			uri=Uri.parse(url);
		}

		Set<String> names = uri.getQueryParameterNames();

		for (String name: names) {
			if (name.equals("type")) {
				params.type = uri.getQueryParameter(name);
			} else if (name.equals("pid")) {
				params.pid = uri.getQueryParameter(name);
			} else if (name.equals("request")) {
				params.request = uri.getQueryParameter(name);
			} else if (name.equals("pkgname")) {
				params.pkgName = uri.getQueryParameter(name);
			} else if (name.equals("is_struct")){
				String tmp = uri.getQueryParameter(name);
				// Example: is_struct=1 adds key_go_to_teach_line=true plus is_struct="1", while
				// is_struct=0 stores only is_struct="0".
				if (!TextUtils.isEmpty(tmp) && tmp.equals("0")){
				} else if (!TextUtils.isEmpty(tmp) && tmp.equals("1")) {
					params.params.put("key_go_to_teach_line", true);
				}
				params.params.put(name,tmp);
			}
			else if (name.equals("type_page")){
				// Always stores typeOnly=false. Then filter, light and attitude each map to a
				// ResType under resType, and any other value adds nothing more.
				params.params.put("typeOnly", false);
				String tmp = uri.getQueryParameter(name);
				if (tmp.equals("filter")){
					params.params.put("resType", ResType.FILTER);
				}else if (tmp.equals("light")){
					params.params.put("resType", ResType.LIGHT_EFFECT);
				} else if (tmp.equals("attitude")){
					params.params.put("resType", ResType.TEXT);
				}
			}else {
				// Keys such as ourl, durl, userName and path, read by the helpers below, arrive
				// here as plain strings.
				String param = uri.getQueryParameter(name);
				params.params.put(name, param);
			}
		}
	}

	/**
	 * Maps a site id to the site class to open.
	 */
	public static Class<? extends BaseSite> getTargetClass(int siteID, HashMap<String, Object> argments) {
		// Any id not listed falls back to HomeSite. For the CameraSite id, the
		// key_go_to_teach_line entry (set by fillParams when is_struct=1) switches to
		// CameraSiteCopy; only the key's presence is checked, not its value.
		Class<? extends BaseSite> c = null;

		if (siteID == 1340440) {
			c = ThemeIntroResSite.class;
		} else if (siteID == 1340441) {
			c = ThemeSite.class;
		} else if (siteID == 1340126) {
			c = CameraSite.class;

			if (argments != null) {
				if (argments.containsKey("key_go_to_teach_line")) {
					c = CameraSiteCopy.class;
				} else if (argments.containsKey("back_to_new_link")) {
				}
			}
		} else {
			c = HomeSite.class;
		}

		return c;
	}

	/**
	 * params starts as an empty map, so fillParams and callbacks can put into it without a null
	 * check.
	 */
	public static class RouteParams {
		public String type;
		public String pid;
		public String pkgName;
		public String request;
		public HashMap<String, Object> params = new HashMap<>();
	}

	/**
	 * Implemented by whoever calls register(). The delegate passes every argument on unchanged,
	 * including the null params map used for plain http URLs.
	 */
	public interface RouteCallback {

		void onWxProgram(HashMap<String, Object> params);

		void onOutsideApp(String name, HashMap<String, Object> params);

		void onInnerApp(int pid, HashMap<String, Object> params);

		void onInnerWeb(String request, HashMap<String, Object> params);

		void onUnlockMaterial(HashMap<String, Object> params);

		void onOuterWeb(String url, HashMap<String, Object> params);
	}

	/**
	 * Returns null for a null or empty url, which route() treats as nothing to dispatch.
	 */
	public static RouteParams parse(String url) {
		RouteParams params = null;

		if (!TextUtils.isEmpty(url)) {
			params = new RouteParams();
			fillParams(url, null, params);
		}

		return params;
	}

	/**
	 * Expands macros through MediaUtils2.replaceMacros before handing the result to
	 * FileUtil.openFile; empty input does nothing.
	 */
	public static void openWebUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			FileUtil.openFile(context, MediaUtils2.replaceMacros(context, url));
		}
	}

	/**
	 * Tries ourl as a VIEW intent first. If starting it throws, for example when no app handles
	 * it, it falls back to durl: a market link gets its own VIEW intent and needs context to be an
	 * Activity, while anything else opens through openWebUrl.
	 */
	public static void openWithFallback(Context context, HashMap<String, Object> params) {
		String url = null;
		String alternative = null;

		if (params.containsKey("ourl")) {
			url = (String) params.get("ourl");
		}

		try {
			Intent intent = new Intent();
			// NEW_TASK lets this intent start from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e1) {
			if (params.containsKey("durl")) {
				alternative = (String) params.get("durl");
			}

			if (!TextUtils.isEmpty(alternative)) {
				if (alternative.startsWith("market")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(alternative));
					((Activity) context).startActivity(intent);
				} else {
					SchemeRouter.openWebUrl(context, alternative);
				}
			}
		}
	}

	// Asks for confirmation, then launches the WeChat mini program named by "userName" (optionally at "path").
	public static void launchMiniProgram(final Context context, HashMap<String, Object> params) {
		final String userName = (String) params.get("userName");
		final String path = (String) params.get("path");

		if (!TextUtils.isEmpty(userName)) {
			// The launch runs only in onConfirm, so cancelling leaves the user in the app, and a
			// missing userName shows no dialog.
			CameraPatchDialog dialog = CameraPatchDialog.create(context, 1);
			dialog.showLeavePrompt();
			dialog.setListener(new CameraPatchDialog.DialogListener() {
				@Override
				public void onConfirm(CameraPatchDialog dlg) {
					IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID"); // 填应用AppId
					
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = userName;

					if (!TextUtils.isEmpty(path)) {
						req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
					}

					// Always requests the release build of the mini program.
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
					iwxapi.sendReq(req);
				}

				@Override
				public void onCancel(CameraPatchDialog dlg) {
				}
			});

			dialog.show();
		}
	}
}
