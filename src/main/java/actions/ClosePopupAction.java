/*
 * Queued closePopup request whose count is stored as given, with no check for zero or negative
 * values.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

public class ClosePopupAction extends PendingAction
{
	public final int count;

	public ClosePopupAction(Context context, HashMap<String, Object> params, int count, AnimatorHolder holder)
	{
		super(Type.closePopup, context, params, holder);
		this.count = count;
	}
}
