/*
 * Shows a list of ApiHeatDay items by their hDate text. The item whose isChoose flag is set gets
 * the selected background, and the rest get the normal one. A tap only reports the position to the
 * OnDayClickListener; the adapter never changes isChoose, so the caller sets the flags and
 * notifies the adapter to move the highlight.
 */
package cn.welbero.liangdibao.adapter;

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
import cn.welbero.liangdibao.util.ApiHeatDay;

import java.util.List;

public class HeatDayAdapter extends RecyclerView.Adapter<HeatDayAdapter.MyViewHolder>{

    public List<ApiHeatDay> days;
    public Context context;
    public OnDayClickListener listener;

    public HeatDayAdapter(List<ApiHeatDay> days, Context context) {
        this.days = days;
        this.context = context;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,@SuppressLint("RecyclerView") int position) {
        LinearLayout dayLayout = holder.dayLayout;
        TextView dayText = holder.dateText;
        TextView tagText = holder.tagText;
        TextView descText = holder.extraText;
        dayText.setText(days.get(position).hDate);
        // The tag and extra views are hidden on every bind, so this list never shows them.
        tagText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        // Both branches set a background because holders are recycled; without the else branch, a
        // reused row could keep the selected look.
        if (days.get(position).isChoose) {
            dayLayout.setBackground(context.getDrawable(R.drawable.bg_heat_day_selected));
        } else {
            dayLayout.setBackground(context.getDrawable(R.drawable.bg_heat_day_normal));
        }
        // The position is the value at bind time, which is why the parameter suppresses the lint
        // warning. It stays correct as long as the caller rebinds after changing days.
        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDayClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_heat_day,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout dayLayout;
        public TextView dateText,tagText,extraText;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dayLayout =itemView.findViewById(R.id.day);
            dateText =itemView.findViewById(R.id.date);
            tagText =itemView.findViewById(R.id.tag);
            extraText =itemView.findViewById(R.id.extra);
        }
    }

    public interface OnDayClickListener{
        void onDayClick(int position);
    }
}
