/*
 * Turns a flat node list into a depth-first ordered list. flatten first links parents and children
 * by matching IDs, then walks from each root and marks nodes checked down to a given level.
 * filterVisible keeps the roots and every node whose parent is checked, and refreshes each kept
 * node's index from its checked state. The checked flag therefore acts as "expanded": a node's
 * children are listed only while it is checked.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 树形结构的工具类：建立节点的父子关系并转换为扁平化集合
 */

public class TreeUtils {


    /**
     * 递归地把节点及其子节点加入集合
     *
     * @param treeNodes          存放结果的扁平化集合
     * @param node               当前节点
     * @param defaultExpandLevel 默认展开的层级
     * @param level              当前节点所在层级，根节点为 1
     */


    public static <T, B> void collectTree(List<TreeNode> treeNodes, TreeNode<T, B> node, int defaultExpandLevel, int level) {

        // Adding the node before recursing gives preorder: a root R with children A and B, where A
        // has child C, yields R, A, C, B.
        treeNodes.add(node);

        if (node.checkable) {


//            层级不超过默认展开层级时设为选中

            if (defaultExpandLevel >= level) {
                // Level counts from 1 at the roots, so with defaultExpandLevel 1 only roots are
                // checked; filterVisible then shows roots and their children but no grandchildren.
                // Nodes below the level keep whatever checked state they had.
                node.setChecked(true);
            }

        }


        //叶子节点无需继续递归

        if (node.isLeaf()) return;

        for (int i = 0; i < node.getChildren().size(); i++) {

            collectTree(treeNodes, node.getChildren().get(i), defaultExpandLevel, level + 1);
        }

    }

    /**
     * 建立节点之间的父子关系
     *
     * @param treeNode 所有节点的集合
     */

    public static List<TreeNode> linkNodes(List<TreeNode> treeNode) {


        // Compares each pair once, in either direction, so list order does not matter. Children
        // are appended on every match, so a second call on the same nodes adds them again. With
        // duplicate IDs, a node can land in several children lists while parent keeps the last
        // match.
        for (int i = 0; i < treeNode.size(); i++) {


            TreeNode n1 = treeNode.get(i);

            for (int j = i + 1; j < treeNode.size(); j++) {

                TreeNode n2 = treeNode.get(j);
                // String 类型的 ID 用 equals 比较，其他类型用 Objects.equals 比较
                if (n2.getParentId() instanceof String) {

                    if (n2.getParentId().equals(n1.getNodeId())) {
                        n1.getChildren().add(n2);
                        n2.setParent((n1));


                    } else if (n2.getNodeId().equals(n1.getParentId())) {

                        n2.getChildren().add(n1);
                        n1.setParent(n2);

                    }
                } else {

                    // Objects.equals treats two nulls as equal, so a null parentId links to a node
                    // whose nodeId is null.
                    if (Objects.equals(n2.getParentId(), n1.getNodeId())) {
                        n1.getChildren().add(n2);
                        n2.setParent((n1));


                    } else if (Objects.equals(n2.getNodeId(), n1.getParentId())) {
                        n2.getChildren().add(n1);
                        n1.setParent(n2);

                    }

                }


            }
        }


        return treeNode;

    }


    /**
     * Keeps input order and, as a side effect, sets the index of each kept node; nodes under an
     * unchecked parent are dropped even if they are checked themselves.
     */
    public static List<TreeNode> filterVisible(List<TreeNode> treeNodes) {

        ArrayList<TreeNode> nodes = new ArrayList<>();

        for (TreeNode node : treeNodes) {

            if (node.isRoot() || node.isParentChecked()) {

                updateIndex(node);

                nodes.add(node);
            }

        }

        return nodes;

    }

    /**
     * A root is any node whose parent was never set, including a node whose parentId matched no
     * other node.
     */
    public static List<TreeNode> getRoots(List<TreeNode> treeNodes) {

        ArrayList<TreeNode> root = new ArrayList<>();

        for (TreeNode node : treeNodes) {

            if (node.isRoot()) {
                root.add(node);
            }

        }
        return root;
    }

    /**
     * 关联节点后按深度优先顺序生成扁平化集合
     */

    public static List<TreeNode> flatten(List<TreeNode> nodes, int expandLevel) {

        ArrayList<TreeNode> dest = new ArrayList<>();


        /**
         * 给每一个节点添加上父节点和子节点
         */
        linkNodes(nodes);

        List<TreeNode> roots = getRoots(nodes);

        /**
         * 深度优先遍历每个根节点
         */
        for (TreeNode root : roots) {

            // Each root starts at level 1, so expandLevel 0 leaves every node unchecked by this
            // pass.
            collectTree(dest, root, expandLevel, 1);


        }

        return dest;
    }


    /**
     * 根据展开状态更新节点的 index
     */
    public static void updateIndex(TreeNode node) {

        //        目前是在展开的状态-------expandedIndex
        if (node.getChildren().size() > 0 && node.isChecked()) {

            // Both index fields start at -1, so this yields -1 unless they were set elsewhere;
            // leaves always get -1.
            node.setIndex(node.expandedIndex);
//            目前是在关闭的状态-------collapsedIndex
        } else if (node.getChildren().size() > 0 && !node.isChecked()) {
            node.setIndex(node.collapsedIndex);
        } else {
            node.setIndex(-1);
        }


    }


}
