/*
 * Queued backTo request; target is typed Object and stored unchecked.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

public class BackToAction extends PendingAction
{
	public final Object target;

	public BackToAction(Context context, Object target, HashMap<String, Object> params, AnimatorHolder holder)
	{
		super(Type.backTo, context, params, holder);
		this.target = target;
	}
}
