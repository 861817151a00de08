/*
 * Queued popup request naming the site class to show, with the shared params and animator holder.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class PopupAction extends PendingAction
{
	public final Class<? extends BaseSite> siteClass;

	public PopupAction(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(Type.popup, context, params, holder);
		this.siteClass = siteClass;
	}
}
