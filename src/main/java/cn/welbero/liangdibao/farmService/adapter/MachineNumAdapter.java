/*
 * Shows per-type machine counts as plain rows, each showing a type label followed by a colon and
 * then the count. The adapter keeps the caller's list reference and has no click handling.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMachineMapDataV2;

import java.util.List;

public class MachineNumAdapter extends RecyclerView.Adapter<MachineNumAdapter.MemberListViewHoulder> {

    public Context context;
    public List<ApiMachineMapDataV2.DataDataBean.MachineNumDataBean> items;

    public MachineNumAdapter(Context context, List<ApiMachineMapDataV2.DataDataBean.MachineNumDataBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        // A type "Tractor" with a count of 3 renders as "Tractor: " beside "3". String.valueOf
        // turns the count into text before it reaches setText.
        memberListViewHoulder.typeText.setText(items.get(position).type + ": ");
        memberListViewHoulder.numText.setText(String.valueOf(items.get(position).num));
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.machine_num_item, viewGroup, false);
        return new MemberListViewHoulder(memberListItemView);
    }

    @Override
    public int getItemCount() {
        // The row count follows the live list, so the list must be non-null.
        return items.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder {

        public TextView typeText;

        public TextView numText;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.machine_num_type_text);
            numText = itemView.findViewById(R.id.machine_num_num_text);
        }
    }
}
