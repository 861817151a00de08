/*
 * Queued clearBack request naming one site class; it carries no params and no animator holder,
 * both passed as null.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.BaseSite;

public class ClearBackAction extends PendingAction
{
	public final Class<? extends BaseSite> siteClass;

	public ClearBackAction(Context context, Class<? extends BaseSite> siteClass)
	{
		super(Type.clearBack, context, null, null);
		this.siteClass = siteClass;
	}
}
