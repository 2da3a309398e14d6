/*
 * Shows one column per forecast day, each sized to a fifth of the screen width less 64 pixels so
 * that five fit across. Each bind copies the week, date, day and night conditions, a max~min
 * temperature, wind direction and wind power into the cached views, and sets the day and night
 * icons from the two phenomena codes through StatusIconHelper.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetWeatherForecast;

import app.helper.StatusIconHelper;

import java.util.List;

public class WeatherDayAdapter extends RecyclerView.Adapter<WeatherDayAdapter.WeatherTopViewHoulder> {
    public Activity activity;
    public Context context;
    /**
     * Read by position on each bind; the item count is its size.
     */
    public List<ApiGetWeatherForecast.DataBean.AllBean> days;

    /**
     * activity supplies the display metrics used to size each column; context inflates the row
     * layout.
     */
    public WeatherDayAdapter(Activity activity, Context context, List<ApiGetWeatherForecast.DataBean.AllBean> days) {
        this.activity = activity;
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public WeatherDayAdapter.WeatherTopViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The width is (screen width in pixels - 64) / 5 with integer division, so a 1080-pixel
        // screen gives 203. LinearLayout.LayoutParams set on the inflated view replace the ones
        // from inflate.
        View view = LayoutInflater.from(context).inflate(R.layout.item_day, parent, false);
        //设置窗体属性
        DisplayMetrics metrics = new DisplayMetrics();//创建了一张白纸
        //获取窗口对象
        Display display = activity.getWindowManager().getDefaultDisplay();
        //将数据填入metrics
        display.getMetrics(metrics);
        //获取屏幕宽度
        int screenWidth = metrics.widthPixels;
        //设置view的宽高
        view.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - 64) / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new WeatherTopViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherDayAdapter.WeatherTopViewHoulder holder, int position) {
        holder.week.setText(days.get(position).getWeek());
        holder.date.setText(days.get(position).getDate());
        holder. dayCode.setText(days.get(position).getDay_phenomena_cn());
        // Max comes first, joined to min by "~"; 30 and 22 show as "30~22".
        holder. dayTemperature.setText(days.get(position).getMax_temperature()+"~"+days.get(position).getMin_temperature());
        StatusIconHelper statusIconHelper1 = new StatusIconHelper();
        // The day icon uses setStatusIcon and the night icon uses setStatusIconAlt, each through a
        // new helper.
        statusIconHelper1.setStatusIcon(days.get(position).getDay_phenomena_sn(), holder.weatherDayIcon);
        holder.windDirection.setText(days.get(position).getWind_direction());
        holder.nightCode.setText(days.get(position).getNight_phenomena_cn());
        holder.windGrade.setText(days.get(position).getWind_power());
        StatusIconHelper statusIconHelper2 = new StatusIconHelper();
        statusIconHelper2.setStatusIconAlt(days.get(position).getNight_phenomena_sn(), holder.weatherNightIcon);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Finds the row views once per holder, so each bind only sets values.
     */
    public class WeatherTopViewHoulder extends RecyclerView.ViewHolder {
        //日期
        public TextView date;
        //白天天气图标
        public ImageView weatherDayIcon;
        //天气状况
        public TextView dayCode;
        //温度
        public TextView dayTemperature;
        //周一
        public TextView week;
        //风向
        public TextView windDirection;
        //夜晚天气状况
        public TextView nightCode;
        //风级
        public TextView windGrade;
        //夜晚天气图标
        public ImageView weatherNightIcon;

        public WeatherTopViewHoulder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            weatherDayIcon = itemView.findViewById(R.id.weather_day_icon);
            dayCode = itemView.findViewById(R.id.day_code);
            dayTemperature = itemView.findViewById(R.id.day_temperature);
            week = itemView.findViewById(R.id.week);
            windDirection = itemView.findViewById(R.id.wind_direction);
            nightCode = itemView.findViewById(R.id.night_code);
            windGrade = itemView.findViewById(R.id.wind_grade);
            weatherNightIcon = itemView.findViewById(R.id.weather_night_icon);
        }
    }
}
