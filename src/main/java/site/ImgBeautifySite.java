/*
 * A BaseSite that creates an ImgBeautifyPage and routes to the edit sites. Clip, heighten and
 * modified-face are opened with 0, while the panel, save and filter sites are opened with 1.
 * goBack calls onBack with null params and 1, and getPopupType reports gone. ClipSite.openBeautify
 * returns here through backToSite.
 */
package site;

import android.content.Context;

import album3.EditPhotoSite;

import app.resource.site.ThemeIntroDirectSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditSaveSite;

import java.util.HashMap;

public class ImgBeautifySite extends BaseSite {

	public ImgBeautifySite()
	{
		super(11);
	}

	public void openClip(Context context, HashMap<String, Object> params)
	{PageRouter.openSite(context, ClipSite.class, params, 0);}

	public void openHeighten(Context context, HashMap<String, Object> params)
	{PageRouter.openSite(context, HeightenSite.class, params, 0);}

	public void openModifiedFace(Context context, HashMap<String, Object> params)
	{PageRouter.openSite(context, ModifiedFaceSite.class, params, 0);}

	public void openPanel(Context context, HashMap<String, Object> params)
	{ PageRouter.openSite(context, EditPhotoSite.class, params, 1);}

	public void openSubPage(Context context, HashMap<String, Object> params)
	{ PageRouter.openSite(context, ImgEditSaveSite.class, params, 1);}

	public void openFilterPage(Context context, HashMap<String, Object> params)
	{ PageRouter.openSite(context, ThemeIntroDirectSite.class, params, 1);}


	/**
	 * Overrides the popup type with PopupType.gone.
	 */
	@Override
	public PopupType getPopupType()
	{
		return PopupType.gone;
	}

	@Override
	public IPage createPage(Context context) {
		return new ImgBeautifyPage(context, this);
	}

	public void goBack(Context context) {
		PageRouter.onBack(context, null, 1);
	}
}
