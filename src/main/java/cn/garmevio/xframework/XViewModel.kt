/*
 * Base ViewModel paired with an XPage. It receives the page's parsed params, framework and page
 * data, plus lifecycle hooks forwarded in order by the page.
 */
package cn.garmevio.xframework

import android.os.Bundle

import androidx.lifecycle.ViewModel

import cn.garmevio.framework.BaseSite

open class XViewModel : ViewModel() {


    //页面传入的参数
    val params: HashMap<String, Any?> = HashMap<String, Any?>()
    lateinit var xFramework: XFramework
    lateinit var xPageData: BaseSite

    /**
     * The argument is the same map as params.
     */
    open fun onParamsReady(params: HashMap<String, Any?>) {
    }

    open fun onPageReady() {
    }

    /**
     * onRestoreState-->onArguments-->onParamsReady-->onViewReady-->onPageReady
     */
    open fun onArguments(bundle: Bundle?) {
    }

    open fun onBack() {
    }

    /**
     * On a fresh start, savedInstanceState is null.
     */
    open fun onRestoreState(savedInstanceState: Bundle?) {
    }

    open fun onDestroy() {
    }

    open fun onPause() {
    }

    open fun onResume() {
    }

    open fun onSaveState(outState: Bundle) {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }
}
