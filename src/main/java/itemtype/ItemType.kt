package itemtype

/**
 * 自定义 rv 的 type
 */
interface ItemType {
    /**
     * 当前rv 中的type
     */
    val itemType: Int
}
