/*
 * Hosts a page built from its BaseSite inside a fragment-style host and relays lifecycle, key,
 * result and permission events to it. The page is created lazily in createContentView and kept
 * until onDestroyView runs after markNeedsDestroy. Most forwarding is gated by attached, which
 * turns true only on the first onResume, after the page has received vm.params. Results arrive
 * either through setArguments, held until the next resume, or through dispatchResult, forwarded at
 * once.
 */
package cn.garmevio.xframework.compat

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.garmevio.framework.BaseSite
import cn.garmevio.xframework.XViewModel

class XCompatPage : ICompatXPage<XViewModel>() {

    private var site: BaseSite? = null
    private var params: HashMap<String, Any?>? = null
    /**
     * Stays false until the first onResume. Until then, key events fall through to super and the
     * result dispatchers return false.
     */
    private var attached = false
    private var needsDestroy = false
    private var firstResume = true

    override fun initView(view: View) {
        // no-op
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The page survives view recreation. Only the needsDestroy path in onDestroyView clears
        // it, so the next call builds a new one.
        if (page == null) {
            val baseSite = xPageData
            val view = baseSite.createPage(context)
            // default the site title to the page's class name
            if (baseSite.title == null && view != null) {
                baseSite.title = view.javaClass.name
            }
            page = view
        }
        // Throws if createPage returned null on the first call.
        return page!!
    }

    override fun onStart() {
        super.onStart()
        if (attached) {
            page?.onPageShow()
        }
    }

    fun onStop2() {
        if (attached) {
            page?.onPageHide()
        }
    }

    override fun onResume() {
        super.onResume()
        // Site and params stored by setArguments are delivered once and then cleared, so a later
        // resume does not replay them.
        val currentSite = site
        if (currentSite != null) {
            page?.onPageSwitchOut(currentSite.siteId, params)
            params = null
            site = null
        }
        if (firstResume) {
            firstResume = false
            // onPageData runs before attached is set. On the first resume, onPageData is called
            // instead of the page's onResume.
            page?.onPageData(vm.params)
            attached = true
            page?.applyStatusBar()
            page?.onWindowFocus(false)
        } else {
            page?.onResume()
            page?.applyStatusBar()
            page?.onWindowFocus(false)
        }
    }

    override fun onPause() {
        super.onPause()
        if (attached) {
            page?.onPause()
        }
    }

    override fun onDestroyView() {
        if (needsDestroy) {
            needsDestroy = false
            // The flag is cleared first, so each markNeedsDestroy call releases the page at most
            // once.
            page?.onPageResume()
            page = null
        }
        super.onDestroyView()
    }

    fun onCreate2(savedInstanceState: Bundle?) {
        if (attached) {
            page?.onCreate(savedInstanceState)
        }
    }

    fun onDestroy2() {
        if (attached) {
            page?.onDestroy()
        }
    }

    fun onLowMemory2() {
        // Pages have no low-memory hook, and stopping a page still in view would leave it paused.
    }

    override fun onBackPressed() {
        super.onBackPressed()
        page?.onBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (attached) {
            if (page?.handleKeyDown(keyCode, event) == true) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (attached) {
            if (page?.handleKeyUp(keyCode, event) == true) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun dispatchResult(pageData: BaseSite, bundle: Bundle) {
        super.dispatchResult(pageData, bundle)
        // A missing XParams entry yields null params, and forwarding happens only once attached.
        val params = bundle.get("XParams") as HashMap<String, Any?>?
        if (attached) {
            page?.onPageSwitchOut(pageData.siteId, params)
        }
    }

    fun setArguments(baseSite: BaseSite?, bundle: Bundle) {
        this.site = baseSite
        params = bundle.get("XParams") as HashMap<String, Any?>?
    }

    fun markNeedsDestroy() {
        needsDestroy = true
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (!attached) return false
        // Returns false when not attached or when no page exists, so the caller can treat the
        // result as unhandled.
        return page?.handleActivityResult(requestCode, resultCode, data) ?: false
    }

    fun dispatchPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        if (!attached) return false
        return page?.onPermissionResult(requestCode, permissions, grantResults) ?: false
    }

    fun onStart2() {
        if (attached) {
            page?.onPageShow()
        }
    }

    fun onRestoreState(savedInstanceState: Bundle?) {
        if (attached) {
            page?.onRestoreState(savedInstanceState)
        }
    }

    fun onUserLeave() {
        if (attached) {
            page?.onRestart()
        }
    }

    fun onSaveState(outState: Bundle?) {
        if (attached) {
            page?.onSaveState(outState)
        }
    }
}
