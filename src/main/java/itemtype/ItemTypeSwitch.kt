/*
 * Derives itemType from isGroupHeader: true gives -99 and false gives -100, so implementers only
 * report the header flag.
 */
package itemtype

/**
 * 通过开关控制 生成特定type
 */
interface ItemTypeSwitch : ItemType {
    /**
     * 使用type 标记，状态
     */
    fun isGroupHeader(): Boolean

    override val itemType: Int get() = if (isGroupHeader()) TYPE_GROUP_HEADER else TYPE_GROUP_ITEM

    companion object {
        private const val TYPE_GROUP_HEADER = -99
        private const val TYPE_GROUP_ITEM = -100
    }


}
