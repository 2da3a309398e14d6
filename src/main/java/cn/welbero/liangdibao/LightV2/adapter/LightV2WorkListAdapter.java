/*
 * Binds a list of work-posting records to RecyclerView rows. Each row shows a cleaned address, a
 * label and value that depend on the work type, the needed time, the description, the category
 * tagged with the type, a rounded image fetched from a server path, and how long ago the record
 * was refreshed. The "time ago" text is measured against currentTime, so the caller should call
 * setCurrentTime before rows are bound. Row clicks pass the bound position to the listener given
 * through setItemClickListener.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;

import app.helper.MeasureUtils;
import app.helper.ImageLoaderUtil;

import java.util.List;

public class LightV2WorkListAdapter extends RecyclerView.Adapter<LightV2WorkListAdapter.LightV2WorkListViewHolder> {
    public Context context;
    public List<ApiGetLightV2WorkList.DataBean> dataList;

    /**
     * Reference instant in epoch millis for the "time ago" text; it stays 0 until setCurrentTime
     * is called.
     */
    public long currentTime = 0L;
    /**
     * Unit sizes in milliseconds used to split a time difference into days, hours and minutes.
     */
    public long dayInMillis = 24 * 60 * 60 * 1000L;
    public long hourInMillis = 60 * 60 * 1000L;
    public long minuteInMillis = 60 * 1000L;

    public LightV2WorkListAdapter(Context context, List<ApiGetLightV2WorkList.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public LightV2WorkListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载布局（子项）
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_v2_work_list, parent, false);
        return new LightV2WorkListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2WorkListViewHolder holder,  int position) {
        //绑定数据（子项）
        String addStr = dataList.get(position).getAddress();
        // At most one replacement runs: if any space is present, all spaces are removed and commas
        // are kept, so "A, B" becomes "A,B"; commas are removed only when there is no space.
        if (addStr.contains(" ")){
            addStr = addStr.replace(" ","");
        } else if (addStr.contains(",")) {
            addStr = addStr.replace(",","");
        }

        holder.addressText.setText(addStr);
        // Both sections are hidden on every bind, so a recycled row never keeps them visible.
        holder.bottomLayout.setVisibility(View.GONE);
        holder.topLayout.setVisibility(View.GONE);

        String type = dataList.get(position).getType();
        // The two labour types show a duration in days (天), and the machinery type shows an area
        // in mu (亩).
        if (type.equals("机手") || type.equals("普工")) {
            holder.workTypeText.setText("用工时间");
            holder.workValueText.setText(dataList.get(position).getWorktime() + "天");
        } else if (type.equals("农机")) {
            holder.workTypeText.setText("作业面积");
            holder.workValueText.setText(dataList.get(position).getArea_num() + "亩");
        }

        holder.needTimeText.setText(dataList.get(position).getNeedtime());
        holder.descText.setText(dataList.get(position).getDesc());

        String cateStr = dataList.get(position).getCategory();
        // Double spaces separate category names and become commas, so "小麦  玉米" becomes "小麦,玉米".
        if (cateStr.contains("  ")){
            cateStr = cateStr.replace("  ",",");
        }

        holder.categoryText.setText(cateStr + "（招" + dataList.get(position).getType() +"）");
        ImageLoaderUtil.loadRoundedImage(context, holder.imageView, "https://measure.farmhub.example/" + dataList.get(position).getImage(), 8);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the listener receives.
                itemClickListener.onItemClick(position);
            }
        });

        // The refresh time string must match yyyy-MM-dd HH:mm:ss to be turned into epoch millis.
        long refreshTime = Long.valueOf(MeasureUtils.dateToMillis(dataList.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));

        // Example: a diff of 90,061,000 ms gives day 1, hour 1, min 1, and only the largest
        // nonzero unit is shown, so the text is "1天前". If currentTime is still 0, the diff is
        // negative and all three units are at or below zero, so the text is "刚刚".
        long diff = currentTime - refreshTime;// 时间差
        long day = diff / dayInMillis; // 计算差多少天
        long hour = diff % dayInMillis / hourInMillis; // 计算差多少小时
        long min = diff % dayInMillis % hourInMillis / minuteInMillis;// 计算差多少分钟

        String chatTimeStr = "";
        if (day > 0) {
            chatTimeStr = day + "天前";
        } else if (hour > 0) {
            chatTimeStr = hour + "小时前";
        } else if (min > 0) {
            chatTimeStr = min + "分钟前";
        } else {
            chatTimeStr = "刚刚";
        }

        holder.refreshTimeText.setText(chatTimeStr);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    //内部类（define subItem class）
    public class LightV2WorkListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout topLayout;
        public TextView addressText;
        public TextView workTypeText;
        public TextView workValueText;
        public TextView needTimeText;
        public TextView descText;
        public TextView categoryText;
        public ImageView imageView;
        public TextView refreshTimeText;
        public LinearLayout bottomLayout;

        public LightV2WorkListViewHolder(@NonNull View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.light_work_top_layout);
            addressText = itemView.findViewById(R.id.light_work_address_text);
            workTypeText = itemView.findViewById(R.id.light_work_input_name_text);
            workValueText = itemView.findViewById(R.id.light_work_input_value_text);
            needTimeText = itemView.findViewById(R.id.light_work_need_time_text);
            descText = itemView.findViewById(R.id.light_work_desc_text);
            categoryText = itemView.findViewById(R.id.light_work_category_text);
            imageView = itemView.findViewById(R.id.light_work_image_view);
            refreshTimeText = itemView.findViewById(R.id.light_work_refresh_text);
            bottomLayout = itemView.findViewById(R.id.light_work_bottom_layout);
        }
    }

    // 接口回调，处理 item 的点击事件
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rows bound after this call use the new instant, but rows already on screen keep their text
     * until they are bound again.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
