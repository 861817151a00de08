/*
 * Keeps one shared list of carousel ads and refreshes it from a signed server request. reload
 * clears the list, takes the groups that getAndRefresh returns, reports the first group's monitor
 * urls and keeps only ads whose local resources load. The LoadCallback handed to that call starts
 * a PostThread, which caches each ad's resources off the main thread. It then posts an
 * UpdateRunnable that repeats the report and the fill on the main looper. fetchFromServer produces
 * the raw bytes, and convert turns them into at most one AdGroup.
 */
package ad2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.request.AdRequestTask;
import ad.request.AdUtils;

import adrequest.AdRequestParams;

import app.callback.AdResultListener;
import app.config.AppInfo;
import app.config.ChannelConfig;

import cn.garmevio.framework.GlobalEventBus;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.admaster.data.CalleLiaRes;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdGroup;
import com.elnenor.exception.MyApplication;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.SignedRequestUtils;

import net.valmedex.AdMacroReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util2.FileUtil;
import util2.ScreenUtils;

/**
 * 轮播广告
 * pos : carousel
 */
public class CarouselAds extends AdRequestTask
{
	/**
	 * getAds hands out this same object, and reload and UpdateRunnable clear and refill it in
	 * place, so anyone holding it sees each refill.
	 */
	private final ArrayList<AbsAdRes> carouselAds = new ArrayList<>();	// 广告
	/**
	 * Urls taken from the first group's adMonitors; only a non-empty group list replaces them.
	 */
	private String[] monitorUrls;

	public CarouselAds(Context context)
	{
		super(AppInfo.getInstance(context));
	}

	/**
	 * 加载广告，并检查是否有资源
	 */
	private ArrayList<AbsAdRes> getValidAds(ArrayList<AdGroup> adGroups, String position)
	{
		// Only the first group is read. Each ad whose resources ResourceLoader.loadLocal cannot
		// load has its stored resources deleted and is removed from the list that getAdsByPos
		// returned, so the result holds only loadable ads. Null groups, an empty group list or no
		// ads at the position give null.
		ArrayList<AbsAdRes> absAdRes = null;
		if(adGroups != null && adGroups.size() > 0)
		{
			absAdRes = adGroups.get(0).getAdsByPos(position);
			if(absAdRes != null)
			{
				// 检查是否有资源文件
				for(Iterator<AbsAdRes> it = absAdRes.iterator(); it.hasNext(); )
				{
					AbsAdRes ad = it.next();
					if(!ResourceLoader.loadLocal(ad, false))
					{
						ResPathConfig.getInstance().deleteRes(ad, null);
						it.remove();
					}
				}
			}
		}

		return absAdRes;
	}

	/**
	 * 填充轮播广告
	 */
	private void fillCarousel(ArrayList<AbsAdRes> carouselAds, ArrayList<AdGroup> adGroups)
	{
		// Null or empty groups, or a null target, leave the target untouched. Otherwise it is
		// cleared first, so groups with no loadable ads leave it empty.
		if(adGroups != null && adGroups.size() > 0 && carouselAds != null)
		{
			carouselAds.clear();
			ArrayList<AbsAdRes> validAds = getValidAds(adGroups, "carousel");
			if(validAds != null && validAds.size() > 0)
			{
				final int SIZE = validAds.size();
				for(int i = 0; i < SIZE; ++i)
				{
					carouselAds.add(validAds.get(i));
				}
			}
		}
	}


	private static CarouselAds instance;

	/**
	 * Synchronized lazy creation: the first caller's context builds the instance, and later
	 * contexts are ignored.
	 */
	public static synchronized CarouselAds getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new CarouselAds(context);
		}
		return instance;
	}

	/**
	 * 获取轮播广告数据
	 */
	public List<AbsAdRes> getAds()
	{
		return carouselAds;
	}

	/**
	 * 缓存监测链接
	 */
	public void cacheMonitorUrls(ArrayList<AdGroup> adGroups)
	{
		// A null or empty group list keeps the previous monitorUrls. Otherwise the first group's
		// urls replace them, and each url is passed to MediaUtils2.sendReport.
		if(adGroups != null && adGroups.size() > 0)
		{
			AdGroup adGroup = adGroups.get(0);
			this.monitorUrls = adGroup.adMonitors;

			if(monitorUrls != null)
			{
				final int len = monitorUrls.length;
				for(int i = 0; i < len; i++)
				{
					final String url = monitorUrls[i];

					MediaUtils2.sendReport(MyApplication.getInstance(), url);
				}
			}
		}
	}

	/**
	 * 网络缓存类型
	 */
	@Override
	protected int getCacheType()
	{
		return 0;
	}

	/**
	 * 签名请求，从服务器获取广告数据
	 */
	@Override
	protected Object fetchFromServer(Context context, AdRequestParams params)
	{
		// Returns null on any failure, and convert turns null into an empty group list. The
		// optional fields (ua, mac, aid) are filled best-effort, so one failing does not stop the
		// request.
		byte[] bytes = null;
		try
		{
			AppInfo info = AppInfo.getInstance(context);
			JSONObject adData = new JSONObject();

			adData.put("pos", getPosition());

			// init must run before the width, height and density fields are read; for a 1080 by
			// 2340 screen, resolution becomes "1080x2340".
			ScreenUtils.init(context);
			String resolution = ScreenUtils.screenWidth + "x" + ScreenUtils.screenHeight;

			adData.put("resolution", resolution);
			adData.put("density", ScreenUtils.density);
			String ua = info.getUserAgent(context);
			// When AppInfo gives no user agent, the http.agent system property is used; if that
			// throws, ua stays null.
			if(ua == null)
			{
				try 
				{
					ua = System.getProperty("http.agent");
				} 
				catch(Throwable e) 
				{
					e.printStackTrace();
				}
			}
			
			adData.put("ua", ua);
			adData.put("conn", "" + AdMacroReporter.getNetworkType(context));
			adData.put("carrier", "" + FileUtil.getCarrier(context));
			adData.put("os", "0");
			adData.put("osv", Build.VERSION.RELEASE);
			adData.put("ip", FileUtil.getIpAddress());
			
			try
			{
				String mac = FileUtil.getMac(context);
				adData.put("mac", mac);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

			adData.put("device_type", isTablet(context) ? "pad" : "phone");
			adData.put("imeio", info.getImei());

			try
			{
            	String androidId = FileUtil.getAndroidId(context);
            	adData.put("aid", androidId);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

            adData.put("user_id", info.getAppId(context));
			String channelName = ChannelConfig.getChannelLogoUrl();
			if (!TextUtils.isEmpty(channelName)) {
				// Keeps the part after the first underscore, so "abc_xyz" gives "xyz"; with no
				// underscore indexOf returns -1 and the whole string is kept.
				adData.put("ch", channelName.substring(channelName.indexOf("_") + 1));
			} else {
				adData.put("ch", "");
			}

			String deviceId = info.getUrlOverride();
			// A null or empty override falls back to the default host; the result is the second
			// argument to requestBytes.
			if(deviceId == null || deviceId.length() <= 0)
			{
				deviceId = info.getDefaultHost();
			}

			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("User-Agent", FileUtil.getUserAgent(context));

			bytes = SignedRequestUtils.requestBytes(info.getHost(null), deviceId, info.getSecret(), false, info.getImei(), adData, headers);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 从 json 中解析出广告
	 */
	@Override
	protected AbsAdRes parseAd(JSONObject jsonObject) {
		// Decoding tries CalleLiaRes, then ClickAdRes, then FullScreenAdRes, and the first Decode
		// that succeeds decides the type. Changing this order changes the type of JSON that fits
		// several of them. Returns null when none fits.
		AbsAdRes ad = new CalleLiaRes();
		if(!ad.Decode(jsonObject))
		{
			ad = null;
		}
		if(ad == null)
		{
			ad = new ClickAdRes();
			if(!ad.Decode(jsonObject))
			{
				ad = null;
			}
		}
		if(ad == null)
		{
			ad = new FullScreenAdRes();
			if(!ad.Decode(jsonObject))
			{
				ad = null;
			}
		}

		return ad;
	}

	/**
	 * 获取广告的位置
	 */
	@Override
	protected String getPosition() {
		return "carousel";
	}

	/**
	 * 生成缓存路径
	 */
	@Override
	protected String getCachePath(Context context) {
		return ResPathConfig.getInstance().teachLineDir + "/carousel.txt";
	}

	/**
	 * 从 Object 中取出广告数据，格式化为广告组
	 */
	@Override
	protected ArrayList<AdGroup> convert(Context context, AdRequestParams params, Object object)
	{
		ArrayList<AdGroup> adGroups = new ArrayList<>();

		// Anything that is not a byte array, including the null from a failed fetch, yields an
		// empty list.
		if(object != null && object instanceof byte[])
		{
			AdGroup adGroup = new AdGroup();
			try
			{
				String s = new String((byte[])object);
				JSONObject o = new JSONObject(s);
				// Expected shape: code 200, then data.ret_code 0, then data.ret_data. A different
				// code or ret_code still adds the group, only with no ads.
				int code = o.getInt("code");
				if(code == 200)
				{
					JSONObject net_code = o.getJSONObject("data");

					int ret_code = net_code.getInt("ret_code");
					if(ret_code == 0)
					{
						JSONObject ret_data = net_code.getJSONObject("ret_data");

						// 监测链接
						adGroup.adMonitors = AdUtils.parseStringArray(ret_data.getJSONArray("ad_monitor"));

						if (ret_data.has("ads")) {

							JSONArray ad_list = ret_data.getJSONArray("ads");
							final int SIZE = ad_list.length();
							for (int i = 0; i < SIZE; i++) {
								// A malformed entry is skipped on its own, and the rest of the
								// list still parses.
								try {
									JSONObject ad_data = ad_list.getJSONObject(i);
									AbsAdRes ad = parseAd(ad_data);

									if (ad != null) {
										// 查看时间和当前时间，是否在广告范围内
										long currentTimeMillis = System.currentTimeMillis();
										// Both bounds are strict, so an ad whose mBeginTime or
										// mEndTime equals the current time is dropped.
										if (ad.mBeginTime < currentTimeMillis && currentTimeMillis < ad.mEndTime) {
											adGroup.ads.add(ad);
										}
									}
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						}
					}
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
				// A failure outside the per-ad try discards the group, so the returned list is
				// empty.
				adGroup = null;
			}

			if(adGroup != null)
			{
				adGroups.add(adGroup);
			}
		}

		return adGroups;
	}

	/**
	 * 重新加载广告，得到广告组，填充到 carouselAds 中
	 */
	public void reload(Context context)
	{
		// The groups that getAndRefresh returns are reported and filled at once; the callback
		// passed with it later does the same on the main thread.
		this.carouselAds.clear();

		ArrayList<AdGroup> adGroups = (ArrayList<AdGroup>) getAndRefresh(context, null, new adrequest.LoadCallback<>(new LoadCallback(this)));
		cacheMonitorUrls(adGroups);
		fillCarousel(this.carouselAds, adGroups);
	}

	/**
	 * 回调实现，收到广告数据后，在子线程缓存广告资源，再到主线程填充数据
	 */
	static class LoadCallback implements AdResultListener<ArrayList<AdGroup>>
	{
		final CarouselAds carouselAds;

		LoadCallback(CarouselAds carouselAds)
		{
			this.carouselAds = carouselAds;
		}

		@Override
		public void onResult(ArrayList<AdGroup> adGroups)
		{
			// The main-looper Handler lets onResult be called from any thread while the fill still
			// runs on the main thread.
			Handler handler = new Handler(Looper.getMainLooper());
			PostThread thread = new PostThread(this, adGroups, handler);
			thread.start();
		}

	}


	/**
	 * 线程实现，在次线程上，对广告数据进行缓存
	 */
	static class PostThread extends Thread
	{
		final LoadCallback loadCallback;
		final ArrayList list;
		final Handler handler;

		PostThread(LoadCallback lc, ArrayList list, Handler handler)
		{
			this.loadCallback = lc;
			this.list = list;
			this.handler = handler;
		}

		@Override
		public void run()
		{
			super.run();
			// Only the first group's ads get their resources cached. A null or empty list skips
			// caching, but the update is still posted.
			if(list != null && list.size() > 0)
			{
				// 只取出第一个广告组
				AdGroup group;

				group = (AdGroup) list.get(0);
				if(group != null && group.ads != null)
				{
					// 缓存资源
					for(AbsAdRes ad : group.ads)
					{
						ResPathConfig.getInstance().cacheRes(ad, false);
					}
				}
			}
			// send to main thread to run
			handler.post(new UpdateRunnable(this));
		}

		static class UpdateRunnable implements Runnable
		{
			final PostThread postThread;
			UpdateRunnable(PostThread postThread)
			{
				this.postThread = postThread;
			}

			@Override
			public void run()
			{
				// On the main looper: reports the urls, refills the shared list from the same
				// groups and dispatches event 57 every time. That includes an empty list, where
				// the carousel keeps its old ads.
				postThread.loadCallback.carouselAds.cacheMonitorUrls(postThread.list);
				postThread.loadCallback.carouselAds.fillCarousel(postThread.loadCallback.carouselAds.carouselAds, postThread.list);

				GlobalEventBus.dispatchEvent(57);
			}
		}
	}
}
