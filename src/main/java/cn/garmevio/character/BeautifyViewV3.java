/*
 * Adjusts CoreViewV3 touch handling: touch start and down mark the view as editing, and in mode 4
 * without an overlay they clear anchorShape instead of running the base handling. In mode 2, down
 * and up report touching through selectionListener.
 */
package cn.garmevio.character;

import android.view.MotionEvent;

import cn.garmevio.display.CoreViewV3;

public class BeautifyViewV3 extends CoreViewV3
{
	public interface TouchListener extends SelectionListener
	{
		void setTouching(boolean touching);
	}
	
	
	@Override
	protected void onTouchStart(MotionEvent event)
	{
		editing = true;
		actionActive = false;

		if(mode == 4 && overlay == null)
		{
			anchorShape = null;
		}
		else
		{
			super.onTouchStart(event);
		}
	}
	
	@Override
	protected void onTouchDown(MotionEvent event)
	{
		editing = true;

		if(mode == 4 && overlay == null)
		{
			anchorShape = null;
		}
		else
		{
			super.onTouchDown(event);
			// In mode 2 selectionListener must implement TouchListener, or the cast throws.
			if(mode == 2)
			{
				((TouchListener)selectionListener).setTouching(true);
			}
		}
	}
	
	@Override
	protected void onTouchUp(MotionEvent event)
	{
		super.onTouchUp(event);
		if(mode == 2)
		{
			((TouchListener)selectionListener).setTouching(false);
		}
	}
}
