/*
 * Lists trajectory entries as numbered plot rows built from three parallel lists of doubles, each
 * value shown with two decimals. The row count comes from the first list only, so the second and
 * third lists must hold at least as many entries, matched index for index. A tap on a row reports
 * its position to the listener, which must be set with setListener before rows are tapped.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class MachineTrajectoryAdapter extends RecyclerView.Adapter<MachineTrajectoryAdapter.MemberListViewHoulder> {

    public Context context;
    /**
     * Parallel lists: entry i of each list belongs to row i.
     */
    public List<Double> firstValues;
    public List<Double> secondValues;
    public List<Double> thirdValues;

    public MachineTrajectoryAdapter.OnTrajectoryItemListener listener;

    public MachineTrajectoryAdapter(Context context, List<Double> firstValues, List<Double> secondValues, List<Double> thirdValues) {
        this.firstValues = firstValues;
        this.secondValues = secondValues;
        this.thirdValues = thirdValues;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MachineTrajectoryAdapter.MemberListViewHoulder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        // Labels are 1-based, so position 0 shows "1: " and is labelled as plot 1.
        memberListViewHoulder.indexText.setText((position + 1) + ": ");
        memberListViewHoulder.plotLabel.setText("地块" + (position + 1));
        // String.format uses the default locale and rounds to two decimals, e.g. 3.456 becomes
        // "3.46", or "3,46" under a locale that uses a decimal comma.
        memberListViewHoulder.firstValueText.setText(String.format("%.2f", firstValues.get(position)));
        // The second block is made visible on every bind, overriding any hidden state from the
        // layout.
        memberListViewHoulder.extraLayout.setVisibility(View.VISIBLE);
        // The leading space separates the second and third values from the text next to them.
        memberListViewHoulder.secondValueText.setText(" " + String.format("%.2f", secondValues.get(position)));
        memberListViewHoulder.thirdValueText.setText(" " + String.format("%.2f", thirdValues.get(position)));
        // The handler keeps the position from bind time and calls the listener without a null
        // check.
        memberListViewHoulder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MachineTrajectoryAdapter.MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.machine_trajectory_item, viewGroup, false);
        return new MachineTrajectoryAdapter.MemberListViewHoulder(memberListItemView);
    }

    public void setListener(MachineTrajectoryAdapter.OnTrajectoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Only the first list sets the count, so a shorter second or third list fails when its
        // missing index is read.
        return firstValues.size();
    }

    public interface OnTrajectoryItemListener {
        void onItemClick(int position);
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder {

        public LinearLayout clickLayout;

        public LinearLayout extraLayout;

        public TextView plotLabel;

        public TextView indexText;

        public TextView firstValueText;

        public TextView secondValueText;

        public TextView thirdValueText;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            clickLayout = itemView.findViewById(R.id.machine_top4_layout);
            plotLabel = itemView.findViewById(R.id.machine_plot_label);
            indexText = itemView.findViewById(R.id.machine_traj_index_text);
            firstValueText = itemView.findViewById(R.id.machine_traj_duration_text);
            extraLayout = itemView.findViewById(R.id.machine_second_layout);
            secondValueText = itemView.findViewById(R.id.machine_traj_distance_text);
            thirdValueText = itemView.findViewById(R.id.machine_name_label);
        }
    }
}
