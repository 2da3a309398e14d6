/*
 * Lists weather alarms, one row each: the title joins the alarm's type name and level name, and
 * the published text goes beneath it.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetWeatherAlarm;

import java.util.List;

public class WeatherWarningTipsAdapter extends RecyclerView.Adapter<WeatherWarningTipsAdapter.WeatherWarningTipsViewHoulder> {
    public Context context;
    /**
     * Read by position on each bind; the item count is its size.
     */
    public List<ApiGetWeatherAlarm.DataBean> warnings;

    public WeatherWarningTipsAdapter(Context context, List<ApiGetWeatherAlarm.DataBean> warnings) {
        this.context = context;
        this.warnings = warnings;
    }

    @NonNull
    @Override
    public WeatherWarningTipsAdapter.WeatherWarningTipsViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather_warning_tips, parent, false);
        return new WeatherWarningTipsAdapter.WeatherWarningTipsViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherWarningTipsAdapter.WeatherWarningTipsViewHoulder holder, int position) {
        // Type and level are joined with no separator, so "暴雨" and "橙色预警" show as "暴雨橙色预警".
        holder.title.setText(warnings.get(position).getType_name() + warnings.get(position).getLevel_name());
        holder.content.setText(warnings.get(position).getPublish_content());
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    /**
     * Finds the title and content views once per holder.
     */
    public class WeatherWarningTipsViewHoulder extends RecyclerView.ViewHolder {
        //预警内容
        public TextView content;
        //暴雨橙色预警
        public TextView title;

        public WeatherWarningTipsViewHoulder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            title = itemView.findViewById(R.id.title);
        }
    }
}
