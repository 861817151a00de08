/*
 * Base of the queued requests: each subclass passes its fixed Type to this constructor, so a
 * consumer can switch on type and cast to the matching subclass. All fields are final and set
 * once.
 */
package actions;

import android.content.Context;

import cn.garmevio.framework.AnimatorHolder;

import java.util.HashMap;

/**
 * A navigation request that Framework2 queued while a transition was running.
 */
public abstract class PendingAction
{
	public enum Type
	{
		open, closePopup, popup, openAndClosePopup, backTo, backAndOpen, clearBack
	}

	public final Type type;
	public final Context context;
	/**
	 * May be null; ClearBackAction passes null for both params and holder.
	 */
	public final HashMap<String, Object> params;
	public final AnimatorHolder holder;

	protected PendingAction(Type type, Context context, HashMap<String, Object> params, AnimatorHolder holder)
	{
		this.type = type;
		this.context = context;
		this.params = params;
		this.holder = holder;
	}
}
