/*
 * Lets an object expose a TreeNode, or null when it has none.
 */
package tree

interface NodeProvider {
    val node: TreeNode?
}
