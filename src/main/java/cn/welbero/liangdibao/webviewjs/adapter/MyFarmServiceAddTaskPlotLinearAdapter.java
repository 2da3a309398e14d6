/*
 * Binds ApiGetFarms plots into selectable rows that show a photo, computed area, perimeter, date,
 * name, address and group name. The area text is area_num multiplied by 0.0015. Both area and
 * perimeter go through decimalFormat, which has no initial value and so must be assigned before
 * the first bind. The photo URL is the prefix from RetrofitFactory.backendUrl(imageBaseUrl) plus
 * the item's image path. items, context, listener and decimalFormat are public fields set by the
 * owner, because there is no constructor.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetFarms;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 地块选择列表
 */
public class MyFarmServiceAddTaskPlotLinearAdapter extends RecyclerView.Adapter<MyFarmServiceAddTaskPlotLinearAdapter.MyViewHouler> {

    public List<ApiGetFarms.DataBean> items;
    public Context context;
    public interface  OnPlotActionListener{
        public void onItemClick(int position,boolean isChecked);
    };
    public OnPlotActionListener listener;

    /**
     * Static, so it is shared by every instance. It is passed through RetrofitFactory.backendUrl
     * before use.
     */
    public static String imageBaseUrl ="https://measure.fieldapp.example";

    /**
     * No default pattern is set here, so the format the owner supplies decides how area and
     * perimeter read.
     */
    public DecimalFormat decimalFormat ;
    @Override
    public void onBindViewHolder(@NonNull MyFarmServiceAddTaskPlotLinearAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        // Resolved on each bind rather than cached. In the area text below, an area_num of 2000
        // becomes 2000 × 0.0015 = 3.0 before formatting.
        String imageUrl = RetrofitFactory.backendUrl(imageBaseUrl);
        //面积
        holder.area.setText(decimalFormat.format(Double.valueOf(items.get(position).getArea_num())*0.0015));
        //周长
        holder.perimeter.setText(decimalFormat.format(Double.valueOf(items.get(position).getPerimeter())));

        holder.date.setText(items.get(position).getDate());

        holder.name.setText(items.get(position).getName());

        holder.address.setText(items.get(position).getAddress());


        // Blank or whitespace-only names fall back to the localized ungrouped string. The text is
        // set in both branches, so a recycled row never keeps a previous group. The name is
        // trimmed without a null check, so it is expected to be non-null.
        if (items.get(position).getFarm_group_name().trim().length() > 0) {
            holder.groupName.setText(items.get(position).getFarm_group_name());
        } else {
            String name = context.getResources().getString(R.string.ungrouped);
            holder.groupName.setText(name);
        }




        // The same loading drawable is passed for all three drawable arguments.
        ImageLoaderUtil.loadWithPlaceholder(context, imageUrl +items.get(position).getImage(), R.drawable.ic_image_loading, R.drawable.ic_image_loading, R.drawable.ic_image_loading,holder.photo);
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is called without a null check, so it must be set before any row can be
                // tapped. isChecked is always true here, and the position is the one captured at
                // this bind.
                listener.onItemClick(position,true);
            }
        });
    }

    @NonNull
    @Override
    public MyFarmServiceAddTaskPlotLinearAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_add_task_plot_linear, parent, false);
        return new MyFarmServiceAddTaskPlotLinearAdapter.MyViewHouler(viewItem);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Caches the views of item_my_farm_service_add_task_plot_linear, looked up once per inflated
     * row.
     */
    public class MyViewHouler extends RecyclerView.ViewHolder{
        public ImageView photo;
        public TextView area;
        public TextView perimeter;
        public TextView date;
        public ImageView selectButton;
        public TextView name;
        public TextView address;
        public TextView groupName;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            area = itemView.findViewById(R.id.area);
            perimeter = itemView.findViewById(R.id.perimeter);
            date = itemView.findViewById(R.id.date);
            selectButton = itemView.findViewById(R.id.select_button);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            groupName = itemView.findViewById(R.id.group_name);
        }
    }

}
