/*
 * Fills placeholder tokens such as __MAC__, __IMEI__ and __TS__ in a report URL with device
 * values. It then fires the URL as an HTTP request off the calling thread. sendReport adds the
 * default user agent, and sendReportWithAgent filters out empty input and queues a ReportTask on a
 * shared five-thread pool. The task runs replaceMacros and then fetches the URL. Hashed
 * identifiers are computed on first need and kept in static fields for later calls.
 */
package net.valmedex;

import android.content.Context;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util2.FileUtil;
import util2.HttpClient;
import util2.NetworkUtils2;

public class AdMacroReporter {
	/**
	 * Shared by every report; while five tasks are running, later ones wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	private static final Object lock = new Object();
	public static final byte KEY[] = {
	    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};

	public static String oaid;
	public static String imeiHash;
	public static String macHash;
	public static String mac1Hash;
	public static String androidIdHash;
	public static String androidId;

	/**
	 * 替换地址中的宏参数
	 * @param context
	 * @param url
	 * @return
	 */
	public static String replaceMacros(Context context, String url) {
		
		if(url != null) {
			try {
				// Each token is a literal replace; __MAC__ is not a substring of __MAC1__, nor is
				// __ANDROIDID__ of __ANDROIDID1__, so their order does not matter.
				url = url.replace("__OS__", "0");
				
				// Recomputed on each call until both hashes exist; if no MAC is found they stay
				// null, and the __MAC__ and __MAC1__ tokens stay in the url.
				if(macHash == null || mac1Hash == null) {
					String mac = FileUtil.getMacAddress(context);
					if(mac != null) {
						String mac1 = FileUtil.toMac1(mac);
						macHash = FileUtil.digest("MD5", mac);
						mac1Hash = FileUtil.digest("MD5", mac1);	
					}
				}
				
				if(macHash != null)
					url = url.replace("__MAC__", macHash);
				if(mac1Hash != null)
					url = url.replace("__MAC1__", mac1Hash);
				
				// The IP is read fresh on every call, not cached.
				String ip = FileUtil.getIpAddress();
				if(ip != null)
					url = url.replace("__IP__", ip);

				if(imeiHash == null) {
					String imei = FileUtil.getImei(context);
					if(imei != null)
						imeiHash = FileUtil.digest("MD5", imei);
				}
				if(imeiHash != null)
					url = url.replace("__IMEI__", imeiHash);
				
				if(oaid==null){
                    oaid = FileUtil.getOaid();
                }
                if(oaid != null)
                    url = url.replace("__OAID__", oaid);

				// Both fields are refreshed together when either is null; __ANDROIDID1__ gets the
				// raw value and __ANDROIDID__ gets its MD5.
				if(androidIdHash == null || androidId == null) {
					androidId = FileUtil.getAndroidId(context);
					if(androidId != null)
						androidIdHash = FileUtil.digest("MD5", androidId);
				}
				if(androidIdHash != null)
					url = url.replace("__ANDROIDID__", androidIdHash);
				if(androidId != null)
					url = url.replace("__ANDROIDID1__", androidId);
				
				// __UA__ gets the URL-encoded user agent and __TS__ gets the current time in
				// milliseconds, taken when this line runs.
				url = url.replace("__UA__", urlEncode(getUserAgent(context)));
				url = url.replace("__TS__", System.currentTimeMillis() + "");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * Appends the carrier after a space only when both parts are non-null; getCarrier here returns
	 * null, so the result is the default user agent unchanged.
	 */
	public static String getUserAgent(Context context) {
		String result = FileUtil.getDefaultUserAgent(context);
		String str = getCarrier(context);
		if(result != null && str != null)
			result += " " + str;
		return result;
	}

	/**
	 * 按网络制式返回：1 WiFi，2~5 对应 2G~5G，其余为 0
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		// Trace: type 1 gives 1; type 0 with subtype 13 gives 4, and with subtype 20 gives 5; an
		// unlisted subtype, any other type or no active network gives 0.
		NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context);
		int result = 0;
		if(info != null) {
			int type = info.getType();
			if(type != 0) {
				if(type == 1)
					result = 1;
			} else {
				switch(info.getSubtype()) {
					case 1:
					case 2:
					case 4:
					case 7:
					case 11:
						result = 2;
						break;
					case 3:
					case 5:
					case 6:
					case 8:
					case 10:
					case 12:
					case 14:
					case 17:
						result = 3;
						break;
					case 13:
					case 15:
						result = 4;
						break;
					case 20:
						result = 5;
						break;
					default:
						break;
				}
			}
		}
		return result;
	}
	
	public static String getCarrier(Context context) {
		return null;
	}

	/**
	 * Returns null for null input or when encoding fails; URLEncoder turns spaces into '+'.
	 */
	public static String urlEncode(String str) {
		String result = null;
		if(str != null) {
			try {
				result = URLEncoder.encode(str, "UTF-8");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 上报地址，并使用默认用户代理字符串
	 * @param context
	 * @param url
	 */
	public static void sendReport(Context context, String url) {
		sendReportWithAgent(context, url, getUserAgent(context));
	}	
	
	/**
	 * 上报地址，异步执行
	 * @param context
	 * @param url
	 * @param userAgent
	 */
	public static void sendReportWithAgent(Context context, String url, String userAgent) {
        // A null context or a null or empty url is dropped silently; a null userAgent is allowed.
        if(context != null && url != null && url.length() > 0) {
        	execute(new ReportTask(context, url, userAgent));
        }	
	}

	private static class ReportTask implements Runnable {
		private Context context;
		private String url;
		private String userAgent;
		
		public ReportTask(Context context, String url, String userAgent) {
			// Keeps the application context, so a queued task does not hold on to the caller's
			// Activity.
			this.context = context.getApplicationContext();
			this.url = url;
			this.userAgent = userAgent;
		}
		
		@Override
		public void run() {
			// Macros are filled on the worker thread, so __TS__ records when the task runs, not
			// when it was queued.
			String u = replaceMacros(context, url);

			HashMap<String, String> properties = null;
			// Headers are sent only when there is a user agent; otherwise fetch gets a null map.
			if(userAgent != null) {
                properties = new HashMap<String, String>();
                properties.put("User-Agent", userAgent);
                properties.put("Accept-Charset", "UTF-8");
			}

			HttpClient http = new HttpClient();
			// The response is not read, and the connection is closed right after the fetch.
			http.fetch(u, properties);
			http.disconnect();
		}
	}
	
	private static void execute(Runnable task) {
		synchronized(lock) {
			executor.execute(task);
		}
	}

}
