/*
 * Holds the settings for one navigation to an XPage: the target class, open mode, title,
 * parameters, request code, animation code and site. createPage builds the target page by
 * reflection.
 */
package cn.garmevio.xframework

import cn.garmevio.framework.BaseSite

/**
 * 用于设置跳转页面的配备
 */
open class PageSpec {
    /**
     * 跳转去的页面的class
     */
    lateinit var clazz: Class<out XPage<*>>
    /**
     * 跳转方式，默认为类型为PageType.OPEN_REPLACE
     */
    var pageType: PageType = PageType.OPEN_REPLACE
    /**
     * 跳转的标题
     */
    var title: String? = null
    /**
     * 可作为参数一同发给跳转页
     */
    var params: HashMap<String, Any?>? = null
    /**
     * startActivityForResult的requestCode
     */
    var requestCode:Int = 0
    /**
     * 进出场动画类型（AnimationHelper.animateEnter/animateExit的代码）
     */
    var animType: Int = 0
    var site:BaseSite? = null
    /**
     * 创建目标页面实例
     */
    open fun createPage(): XPage<*> {
        // Needs a no-argument constructor, and clazz must be assigned first, or this throws.
        return clazz.getDeclaredConstructor().newInstance()
    }

    val listeners = HashMap<BaseSite, ParamsCallback>()
    val arguments = HashMap<String, Any?>()
}
