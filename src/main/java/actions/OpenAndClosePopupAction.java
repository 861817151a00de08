/*
 * Queued request that combines an open, with its clearBack flag and site class, and a popup close
 * count under the single type openAndClosePopup.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenAndClosePopupAction extends PendingAction
{
	public final boolean clearBack;
	public final int count;
	public final Class<? extends BaseSite> siteClass;

	public OpenAndClosePopupAction(Context context, boolean clearBack, int count, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(Type.openAndClosePopup, context, params, holder);
		this.clearBack = clearBack;
		this.count = count;
		this.siteClass = siteClass;
	}
}
