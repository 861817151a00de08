/*
 * Abstract Fragment base for pages. It finds its ViewModel class from its own generic argument and
 * obtains the ViewModel in onAttach. In onCreate it copies xFramework, xPageData and the "XParams"
 * map from the arguments into the ViewModel, then fires the ViewModel's setup hooks. Later
 * lifecycle callbacks are forwarded to the ViewModel, and a matched back key press and release
 * reaches vm.onBack. Result callbacks live in xPageData.listeners until dispatchResult uses them
 * once. xFramework and xPageData must be assigned before onCreate runs.
 */
package cn.garmevio.xframework

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import cn.garmevio.framework.BaseSite

import java.lang.reflect.ParameterizedType

abstract class XPage<T : XViewModel> : Fragment() {

    protected lateinit var vm:T

    lateinit var xFramework: XFramework

    lateinit var xPageData: BaseSite

    private var backPressed: Boolean = false

    companion object ViewModelClassResolver {

        /**
         * 通过Fragment获取对应的ViewModel类对象，获取失败时返回XViewModel
         * @param o 传入Fragment的实例对象
         */
        fun resolveViewModelClass(o: Any): Class<out XViewModel> {
            return try {
                // This works only when the concrete class directly extends XPage with a plain
                // class argument, e.g. class LoginPage : XPage<LoginVM>() gives LoginVM. A
                // subclass of LoginPage has a non-parameterized superclass, so the cast throws and
                // the fallback is used.
                val type = (o.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                type as Class<out XViewModel>
            } catch (e: Exception) {
                XViewModel::class.java
            }
        }

    }
    private fun initViewModel() {
        // ViewModelProvider(this) scopes the instance to this fragment, so the same ViewModel is
        // returned when the page is recreated.
        vm = ViewModelProvider(this).get(resolveViewModelClass(this) as Class<T>)
    }
    /**
     * 设置传参回调
     */
    fun addListener(pageData: BaseSite, listener: ParamsCallback?) {
        // A null listener is ignored; a second listener for the same site replaces the first.
        listener?.let { xPageData.listeners[pageData] = it }
    }

    open fun onViewReady(view: View) {
    }

    @CallSuper
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed on press and only remembered. Any other key clears the flag, so
        // the next release does not count as back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true
            return true
        }
        backPressed = false
        return false
    }

    @CallSuper
    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // onBackPressed runs only when the release follows a back press seen by this page.
        if (backPressed) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backPressed = false
                onBackPressed()
                return true
            }
        }
        backPressed = false
        return false
    }

    @CallSuper
    protected open fun onBackPressed() {
        vm.onBack()
    }

    /**
     * 将结果分发给对应的传参回调，之后移除该回调
     */
    @CallSuper
    open fun dispatchResult(pageData: BaseSite, bundle: Bundle) {
        // The callback receives the "XParams" value if it is a HashMap, otherwise an empty map.
        // The entry is then removed whether or not a callback existed, so each callback fires at
        // most once.
        val callback = xPageData.listeners[pageData]
        callback?.apply {
            bundle.get("XParams").apply {
                applyParams(this as? HashMap<String, Any?> ?: HashMap())
            }
        }
        removeListener(pageData)
    }

    fun removeListener(pageData: BaseSite?) {
        pageData?.let { xPageData.listeners.remove(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化ViewModel中参数
        vm.xFramework = xFramework
        vm.xPageData = xPageData
        //获取输入参数
        vm.params.run {
            // params outlives recreation inside the ViewModel, so it is cleared before being
            // refilled from the current arguments. Non-String keys are dropped.
            clear()
            arguments?.apply {
                val params = get("XParams") as? HashMap<*, *>
                params?.forEach {
                    if (it.key is String) {
                        put(it.key as String, it.value)
                    }
                }
            }
        }
        // Fixed hook order: restore state, raw arguments, then parsed params. onViewReady and
        // onPageReady follow in onViewCreated.
        vm.onRestoreState(savedInstanceState)
        vm.onArguments(arguments)
        vm.onParamsReady(vm.params)
    }

    protected abstract fun initView(view: View)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Subclasses fill this FrameLayout in initView. Being clickable, it consumes touches so
        // they do not reach views stacked beneath.
        return FrameLayout(container!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isClickable = true
        }
    }
    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        vm.onDestroy()
    }
    @CallSuper
    override fun onDetach() {
        super.onDetach()
    }
    @CallSuper
    override fun onPause() {
        super.onPause()
        vm.onPause()
    }
    @CallSuper
    override fun onResume() {
        super.onResume()
        vm.onResume()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // The ViewModel writes its state before the Fragment's own state is saved.
        vm.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }
    @CallSuper
    override fun onStart() {
        super.onStart()
        vm.onStart()
    }
    @CallSuper
    override fun onStop() {
        super.onStop()
        vm.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        onViewReady(view)
        vm.onPageReady()
    }

}
