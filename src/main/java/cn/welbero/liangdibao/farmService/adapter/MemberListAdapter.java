/*
 * Displays MemberBean records as rows whose controls depend on a mode string given at
 * construction. In add mode a row shows its job text and a remove icon and no selector. In del,
 * trs and set modes a row shows the selection button and hides the job text and the remove icon.
 * The checked state is copied from each bean's isCheck on every bind, and taps only report the
 * position to the listener. A change in selection therefore shows only once the caller updates the
 * bean and the row is rebound.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.MemberBean;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberListViewHoulder> {
    public Context context;
    public List<MemberBean> members;

    public OnMemberSelectListener listener;
    /**
     * Fixed for the adapter's life and compared as exact text. An unknown value leaves row
     * visibility as the layout or an earlier bind left it.
     */
    public String mode;

    public MemberListAdapter(Context context, List<MemberBean> members, String mode) {
        this.members = members;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        memberListViewHoulder.nameText.setText(members.get(position).mName);
        memberListViewHoulder.jobText.setText(members.get(position).mJob);
        // The button mirrors isCheck and its state is never written back, so the bean holds the
        // real selection.
        memberListViewHoulder.checkBox.setChecked(members.get(position).isCheck);
        // Keeps the position from bind time; setListener must have been called before any tap.
        memberListViewHoulder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // Each known mode sets all four views on every bind, so a recycled row never keeps another
        // row's visibility.
        if ("add".equals(mode)) {
            memberListViewHoulder.checkBox.setVisibility(View.GONE);
            memberListViewHoulder.arrowIcon.setVisibility(View.VISIBLE);
            memberListViewHoulder.removeIcon.setVisibility(View.VISIBLE);
            memberListViewHoulder.jobText.setVisibility(View.VISIBLE);
        } else if ("del".equals(mode)) {
            memberListViewHoulder.checkBox.setVisibility(View.VISIBLE);
            memberListViewHoulder.arrowIcon.setVisibility(View.VISIBLE);
            memberListViewHoulder.removeIcon.setVisibility(View.GONE);
            memberListViewHoulder.jobText.setVisibility(View.GONE);
        }  else if ("trs".equals(mode)) {
            memberListViewHoulder.checkBox.setVisibility(View.VISIBLE);
            memberListViewHoulder.arrowIcon.setVisibility(View.VISIBLE);
            memberListViewHoulder.removeIcon.setVisibility(View.GONE);
            memberListViewHoulder.jobText.setVisibility(View.GONE);
        }  else if ("set".equals(mode)) {
            memberListViewHoulder.checkBox.setVisibility(View.VISIBLE);
            memberListViewHoulder.arrowIcon.setVisibility(View.VISIBLE);
            memberListViewHoulder.removeIcon.setVisibility(View.GONE);
            memberListViewHoulder.jobText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.member_list_item, viewGroup, false);
        return new MemberListViewHoulder(memberListItemView);
    }

    public void setListener(OnMemberSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Reports only the tapped position; the adapter changes no state itself.
     */
    public interface OnMemberSelectListener {
        void onItemClick(int position);
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder {

        public LinearLayout clickLayout;

        /**
         * A RadioButton in spite of the field name; it changes only through isCheck and rebinding.
         */
        public RadioButton checkBox;

        public TextView nameText;

        public TextView jobText;

        public ImageView arrowIcon;

        public ImageView removeIcon;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            clickLayout = itemView.findViewById(R.id.member_list_item_layout);
            checkBox = itemView.findViewById(R.id.member_list_item_left_check);
            ImageView leftIcon = itemView.findViewById(R.id.member_list_item_left_icon);
            nameText = itemView.findViewById(R.id.member_list_item_top_text);
            jobText = itemView.findViewById(R.id.member_list_item_left_text);
            arrowIcon = itemView.findViewById(R.id.member_list_item_arrow_icon);
            removeIcon = itemView.findViewById(R.id.member_list_item_remove_icon);
        }
    }
}
