/*
 * Lays out columns of item_weather_day_new, one per entry in items, each a fifth of the screen
 * width less 64 pixels. No constructor sets the public fields, so activity, context and items must
 * be assigned before use, since onCreateViewHolder and getItemCount read them directly.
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

import java.util.List;

public class WeatherDayNewAdapter extends RecyclerView.Adapter<WeatherDayNewAdapter.WeatherTopViewHoulder> {
    public Activity activity;
    public Context context;
    /**
     * Only its size is used, as the item count; no entry is read.
     */
    public List<String> items;

    @NonNull
    @Override
    public WeatherDayNewAdapter.WeatherTopViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // As in the day forecast, the width is (screenWidth - 64) / 5 in pixels with integer
        // division.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weather_day_new, parent, false);
        //设置窗体属性
        DisplayMetrics metrics = new DisplayMetrics();//创建了一张白纸
        Display display = activity.getWindowManager().getDefaultDisplay();//获取窗口对象
        display.getMetrics(metrics);//将数据填入metrics
        int screenWidth = metrics.widthPixels;//获取屏幕宽度
        view.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - 64) / 5, LinearLayout.LayoutParams.WRAP_CONTENT));//设置view的宽高
        return new WeatherTopViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets nothing, so every row keeps the content it was inflated with.
     */
    @Override
    public void onBindViewHolder(@NonNull WeatherDayNewAdapter.WeatherTopViewHoulder holder, int position) {

    }

    public class WeatherTopViewHoulder extends RecyclerView.ViewHolder {

        /**
         * The views are found into local variables only, so the holder keeps no reference to them
         * for later binds.
         */
        public WeatherTopViewHoulder(@NonNull View itemView) {
            super(itemView);
            //日期
            TextView date = itemView.findViewById(R.id.date);
            //白天天气图标
            ImageView weather_day_icon = itemView.findViewById(R.id.weather_day_icon);
            //天气状况
            TextView day_code = itemView.findViewById(R.id.day_code);
            //温度
            TextView day_temperature = itemView.findViewById(R.id.day_temperature);
            //周一
            TextView week = itemView.findViewById(R.id.week);
            //风向
            TextView wind_direction = itemView.findViewById(R.id.wind_direction);
            //夜晚天气状况
            TextView night_code = itemView.findViewById(R.id.night_code);
            //夜晚天气图标
            ImageView weather_night_icon = itemView.findViewById(R.id.weather_night_icon);
            //风级
            TextView wind_grade = itemView.findViewById(R.id.wind_grade);
        }
    }
}
