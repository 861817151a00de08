/*
 * Site for the settings page. createPage builds a SettingPage and keeps the Context it was given;
 * openHomePage, openFeedbackPage and openDeviceInfo navigate with that stored Context, so they
 * rely on createPage having run first. openDeviceInfo collects the API version, Android release,
 * build fingerprint, available memory and app id into a JSONObject, appends it as a query string
 * to the report URL and opens that in SimpleWebViewSite.
 */
package app.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.setting.SettingPage;
import com.elnenor.utils.ApiConfig;

import album3.SimpleWebViewSite;
import album3.WebViewSite;
import app.sites.CameraSiteAlt;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingSite extends BaseSite
{
	public SettingSite()
	{
		super(5);
	}

	private Context context;

	@Override
	public IPage createPage(Context context)
	{
		// Stored so the navigation methods without a Context argument can use it; it stays null
		// until this runs.
		this.context = context;
		return new SettingPage(context, this);
	}

	//返回首页
	public void openHomePage()
	{
		PageRouter.goBack(context,null,1);
	}

	//打开相机页
	public void openFeedbackPage(HashMap<String, Object> params)
	{
		// Opens the CameraSiteAlt variant with the caller's params.
		PageRouter.openSite(context,CameraSiteAlt.class,params,0);
	}

	//打开webview页
	public void openWebPage(Context context,HashMap<String, Object> params)
	{
		// Uses the Context argument, not the stored field.
		PageRouter.openSite(context,WebViewSite.class,params,1);
	}

	//打开webview页 - 附带设备信息
	public void openDeviceInfo()
	{
		ApiConfig apiConfig = ApiConfig.getInstance(context);
		String apiVersion = apiConfig.getApiVersionForRequest(context);
		String mVersionRelease = android.os.Build.VERSION.RELEASE; //系统版本号
		String mPhoneType = android.os.Build.FINGERPRINT;//设备指纹
		ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		systemService.getMemoryInfo(memoryInfo);
		long mRomMemroy = (memoryInfo.availMem/0x12D000); //系统剩余内存
		JSONObject params = new JSONObject();
		try {
			params.put("client_ver", apiVersion);
			params.put("os_ver",mVersionRelease);
			params.put("os_type","android");
			params.put("phone_type",mPhoneType);
			params.put("memory", mRomMemroy);
			params.put("appname", apiConfig.getAppId());
			params.put("user_id", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The query string begins with '&', so it is joined straight onto getReportUrl's value,
		// giving base + "&client_ver=...&os_ver=...".
		String webUrl = apiConfig.getReportUrl() + toQueryString(params);
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("key_show_url", webUrl);
		PageRouter.openSite(this.context,SimpleWebViewSite.class,hashMap,0);
	}

	/**
	 * Each key becomes "&name=value" in the JSONObject's key order, so {"a":"1","b":"2"} yields
	 * "&a=1&b=2" and an empty object yields an empty string. Values are appended as getString
	 * returns them.
	 */
	public static String toQueryString(JSONObject json) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
			sb.append("&");
			String name = iter.next();
			try {
				sb.append(name).append("=").append(json.getString(name));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	//打开水印设置页
	public void openWaterMarkPage(Context context,HashMap<String, Object> params)
	{
		PageRouter.openSite(context,SettingWaterMarkSite.class,null,1);
	}

}
