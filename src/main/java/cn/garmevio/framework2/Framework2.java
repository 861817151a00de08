package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.TempFileManager;

import actions.BackAndOpenAction;
import actions.BackToAction;
import actions.ClearBackAction;
import actions.ClosePopupAction;
import actions.OpenAndClosePopupAction;
import actions.OpenAction;
import actions.PopupAction;
import actions.PendingAction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the site stacks and their pages: layer 0 holds the normal pages, every higher layer a popup.
 */
public class Framework2
{
	/**
	 * Set while a transition runs, and request* methods queue into pendingActions instead of
	 * acting while it is true. Animated transitions keep it set until their callback's onEnd,
	 * while immediate ones clear it before returning.
	 */
	protected boolean busy = false;
	public Framework2(@NonNull FrameworkListener listener)
	{
		setListener(listener);
	}

	/**
	 * Served first in, first out by runPendingAction, one entry per call; each entry carries the
	 * context and arguments captured when it was requested.
	 */
	protected ArrayList<PendingAction> pendingActions = new ArrayList<>();//actions requested while a transition is running
	/**
	 * Callbacks made as pages enter or leave the layered stacks; most call sites check listener
	 * for null first, and quit and onDestroy set it to null.
	 */
	public interface FrameworkListener
	{
		public void onStackEmpty();
		/**
		 * The index argument is -1 from the immediate paths, 0 or -1 from animated opens depending
		 * on the holder's AddType, and -2 where a page lying below the current one is brought back
		 * by prepareBackPage or by an animated back or popup close.
		 */
		void onPageAdded(BasePage page, int index);
		void onPageRemoved(BasePage page);
		void onPageShown(BasePage page);
		void onPageHidden(BasePage page);
		public void onBusyChanged(boolean busy);
	}
	/**
	 * One list of sites per layer, created on first use; the last site in a list is the one shown
	 * for that layer, and earlier ones are history that back operations recreate pages for. The
	 * array is fixed at 8 layers, which performPopup relies on when it tests for layer 7.
	 */
	protected ArrayList<BaseSite>[] stacks = new ArrayList[8];
	/**
	 * One page per layer, for that layer's last site; a lower layer's page stays here while popups
	 * cover it, so closing them can reuse it instead of recreating it.
	 */
	protected IPage[] pages = new IPage[8];
	/**
	 * Layer currently in front, 0 when no popup is open; performClearBack drops it to -1 for a
	 * moment when emptying every layer and then raises it back to 0.
	 */
	protected int topIndex = 0;
	protected FrameworkListener listener = null;

	private String transitionTag;
	private Class pageClass;
	private Class targetClass;
	/**
	 * Stores the operation name, the class of the page in front at that moment and the target
	 * class for getStackInfo; clearTransitionTag resets the tag when the operation ends. Any error
	 * is printed and swallowed, so recording cannot interrupt navigation.
	 */
	private void recordTransition(String transitionTag, Class targetClass)
	{
		try
		{
			this.transitionTag = transitionTag;
			pageClass = null;
			this.targetClass = targetClass;
			if(topIndex > -1 && topIndex < pages.length)
			{
				IPage temp = pages[topIndex];
				if(temp != null)
				{
					pageClass = temp.getClass();
				}
			}
		}
		catch(Throwable e){e.printStackTrace();}
	}
	private void clearTransitionTag()
	{
		transitionTag = null;
	}
	public void setListener(@NonNull FrameworkListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Walks down from topIndex and returns the first non-null page, so a top layer without a page
	 * falls through to a lower layer's page; returns null if no layer has one.
	 */
	public IPage getTopPage()
	{
		IPage ret = null;
		for(int i = topIndex; i >= 0; i--)
		{
			if(pages[i] != null)
			{
				ret = pages[i];
				break;
			}
		}

		return ret;
	}

	/**
	 * With a null class this equals getTopPage; otherwise it returns the first page, from the top
	 * layer down, whose class is cls or a subclass of it, or null when none matches.
	 */
	public IPage findPage(Class<? extends IPage> cls)
	{
		IPage ret = getTopPage();
		if(cls != null)
		{
			ret = null;
			for(int i = topIndex; i >= 0; i--)
			{
				if(pages[i] != null && cls.isAssignableFrom(pages[i].getClass()))
				{
					ret = pages[i];
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Searches layers from the top down and each stack from its end, so the most recently pushed
	 * matching site in the highest layer wins; returns null for a null class or no match.
	 */
	public BaseSite findSite(Class<? extends BaseSite> cls)
	{
		BaseSite ret = null;
		if(cls != null)
		{
			boolean over = false;
			for(int i = topIndex; i >= 0; i--)
			{
				if(stacks[i] != null)
				{
					for(int j = stacks[i].size() - 1; j >= 0; j--)
					{
						if(cls.isAssignableFrom(stacks[i].get(j).getClass()))
						{
							ret = stacks[i].get(j);
							over = true;
							break;
						}
					}
				}
				if(over)
				{
					break;
				}
			}
		}
		return ret;
	}

	public Class findSiteClass(Class<? extends BaseSite> cls)//the match in the lowest layer wins
	{
		Class ret = null;
		if(cls != null)
		{
			for(int i = topIndex; i >= 0; i--)
			{
				if(stacks[i] != null)
				{
					BaseSite temp;
					for(int j = stacks[i].size() - 1; j >= 0; j--)
					{
						temp = stacks[i].get(j);
						// The break leaves only the inner loop, so within a layer the last
						// matching site counts, and matches in lower layers, visited later,
						// overwrite the result.
						if(cls.isAssignableFrom(temp.getClass()))
						{
							ret = temp.getClass();
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	public int[] findBackIndex(Class<? extends BaseSite> cls)//{layer, index} of cls, or of the site below the current one when cls is null
	{
		// A null cls yields null here and takes the else branch; a class that is not found yields
		// {-1, -1}, which becomes null below without falling back to the previous site.
		int[] ret = indexOfSiteClass(cls);
		if(ret != null)
		{
			if(ret[0] < 0 || ret[1] < 0)
			{
				ret = null;
			}
		}
		else if(topIndex > -1)
		{
			// Example: a top layer 1 holding [P] over layer 0 holding [A, B, C] gives {0, 2}, the
			// site C the popup covers; a top layer holding two sites gives that layer and index 0.
			// With only layer 0 and a single site, ret stays null, so there is nothing to go back
			// to.
			if(stacks[topIndex].size() > 1)
			{
				ret = new int[]{topIndex, stacks[topIndex].size() - 2};
			}
			else if(topIndex > 0)
			{
				ret = new int[2];
				ret[0] = topIndex - 1;
				if(stacks[ret[0]] != null)
				{
					// If the lower layer has no list, ret[1] keeps its default 0.
					ret[1] = stacks[ret[0]].size() - 1;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns null for a null class, {-1, -1} when nothing matches, otherwise {layer, index} of
	 * the nearest match, found the same way as in findSite.
	 */
	public int[] indexOfSiteClass(Class<? extends BaseSite> cls)
	{
		int[] ret = null;
		if(cls != null)
		{
			ret = new int[]{-1, -1};
			boolean over = false;
			for(int i = topIndex; i >= 0; i--)
			{
				if(stacks[i] != null)
				{
					for(int j = stacks[i].size() - 1; j >= 0; j--)
					{
						if(cls.isAssignableFrom(stacks[i].get(j).getClass()))
						{
							ret[0] = i;
							ret[1] = j;
							over = true;
							break;
						}
					}
				}
				if(over)
				{
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Same search as indexOfSiteClass but by reference identity, so an equal but distinct site
	 * object is not found.
	 */
	public int[] indexOfSite(BaseSite site)
	{
		int[] ret = null;
		if(site != null)
		{
			ret = new int[]{-1, -1};
			boolean over = false;
			for(int i = topIndex; i >= 0; i--)
			{
				if(stacks[i] != null)
				{
					for(int j = stacks[i].size() - 1; j >= 0; j--)
					{
						if(site == stacks[i].get(j))
						{
							ret[0] = i;
							ret[1] = j;
							over = true;
							break;
						}
					}
				}
				if(over)
				{
					break;
				}
			}
		}
		return ret;
	}

	public int[] findIndex(Object target)//type of site or class
	{
		int[] ret = null;
		if(target instanceof BaseSite)
		{
			ret = indexOfSite((BaseSite)target);
		}
		else
		{
			// Anything that is not a BaseSite is cast to Class, so target must be a site, a site
			// class or null; null goes back one site through findBackIndex.
			ret = findBackIndex((Class)target);
		}

		return ret;
	}

	public int getTopIndex()
	{
		return topIndex;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller change the stack; getStacks
	 * and getPages likewise hand out the internal arrays.
	 */
	public ArrayList<BaseSite> getTopStack()
	{
		return stacks[topIndex];
	}

	public ArrayList<BaseSite>[] getStacks()
	{
		return stacks;
	}

	public IPage[] getPages()
	{
		return pages;
	}

	/**
	 * Builds a debug string of site ids joined by "--", with '|' put before the first id of each
	 * later non-empty layer, followed by the recorded transition while one runs. Example: layer 0
	 * with ids 1 and 2 and layer 1 with id 3 give "1--2|--3"; during an open it ends with
	 * "(pageClassName Open targetClassName)".
	 */
	public String getStackInfo(Context context)
	{
		StringBuilder temp = new StringBuilder(128);
		if(stacks != null)
		{
			try
			{
				ArrayList<BaseSite> stack;
				BaseSite site;
				boolean begin = true;
				for(int i = 0, len = stacks.length; i < len; i++)
				{
					if(stacks[i] != null)
					{
						stack = stacks[i];
						int size = stack.size();
						if(size > 0)
						{
							if(i != 0)
							{
								temp.append('|');
							}
							for(int j = 0; j < size; j++)
							{
								site = stack.get(j);
								if(site != null)
								{
									if(begin)
									{
										begin = false;
									}
									else
									{
										temp.append("--");
									}
									temp.append(site.getSiteId());
								}
							}
						}
					}
				}
			}
			catch(Throwable e)
			{
				// On any error the partial text is dropped, but the transition part below is still
				// appended.
				e.printStackTrace();
				temp.delete(0, temp.length());
			}
		}
		if(transitionTag != null)
		{
			temp.append('(');
			if(pageClass != null)
			{
				temp.append(pageClass.getName());
			}
			temp.append(' ');
			temp.append(transitionTag);
			temp.append(' ');
			if(targetClass != null)
			{
				temp.append(targetClass.getName());
			}
			temp.append(')');
		}

		return temp.toString();
	}

	public static TranslateAnimation slideFromTop(int type)
	{
		return slideFromTopWithDuration(type, 350);
	}

	/**
	 * Only bits 1 and 4 of type are read: with bit 1 set the animation starts at 0 and leaves,
	 * with it clear it arrives and ends at 0, and bit 4 picks the forward offsets. Type 5 moves
	 * the old page down by half its height and 6 brings the new page in from one full height
	 * above; 9 moves the old page up by its full height and 10 brings the page back from half a
	 * height below.
	 */
	public static TranslateAnimation slideFromTopWithDuration(int type, long duration)
	{
		TranslateAnimation ta;

		float begin = 0;
		float end = 0;
		if((type & 1) != 0)
		{
			begin = 0;
			end = (type & 4) != 0? 0.5f: -1;
		}
		else
		{
			begin = (type & 4) != 0? -1: 0.5f;
			end = 0;
		}
		// RELATIVE_TO_SELF makes the offsets fractions of the view's own size; only the Y values
		// move here.
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
			, Animation.RELATIVE_TO_SELF, begin, Animation.RELATIVE_TO_SELF, end);
		ta.setDuration(duration);

		return ta;
	}

	public static AlphaAnimation fade(int type)
	{
		return fadeWithDuration(type, 600);
	}

	/**
	 * Returns a fade-out from 1 to 0 only for a leaving type without bit 4, such as 9, and a
	 * fade-in from 0 to 1 only for an arriving type with bit 4, such as 6; types 5 and 10 give
	 * null, so only one of the two pages fades.
	 */
	public static AlphaAnimation fadeWithDuration(int type, long duration)
	{
		AlphaAnimation aa = null;

		if((type & 1) != 0)
		{
			if((type & 4) == 0)
			{
				aa = new AlphaAnimation(1, 0);
				aa.setDuration(duration);
			}
		}
		else
		{
			if((type & 4) != 0)
			{
				aa = new AlphaAnimation(0, 1);
				aa.setDuration(duration);
			}
		}

		return aa;
	}

	public static TranslateAnimation slideFromRight(int type)
	{
		return slideFromRightWithDuration(type, 350);
	}

	/**
	 * Same bit rules as slideFromTopWithDuration on the X axis: type 5 moves the old page left by
	 * half its width and 6 brings the new one in from its full width to the right, while 9 sends
	 * the old page right by its full width and 10 brings the returning page in from half a width
	 * to the left.
	 */
	public static TranslateAnimation slideFromRightWithDuration(int type, long duration)
	{
		TranslateAnimation ta;

		float begin = 0;
		float end = 0;
		if((type & 1) != 0)
		{
			begin = 0;
			end = (type & 4) != 0? -0.5f: 1;
		}
		else
		{
			begin = (type & 4) != 0? 1: -0.5f;
			end = 0;
		}
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, begin, Animation.RELATIVE_TO_SELF, end
			, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);

		return ta;
	}

	public static TranslateAnimation slideFromLeft(int type)
	{
		return slideFromLeftWithDuration(type, 350);
	}

	/**
	 * Mirror of slideFromRightWithDuration: type 6 enters from one full width to the left and 5
	 * pushes the old page right by half its width; 9 leaves to the left by its full width and 10
	 * returns from half a width to the right.
	 */
	public static TranslateAnimation slideFromLeftWithDuration(int type, long duration)
	{
		TranslateAnimation ta;

		float begin = 0;
		float end = 0;
		if((type & 1) != 0)
		{
			begin = 0;
			end = (type & 4) != 0? 0.5f: -1;
		}
		else
		{
			begin = (type & 4) != 0? -1: 0.5f;
			end = 0;
		}
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, begin, Animation.RELATIVE_TO_SELF, end
			, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);

		return ta;
	}

	public static TranslateAnimation slideFromBottom(int type)
	{
		return slideFromBottomWithDuration(type, 350);
	}

	/**
	 * Y-axis counterpart of slideFromRightWithDuration: type 6 rises from one full height below, 5
	 * lifts the old page by half its height, 9 drops the old page by its full height and 10 comes
	 * back from half a height above.
	 */
	public static TranslateAnimation slideFromBottomWithDuration(int type, long duration)
	{
		TranslateAnimation ta;

		float begin = 0;
		float end = 0;
		if((type & 1) != 0)
		{
			begin = 0;
			end = (type & 4) != 0? -0.5f: 1;
		}
		else
		{
			begin = (type & 4) != 0? 1: -0.5f;
			end = 0;
		}
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
			, Animation.RELATIVE_TO_SELF, begin, Animation.RELATIVE_TO_SELF, end);
		ta.setDuration(duration);

		return ta;
	}

	/**
	 * Starts whichever of the two animations has both a view and an animation, and reports
	 * progress to callback through just one of them.
	 */
	public static void runAnimations(View oldPage, Animation outAnima, View newPage, Animation inAnima, final AnimatorHolder.AnimatorCallback callback)
	{
		Animation.AnimationListener outListener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				callback.onStart();
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				callback.onEnd();
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		};
		// The listener goes on the old page's animation when it runs, else on the new page's, so
		// onStart and onEnd fire once, at the end of the leaving animation whenever there is one.
		if(outAnima != null && oldPage != null)
		{
			outAnima.setAnimationListener(outListener);
		}
		else if(inAnima != null && newPage != null)
		{
			inAnima.setAnimationListener(outListener);
		}
		else
		{
			// With nothing to animate, onEnd runs synchronously and onStart is not called, so the
			// caller's transition completes before doAnimation returns.
			outListener.onAnimationEnd(null);
		}
		if(outAnima != null && oldPage != null)
		{
			oldPage.startAnimation(outAnima);
		}
		if(inAnima != null && newPage != null)
		{
			newPage.startAnimation(inAnima);
		}
	}

	//shows the page below the current one ahead of a back gesture; finishBackPage completes or cancels it
	public IPage prepareBackPage(Context context)
	{
		// Needs a non-empty top stack, because its last site is read before any check; returns
		// null with nothing notified when layer 0 is the only layer and holds a single site.
		IPage ret = null;
		ArrayList<BaseSite> stack = stacks[topIndex];
		IPage currPage = getTopPage();
		BaseSite currSite = stack.get(stack.size() - 1);
		// Within one layer the previous site has no page, so a new one is created with that site's
		// stored params; it is not put into pages[] here, and finishBackPage does that when the
		// back completes.
		if(stack.size() > 1)
		{
			if(currPage != null)
			{
				currPage.onPrepareBack();
			}
			BaseSite site = stack.get(stack.size() - 2);
			ret = site.createPage(context);
			listener.onPageAdded(ret, -2);
			// The page gets onPageResult with the current site's id and no params before onShow,
			// and afterPageResult after it.
			ret.onPageResult(currSite.siteId, null);
			ret.setParams(site.resultParams);
			ret.onShow();
			ret.afterPageResult(currSite.siteId, null);
		}
		else if(topIndex > 0)
		{
			if(currPage != null)
			{
				currPage.onPrepareBack();
			}
			// Under a popup the lower layer's page still exists and is reused; a gone popup type
			// means it was hidden when the popup opened, so it is shown again instead of added.
			BaseSite site = stacks[topIndex - 1].get(stacks[topIndex - 1].size() - 1);
			ret = pages[topIndex - 1];
			if(listener != null)
			{
				switch(site.getPopupType())
				{
					case gone:
						listener.onPageShown(ret);
						break;
					default:
						listener.onPageAdded(ret, -2);
						break;
				}
			}
			ret.onPageResult(currSite.siteId, null);
			ret.onShow();
			ret.afterPageResult(currSite.siteId, null);
		}

		return ret;
	}

	/**
	 * Only notifies the listener; the busy field is not set.
	 */
	public void notifyBusy()
	{
		if(listener != null)
		{
			listener.onBusyChanged(true);
		}
	}

	/**
	 * Builds the holder used by back and backTo: the old page leaves with the full offset (type 9)
	 * and the returning page arrives from the half offset (type 10). Value 8 fades only the old
	 * page out, and any other value, 0 included, gives null and so an immediate back.
	 */
	public AnimatorHolder createBackAnimator(int animType)
	{
		AnimatorHolder ret = null;

		switch(animType)
		{
			case 1:
				ret = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(9), newPage, slideFromRight(10), callback);
					}
				};
				break;
			case 2:
				ret = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(9), newPage, slideFromTop(10), callback);
					}
				};
				break;
			case 8:
				ret = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, fade(9), newPage, null, callback);
					}
				};
				break;
			case 16:
				ret = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(9), newPage, slideFromLeft(10), callback);
					}
				};
				break;
			case 4:
				ret = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(9), newPage, slideFromBottom(10), callback);
					}
				};
				break;
		}

		return ret;
	}

	/**
	 * Key events go only to the page in the top layer's slot, without the fallback getTopPage
	 * uses, and the method returns false when that slot is empty.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		IPage temp = pages[topIndex];
		if(temp != null)
		{
			return temp.handleKeyDown(keyCode, event);
		}

		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		IPage temp = pages[topIndex];
		if(temp != null)
		{
			return temp.handleKeyUp(keyCode, event);
		}

		return false;
	}

	/**
	 * Offers the result to pages from the top layer down and stops at the first that reports it
	 * handled.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean ret = false;

		for(int i = topIndex; i > -1; i--)
		{
			BasePage temp = pages[i];
			if(temp != null && temp.handleActivityResult(requestCode, resultCode, data))
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		boolean ret = false;

		for(int i = topIndex; i > -1; i--)
		{
			BasePage temp = pages[i];
			if(temp != null && temp.onPermissionResult(requestCode, permissions, grantResults))
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Rebuilds only the front page: the last site of the top layer gets a new page with its stored
	 * params, while lower layers keep whatever is already in pages[].
	 */
	public void onCreate(Context context, Bundle savedInstanceState)
	{
		recordTransition("onCreate", null);
		{
			ArrayList<BaseSite> stack = stacks[topIndex];
			if(stack != null)
			{
				int size = stack.size();
				if(size > 0)
				{
					BaseSite site = stack.get(size - 1);
					IPage page = site.createPage(context);
					pages[topIndex] = page;
					if(listener != null)
					{
						listener.onPageAdded(page, -1);
					}
					page.setParams(site.resultParams);
					page.onShow();
					page.setInactive(false);
				}
			}
		}
		// Runs after the creation above, so the new front page receives onCreate too, in layer
		// order from the bottom.
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onCreate(savedInstanceState);
			}
		}
		clearTransitionTag();
	}

	/**
	 * Destroys every live page, the front one also getting onClose, then empties every layer and
	 * drops the listener, so later calls that check listener no longer notify it.
	 */
	public void quit()
	{
		recordTransition("Quit", null);
		for(int i = 0; i <= topIndex; i++)
		{
			IPage page = pages[i];
			if(page != null)
			{
				if(i == topIndex)
				{
					page.onClose();
				}
				page.onRelease();
				TempFileManager.releasePage(page);
				page.onDestroy();
			}
		}
		if(listener != null)
		{
			listener.onStackEmpty();
		}
		topIndex = 0;
		for(int i = 0; i < 8; i++)
		{
			pages[i] = null;
			if(stacks[i] != null)
			{
				stacks[i].clear();
			}
		}

		listener = null;
		clearTransitionTag();
	}

	/**
	 * Same teardown as quit except that layer 0's sites are kept, so a later onCreate can rebuild
	 * the front page from the last of them.
	 */
	public void onDestroy(Context context)
	{
		recordTransition("onDestroy", null);
		for(int i = 0; i <= topIndex; i++)
		{
			IPage page = pages[i];
			if(page != null)
			{
				if(i == topIndex)
				{
					page.onClose();
				}
				page.onRelease();
				TempFileManager.releasePage(page);
				page.onDestroy();
			}
		}
		if(listener != null)
		{
			listener.onStackEmpty();
		}
		topIndex = 0;
		for(int i = 0; i < 8; i++)
		{
			pages[i] = null;
			if(i == 0)
			{
				//the root stack is kept
			}
			else if(stacks[i] != null)
			{
				stacks[i].clear();
			}
		}

		listener = null;
		clearTransitionTag();
	}

	/**
	 * Lifecycle calls reach each layer's page from bottom to top, so pages covered by popups get
	 * them too.
	 */
	public void onPause(Context context)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onPause();
			}
		}
	}

	public void onRestart(Context context)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onRestart();
			}
		}
	}

	public void onRestoreInstanceState(Bundle inState)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onRestoreState(inState);
			}
		}
	}

	public void onResume(Context context)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onResume();
			}
		}
	}

	public void onSaveInstanceState(Bundle state)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onSaveState(state);
			}
		}
	}

	public void onStart(Context context)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onStart();
			}
		}
	}

	public void onStop(Context context)
	{
		for(int i = 0; i <= topIndex; i++)
		{
			BasePage temp = pages[i];
			if(temp != null)
			{
				temp.onStop();
			}
		}
	}

	/**
	 * Completes the back gesture begun by prepareBackPage, where site is the page that call
	 * returned. The branches mirror the ones prepareBackPage took, so the stacks are expected to
	 * be unchanged since then.
	 */
	public void finishBackPage(IPage site, boolean closeCurrent)
	{
		if(listener != null)
		{
			listener.onBusyChanged(false);
		}
		IPage oldPage = pages[topIndex];
		ArrayList<BaseSite> stack = stacks[topIndex];
		// Cancelled: the prepared page is dropped again, hidden for a gone popup type or removed
		// otherwise, and the current page becomes active once more.
		if(!closeCurrent)
		{
			if(stack.size() > 1)
			{
				listener.onPageRemoved(site);
			}
			else if(topIndex > 0)
			{
				BaseSite tempSite = stacks[topIndex - 1].get(stacks[topIndex - 1].size() - 1);
				if(listener != null)
				{
					switch(tempSite.getPopupType())
					{
						case gone:
							listener.onPageHidden(site);
							break;
						default:
							listener.onPageRemoved(site);
							break;
					}
				}
			}
			oldPage.setInactive(false);
		}
		else if(closeCurrent)
		{
			// Completed: the current page is closed and released, its site popped or its whole
			// layer dropped when it held only that site, and the prepared page takes the slot of
			// the new front layer.
			oldPage.setInactive(true);
			oldPage.onClose();
			oldPage.onRelease();
			TempFileManager.releasePage(oldPage);
			if(listener != null)
			{
				listener.onPageRemoved(oldPage);
			}
			pages[topIndex] = null;
			if(stack.size() > 1)
			{
				stack.remove(stack.size() - 1);
			}
			else
			{
				stack.clear();
				topIndex--;
			}
			if(topIndex >= 0)
			{
				pages[topIndex] = site;
			}
			site.setInactive(false);
		}
	}

	/**
	 * Goes back to backSite and opens openSite in its place, animating from the current page to
	 * the new one. The target comes from findBackIndex, so a null backSite means the site before
	 * the current one, and an unknown class means nothing changes.
	 */
	protected void performBackAndOpen(Context context, Class<? extends BaseSite> backSite, boolean inclusive, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		this.busy = true;
		if(context != null)
		{
			int[] backLayer = findBackIndex(backSite);
			if(backLayer != null)
			{
				if(holder == null)
				{
					this.busy = false;
					backAndOpenImmediately(context, backSite, inclusive, openSite, outParams);
					return;
				}
				recordTransition("BackAndOpen", openSite);
				if(listener != null)
				{
					listener.onBusyChanged(true);
				}
				// The current page leaves pages[] but stays alive for the animation; it is closed
				// and released only in onEnd.
				int oldTopIndex = topIndex;
				IPage oldPage = pages[topIndex];
				pages[topIndex] = null;
				// Pages of the other layers, down to and including the target layer, are released
				// without onClose since they are not in front; every layer above the target is
				// emptied and topIndex ends at the target layer.
				for(int i = oldTopIndex; i >= backLayer[0]; i--)
				{
					if(i != oldTopIndex)
					{
						if(pages[i] != null)
						{
							pages[i].onRelease();
							TempFileManager.releasePage(pages[i]);
							if(listener != null)
							{
								listener.onPageRemoved(pages[i]);
							}
						}
						pages[i] = null;
					}
					if(i > backLayer[0])
					{
						stacks[i].clear();
						topIndex--;
					}
				}
				ArrayList<BaseSite> stack = stacks[topIndex];
				int pointer = backLayer[1];
				// Example: a target stack [A, B, C, D] with a match on B at index 1 keeps [A, B]
				// and then pushes the new site, giving [A, B, E]; with inclusive the cut moves to
				// 0, B goes too and the result is [A, E].
				if(inclusive)
				{
					pointer--;
				}
				while(stack.size() - 1 > pointer)
				{
					stack.remove(stack.size() - 1);
				}
				BaseSite site = BaseSite.createSite(openSite);
				site.resultParams = outParams;
				stack.add(site);
				IPage newPage = site.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					// AddType.pre passes index 0, any other type -1.
					listener.onPageAdded(newPage, holder.getAddType() == AnimatorHolder.AddType.pre? 0: -1);
				}
				newPage.setParams(outParams);
				newPage.onShow();
				final IPage new_Page = newPage;
				AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
				{
					@Override
					public void onStart()
					{

					}

					// Runs once the holder's animation ends; only then is the old page
					// deactivated, closed and released, busy cleared and the next queued request
					// started.
					@Override
					public void onEnd()
					{
						if(oldPage != null)
						{
							oldPage.clearAnimation();
							oldPage.setInactive(true);
							new_Page.setInactive(false);
							oldPage.onClose();
							oldPage.onRelease();
							TempFileManager.releasePage(oldPage);
							if(listener != null)
							{
								listener.onPageRemoved(oldPage);
							}
						}
						if(listener != null)
						{
							listener.onBusyChanged(false);
						}
						clearTransitionTag();
						busy = false;
						runPendingAction();
					}
				};
				holder.doAnimation(oldPage, newPage, callback);
				return;
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Synchronous version of performBackAndOpen: the same layers and sites are dropped, but the
	 * front page is closed and released at once and the new page is activated straight away.
	 */
	protected void backAndOpenImmediately(Context context, Class<? extends BaseSite> back, boolean include, Class<? extends BaseSite> open, HashMap<String, Object> params)
	{
		this.busy = true;
		if(context != null)
		{
			int[] mResLayer = findBackIndex(back);
			if(mResLayer != null)
			{
				recordTransition("BackAndOpen", open);
				// Unlike the animated path, the front page is included in this loop and gets
				// onClose before its release.
				for(int i = topIndex; i >= mResLayer[0]; i--)
				{
					if(pages[i] != null)
					{
						if(i == topIndex)
						{
							pages[i].setInactive(true);
							pages[i].onClose();
						}
						pages[i].onRelease();
						TempFileManager.releasePage(pages[i]);
						if(listener != null)
						{
							listener.onPageRemoved(pages[i]);
						}
					}
					pages[i] = null;
					if(i > mResLayer[0])
					{
						stacks[i].clear();
						topIndex--;
					}
				}
				ArrayList<BaseSite> newStack = stacks[topIndex];
				int pointer = mResLayer[1];
				if(include)
				{
					pointer--;
				}
				while(newStack.size() - 1 > pointer)
				{
					newStack.remove(newStack.size() - 1);
				}
				BaseSite site = BaseSite.createSite(open);
				site.resultParams = params;
				newStack.add(site);
				IPage newPage = site.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					listener.onPageAdded(newPage, -1);
				}
				newPage.setParams(params);
				newPage.onShow();
				newPage.setInactive(false);
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Queues the request while another transition runs, so a call made from a page during an
	 * animation runs after it finishes; otherwise it is performed now.
	 */
	public void requestBackAndOpen(Context context, Class<? extends BaseSite> backSite, boolean inclusive, Class<? extends BaseSite> openSite, HashMap<String, Object> resultParams, AnimatorHolder holder)
	{
		if(this.busy)
		{
			this.pendingActions.add(new BackAndOpenAction(context, backSite, inclusive, openSite, resultParams, holder));
		}
		else
		{
			performBackAndOpen(context, backSite, inclusive, openSite, resultParams, holder);
		}
	}

	public void backAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> openSite, HashMap<String, Object> resultParams, AnimatorHolder holder)
	{
		requestBackAndOpen(context, backSite, false, openSite, resultParams, holder);
	}

	/**
	 * animType 1, 2, 4 and 16 slide from the right, top, bottom and left with both pages moving
	 * (types 5 and 6), and 8 fades only the new page in; other values leave holder null, so the
	 * back-and-open is immediate.
	 */
	public void backAndOpenWithAnimType(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> openSite, HashMap<String, Object> resultParams, int animType)
	{
		AnimatorHolder holder = null;
		switch(animType)
		{
			case 1:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(5), newPage, slideFromRight(6), callback);
					}
				};
				break;
			case 8:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, null, newPage, fade(6), callback);
					}
				};
				break;
			case 2:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(5), newPage, slideFromTop(6), callback);
					}
				};
				break;
			case 16:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(5), newPage, slideFromLeft(6), callback);
					}
				};
				break;
			case 4:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(5), newPage, slideFromBottom(6), callback);
					}
				};
				break;
		}
		backAndOpen(context, backSite, openSite, resultParams, holder);
	}

	/**
	 * Resolves backConfig through findIndex, applies the jump without animation and then releases
	 * busy and runs the next queued request.
	 */
	protected void backToImmediately(Context context, Object backConfig, HashMap<String, Object> resultParams)
	{
		this.busy = true;
		if(context != null)
		{
			int[] backLayer = findIndex(backConfig);
			recordTransition("BackTo", backConfig == null? null: backConfig.getClass());
			applyBackTo(context, backLayer, resultParams);
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Without a holder it hands over to backToImmediately, clearing busy first since that method
	 * sets it again itself; with one, applyBackToAnimated does the work and its callback clears
	 * busy when the animation ends.
	 */
	protected void performBackTo(Context context, Object back, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		if(holder == null)
		{
			this.busy = false;
			backToImmediately(context, back, outParams);
			return;
		}
		this.busy = true;
		if(context != null)
		{
			int[] backLayer = findIndex(back);
			recordTransition("BackTo", back == null? null: back.getClass());
			applyBackToAnimated(context, backLayer, outParams, holder);
		}
	}

	public void requestBackTo(Context context, Object back, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		if(this.busy)
		{
			this.pendingActions.add(new BackToAction(context, back, outParams, holder));
		}
		else
		{
			performBackTo(context, back, outParams, holder);
		}
	}

	/**
	 * createBackAnimator maps animType, and 0 or an unknown value gives null, so the jump is
	 * immediate.
	 */
	public void backToWithAnimType(Context context, Object back, HashMap<String, Object> outParams, int animType)
	{
		requestBackTo(context, back, outParams, createBackAnimator(animType));
	}

	/**
	 * Plain back: no target, so findIndex(null) resolves to the site before the current one, and
	 * nothing is animated.
	 */
	public void back(Context context, HashMap<String, Object> outParams)
	{
		backWithAnimType(context, outParams, 0);
	}

	public void backWithAnimType(Context context, HashMap<String, Object> outParams, int animType)
	{
		backToWithAnimType(context, null, outParams, animType);
	}

	/**
	 * A null backLayer, from a null target or from a class not on the stacks, falls back to the
	 * site before the current one, so an unknown class acts like a plain back. Layers above the
	 * target are emptied, and then the target layer is brought to the target site, reusing that
	 * layer's page when the target is already its last site and creating a new page otherwise.
	 */
	private void applyBackTo(Context context, int[] backLayer, HashMap<String, Object> outParams)
	{
		if(backLayer == null)
		{
			backLayer = findBackIndex(null);
		}
		if(backLayer != null)
		{
			int oldTopIndex = topIndex;
			ArrayList<BaseSite> stack = stacks[topIndex];
			// oldSite is the site being left; its id is what the resumed page receives in
			// onPageResult.
			BaseSite oldSite = stack.get(stack.size() - 1);
			// Only the page of the old top layer is closed; pages of covered layers are just
			// released.
			for(int i = topIndex; i > backLayer[0]; i--)
			{
				if(pages[i] != null)
				{
					if(i == oldTopIndex)
					{
						pages[i].setInactive(true);
						pages[i].onClose();
					}
					pages[i].onRelease();
					TempFileManager.releasePage(pages[i]);
					if(listener != null)
					{
						listener.onPageRemoved(pages[i]);
					}
				}
				pages[i] = null;
				stacks[i].clear();
				topIndex--;
			}
			ArrayList<BaseSite> newStack = stacks[topIndex];
			if(newStack != null)
			{
				// Target is the last site of its layer; if no layer was closed it is the current
				// site itself and nothing changes.
				if(backLayer[1] == newStack.size() - 1)
				{
					if(oldTopIndex != topIndex)
					{
						BaseSite resumeSite = stacks[topIndex].get(backLayer[1]);
						IPage resumePage = pages[topIndex];
						if(listener != null)
						{
							switch(resumeSite.getPopupType())
							{
								case gone:
									resumePage.bringToFront();
									listener.onPageShown(resumePage);
									break;
								default:
									listener.onPageAdded(resumePage, -1);
									break;
							}
						}
						resumePage.onPageResult(oldSite.siteId, outParams);
						resumePage.onShow();
						resumePage.afterPageResult(oldSite.siteId, outParams);
						resumePage.setInactive(false);
					}
				}
				else
				{
					// The target lies under other sites in its layer, whose page belongs to a
					// later site, so that page is released and the stack trimmed. Example: [A, B,
					// C] with back() gives {0, 1}; C's page is closed and released, the stack
					// becomes [A, B], and a new page for B receives C's id with outParams and then
					// B's stored params.
					IPage oldPage = pages[topIndex];
					if(oldPage != null)
					{
						if(oldTopIndex == topIndex)
						{
							oldPage.setInactive(true);
							oldPage.onClose();
						}
						oldPage.onRelease();
						TempFileManager.releasePage(oldPage);
						if(listener != null)
						{
							listener.onPageRemoved(oldPage);
						}
					}
					pages[topIndex] = null;
					while(newStack.size() - 1 > backLayer[1])
					{
						newStack.remove(newStack.size() - 1);
					}
					BaseSite targetSite = newStack.get(newStack.size() - 1);
					IPage resumePage = targetSite.createPage(context);
					pages[topIndex] = resumePage;
					if(listener != null)
					{
						listener.onPageAdded(resumePage, -1);
					}
					resumePage.onPageResult(oldSite.siteId, outParams);
					resumePage.setParams(targetSite.resultParams);
					resumePage.onShow();
					// afterPageResult is sent only when popup layers were closed on the way, not
					// for a back inside one layer.
					if(oldTopIndex != topIndex)
					{
						resumePage.afterPageResult(oldSite.siteId, outParams);
					}
					resumePage.setInactive(false);
				}
			}
		}
	}

	/**
	 * Animated counterpart of applyBackTo: the same layers and sites are dropped, but the old
	 * front page is held outside pages[] until the holder's animation ends.
	 */
	private void applyBackToAnimated(Context context, int[] backLayer, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		IPage newPage = null;
		if(backLayer == null)
		{
			backLayer = findBackIndex(null);
		}
		if(backLayer != null)
		{
			if(listener != null)
			{
				listener.onBusyChanged(true);
			}
			int oldTopIndex = topIndex;
			IPage oldPage = pages[topIndex];
			pages[topIndex] = null;
			ArrayList<BaseSite> stack = stacks[topIndex];
			BaseSite oldSite = stack.get(stack.size() - 1);
			for(int i = topIndex; i > backLayer[0]; i--)
			{
				// The old front page is skipped here, because onEnd closes and releases it.
				if(i != oldTopIndex)
				{
					if(pages[i] != null)
					{
						pages[i].onRelease();
						TempFileManager.releasePage(pages[i]);
						if(listener != null)
						{
							listener.onPageRemoved(pages[i]);
						}
					}
					pages[i] = null;
				}
				stacks[i].clear();
				topIndex--;
			}
			ArrayList<BaseSite> newStack = stacks[topIndex];
			if(backLayer[1] == newStack.size() - 1)
			{
				if(oldTopIndex != topIndex)
				{
					BaseSite resumeSite = stacks[topIndex].get(backLayer[1]);
					newPage = pages[topIndex];
					if(listener != null)
					{
						switch(resumeSite.getPopupType())
						{
							case gone:
								// For a gone popup type, AddType.last puts the revealed page in
								// front of the old one; otherwise the old page is brought to the
								// front, so it animates over the page beneath.
								if(holder.getAddType() == AnimatorHolder.AddType.last)
								{
									newPage.bringToFront();
									listener.onPageShown(newPage);
								}
								else
								{
									if(oldPage != null)
									{
										oldPage.bringToFront();
									}
									listener.onPageShown(newPage);
								}
								break;
							default:
								listener.onPageAdded(newPage, -2);
								break;
						}
					}
					newPage.onPageResult(oldSite.siteId, outParams);
					newPage.onShow();
					newPage.afterPageResult(oldSite.siteId, outParams);
				}
				else
				{
					// Target is already the front site: the old page goes back into its slot and,
					// with newPage still null, no animation runs.
					pages[topIndex] = oldPage;
				}
			}
			else
			{
				// Across layers, the target layer's page belongs to a later site and is released;
				// within one layer that slot was already emptied above, and its page is the old
				// page waiting for the animation.
				if(oldTopIndex != topIndex)
				{
					IPage oldPage2 = pages[topIndex];
					if(oldPage2 != null)
					{
						oldPage2.onRelease();
						TempFileManager.releasePage(oldPage2);
						if(listener != null)
						{
							listener.onPageRemoved(oldPage2);
						}
					}
					pages[topIndex] = null;
				}
				while(newStack.size() - 1 > backLayer[1])
				{
					newStack.remove(newStack.size() - 1);
				}
				BaseSite targetSite = newStack.get(newStack.size() - 1);
				newPage = targetSite.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					// Here the test is on AddType.last: -1 for it, 0 for any other type.
					listener.onPageAdded(newPage, holder.getAddType() == AnimatorHolder.AddType.last? -1: 0);
				}
				newPage.onPageResult(oldSite.siteId, outParams);
				newPage.setParams(targetSite.resultParams);
				newPage.onShow();
				if(oldTopIndex != topIndex)
				{
					newPage.afterPageResult(oldSite.siteId, outParams);
				}
			}
			if(newPage != null)
			{
				final IPage old_Page = oldPage;
				final IPage new_Page = newPage;
				AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
				{
					@Override
					public void onStart()
					{

					}

					@Override
					public void onEnd()
					{
						if(old_Page != null)
						{
							old_Page.clearAnimation();
							old_Page.setInactive(true);
							new_Page.setInactive(false);
							old_Page.onClose();
							old_Page.onRelease();
							TempFileManager.releasePage(old_Page);
							if(listener != null)
							{
								listener.onPageRemoved(old_Page);
							}
						}
						if(listener != null)
						{
							listener.onBusyChanged(false);
						}
						clearTransitionTag();
						busy = false;
						runPendingAction();
					}
				};
				holder.doAnimation(oldPage, newPage, callback);
				return;
			}
			// Reached only when there was nothing to animate, so busy is reported off right away.
			if(listener != null)
			{
				listener.onBusyChanged(false);
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Drops every site between the target and the current site, leaving the current site and its
	 * page in front directly above the target; nothing is animated and no listener add or remove
	 * is sent for the current page.
	 */
	protected void performClearBack(Context context, Class<? extends BaseSite> backSite)
	{
		this.busy = true;
		recordTransition("ClearBack", backSite);
		int[] backLayer = null;
		if(backSite == null)
		{
			// A null class clears everything: {-1, -1} lets the loop below empty every layer,
			// layer 0 included. Example: layer 0 [A, B] under layer 1 [P] ends as layer 0 [P] with
			// P's page and topIndex 0.
			backLayer = new int[]{-1, -1};
		}
		else
		{
			backLayer = findBackIndex(backSite);
		}
		if(backLayer != null)
		{
			int oldTopIndex = topIndex;
			IPage oldPage = pages[topIndex];
			pages[topIndex] = null;
			ArrayList<BaseSite> stack = stacks[topIndex];
			BaseSite oldSite = stack.get(stack.size() - 1);
			// The current page is kept, so it is neither closed nor released, while the other
			// layers' pages are released.
			for(int i = topIndex; i > backLayer[0]; i--)
			{
				if(i != oldTopIndex && pages[i] != null)
				{
					pages[i].onRelease();
					TempFileManager.releasePage(pages[i]);
					if(listener != null)
					{
						listener.onPageRemoved(pages[i]);
					}
				}
				pages[i] = null;
				stacks[i].clear();
				topIndex--;
			}
			// The target lies under other sites in its layer: the stack is trimmed to it and the
			// current site put back on top. Example: [A, B, C, D] cleared back to B gives [A, B,
			// D], with D's page still in front.
			if(topIndex >= 0 && backLayer[1] != stacks[topIndex].size() - 1)
			{
				if(oldTopIndex != topIndex && pages[topIndex] != null)
				{
					pages[topIndex].onRelease();
					TempFileManager.releasePage(pages[topIndex]);
					if(listener != null)
					{
						listener.onPageRemoved(pages[topIndex]);
					}
				}
				pages[topIndex] = null;
				ArrayList<BaseSite> newStack = stacks[topIndex];
				while(newStack.size() - 1 > backLayer[1])
				{
					newStack.remove(newStack.size() - 1);
				}
				pages[topIndex] = oldPage;
				newStack.add(oldSite);
				clearTransitionTag();
				this.busy = false;
				runPendingAction();
				return;
			}
			// The target was the last site of a lower layer: the current site and page move into
			// the layer just above it, which with backSite null is layer 0.
			if(oldTopIndex != topIndex)
			{
				topIndex++;
				pages[topIndex] = oldPage;
				stacks[topIndex].add(oldSite);
			}
			else
			{
				pages[topIndex] = oldPage;
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Closes one popup layer without animation.
	 */
	public void closePopup(Context context, HashMap<String, Object> outParams)
	{
		requestClosePopup(context, outParams, 1, null);
	}

	public void closePopupWithAnimType(Context context, HashMap<String, Object> outParams, int animType)
	{
		closePopupsWithAnimType(context, outParams, 1, animType);
	}

	/**
	 * number counts the popup layers to close; 0 or less closes all of them.
	 */
	public void requestClosePopup(Context context, HashMap<String, Object> outParams, int number, AnimatorHolder holder)
	{
		if(this.busy)
		{
			this.pendingActions.add(new ClosePopupAction(context, outParams, number, holder));
		}
		else
		{
			performClosePopup(context, outParams, number, holder);
		}
	}

	/**
	 * Only the closing page animates, leaving with the full offset of type 9 or fading out, and
	 * the revealed page stays still; unknown animType values give an immediate close.
	 */
	public void closePopupsWithAnimType(Context context, HashMap<String, Object> outParams, int number, int animType)
	{
		AnimatorHolder holder = null;
		switch(animType)
		{
			case 1:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(9), newPage, null, callback);
					}
				};
				break;
			case 8:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, fade(9), newPage, null, callback);
					}
				};
				break;
			case 2:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(9), newPage, null, callback);
					}
				};
				break;
			case 16:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(9), newPage, null, callback);
					}
				};
				break;
			case 4:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(9), newPage, null, callback);
					}
				};
				break;
		}
		requestClosePopup(context, outParams, number, holder);
	}

	/**
	 * Closes number popup layers at once and resumes the page of the layer below them. Nothing
	 * happens unless a popup is open and at least number layers lie above layer 0; number 0 or
	 * less means all of them.
	 */
	protected void closePopupImmediately(Context context, HashMap<String, Object> outParams, int number)
	{
		this.busy = true;
		if(context != null && topIndex > 0 && topIndex >= number)
		{
			recordTransition("ClosePopup2", null);
			if(number <= 0)
			{
				number = topIndex;
			}
			int oldId = 0;
			ArrayList<BaseSite> stack = stacks[topIndex];
			if(stack != null && stack.size() > 0)
			{
				// The id of the site in front is what the resumed page gets in onPageResult.
				oldId = stack.get(stack.size() - 1).siteId;
			}

			// Example: topIndex 3 and number 2 close layers 3 and 2, only layer 3's page also
			// getting onClose, and leave topIndex at 1.
			for(int i = topIndex, to = topIndex - number; i > to; i--)
			{
				if(pages[i] != null)
				{
					if(i == topIndex)
					{
						pages[i].setInactive(true);
						pages[i].onClose();
					}
					pages[i].onRelease();
					TempFileManager.releasePage(pages[i]);
					if(listener != null)
					{
						listener.onPageRemoved(pages[i]);
					}
				}
				pages[i] = null;
				stack = stacks[i];
				if(stack != null)
				{
					stack.clear();
				}
			}
			topIndex -= number;
			stack = stacks[topIndex];
			BaseSite site = null;
			if(stack != null && stack.size() > 0)
			{
				site = stack.get(stack.size() - 1);
			}
			IPage page = pages[topIndex];
			if(page != null)
			{
				if(listener != null && site != null)
				{
					// The covered page is still alive in pages[]: a gone popup type brings it to
					// front and shows it, any other type re-adds it.
					switch(site.getPopupType())
					{
						case gone:
							page.bringToFront();
							listener.onPageShown(page);
							break;
						default:
							listener.onPageAdded(page, -1);
							break;
					}
				}
				page.onPageResult(oldId, outParams);
				page.onShow();
				page.afterPageResult(oldId, outParams);
				page.setInactive(false);
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Starts at most one queued request, and only when busy is clear; the finishing code of the
	 * perform methods calls back here, at once or in their animation callback, so the queue drains
	 * one request at a time in order.
	 */
	protected void runPendingAction()
	{
		if(!this.busy && this.pendingActions.size() > 0)
		{
			PendingAction action = this.pendingActions.remove(0);
			switch(action.type)
			{
				case open:
				{
					OpenAction temp = (OpenAction)action;
					performOpen(temp.context, temp.clearBack, temp.siteClass, temp.params, temp.holder);
					break;
				}
				case closePopup:
				{
					ClosePopupAction temp = (ClosePopupAction)action;
					performClosePopup(temp.context, temp.params, temp.count, temp.holder);
					break;
				}
				case popup:
				{
					PopupAction temp = (PopupAction)action;
					performPopup(temp.context, temp.siteClass, temp.params, temp.holder);
					break;
				}
				case openAndClosePopup:
				{
					OpenAndClosePopupAction temp = (OpenAndClosePopupAction)action;
					performOpenAndClosePopup(temp.context, temp.clearBack, temp.count, temp.siteClass, temp.params, temp.holder);
					break;
				}
				case backTo:
				{
					BackToAction temp = (BackToAction)action;
					performBackTo(temp.context, temp.target, temp.params, temp.holder);
					break;
				}
				case backAndOpen:
				{
					BackAndOpenAction temp = (BackAndOpenAction)action;
					performBackAndOpen(temp.context, temp.backClass, temp.inclusive, temp.openClass, temp.params, temp.holder);
					break;
				}
				case clearBack:
				{
					ClearBackAction temp = (ClearBackAction)action;
					performClearBack(temp.context, temp.siteClass);
					break;
				}
			}
		}
	}

	/**
	 * Animated popup close: the top page stays alive for the animation while the other closed
	 * layers are released at once; a null holder hands over to closePopupImmediately with number
	 * already resolved.
	 */
	protected void performClosePopup(Context context, HashMap<String, Object> outParams, int number, AnimatorHolder holder)
	{
		this.busy = true;
		if(context != null && topIndex > 0 && topIndex >= number)
		{
			if(number <= 0)
			{
				number = topIndex;
			}
			if(holder == null)
			{
				this.busy = false;
				closePopupImmediately(context, outParams, number);
				return;
			}
			recordTransition("ClosePopup2", null);
			if(listener != null)
			{
				listener.onBusyChanged(true);
			}
			IPage oldPage = pages[topIndex];
			pages[topIndex] = null;
			int oldId = 0;
			ArrayList<BaseSite> stack = stacks[topIndex];
			if(stack != null && stack.size() > 0)
			{
				oldId = stack.get(stack.size() - 1).siteId;
				// The front layer's sites go now, although its page lives on until onEnd.
				stack.clear();
			}

			// Starts one below the front layer, because that layer's page is the animated old
			// page. Example: topIndex 2 and number 0 becomes number 2, releasing layer 1 here and
			// landing on layer 0.
			for(int i = topIndex - 1, to = topIndex - number; i > to; i--)
			{
				if(pages[i] != null)
				{
					pages[i].onRelease();
					TempFileManager.releasePage(pages[i]);
					if(listener != null)
					{
						listener.onPageRemoved(pages[i]);
					}
				}
				pages[i] = null;
				stack = stacks[i];
				if(stack != null)
				{
					stack.clear();
				}
			}
			topIndex -= number;
			stack = stacks[topIndex];
			BaseSite site = null;
			if(stack != null && stack.size() > 0)
			{
				site = stack.get(stack.size() - 1);
			}
			IPage newPage = pages[topIndex];
			if(newPage != null)
			{
				if(listener != null && site != null)
				{
					switch(site.getPopupType())
					{
						case gone:
							if(holder.getAddType() == AnimatorHolder.AddType.last)
							{
								newPage.bringToFront();
								listener.onPageShown(newPage);
							}
							else
							{
								if(oldPage != null)
								{
									oldPage.bringToFront();
								}
								listener.onPageShown(newPage);
							}
							break;
						default:
							listener.onPageAdded(newPage, -2);
							break;
					}
				}
				newPage.onPageResult(oldId, outParams);
				newPage.onShow();
				newPage.afterPageResult(oldId, outParams);
			}
			final IPage old_Page = oldPage;
			final IPage new_Page = newPage;
			AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onEnd()
				{
					if(old_Page != null)
					{
						old_Page.clearAnimation();
						old_Page.setInactive(true);
						// The revealed page may be null when the layer below had no page, so it is
						// activated only when present.
						BasePage temp = new_Page;
						if(temp != null)
						{
							temp.setInactive(false);
						}
						old_Page.onClose();
						old_Page.onRelease();
						TempFileManager.releasePage(old_Page);
						if(listener != null)
						{
							listener.onPageRemoved(old_Page);
						}
					}
					if(listener != null)
					{
						listener.onBusyChanged(false);
					}
					clearTransitionTag();
					busy = false;
					runPendingAction();
				}
			};
			holder.doAnimation(oldPage, newPage, callback);
			return;
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Pushes openSite onto the top layer and gives it a new page without animation. The previous
	 * site stays on the stack as history for back, and only its page is closed and released; with
	 * clearBack every layer is emptied first and the new site becomes the only one in layer 0.
	 */
	protected void openImmediately(Context context, boolean clearBack, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams)
	{
		this.busy = true;
		if(context != null)
		{
			recordTransition("Open", openSite);
			if(clearBack)
			{
				for(int i = topIndex; i >= 0; i--)
				{
					IPage oldPage = pages[i];
					if(oldPage != null)
					{
						if(i == topIndex)
						{
							oldPage.setInactive(true);
							oldPage.onClose();
						}
						oldPage.onRelease();
						TempFileManager.releasePage(pages[i]);
					}
					pages[i] = null;
					ArrayList<BaseSite> stack = stacks[i];
					if(stack != null)
					{
						stack.clear();
					}
				}
				// For a clearing open the listener gets onStackEmpty instead of onPageRemoved for
				// each page.
				if(listener != null)
				{
					listener.onStackEmpty();
				}
				topIndex = 0;
				TempFileManager.releaseFramework(this);
			}
			else
			{
				IPage oldPage = pages[topIndex];
				if(oldPage != null)
				{
					oldPage.setInactive(true);
					oldPage.onClose();
					oldPage.onRelease();
					TempFileManager.releasePage(pages[topIndex]);
				}
				pages[topIndex] = null;
				if(listener != null)
				{
					listener.onPageRemoved(oldPage);
				}
			}
			// The layer's list is created on first use.
			if(stacks[topIndex] == null)
			{
				stacks[topIndex] = new ArrayList<>();
			}
			BaseSite site = BaseSite.createSite(openSite);
			site.resultParams = outParams;
			stacks[topIndex].add(site);
			IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;

			if(listener != null)
			{
				listener.onPageAdded(newPage, -1);
			}
			newPage.setParams(outParams);
			newPage.onShow();
			newPage.setInactive(false);
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Animated open: the new site and page are installed at once, and the old page, already out of
	 * pages[], is closed and released when the holder's animation ends. With clearBack all layers
	 * are emptied first and topIndex set to 0 while the old page is still animating.
	 */
	protected void performOpen(Context context, boolean clearBack, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		this.busy = true;
		if(context != null)
		{
			if(holder == null)
			{
				this.busy = false;
				openImmediately(context, clearBack, openSite, outParams);
				return;
			}
			recordTransition("Open", openSite);
			if(listener != null)
			{
				listener.onBusyChanged(true);
			}
			IPage oldPage = pages[topIndex];
			pages[topIndex] = null;
			if(clearBack)
			{
				int pointer = topIndex;
				while(pointer >= 0)
				{
					IPage oldPage_ = pages[pointer];
					if(oldPage_ != null && oldPage_ != oldPage)
					{
						oldPage_.onRelease();
						TempFileManager.releasePage(pages[pointer]);
						if(listener != null)
						{
							listener.onPageRemoved(oldPage_);
						}
					}
					pages[pointer] = null;
					ArrayList<BaseSite> stack = stacks[pointer];
					if(stack != null)
					{
						stack.clear();
					}
					pointer--;
				}
				topIndex = 0;
				TempFileManager.releaseFramework(this);
			}
			if(stacks[topIndex] == null)
			{
				stacks[topIndex] = new ArrayList<>();
			}
			BaseSite site = BaseSite.createSite(openSite);
			site.resultParams = outParams;
			stacks[topIndex].add(site);
			IPage newPage = site.createPage(context);
			pages[topIndex] = newPage;
			if(listener != null)
			{
				listener.onPageAdded(newPage, holder.getAddType() == AnimatorHolder.AddType.pre? 0: -1);
			}
			newPage.setParams(outParams);
			newPage.onShow();

			final IPage old_Page = oldPage;
			final IPage new_Page = newPage;
			AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onEnd()
				{
					if(old_Page != null)
					{
						old_Page.clearAnimation();
						old_Page.setInactive(true);
						new_Page.setInactive(false);
						old_Page.onClose();
						old_Page.onRelease();
						TempFileManager.releasePage(old_Page);
						if(listener != null)
						{
							listener.onPageRemoved(old_Page);
						}
					}
					if(listener != null)
					{
						listener.onBusyChanged(false);
					}
					clearTransitionTag();
					busy = false;
					runPendingAction();
				}
			};
			holder.doAnimation(oldPage, newPage, callback);
			return;
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	public void requestClearBack(Context context, Class<? extends BaseSite> backSite)
	{
		if(this.busy)
		{
			this.pendingActions.add(new ClearBackAction(context, backSite));
		}
		else
		{
			performClearBack(context, backSite);
		}
	}

	public void openWithAnimType(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> resultParams, int animType)
	{
		openClearingWithAnimType(context, false, openSite, resultParams, animType);
	}

	/**
	 * animType 1, 2, 4 and 16 slide from the right, top, bottom and left with both pages moving
	 * (types 5 and 6), 8 fades only the new page in, and other values open without animation.
	 */
	public void openClearingWithAnimType(Context context, boolean clearBack, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, int animType)
	{
		AnimatorHolder holder = null;
		switch(animType)
		{
			case 1:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(5), newPage, slideFromRight(6), callback);
					}
				};
				break;
			case 8:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, null, newPage, fade(6), callback);
					}
				};
				break;
			case 2:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(5), newPage, slideFromTop(6), callback);
					}
				};
				break;
			case 16:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(5), newPage, slideFromLeft(6), callback);
					}
				};
				break;
			case 4:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(5), newPage, slideFromBottom(6), callback);
					}
				};
				break;
		}
		requestOpen(context, clearBack, openSite, outParams, holder);
	}

	/**
	 * Queues while busy, otherwise opens now; with a null holder the open is immediate.
	 */
	public void requestOpen(Context context, boolean clearBack, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		if(this.busy)
		{
			this.pendingActions.add(new OpenAction(context, clearBack, openSite, outParams, holder));
		}
		else
		{
			performOpen(context, clearBack, openSite, outParams, holder);
		}
	}

	/**
	 * Replaces one popup layer with the new site on the layer below. With no popup open nothing
	 * happens, since number 1 fails the topIndex >= number test.
	 */
	public void openAndClosePopup(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams)
	{
		openAndClosePopupClearing(context, false, openSite, outParams);
	}

	public void openAndClosePopupWithAnimType(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, int animType)
	{
		openAndClosePopupClearingWithAnimType(context, false, openSite, outParams, animType);
	}

	public void openAndClosePopupsWithAnimType(Context context, boolean clearBack, int number, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, int animType)
	{
		AnimatorHolder holder = null;
		switch(animType)
		{
			case 1:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(5), newPage, slideFromRight(6), callback);
					}
				};
				break;
			case 8:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, null, newPage, fade(6), callback);
					}
				};
				break;
			case 2:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(5), newPage, slideFromTop(6), callback);
					}
				};
				break;
			case 16:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(5), newPage, slideFromLeft(6), callback);
					}
				};
				break;
			case 4:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(5), newPage, slideFromBottom(6), callback);
					}
				};
				break;
		}
		requestOpenAndClosePopup(context, clearBack, number, openSite, outParams, holder);
	}

	public void requestOpenAndClosePopup(Context context, boolean clearBack, int number, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)//number <= 0 closes every popup layer
	{
		if(this.busy)
		{
			this.pendingActions.add(new OpenAndClosePopupAction(context, clearBack, number, openSite, outParams, holder));
		}
		else
		{
			performOpenAndClosePopup(context, clearBack, number, openSite, outParams, holder);
		}
	}

	public void openAndClosePopupClearingWithAnimType(Context context, boolean clear, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, int animType)
	{
		openAndClosePopupsWithAnimType(context, clear, 1, openSite, outParams, animType);
	}

	public void openAndClosePopupClearing(Context context, boolean clear, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams)
	{
		requestOpenAndClosePopup(context, clear, 1, openSite, outParams, null);
	}

	/**
	 * Closes number popup layers and also the page of the layer they return to, then pushes
	 * openSite onto that layer's stack with a new page. Example: topIndex 2 and number 1 release
	 * the pages of layers 2 and 1, clear only layer 2's sites and append the new site to layer 1's
	 * stack.
	 */
	protected void openAndClosePopupImmediately(Context context, boolean clearBack, int number, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams)
	{
		this.busy = true;
		if(context != null)
		{
			if(topIndex > 0 && topIndex >= number)
			{
				// A clearing request skips the popup handling, because openImmediately with
				// clearBack empties every layer anyway.
				if(clearBack)
				{
					this.busy = false;
					openImmediately(context, clearBack, openSite, outParams);
					return;
				}
				recordTransition("OpenAndClosePopup", openSite);
				if(!clearBack && number <= 0)
				{
					number = topIndex;
				}
				for(int i = topIndex, to = topIndex - number; i >= to; i--)
				{
					if(pages[i] != null)
					{
						if(i == topIndex)
						{
							pages[i].setInactive(true);
							pages[i].onClose();
						}
						pages[i].onRelease();
						TempFileManager.releasePage(pages[i]);
						if(listener != null)
						{
							listener.onPageRemoved(pages[i]);
						}
					}
					pages[i] = null;
					// The landing layer keeps its sites, so the site whose page was just closed
					// stays behind the new one as history.
					if(i > to)
					{
						ArrayList<BaseSite> stack = stacks[i];
						if(stack != null)
						{
							stack.clear();
						}
					}
				}
				topIndex -= number;
				if(stacks[topIndex] == null)
				{
					stacks[topIndex] = new ArrayList<>();
				}
				BaseSite site = BaseSite.createSite(openSite);
				site.resultParams = outParams;
				stacks[topIndex].add(site);
				IPage newPage = site.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					listener.onPageAdded(newPage, -1);
				}
				newPage.setParams(outParams);
				newPage.onShow();
				newPage.setInactive(false);
			}
			else if(topIndex >= number)
			{
				// Reached only with topIndex 0 and number 0 or less: no popup is open, so it is a
				// plain open.
				this.busy = false;
				openImmediately(context, clearBack, openSite, outParams);
				return;
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Animated version of openAndClosePopupImmediately with the same checks; the front page stays
	 * alive until the animation ends, while the landing layer's page is released at once.
	 */
	protected void performOpenAndClosePopup(Context context, boolean clearBack, int number, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		this.busy = true;
		if(context != null)
		{
			if(topIndex > 0 && topIndex >= number)
			{
				// clearBack goes through requestOpen; busy is cleared first, so the open runs at
				// once instead of queueing behind this call.
				if(clearBack)
				{
					this.busy = false;
					requestOpen(context, clearBack, openSite, outParams, holder);
					return;
				}
				if(number <= 0)
				{
					number = topIndex;
				}
				if(holder == null)
				{
					this.busy = false;
					openAndClosePopupImmediately(context, clearBack, number, openSite, outParams);
					return;
				}
				recordTransition("OpenAndClosePopup", openSite);
				if(listener != null)
				{
					listener.onBusyChanged(true);
				}
				IPage oldPage = pages[topIndex];
				pages[topIndex] = null;
				// The loop includes the landing layer, releasing its page, while the i > to test
				// keeps its sites.
				for(int i = topIndex, to = topIndex - number; i >= to; i--)
				{
					if(pages[i] != null && pages[i] != oldPage)
					{
						pages[i].onRelease();
						TempFileManager.releasePage(pages[i]);
						if(listener != null)
						{
							listener.onPageRemoved(pages[i]);
						}
					}
					pages[i] = null;
					if(i > to)
					{
						ArrayList<BaseSite> stack = stacks[i];
						if(stack != null)
						{
							stack.clear();
						}
					}
				}
				topIndex -= number;
				if(stacks[topIndex] == null)
				{
					stacks[topIndex] = new ArrayList<>();
				}
				BaseSite site = BaseSite.createSite(openSite);
				site.resultParams = outParams;
				stacks[topIndex].add(site);
				IPage newPage = site.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					listener.onPageAdded(newPage, holder.getAddType() == AnimatorHolder.AddType.pre? 0: -1);
				}
				newPage.setParams(outParams);
				newPage.onShow();
				final IPage old_Page = oldPage;
				final IPage new_Page = newPage;
				AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
				{
					@Override
					public void onStart()
					{

					}

					@Override
					public void onEnd()
					{
						if(old_Page != null)
						{
							old_Page.clearAnimation();
							old_Page.setInactive(true);
							new_Page.setInactive(false);
							old_Page.onClose();
							old_Page.onRelease();
							TempFileManager.releasePage(old_Page);
							if(listener != null)
							{
								listener.onPageRemoved(old_Page);
							}
						}
						if(listener != null)
						{
							listener.onBusyChanged(false);
						}
						clearTransitionTag();
						busy = false;
						runPendingAction();
					}
				};
				holder.doAnimation(oldPage, newPage, callback);
				return;
			}
			else if(topIndex >= number)
			{
				// Reached only with topIndex 0 and number 0 or less: no popup is open, so it is a
				// plain open.
				this.busy = false;
				requestOpen(context, clearBack, openSite, outParams, holder);
				return;
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

	/**
	 * Opens without animation; the previous site stays on the stack.
	 */
	public void open(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams)
	{
		requestOpen(context, false, openSite, outParams, null);
	}

	public void popupWithAnimType(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, int animType)
	{
		AnimatorHolder holder = null;
		switch(animType)
		{
			case 1:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromRight(5), newPage, slideFromRight(6), callback);
					}
				};
				break;
			case 8:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, null, newPage, fade(6), callback);
					}
				};
				break;
			case 2:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromTop(5), newPage, slideFromTop(6), callback);
					}
				};
				break;
			case 16:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromLeft(5), newPage, slideFromLeft(6), callback);
					}
				};
				break;
			case 4:
				holder = new AnimatorHolder()
				{
					@Override
					public void doAnimation(View oldPage, View newPage, final AnimatorHolder.AnimatorCallback callback)
					{
						runAnimations(oldPage, slideFromBottom(5), newPage, slideFromBottom(6), callback);
					}
				};
				break;
		}
		requestPopup(context, openSite, outParams, holder);
	}

	/**
	 * Queues while busy, otherwise opens the popup now.
	 */
	public void requestPopup(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		if(this.busy)
		{
			this.pendingActions.add(new PopupAction(context, openSite, outParams, holder));
		}
		else
		{
			performPopup(context, openSite, outParams, holder);
		}
	}

	/**
	 * Opens openSite as the only site of a new layer above the current one. The covered page is
	 * not released: after the animation, or at once without a holder, it is closed and then hidden
	 * or removed through the listener according to its site's popup type, and it stays in pages[]
	 * for when the popup closes.
	 */
	protected void performPopup(Context context, Class<? extends BaseSite> openSite, HashMap<String, Object> outParams, AnimatorHolder holder)
	{
		this.busy = true;
		if(context != null)
		{
			// Example: with layers 0 to 7 in use, layer 0's page is released, its sites are put
			// before layer 1's, every layer moves down one and topIndex becomes 6, so the new
			// popup takes layer 7.
			if(topIndex == 7)
			{
				//no free layer left: drop the bottom page and merge its sites into the next layer
				for(int i = 0; i < topIndex; i++)
				{
					if(i == 0)
					{
						if(pages[i] != null)
						{
							pages[i].onClose();
							pages[i].onRelease();
							TempFileManager.releasePage(pages[i]);
							if(listener != null)
							{
								listener.onPageRemoved(pages[i]);
							}
						}
						if(stacks[i] != null)
						{
							if(stacks[i + 1] == null)
							{
								stacks[i + 1] = new ArrayList<>();
							}
							// Inserting at position 0 keeps the dropped layer's sites in front of
							// the next layer's, so their order as history is preserved.
							stacks[i + 1].addAll(0, stacks[i]);
						}
					}
					pages[i] = pages[i + 1];
					stacks[i] = stacks[i + 1];
				}
				// After the shift layers 6 and 7 refer to the same list, so layer 7 gets a new
				// one.
				stacks[topIndex] = new ArrayList<>();
				pages[topIndex] = null;
				topIndex--;
			}
			if(topIndex < 7)
			{
				recordTransition("Popup", openSite);
				if(listener != null)
				{
					listener.onBusyChanged(true);
				}
				BaseSite oldSite = null;
				if(stacks[topIndex] != null)
				{
					int len = stacks[topIndex].size();
					if(len > 0)
					{
						oldSite = stacks[topIndex].get(len - 1);
					}
				}
				IPage oldPage = pages[topIndex];
				// Any page left in the new layer's slot is released before it is replaced.
				IPage newPage = pages[++topIndex];
				if(newPage != null)
				{
					newPage.onRelease();
					TempFileManager.releasePage(newPage);
				}
				pages[topIndex] = null;
				if(stacks[topIndex] == null)
				{
					stacks[topIndex] = new ArrayList<>();
				}
				BaseSite site = BaseSite.createSite(openSite);
				site.resultParams = outParams;
				stacks[topIndex].add(site);
				newPage = site.createPage(context);
				pages[topIndex] = newPage;
				if(listener != null)
				{
					// The holder may be null here, so the AddType test is guarded by a null check.
					listener.onPageAdded(newPage, holder != null && holder.getAddType() == AnimatorHolder.AddType.pre? 0: -1);
				}
				newPage.setParams(outParams);
				newPage.onShow();

				final BaseSite old_site = oldSite;
				final IPage old_Page = oldPage;
				final IPage new_Page = newPage;
				AnimatorHolder.AnimatorCallback callback = new AnimatorHolder.AnimatorCallback()
				{
					@Override
					public void onStart()
					{

					}

					@Override
					public void onEnd()
					{
						if(old_Page != null)
						{
							old_Page.clearAnimation();
							old_Page.setInactive(true);
							new_Page.setInactive(false);
							old_Page.onClose();
							// The old site's popup type decides: gone hides the covered page and
							// any other type removes it from the listener, and in both cases the
							// page stays in pages[] without onRelease.
							if(listener != null && old_site != null)
							{
								switch(old_site.getPopupType())
								{
									case gone:
										listener.onPageHidden(old_Page);
										break;
									default:
										listener.onPageRemoved(old_Page);
										break;
								}
							}
						}
						if(listener != null)
						{
							listener.onBusyChanged(false);
						}
						clearTransitionTag();
						busy = false;
						runPendingAction();
					}
				};
				// Without a holder onEnd runs at once, so an unanimated popup finishes the same
				// way and still clears busy.
				if(holder != null)
				{
					holder.doAnimation(oldPage, newPage, callback);
				}
				else
				{
					callback.onEnd();
				}
				return;
			}
		}
		clearTransitionTag();
		this.busy = false;
		runPendingAction();
	}

}
