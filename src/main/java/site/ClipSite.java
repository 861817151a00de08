/*
 * A BaseSite that creates a ClipPage and offers three ways to leave it. It can go back to
 * ImgBeautifySite, take a plain back step, or go back to the next-to-last site in the previous
 * list of the site stack.
 */
package site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.ClipPage;
import com.elnenor.framework.AppContextHolder;
import com.elnenor.framework.PageRouter;

import java.util.ArrayList;
import java.util.HashMap;

public class ClipSite extends BaseSite {
	public ClipSite()
	{
		super(12);
	}

	public void openBeautify(Context context, HashMap<String, Object> params)
	{PageRouter.backToSite(context, ImgBeautifySite.class, params, 0);}

	public void openNext(Context context, HashMap<String, Object> params)
	{PageRouter.onBack(context, params, 0);}


	@Override
	public IPage createPage(Context context)
	{
		return new ClipPage(context, this);
	}

	public void goBack(Context context) {
		ArrayList<BaseSite>[]  list = AppContextHolder.getInstance().getSiteStack().GetSiteList();
		// Reads the list just before the current index, so the current index must be at least 1 or
		// the array access throws.
		ArrayList<BaseSite> beforeList = list[AppContextHolder.getInstance().getSiteStack().GetCurrentIndex() - 1];
		if(beforeList.size() >= 2){
			// Picks the next-to-last entry. For example, a previous list of [A, B, C] calls
			// backToSite with B's class; a list with fewer than two entries falls back to onBack.
			BaseSite site = beforeList.get(beforeList.size() - 2);
			PageRouter.backToSite(context, site.getClass(), null, 0);
		}else{
			PageRouter.onBack(context, null, 0);
		}
	}
}
