package cn.garmevio.xframework

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.garmevio.framework.AnimatorHolder
import cn.garmevio.framework.BaseSite

/**
 * Manages page navigation.
 * Stores an ordered page stack, handles open/back, and runs transition animations.
 */
open class XFramework {

	/**
	 * Static entry points find the framework through the Context. Any Context that is not an
	 * XFrameworkProvider turns them into no-ops that return false or null.
	 */
	companion object {
		@JvmStatic
		fun back(context: Context?, paramsMap: HashMap<String, Any>?): Boolean {
			return if (context is XFrameworkProvider) {
				context.getXFramework().back(paramsMap)
			} else {
				false
			}
		}

		@JvmStatic
		fun backWithAnim(context: Context?, paramsMap: HashMap<String, Any>?, animType: Int): Boolean {
			return if (context is XFrameworkProvider) {
				context.getXFramework().back(paramsMap, animType)
			} else {
				false
			}
		}

		@JvmStatic
		fun backTo(context: Context?, xPageData: BaseSite?, animType: Int) {
			if (context is XFrameworkProvider) {
				context.getXFramework().backTo(xPageData, null, animType, null)
			}
		}

		@JvmStatic
		fun backToWithParams(context: Context?, xPageData: BaseSite?, paramsMap: HashMap<String, Any>?, animType: Int) {
			if (context is XFrameworkProvider) {
				context.getXFramework().backTo(xPageData, paramsMap, animType, null)
			}
		}

		@JvmStatic
		fun backToWithHolder(context: Context?, xPageData: BaseSite?, paramsMap: HashMap<String, Any>?, holder: AnimatorHolder?) {
			if (context is XFrameworkProvider) {
				context.getXFramework().backTo(xPageData, paramsMap, null, holder)
			}
		}

		@JvmStatic
		fun getCurrentPage(context: Context?): XPage<*>? {
			return if (context is XFrameworkProvider) {
				context.getXFramework().currentPage
			} else {
				null
			}
		}
	}

	private val _pageStack = mutableListOf<BaseSite>()
	var currentPage: XPage<*>? = null
		private set

	/** Returns the current page stack (read-only). */
	val pageStack: List<BaseSite> get() = _pageStack

	/** Returns all sites in the current page stack (read-only). */
	protected val pageSites: List<BaseSite> get() = _pageStack

	/**
	 * This map is access-ordered: every lookup moves the entry to the end, so iteration runs from
	 * the least to the most recently used page.
	 */
	protected val pageCache = LinkedHashMap<BaseSite, XPage<*>>(0, 0.75f, true)
	private var containerId: Int = -1
	protected lateinit var xFragmentManager: FragmentManager
	private var destroyed = false

	// Set while a transition animation is running
	private var transitioning = false

	// Navigation chain serialization
	private var busy = false
	/**
	 * Holds calls that arrived while another navigation call held busy. They are drained one at a
	 * time, oldest first.
	 */
	private val pendingTasks = ArrayList<Runnable>()

	// In-progress exit/enter transition that can be cancelled
	private var pendingTransition: AnimationHelper.TransitionHandle? = null

	/** Returns the page site at the top of the stack, or null if the stack is empty. */
	val topSite: BaseSite? get() = _pageStack.lastOrNull()

	/** Whether this framework has been destroyed. */
	protected val isDestroyed: Boolean get() = destroyed

	/** Whether the current page stack contains only one (or zero) pages. */
	val isSinglePage: Boolean get() = _pageStack.size <= 1

	/**
	 * Returns true when the call was queued. On false the caller now owns busy and must reach
	 * drainPending on every return path; otherwise every later navigation stays queued.
	 */
	private fun enqueueIfBusy(runnable: Runnable): Boolean {
		if (busy) {
			pendingTasks.add(runnable)
			return true
		}
		busy = true
		return false
	}

	private fun cachePage(xPageData: BaseSite, xPage: XPage<*>) {
		pageCache[xPageData] = xPage
	}

	/** Returns the cached page for the given site, or null. */
	fun getCachedPage(xPageData: BaseSite?): XPage<*>? {
		if (xPageData == null) return null
		return pageCache[xPageData]
	}

	/** Finishes any in-progress exit/enter transition animation immediately. */
	protected fun cancelPendingTransition() {
		pendingTransition?.complete()
		pendingTransition = null
	}

	private fun createPage(xPageData: BaseSite): XPage<*> {
		val args = Bundle()
		val page = xPageData.createPage()
		args.putSerializable("XParams", xPageData.params)
		page.xFramework = this
		page.xPageData = xPageData
		page.setArguments(args)
		return page
	}

	private fun addOrShowPage(xPage: XPage<*>) {
		val txn = xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE)
		if (!isPageAdded(xPage)) {
			txn.add(containerId, xPage)
		}
		txn.show(xPage)
		txn.disallowAddToBackStack().commitNowAllowingStateLoss()
	}

	/** Processes the next pending navigation task, if any. */
	private fun drainPending() {
		// busy is released before the next task runs, so that task can claim it again through
		// enqueueIfBusy, and each task drains its successor. The release can happen while a
		// transition is still animating, so the next task first calls finish on that transition.
		busy = false
		pendingTasks.removeFirstOrNull()?.run()
	}

	fun attach(fragmentActivity: FragmentActivity, viewId: Int) {
		// Removes the provider that FragmentActivity registers under this key, so the fragment
		// manager's state is not written into the saved-state bundle.
		fragmentActivity.savedStateRegistry.unregisterSavedStateProvider("android:support:fragments")
		var xFrameworkFragment: XFrameworkFragment?

		val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag("XFrameworkFragment")
		// The container found by tag is reused, so a second attach does not add a duplicate.
		// commitNow makes its child manager usable by the lines below.
		if (fragment is XFrameworkFragment) {
			xFrameworkFragment = fragment
			fragmentActivity.supportFragmentManager
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_NONE)
				.show(xFrameworkFragment)
				.disallowAddToBackStack()
				.commitNowAllowingStateLoss()
		} else {
			xFrameworkFragment = XFrameworkFragment()
			fragmentActivity.supportFragmentManager
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_NONE)
				.add(viewId, xFrameworkFragment, "XFrameworkFragment")
				.disallowAddToBackStack()
				.commitNowAllowingStateLoss()
		}

		this.xFragmentManager = xFrameworkFragment.getChildFragmentManager()
		containerId = xFrameworkFragment.viewId
	}

	/** Whether the given page is currently added to the view hierarchy. */
	protected fun isPageAdded(xPage: XPage<*>?): Boolean {
		return xPage?.isAdded ?: false
	}

	fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (destroyed) return false
		return currentPage?.onKeyDown(keyCode, event) ?: false
	}

	fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		if (destroyed) return false
		return currentPage?.onKeyUp(keyCode, event) ?: false
	}

	@CallSuper
	open fun onDestroy() {
		destroyed = true
		pendingTransition?.cancel()
		pendingTransition = null
	}

	/**
	 * Rebuilds fragments for the sites still in the stack. Each site is already in the stack, so
	 * openPage does not append and the loop never modifies the list it iterates. The holder only
	 * signals start and runs no animation.
	 */
	fun onRestorePage() {
		destroyed = false
		currentPage = null
		onClearStack()
		for (site in _pageStack) {
			openPage(site, object : AnimatorHolder() {
				override fun doAnimation(oldView: View?, newView: View?, lst: AnimatorHolder.AnimatorCallback?) {
					lst?.onStart()
				}
			}, null)
		}
	}

	/**
	 * Opens a new page. Dispatches to REPLACE, HIDE_ADD, REMOVE_ADD, or normal add
	 * based on [BaseSite.getType]. Animates enter/exit based on [BaseSite.getAnimType].
	 */
	fun openPage(xPageData: BaseSite, holder: AnimatorHolder? = null, runOnFinish: Runnable? = null) {
		if (destroyed) return
		// A queued call re-enters with the same arguments once the running call drains.
		if (enqueueIfBusy({ openPage(xPageData, holder, runOnFinish) })) return

		cancelPendingTransition()

		val oldSite = _pageStack.lastOrNull()
		// A site already in the stack keeps its position; it is not moved to the top.
		if (!_pageStack.contains(xPageData)) {
			_pageStack.add(xPageData)
		}
		val oldPage = currentPage
		// A cached page is reused, so reopening a site keeps its fragment instance.
		val newPage = getCachedPage(xPageData) ?: createPage(xPageData)
		cachePage(xPageData, newPage)
		currentPage = newPage
		val pageType = xPageData.pageType

		when (pageType) {
			PageType.OPEN_REPLACE -> {
				// Old page leaves the cache now; it stays visible until the animation
				// finishes and is then removed from the fragment manager
				removeCachedPage(oldSite)
				addOrShowPage(newPage)
				transitioning = true
				pendingTransition = AnimationHelper.animateExit(oldPage?.view, newPage.view, xPageData.animType, holder, Runnable {
					transitioning = false
					oldPage?.let { xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(it).disallowAddToBackStack().commitNowAllowingStateLoss() }
					runOnFinish?.run()
				})
			}
			PageType.OPEN_HIDE_ADD, PageType.OPEN_REMOVE_ADD -> {
				// New page added on top; old page hidden/removed after animation finishes
				addOrShowPage(newPage)
				oldPage?.onPause()
				transitioning = true
				pendingTransition = AnimationHelper.animateExit(oldPage?.view, newPage.view, xPageData.animType, holder, Runnable {
					transitioning = false
					oldPage?.let {
						val txn = xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE)
						if (xPageData.pageType == PageType.OPEN_REMOVE_ADD) {
							txn.remove(it)
						} else {
							txn.hide(it)
						}
						txn.disallowAddToBackStack().commitNowAllowingStateLoss()
					}
					runOnFinish?.run()
				})
			}
			else -> {
				oldPage?.onPause()
				addOrShowPage(newPage)
				transitioning = true
				pendingTransition = AnimationHelper.animateExit(oldPage?.view, newPage.view, xPageData.animType, holder, Runnable {
					transitioning = false
					runOnFinish?.run()
				})
			}
		}
		// Runs right after the animation starts, not after it ends.
		drainPending()
	}

	/** Removes a page from the page stack, the cache and the fragment manager. */
	fun removePage(xPageData: BaseSite?) {
		if (destroyed) return
		if (xPageData == null) return
		if (enqueueIfBusy({ removePage(xPageData) })) return
		val xPage = getCachedPage(xPageData)
		removeCachedPage(xPageData)
		_pageStack.remove(xPageData)
		if (xPage != null && xPage == currentPage) {
			currentPage = getCachedPage(_pageStack.lastOrNull())
		}
		if (xPage != null && isPageAdded(xPage)) {
			xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(xPage).disallowAddToBackStack().commitNowAllowingStateLoss()
		}
		drainPending()
	}

	/** Removes all added pages from the fragment manager and clears the page stack. */
	fun clearAll() {
		cancelPendingTransition()
		currentPage = null
		// Pages are collected before onClearStack runs, so the list reflects the cache as it was,
		// and all removals go in one transaction.
		val removedPages = ArrayList<XPage<*>>()
		for (entry in pageCache.entries) {
			if (entry.value.isAdded()) {
				removedPages.add(entry.value)
			}
		}
		onClearStack()
		_pageStack.clear()
		if (removedPages.size > 0) {
			val txn = xFragmentManager.beginTransaction()
			txn.setTransition(FragmentTransaction.TRANSIT_NONE)
			for (xPage in removedPages) {
				txn.remove(xPage)
			}
			txn.disallowAddToBackStack().commitNowAllowingStateLoss()
		}
	}

	protected open fun onClearStack() {
		// The base implementation throws, so subclasses must override this before clearAll or
		// onRestorePage is used.
		throw NullPointerException()
	}

	/** Removes and returns a page from the cache by site. */
	protected open fun removeCachedPage(xPageData: BaseSite?): XPage<*>? {
		if (xPageData == null) return null
		return pageCache.remove(xPageData)
	}

	protected open fun onPageSwitching(xPage: XPage<*>?, xPageData: BaseSite?, sourceData: Bundle) {
		// Throws in the base class. Subclasses must override this before back reaches a linked
		// page or backTo is called.
		throw NullPointerException()
	}

	/**
	 * Navigates back to the previous page in the stack.
	 * If the closed page is linked to the previous one, [XPage.dispatchResult] is called
	 * on the previous page with the given [paramsMap] once the animation finishes.
	 *
	 * @param paramsMap Result data passed to the previous page
	 * @param animType  Animation type, or null to use the closed page's animation type
	 * @param holder    Custom animation holder, or null to use built-in animations
	 * @return true if pages remain on the stack after going back, false otherwise
	 */
	fun back(paramsMap: HashMap<String, Any>? = null, animType: Int? = null, holder: AnimatorHolder? = null): Boolean {
		if (destroyed) return false
		// A queued call also returns false, so false does not by itself mean the stack is empty.
		if (enqueueIfBusy({ back(paramsMap, animType, holder) })) return false

		cancelPendingTransition()

		val curLayer = currentPage
		if (curLayer == null || _pageStack.isEmpty()) {
			drainPending()
			return false
		}

		// Example: with stack [A, B], B is popped and A becomes current. With only [A], A is
		// popped, the current page becomes null and false is returned.
		val curPageData = _pageStack.removeLast()
		val resolvedAnimType = animType ?: curPageData.animType
		removeCachedPage(curPageData)
		val xPageData = _pageStack.lastOrNull()
		var preLayer = getCachedPage(xPageData)
		// The previous page may have left the cache; if so, a fresh instance is created from its
		// site.
		if (preLayer == null && xPageData != null) {
			preLayer = createPage(xPageData)
			cachePage(xPageData, preLayer)
		}
		// A result is passed back only when the closed page names the new top as its linked site.
		val isTargetPage = curPageData.site == xPageData
		val bundle = Bundle()
		// Uses the same key that createPage uses for page arguments.
		bundle.putSerializable("XParams", paramsMap)

		if (isTargetPage) {
			onPageSwitching(preLayer, curPageData, bundle)
		}
		this.currentPage = preLayer
		if (preLayer != null) {
			val isAdded = isPageAdded(preLayer)
			addOrShowPage(preLayer)
			// A page that was already added gets no lifecycle change from this transaction, so it
			// is resumed explicitly.
			if (isAdded) {
				preLayer.onResume()
			}
		}
		// The leaving page is shown and brought to front so its exit animation plays over the
		// revealed page. It is removed from the fragment manager only when the animation ends.
		if (isPageAdded(curLayer)) {
			xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).show(curLayer).disallowAddToBackStack().commitNowAllowingStateLoss()
		}
		val pageToResult = preLayer
		val isLinked = isTargetPage
		transitioning = true
		curLayer.view?.bringToFront()
		pendingTransition = AnimationHelper.animateEnter(curLayer.view, preLayer?.view, resolvedAnimType, holder, Runnable {
			transitioning = false
			xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(curLayer).disallowAddToBackStack().commitNowAllowingStateLoss()
			if (isLinked) {
				pageToResult?.dispatchResult(curPageData, bundle)
			}
		})

		drainPending()
		return !_pageStack.isEmpty()
	}

	/**
	 * Navigates back to a specific page in the stack, removing all pages above it.
	 *
	 * @param toPageData The target page to return to, or null to go back one page
	 * @param paramsMap  Result data passed to the target page
	 * @param animType   Animation type, or null to use the current page's animation type
	 * @param holder     Custom animation holder, or null to use built-in animations
	 */
	fun backTo(toPageData: BaseSite?, paramsMap: HashMap<String, Any>? = null, animType: Int? = null, holder: AnimatorHolder? = null) {
		if (destroyed) return
		// A null target means a single back step; back does its own queueing.
		if (toPageData == null) {
			back(paramsMap, animType, holder)
			return
		}
		if (enqueueIfBusy({ backTo(toPageData, paramsMap, animType, holder) })) return

		cancelPendingTransition()

		val curLayer = currentPage ?: run {
			drainPending()
			return
		}
		val topSite = _pageStack.lastOrNull()
		val resolvedAnimType = animType ?: curLayer.xPageData.animType
		val page = getCachedPage(toPageData)
		// Going back to the page already on screen does nothing.
		if (page == curLayer) {
			drainPending()
			return
		}
		val isNewPage = page == null
		var toLayer = page
		if (toLayer == null) {
			toLayer = createPage(toPageData)
			cachePage(toPageData, toLayer)
		}
		val bundle = Bundle()
		bundle.putSerializable("XParams", paramsMap)
		// Called with the site being left, before the stack is trimmed.
		onPageSwitching(toLayer, topSite, bundle)
		this.currentPage = toLayer
		val pagesToRemove = ArrayList<XPage<*>>()
		val sitesToRemove = ArrayList<BaseSite>()
		// Walks down from the top until it reaches the target. Example: stack [A, B, C, D] with
		// target B removes D, then C. If the target is not in the stack, every site is removed.
		var i = 0
		val size = _pageStack.size
		while (i < size) {
			val xPageData = _pageStack[_pageStack.size - 1 - i]
			if (xPageData == toPageData) {
				break
			}
			sitesToRemove.add(xPageData)
			getCachedPage(xPageData)?.let { pagesToRemove.add(it) }
			i++
		}
		for (xPageData in sitesToRemove) {
			_pageStack.remove(xPageData)
			removeCachedPage(xPageData)
		}
		addOrShowPage(toLayer)
		if (!isNewPage) {
			toLayer.onResume()
		}
		// The current page is kept out of this batch so it stays for the exit animation; it is
		// removed on completion.
		pagesToRemove.remove(curLayer)
		val removeTxn = xFragmentManager.beginTransaction()
		for (xPage in pagesToRemove) {
			removeTxn.remove(xPage)
		}
		removeTxn.disallowAddToBackStack()
		removeTxn.commitNowAllowingStateLoss()
		if (isPageAdded(curLayer)) {
			xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).show(curLayer).disallowAddToBackStack().commitNowAllowingStateLoss()
		}
		transitioning = true
		curLayer.view?.bringToFront()
		pendingTransition = AnimationHelper.animateEnter(curLayer.view, toLayer.view, resolvedAnimType, holder, Runnable {
			transitioning = false
			xFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).remove(curLayer).disallowAddToBackStack().commitNowAllowingStateLoss()
			// Unlike back, the result is dispatched to the target whether or not the page being
			// left is linked to it.
			if (topSite != null) {
				toLayer.dispatchResult(topSite, bundle)
			}
		})

		drainPending()
	}
}
