/*
 * Four field-less constants; their declaration order fixes ordinal() and values().
 */
package cn.garmevio.xframework

/**
 * How XFramework adds a page over the current one (PageSpec.pageType).
 */
enum class PageType {
    OPEN_REPLACE, OPEN_ADD, OPEN_HIDE_ADD, OPEN_REMOVE_ADD
}
