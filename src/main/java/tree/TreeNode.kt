/*
 * Base tree node whose getChildren returns its child nodes, or null.
 */
package tree

abstract class TreeNode {
    /**
     * 作为父节点的item
     */
    abstract fun getChildren(): List<TreeNode>?
}
