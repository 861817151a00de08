/*
 * Base site for the camera page. createPage builds a CameraPage bound to this site, and the
 * methods here navigate through PageRouter to the theme intro, preview, line-image, no-watermark,
 * edit and guide pages. openDefaultPage goes back, while backToWebPage does nothing; subclasses in
 * this package override these two to change where the camera returns.
 */
package app.sites;

import android.content.Context;
import android.os.Build;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.CameraPage;
import com.elnenor.framework.PageRouter;

import app.site.EditSite;
import app.site.NoWatermarkSite;
import app.resource.site.ThemeIntroDirectSite;
import album3.WebViewSite;
import site.PreViewSite;
import app.theme.UnlockResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CameraSite extends BaseSite
{
	public CameraSite()
	{
		super(2);
	}

	@Override
	public IPage createPage(Context context)
	{
		return new CameraPage(context, this);
	}

	public void openDefaultPage(Context context, HashMap<String, Object> params){
		PageRouter.goBack(context,params,0);
	}
	//默认不处理，由子类覆盖
	public void backToWebPage(Context context, HashMap<String, Object> params){
	}
	public void openThemeIntroDirectPage(Context context, HashMap<String, Object> params)
	{
		//相机页去套图详情页
		PageRouter.openSite(context,ThemeIntroDirectSite.class,params,1);
	}

	//相机页去编辑页
	public void openPreviewPage(Context context, HashMap<String, Object> params){
		PageRouter.openSite(context,PreViewSite.class,params,1);
	}

	//去文字图片页
	public void openLineImagePage(Context context, HashMap<String, Object> params){
		PageRouter.openSite(context,LineImageSite.class,params,0);
	}

	//去购买无水印权益页
	public void openNoWatermarkPage(Context context, HashMap<String, Object> params){
		PageRouter.openSite(context,NoWatermarkSite.class,params,1);
	}
	//去编辑页
	public void openEditPage(Context context, HashMap<String, Object> params){
		PageRouter.openSite(context,EditSite.class,params,1);
	}

	public void openGuidePage(Context context)
	{
		HashMap<String,Object> params = new HashMap<>();
		String url = UnlockResponse.guidanceUrl ;
		try
		{
			// URLEncoder.encode escapes characters such as '/' and ':' in the fingerprint, and the
			// result is appended directly to guidanceUrl; if encoding throws, the bare guidanceUrl
			// is opened.
			String encode = URLEncoder.encode(Build.FINGERPRINT,"utf-8");
			url = url + encode;
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		params.put("key_show_url", url);
		PageRouter.openSite(context, WebViewSite.class,params,0);
	}
}
