/*
 * Queued backAndOpen request carrying a site class to go back to, the inclusive flag and a site
 * class to open.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class BackAndOpenAction extends PendingAction
{
	public final Class<? extends BaseSite> backClass;
	public final boolean inclusive;
	public final Class<? extends BaseSite> openClass;

	public BackAndOpenAction(Context context, Class<? extends BaseSite> backClass, boolean inclusive, Class<? extends BaseSite> openClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(Type.backAndOpen, context, params, holder);
		this.backClass = backClass;
		this.inclusive = inclusive;
		this.openClass = openClass;
	}
}
