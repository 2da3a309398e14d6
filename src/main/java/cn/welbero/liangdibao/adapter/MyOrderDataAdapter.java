/*
 * Renders a tracking history as a timeline, one row per ApiOrderAddress.SubDataBean, showing its
 * kuaidi_status, time and context. Row 0 gets the blue timeline shape and dark text, later rows
 * get the grey shape and lighter text, and the last row hides its divider so the line ends there.
 * There is no constructor, so context and items are public fields to set before the adapter is
 * bound.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiOrderAddress;

import java.util.List;

public class MyOrderDataAdapter extends RecyclerView.Adapter<MyOrderDataAdapter.MyDeviceNewViewHoulder> {

    public Context context;
    /**
     * Whatever entry sits at index 0 is the one highlighted, so the list must already be in the
     * order it should be shown.
     */
    public List<ApiOrderAddress.SubDataBean> items;

    @NonNull
    @Override
    public MyDeviceNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_track, parent, false);
        return new MyDeviceNewViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyDeviceNewViewHoulder holder, int position) {

        // Both branches set the background and all three text colours because holders are
        // recycled. A holder first used for row 0 would otherwise keep its blue styling on a later
        // row.
        if(position == 0) {
            holder.timelineView.setBackground(context.getDrawable(R.drawable.shape_timelineview_blue));
            holder.statusView.setTextColor(Color.parseColor("#333333"));
            holder.timeView.setTextColor(Color.parseColor("#333333"));
            holder.contentView.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.timelineView.setBackground(context.getDrawable(R.drawable.shape_timelineview_gray));
            holder.statusView.setTextColor(Color.parseColor("#999999"));
            holder.timeView.setTextColor(Color.parseColor("#999999"));
            holder.contentView.setTextColor(Color.parseColor("#999999"));
        }

        //最后一个隐藏线
        if(position == items.size() - 1) {
            // With one item, row 0 is both first and last, so it is blue and has no divider. An
            // empty list binds no rows at all.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The three fields are shown exactly as stored, with no formatting.
        holder.statusView.setText(items.get(position).kuaidi_status);
        holder.timeView.setText(items.get(position).time);
        holder.contentView.setText(items.get(position).context);



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyDeviceNewViewHoulder extends RecyclerView.ViewHolder {
        public View timelineView, dividerView;
        public TextView statusView, timeView, contentView;

        public MyDeviceNewViewHoulder(@NonNull  View itemView) {
            super(itemView);

            timelineView = itemView.findViewById(R.id.trackTimelineView);
            dividerView = itemView.findViewById(R.id.dividerView);
            statusView = itemView.findViewById(R.id.trackStatusMsg);
            timeView = itemView.findViewById(R.id.trackTimestamp);
            contentView = itemView.findViewById(R.id.trackContext);
        }
    }
}
