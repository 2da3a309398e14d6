/*
 * Shows weather tip entries in a RecyclerView, one row per element of the tips list that the
 * constructor stores by reference. onCreateViewHolder inflates the reminder item layout with the
 * stored context, and the holder looks up its three text views once. onBindViewHolder then fills
 * them from the entry at the given position. The row count follows tips.size(), so the list must
 * be non-null, and later changes to it appear only after the adapter is notified.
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
import cn.welbero.liangdibao.util.ApiGetHomeServiceTip;

import java.util.List;

public class HomeMenuEarlyWarningREMINDAdapter extends RecyclerView.Adapter<HomeMenuEarlyWarningREMINDAdapter.HomeMenuEarlyWarningREMINDViewHoulder> {
    public Context context;
    public List<ApiGetHomeServiceTip.DataBean.TipBean> tips;

    public HomeMenuEarlyWarningREMINDAdapter(Context context, List<ApiGetHomeServiceTip.DataBean.TipBean> tips) {
        this.context = context;
        this.tips = tips;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMenuEarlyWarningREMINDViewHoulder holder, final int position) {
        // Time is shown as given, while weather and tip get a fixed Chinese label prefix; a
        // weather value of 晴, for example, is shown as "天气：晴".
        holder.timeText.setText(tips.get(position).getTime());
        holder.weatherText.setText("天气："+tips.get(position).getWeather());
        holder.tipText.setText("提醒："+tips.get(position).getTip());
        // Color codes 1, 2 and 3 each pick one of three fixed tip text colors through
        // Color.parseColor.
        if(tips.get(position).getColor()==1){
            holder.tipText.setTextColor(Color.parseColor("#62B252"));
        }
        else if(tips.get(position).getColor()==2){
            holder.tipText.setTextColor(Color.parseColor("#E19442"));
        }
        else if(tips.get(position).getColor()==3){
            holder.tipText.setTextColor(Color.parseColor("#E14242"));
        }
    }

    @NonNull
    @Override
    public HomeMenuEarlyWarningREMINDViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while passing
        // the parent still applies the layout params of the item root.
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_menu_early_warning_reminder_item, parent, false);
        return new HomeMenuEarlyWarningREMINDViewHoulder(itemView);
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    public class HomeMenuEarlyWarningREMINDViewHoulder extends RecyclerView.ViewHolder{
        public TextView timeText,weatherText,tipText;

        /**
         * The lookups run once per holder, so each bind reuses these views instead of searching
         * the view tree again.
         */
        public HomeMenuEarlyWarningREMINDViewHoulder(@NonNull View itemView) {
            super(itemView);
            timeText=itemView.findViewById(R.id.item_time);
            weatherText=itemView.findViewById(R.id.item_weatherText);
            tipText=itemView.findViewById(R.id.item_tipText);
        }
    }
}
