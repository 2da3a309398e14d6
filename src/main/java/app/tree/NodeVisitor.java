/*
 * Visits a TreeNode together with its position in a flattened node list.
 */
package app.tree;

/**
 * 访问扁平化集合中的 TreeNode
 */

public interface NodeVisitor {


    void visit(TreeNode node, int position);

}
