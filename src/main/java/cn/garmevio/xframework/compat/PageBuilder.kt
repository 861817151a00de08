/*
 * Fluent builder that collects an animator, an animation type and a params map, then opens a page
 * through the framework. open takes the framework from the context when it provides one, otherwise
 * from the current page, and returns silently if neither exists. It then fills the given BaseSite,
 * always targeting XCompatPage, and opens it. Finally it registers the callback on the parent
 * page.
 */
package cn.garmevio.xframework.compat

import android.content.Context
import cn.garmevio.framework.AnimatorHolder
import cn.garmevio.framework.BaseSite
import cn.garmevio.xframework.PageType
import cn.garmevio.xframework.ParamsCallback
import cn.garmevio.xframework.XFramework
import cn.garmevio.xframework.XFrameworkProvider

class PageBuilder(
    private val baseSite: BaseSite,
    private val pageType: PageType
) {
    private var animator: AnimatorHolder? = null
    private var animType = 0
    private var params: HashMap<String, Any?>? = null
    private var tag: String? = null

    fun start(context: Context) {
        open(context, null)
    }

    fun open(context: Context, callback: ParamsCallback?) {
        val parent = XFramework.getCurrentPage(context)
        val framework = if (context is XFrameworkProvider) {
            context.xFramework
        } else {
            parent?.xFramework
        }
        framework ?: return

        baseSite.pageType = pageType
        baseSite.clazz = XCompatPage::class.java
        baseSite.params = params
        // The same map object is stored as both params and resultParams.
        baseSite.resultParams = params
        baseSite.site = framework.topSite
        // The animation type travels in requestCode, so withAnimType(2) opens the site with
        // requestCode 2.
        baseSite.requestCode = animType
        baseSite.title = tag

        framework.openPage(baseSite, animator)
        // Without a current page, the callback is not registered.
        parent?.addListener(baseSite, callback)
    }

    fun withAnimator(holder: AnimatorHolder?): PageBuilder {
        this.animator = holder
        return this
    }

    fun withAnimType(animType: Int): PageBuilder {
        this.animType = animType
        return this
    }

    fun withParams(paramsMap: HashMap<String, Any?>?): PageBuilder {
        this.params = paramsMap
        return this
    }
}
