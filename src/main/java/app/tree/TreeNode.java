/*
 * Represents a tree node that links to its parent by ID. Once TreeUtils.linkNodes matches IDs, it
 * also holds direct links to its parent and children. Depth and root status come from the parent
 * link, not from parentId, so both reflect linking only. The checked flag doubles as the expanded
 * state for TreeUtils: it picks which index a node uses and whether its children are visible.
 * Unchecking cascades to every descendant; checking affects only this node.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点
 * T 节点 ID 与父节点 ID 的类型
 */
public class TreeNode<T, B> {


    /**
     * 父节点
     */
    public TreeNode parent;

    /**
     * 是否展开
     */
    public boolean expanded;
    /**
     * 展开时的索引
     */
    public int expandedIndex = -1;
    /**
     * 关闭的索引
     */
    public int collapsedIndex = -1;
    /**
     * 节点是否选中
     */
    public boolean checked = false;

    //根据展开状态取 expandedIndex、collapsedIndex 或 -1

    public int index = -1;

    /**
     * 节点 ID
     */

    public T nodeId;

    /**
     * Compared with other nodes' nodeId when linking; parent stays null until a match is found.
     */
    public T parentId;
    /**
     * 名称
     */
    public String label;

    public TreeNode() {

    }

    public TreeNode(T nodeId, T parentId, String label) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.label = label;
    }


//    当前节点下的孩子节点

    public List<TreeNode> children = new ArrayList<>();


    public List<TreeNode> getChildren() {
        return children;
    }


    public int getIndex() {
        return index;
    }

    //是否按默认展开层级自动选中
    public boolean checkable = true;


    /**
     * 获取当前的treenode的ID
     */

    public T getNodeId() {
        return nodeId;
    }

    /**
     * Walks parent links recursively: a root gives 0, its child 1, and a grandchild 2.
     */
    public int getDepth() {

        if (parent == null) {
            return 0;
        } else {
            return parent.getDepth() + 1;
        }
    }


    public String getLabel() {
        return label;
    }

    /**
     * 获取当前的父节点
     */

    public TreeNode getParent() {
        return parent;
    }

    /**
     * 父节点的 ID
     */

    public T getParentId() {
        return parentId;
    }


    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Before linking, every node counts as a leaf, because children starts empty.
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 判断父节点是否选中
     */
    public boolean isParentChecked() {

        if (parent == null) {
            return false;
        } else {
            return parent.isChecked();
        }


    }

    /**
     * 判断当前的节点是否为根节点
     */

    public boolean isRoot() {
        return parent == null;
    }


    /**
     * 设置当前树的展开或者关闭
     */

    public void setExpanded(boolean expanded) {

        this.expanded = expanded;

    }


    /**
     * 设置选中状态，取消选中时子节点一并取消
     */
    public void setChecked(boolean checked) {

        this.checked = checked;

        // Unchecking recurses through all descendants, so no checked node remains under an
        // unchecked one; checking does not cascade.
        if (!checked) {

            for (TreeNode node : children) {

//                递归调用---关闭当前父节点下的子节点

                node.setChecked(checked);

            }
        }

    }


    /**
     * 外界如果需要动态改变index----手动设置
     */

    public void setIndex(int index) {

        this.index = index;

    }

    /**
     * 同理可以设置父节点---手动设置
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }


}
