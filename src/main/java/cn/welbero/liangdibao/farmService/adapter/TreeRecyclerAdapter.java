/*
 * Base RecyclerView adapter that shows a tree of TreeNode items as an indented flat list;
 * subclasses supply the row content through bindNodeView and must also create their own view
 * holders. The constructor resets each node, TreeUtils flattens the nodes into allNodes, and then
 * filters those into visibleNodes, which alone drive the item count and binding. Tapping a row
 * flips that node's checked flag, rebuilds visibleNodes, redraws the whole list and then passes
 * the node to the optional NodeVisitor. setNodeChecked writes the expanded flag down through a
 * node's descendants and up through its ancestors.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.tree.TreeNode;
import app.tree.NodeVisitor;
import app.tree.TreeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<TreeNode> allNodes = new ArrayList<>();
    /**
     * Positions passed to bind, toggle and click all index this list, not allNodes.
     */
    public List<TreeNode> visibleNodes = new ArrayList<>();

    public NodeVisitor listener;

    /**
     * Empties each input node's children list and sets its expanded and collapsed icon values
     * before TreeUtils.flatten builds allNodes with defaultExpandLevel.
     */
    public TreeRecyclerAdapter(RecyclerView recyclerView, Context context, final List<TreeNode> treeNodes, int defaultExpandLevel, int expandIcon, int collapseIcon) {
        for (TreeNode item : treeNodes) {
            item.getChildren().clear();
            item.expandedIndex = expandIcon;
            item.collapsedIndex = collapseIcon;
        }
        this.context = context;
        this.allNodes = TreeUtils.flatten(treeNodes, defaultExpandLevel); // 把树结构展开为列表形式
        this.visibleNodes = TreeUtils.filterVisible(this.allNodes); // 在界面上显示的节点
        LayoutInflater.from(context);
    }

    /**
     * 创建树节点返回的树节点View.
     *
     * @param node     树节点
     * @param holder   列表项的 ViewHolder
     * @param position 列表中的子项
     */
    public abstract void bindNodeView(TreeNode node, RecyclerView.ViewHolder holder, int position);


    /**
     * Null entries and leaves are ignored; for any other node the checked flag flips, visibleNodes
     * is rebuilt from allNodes and the whole list is redrawn.
     */
    public void toggleNode(int position) {
        TreeNode expandNode = visibleNodes.get(position);
        if (expandNode != null && ! expandNode.isLeaf()) {
            expandNode.setChecked(! expandNode.isChecked());
            visibleNodes = TreeUtils.filterVisible(this.allNodes);
            notifyDataSetChanged();
        }
    }


    /**
     * Writes the expanded flag, not the checked flag, on the node and recursively on every
     * descendant, then propagates it to the ancestors before a full refresh.
     */
    public void setNodeChecked(TreeNode expandNode, boolean isChecked) {
        expandNode.setExpanded(isChecked);
        setChildrenChecked(expandNode, isChecked);

        TreeNode parentNode = expandNode.getParent();
        if (parentNode != null) {
            updateParentChecked(parentNode, isChecked);
        }
        notifyDataSetChanged();
    }

    public <T, B> void setChildrenChecked(TreeNode<T, B> expandNode, boolean isChecked) {
        if (!expandNode.isLeaf()) {
            expandNode.setExpanded(isChecked);
            for (final TreeNode item : expandNode.getChildren()) {
                setChildrenChecked(item, isChecked);
            }
        } else {
            expandNode.setExpanded(isChecked);
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    /**
     * Setting true marks every ancestor up to the root. Clearing leaves a node set while any of
     * its children is still set, but still walks on to the parent. Example: parent P has set
     * children A and B; clearing A leaves P set because B is, and clearing B afterwards clears P
     * too.
     */
    public final void updateParentChecked(TreeNode expandNode, boolean isChecked) {
        if (isChecked) {
            expandNode.setExpanded(isChecked);
            TreeNode parentNode = expandNode.getParent();
            if (parentNode != null) {
                updateParentChecked(parentNode, isChecked);
            }
        } else {
            boolean brotherChecked = false;
            for (final TreeNode item : (List< TreeNode >) expandNode.getChildren()) {
                if (item.isExpanded()) {
                    brotherChecked = true;
                }
            }
            if (! brotherChecked) {
                expandNode.setExpanded(isChecked);
            }
            TreeNode parentNode = expandNode.getParent();
            if (parentNode != null) {
                updateParentChecked(parentNode, isChecked);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final TreeNode expandNode = visibleNodes.get(position);

        // Indents by 30 pixels per depth level, so a node at depth 2 gets 60 pixels of left
        // padding.
        holder.itemView.setPadding(expandNode.getDepth() * 30 , 3, 3, 3); // 树深度

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNode(position);
                // The listener is optional and receives the entry now at this position in the
                // rebuilt visibleNodes.
                if (listener != null) {
                    listener.visit(visibleNodes.get(position), position);
                }
            }
        });


        bindNodeView(expandNode, holder, position);

    }
}
