/*
 * Tree node carrying an expanded flag that starts out true.
 */
package tree

abstract class ExpandableNode : TreeNode() {
    var expanded: Boolean = true
}
