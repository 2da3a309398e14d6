/*
 * Renders legend rows for a task chart: a half-transparent color swatch, the item's name, its area
 * followed by 亩, and its percentage rounded to a whole number. Items are only read during binding,
 * and nothing here handles clicks or keeps state.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapContent;

import java.text.DecimalFormat;
import java.util.List;

public class MyFarmServiceTaskChartAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChartAdapter.MyViewHouler> {

    public Context context;
    public List<ApiTaskMapContent.DataDataBean> items;

    public MyFarmServiceTaskChartAdapter(List<ApiTaskMapContent.DataDataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {

        // Color.parseColor throws IllegalArgumentException on an unrecognised string. The swatch
        // keeps the parsed red, green and blue but forces alpha to 128 of 255, so #FF0000 is drawn
        // as #80FF0000 and any alpha in the source is dropped.
        int color = Color.parseColor(items.get(position).color);
        int alphaChanged = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        holder.colorBar.setBackgroundColor(alphaChanged);
        holder.nameText.setText(items.get(position).name);
        holder.areaText.setText(items.get(position).area + "亩");
        // Every % sign is stripped, and the rest is parsed as a float, which throws on null or
        // non-numeric text. It is formatted with grouping and no decimals using half-even
        // rounding, so 12.6% becomes 13% and 1234.5% becomes 1,234%.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0");
        holder.percentText.setText(decimalFormat.format(Float.parseFloat(items.get(position).percent.replace("%", ""))) +"%");
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_chart_text, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public TextView colorBar;
        public TextView nameText;
        public TextView areaText;
        public TextView percentText;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            colorBar = itemView.findViewById(R.id.t_c_color);
            nameText = itemView.findViewById(R.id.t_c_name);
            percentText = itemView.findViewById(R.id.t_c_percentage);
            areaText = itemView.findViewById(R.id.t_c_area);
        }
    }
}
