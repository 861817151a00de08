/*
 * Extends XFramework with a compatibility layer over its stack of BaseSite records and their
 * cached pages. Activity lifecycle, result and permission callbacks go to the XCompatPage
 * instances that are currently added, starting at the top of the stack, and each public dispatch
 * first cancels any pending transition. Query helpers search pageSites by exact class, by
 * assignability or by layer, where only add-type PageTypes start a new layer. Removing or clearing
 * cached pages marks XCompatPage instances as needing destruction.
 */
package cn.garmevio.xframework.compat

import android.content.Intent
import android.os.Bundle
import cn.garmevio.framework.BaseSite
import cn.garmevio.framework.IPage
import cn.garmevio.xframework.PageType
import cn.garmevio.xframework.XFramework
import cn.garmevio.xframework.XPage

class XCompatFramework : XFramework() {

    companion object {

        @JvmStatic
        fun ofReplace(clazz: Class<out BaseSite>): PageBuilder {
            // The site class needs an accessible no-argument constructor, or the reflective call
            // throws.
            return PageBuilder(clazz.getDeclaredConstructor().newInstance(), PageType.OPEN_REPLACE)
        }

        @JvmStatic
        fun ofPopup(clazz: Class<out BaseSite>): PageBuilder {
            // This instance is only used to read popupType for remove and gone, which each build a
            // second instance for the builder; any other popupType reuses it with OPEN_ADD.
            val s = clazz.getDeclaredConstructor().newInstance()
            if (s.popupType == BaseSite.PopupType.remove) {
                return PageBuilder(clazz.getDeclaredConstructor().newInstance(), PageType.OPEN_REMOVE_ADD)
            } else if (s.popupType == BaseSite.PopupType.gone) {
                return PageBuilder(clazz.getDeclaredConstructor().newInstance(), PageType.OPEN_HIDE_ADD)
            }
            return PageBuilder(s, PageType.OPEN_ADD)
        }
    }

    /**
     * Passes the call to the added pages from the top of the stack down,
     * stopping as soon as one of them returns true.
     */
    private fun dispatchToPages(run: (XCompatPage) -> Boolean) {
        // The loop runs over a reversed copy, so pages are visited from the top of the stack down.
        val it = pageSites.reversed().iterator()
        while (it.hasNext()) {
            val site = it.next()
            val page = getCachedPage(site)
            // Pages that are not XCompatPage, or are not added, are skipped and do not end the
            // loop.
            if (page is XCompatPage && page.isAdded) {
                val dispatched = run(page)
                if (dispatched) {
                    break
                }
            }
        }
    }

    override fun onDestroy() {
        // Each lambda returns false, so every added page gets onDestroy2 before the base teardown
        // runs.
        dispatchToPages { it.onDestroy2(); false }
        super.onDestroy()
    }

    override fun onClearStack() {
        // Each cached XCompatPage is marked before the whole cache is emptied.
        val it = pageCache.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (entry.value is XCompatPage) {
                (entry.value as XCompatPage).markNeedsDestroy()
            }
        }
        pageCache.clear()
    }

    override fun removeCachedPage(xPageData: BaseSite?): XPage<*>? {
        // The page from the base class is marked and returned unchanged, and may be null.
        val page = super.removeCachedPage(xPageData)
        if (page is XCompatPage) {
            page.markNeedsDestroy()
        }
        return page
    }

    override fun onPageSwitching(xPage: XPage<*>?, xPageData: BaseSite?, bundle: Bundle) {
        // Only XCompatPage receives the site and bundle as arguments.
        if (xPage is XCompatPage) {
            xPage.setArguments(xPageData, bundle)
        }
    }

    fun copySites(): ArrayList<BaseSite> {
        // A shallow copy of pageStack: the list is new, but it holds the same site objects.
        val list = ArrayList<BaseSite>()
        for (site in pageStack) {
            list.add(site)
        }
        return list
    }

    fun collectPages(): Array<IPage?> {
        val list = ArrayList<IPage>()
        for (site in pageStack) {
            val page = getCachedPage(site)
            // Only ICompatXPage pages with a non-null getPage are collected, in pageStack order.
            if (page is ICompatXPage) {
                val p = (page as ICompatXPage).getPage()
                if (p != null) {
                    list.add(p!!)
                }
            }
        }
        if (list.size > 0) {
            val pages = arrayOfNulls<IPage>(list.size)
            for (i in 0 until list.size) {
                pages[i] = list.get(i)
            }
            return pages
        }
        // When nothing is collected, the result is an array with one null element, not an empty
        // array.
        return arrayOfNulls(1)
    }

    fun copySiteLists(): Array<ArrayList<BaseSite>> {
        return arrayOf(copySites())
    }

    fun getCurrentPage2(): IPage? {
        val page = currentPage
        if (page == null) {
            return null
        }
        if (page is ICompatXPage) {
            // Null is returned when there is no current page or it is not an ICompatXPage.
            return (page as ICompatXPage).getPage()
        }
        return null
    }

    fun findSite(clazz: Class<out BaseSite>?): BaseSite? {
        if (clazz == null) {
            return null
        }
        // Classes must match exactly, so subclasses are skipped; the search starts from the bottom
        // at index 0.
        for (i in pageSites.indices) {
            val site = pageSites.get(i)
            if (site.javaClass === clazz) {
                return site
            }
        }
        return null
    }

    /**
     * 根据层级获取栈中的site
     * @param layerNum 层级, 0从最后一个元素获取,每回退一层, 层级递增
     */
    fun getSiteByLayer(layerNum: Int): BaseSite? {
        // Zero or a negative layer gives the top site, or null on an empty stack.
        if (layerNum <= 0) {
            if (pageSites.size > 0) {
                return pageSites.last()
            }
            return null
        }
        // For the stack [A add, B replace, C add] with C on top, layer 1 gives this trace: C is
        // checked with n=0 and raises n to 1, then B is returned. A layer past the last add-type
        // site gives null.
        var n = 0
        var i = 0
        while (i < pageSites.size) {
            val site = pageSites.get(pageSites.size - 1 - i)
            if (n == layerNum) {
                return site
            }
            if (site.pageType === PageType.OPEN_HIDE_ADD
                || site.pageType === PageType.OPEN_REMOVE_ADD
                || site.pageType === PageType.OPEN_ADD
            ) {
                n++
            }
            i++
        }
        return null
    }

    fun findSiteClass(clazz: Class<out BaseSite>?): Class<out BaseSite>? {
        if (clazz == null) {
            return null
        }
        for (i in pageSites.indices) {
            val site = pageSites.get(i)
            // Returns the concrete class of the first site from the bottom that is clazz or one of
            // its subclasses.
            if (clazz.isAssignableFrom(site.javaClass)) {
                return site.javaClass
            }
        }
        return null
    }

    fun indexOfSite(clazz: Class<out BaseSite>?): Int {
        // The match is exact, and the index counts from the bottom; -1 means no match, including
        // for a null clazz.
        for (i in pageSites.indices) {
            val site = pageSites.get(i)
            if (site.javaClass === clazz) {
                return i
            }
        }
        return -1
    }

    val lastIndex: Int
        get() {
            // An empty stack and a one-site stack both give 0.
            if (pageSites.size == 0) return 0
            return pageSites.size - 1
        }

    fun dispatchActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        cancelPendingTransition()
        // The page's own result is returned, so the first page that handles the result stops the
        // dispatch.
        dispatchToPages {
            it.dispatchActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    fun dispatchCreate(savedInstanceState: Bundle?) {
        cancelPendingTransition()
        dispatchToPages { it.onCreate2(savedInstanceState); false }
    }

    fun dispatchPause() {
        cancelPendingTransition()
        dispatchToPages { it.onPause(); false }
    }

    fun dispatchRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        cancelPendingTransition()
        // The page's result is returned here too, so handling stops at the first page that returns
        // true.
        dispatchToPages {
            it.dispatchPermissionResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    fun dispatchRestoreInstanceState(savedInstanceState: Bundle?) {
        cancelPendingTransition()
        dispatchToPages { it.onRestoreState(savedInstanceState); false }
    }

    fun dispatchResume() {
        cancelPendingTransition()
        dispatchToPages { it.onResume(); false }
    }

    fun dispatchSaveInstanceState(outState: Bundle?) {
        cancelPendingTransition()
        dispatchToPages { it.onSaveState(outState); false }
    }

    fun dispatchStart() {
        cancelPendingTransition()
        dispatchToPages { it.onStart2(); false }
    }

    fun dispatchStop() {
        cancelPendingTransition()
        dispatchToPages { it.onStop2(); false }
    }

    /**
     * Removes sites from the top of the stack down to and including the
     * first one that was opened as an added layer.
     */
    fun activateTopSite() {
        // Nothing is removed once the framework is destroyed.
        if (isDestroyed) {
            return
        }
        // This iterates a reversed copy, so removePage does not disturb the loop. For [A add, B
        // replace, C replace] with C on top, it removes C and B with n still 0, then A, and stops.
        // With no add-type site, every site is removed.
        val it = pageSites.reversed().iterator()
        var n = 0
        while (it.hasNext()) {
            val page = it.next()
            if (page.pageType === PageType.OPEN_HIDE_ADD
                || page.pageType === PageType.OPEN_REMOVE_ADD
                || page.pageType === PageType.OPEN_ADD
            ) {
                n++
            }
            removePage(page)
            if (n == 1) {
                break
            }
        }
    }

    fun setSites(list: List<BaseSite>) {
        (pageSites as MutableList).clear()
        (pageSites as MutableList).addAll(list)
    }
}
