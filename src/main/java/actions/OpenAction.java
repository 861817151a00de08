/*
 * Queued open request for a site class, carrying a clearBack flag alongside the shared params and
 * animator holder.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class OpenAction extends PendingAction
{
	public final boolean clearBack;
	public final Class<? extends BaseSite> siteClass;

	public OpenAction(Context context, boolean clearBack, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(Type.open, context, params, holder);
		this.clearBack = clearBack;
		this.siteClass = siteClass;
	}
}
