/*
 * Serializable base for animating a switch from an old view to a new one, reporting start and end
 * through a callback; the add type defaults to none.
 */
package cn.garmevio.framework;

import android.view.View;

import java.io.Serializable;

public abstract class AnimatorHolder implements Serializable
{
	private static final long serialVersionUID = -9089770618342153344L;

	public interface AnimatorCallback
	{
		void onStart();

		void onEnd();
	}

	public enum AddType
	{
		none, pre, last
	}

	public abstract void doAnimation(View old, View view, AnimatorCallback callback);

	public AddType getAddType()
	{
		return AddType.none;
	}
}
