/*
 * Process-wide static event bus: each listener is registered once, and dispatchEvent posts
 * delivery to the main looper, so every listener gets onEvent on the UI thread whatever thread
 * dispatched.
 */
package cn.garmevio.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GlobalEventBus
{
	public interface EventListener
	{
		/**
		 * global event on ui thread.
		 */
		void onEvent(int event, Object[] args);
	}

	private final static ArrayList<EventListener> listeners = new ArrayList<EventListener>();
	private final static Handler mainHandler = new Handler(Looper.getMainLooper());

	static ArrayList getListeners()
	{
		return listeners;
	}

	public static void addListener(EventListener listener)
	{
		insertListener(listener, false);
	}

	public static void insertListener(EventListener listener, boolean insertFirst)
	{
		synchronized(listeners)
		{
			// Duplicates are ignored; insertFirst puts the listener at the front so it is called
			// before those added earlier.
			if(!listeners.contains(listener))
			{
				if(insertFirst) listeners.add(0, listener);
				else listeners.add(listener);
			}
		}
	}

	public static void dispatchEvent(final int eventId, final Object... args)
	{
		// Event id 0 posts nothing.
		if(eventId != 0) mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(getListeners())
				{
					// A copy is iterated so a listener may add or remove listeners inside onEvent
					// without shifting the loop; such changes apply from the next event.
					ArrayList<EventListener> listeners = (ArrayList<EventListener>)getListeners().clone();
					for(int i = 0, size = listeners.size(); i < size; i++)
					{
						EventListener listener = listeners.get(i);
						if(listener != null) listener.onEvent(eventId, args);
					}
				}
			}
		});
	}

	public static void removeListener(EventListener listener)
	{
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}
}
