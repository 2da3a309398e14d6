/*
 * Binds TreeNode rows of a TreeRecyclerAdapter to a check box, a label and an optional icon. The
 * box's checked look comes from the nodes' expanded flags, not from a separate selection field.
 * Each bind sets the shared checkState field and copies it into the row's click handler, which
 * calls setNodeChecked and then reports the node and that copied state to the
 * TreeItemClickListener. For an expanded node with children, updateCheckBox gathers the expanded
 * flags of the node and its whole subtree into checkStates. The box shows checked only when every
 * gathered flag is true.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import app.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {

    public TreeItemClickListener listener2;
    /**
     * 0 means a collapsed node, 1 an expanded root without children, and 2 an expanded non-root
     * leaf. Each bind overwrites it, except the branch for expanded nodes with children, which
     * leaves the previous row's value.
     */
    public int checkState=0;

    /**
     * Scratch list that updateCheckBox refills. It is shared by all rows and holds only the flags
     * of the node processed last.
     */
    public List<Boolean> checkStates=new ArrayList<>();

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<TreeNode> datas,
                                     int defaultExpandLevel, int collapseIcon, int expandIcon) {
        super(mTree, context, datas, defaultExpandLevel, collapseIcon, expandIcon);

    }

    @Override
    public void bindNodeView(TreeNode treeNode, RecyclerView.ViewHolder holder, int position) {
        MyHoder myHolder = (MyHoder) holder;

        if (treeNode.isExpanded()) {

            // An expanded node with children shows a box derived from its subtree.
            if (treeNode.getChildren() != null && treeNode.getChildren().size() >0) {

                updateCheckBox(treeNode, myHolder.checkBox, treeNode.isExpanded());

            } else {

                // An expanded leaf with no parent shows unchecked with state 1, and one with a
                // parent shows checked with state 2.
                if (treeNode.getParent()==null){

                    checkState=1;
                    myHolder.checkBox.setChecked(false);
                    myHolder.checkBox.setButtonDrawable(R.mipmap.ic_tree_unchecked);

                }else {
                    checkState=2;
                    myHolder.checkBox.setChecked(true);
                    myHolder.checkBox.setButtonDrawable(R.mipmap.ic_tree_checked);

                }

            }

        } else {

            // Collapsed nodes show the neutral drawable and state 0, whatever their children are.
            checkState=0;
            myHolder.checkBox.setChecked(false);
            myHolder.checkBox.setButtonDrawable(R.mipmap.ic_tree_none);

        }

        // getIndex is used as a drawable resource id, and -1 means no icon. INVISIBLE, unlike
        // GONE, keeps the icon's space in the row.
        if (treeNode.getIndex() == -1) {
            myHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            myHolder.icon.setVisibility(View.VISIBLE);
            myHolder.icon.setImageResource(treeNode.getIndex());

        }

        myHolder.title.setText(treeNode.getLabel());
        // The field is copied now because later binds overwrite it before this box can be clicked.
        // For example, a child leaf bound with 2 still reports 2 after a collapsed row sets the
        // field to 0.
        final int rowCheckState = checkState;
        myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When onClick runs, the CheckBox has already toggled itself, so the new checked
                // value is what gets passed.
                setNodeChecked(treeNode, myHolder.checkBox.isChecked());
                // Passes the checkState recorded when this row was bound.
                listener2.onItemClick(treeNode, rowCheckState);

            }
        });

    }
    /**
     * isChecked is not read. isAllChecked becomes true as soon as one gathered flag is false, and
     * that case shows unchecked. Flags [true, true, false] show unchecked, and [true, true] show
     * checked.
     */
    public final void updateCheckBox(TreeNode treeNode, CheckBox mCheckBox, boolean isChecked) {

        checkStates.clear();
        collectCheckStates(treeNode);
        boolean isAllChecked = false;
        for (Boolean state : checkStates) {
            if (!state) {
                isAllChecked = true;
                break;
            }
        }
        if (isAllChecked) {
            mCheckBox.setChecked(false);
            mCheckBox.setButtonDrawable(R.mipmap.ic_tree_unchecked);
        } else {
            mCheckBox.setChecked(true);
            mCheckBox.setButtonDrawable(R.mipmap.ic_tree_checked);
        }
    }
    /**
     * Adds the node's own flag, then each child's flag, and recurses into children that have
     * children. Such a child is therefore added twice, once here and once at the start of its own
     * call. A root R with leaf A and parent B holding leaf C gives [R, A, B, B, C]. Duplicates do
     * not change the all-true test.
     */
    public final void collectCheckStates(TreeNode treeNode) {

        checkStates.add(treeNode.isExpanded());
        if (treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
            for (int i = 0; i < treeNode.getChildren().size(); i++) {

                TreeNode child = (TreeNode) treeNode.getChildren().get(i);
                checkStates.add(child.isExpanded());
                if (child.getChildren() != null && child.getChildren().size() > 0) {
                    collectCheckStates(child);
                }
            }
        }
    }

    public void setListener(TreeItemClickListener listener) {
        this.listener2 = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout parameters from a
        // parent to the item root.
        return new MyHoder(View.inflate(context, R.layout.item_simple_tree_recycler,null));
    }

    public class MyHoder extends RecyclerView.ViewHolder{

        public CheckBox checkBox;
        public TextView title;
        public ImageView icon;

        public MyHoder(View convertView) {
            super(convertView);
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_farm_choose);
            title = (TextView) convertView.findViewById(R.id.name_text_3);
            icon=convertView.findViewById(R.id.icon);
        }
    }
    public interface TreeItemClickListener {
        /**
         * checkState is the value copied when the clicked row was bound.
         */
        void onItemClick(TreeNode treeNode, int checkState);
    }

}
