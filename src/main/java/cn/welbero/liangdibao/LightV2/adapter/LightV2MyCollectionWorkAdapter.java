/*
 * Shows collected work listings. Each bind cleans the address, picks a label and value by work
 * type, and joins the categories with the work type. It also loads a rounded image from a fixed
 * host plus the item's image path, and writes how long ago the item was refreshed. Elapsed time is
 * measured against now, fixed when the adapter is built, using the day, hour and minute lengths
 * held in fields. Row taps and the action button both report the bound position to one
 * OnWorkClickListener, which must be set before any tap.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionWorkList;

import app.helper.MeasureUtils;
import app.input.PhotoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @function 我的收藏--收藏的作业的适配器
 */
public class LightV2MyCollectionWorkAdapter extends RecyclerView.Adapter<LightV2MyCollectionWorkAdapter.LightV2MyCollectionWorkViewHolder> {
    public List<ApiGetLightV2MyCollectionWorkList.DataBean> items;
    public Context context;
    public OnWorkClickListener clickListener;

    /**
     * The unit lengths are 86,400,000, 3,600,000 and 60,000 ms, computed in int arithmetic (which
     * fits) and then widened to long.
     */
    public long now = 0,
            dayMillis = 1000 * 3600 * 24,
            hourMillis = 1000 * 3600,
            minuteMillis = 1000 * 60;

    public LightV2MyCollectionWorkAdapter(Context context, List<ApiGetLightV2MyCollectionWorkList.DataBean> items) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Epoch milliseconds at construction, the fixed reference for every row's elapsed time, so
        // labels do not advance while the adapter lives.
        now = date.getTime();

        this.context = context;
        this.items = items;
    }

    public interface OnWorkClickListener {
        void onItemClick(int position);
        void onActionClick(int position);
    }

    public class LightV2MyCollectionWorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public LinearLayout footerLayout;
        public TextView addressText, categoryText, timeAgoText, needTimeText, descText, labelText, valueText, actionButton,
                extraTag1, extraTag2, extraTag3, extraTag4;

        public LightV2MyCollectionWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.address_text);
            labelText = itemView.findViewById(R.id.label_text);
            valueText = itemView.findViewById(R.id.value_text);
            needTimeText = itemView.findViewById(R.id.need_time_text);
            descText = itemView.findViewById(R.id.desc_text);
            categoryText = itemView.findViewById(R.id.category_text);
            image = itemView.findViewById(R.id.image);
            extraTag1 = itemView.findViewById(R.id.extra_tag1);
            extraTag2 = itemView.findViewById(R.id.extra_tag2);
            extraTag3 = itemView.findViewById(R.id.extra_tag3);
            extraTag4 = itemView.findViewById(R.id.extra_tag4);
            actionButton = itemView.findViewById(R.id.action_button);
            timeAgoText = itemView.findViewById(R.id.time_ago_text);
            footerLayout = itemView.findViewById(R.id.footer_layout);
        }
    }

    @NonNull
    @Override
    public LightV2MyCollectionWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_light_v2_my_collection_work_line, parent, false);
        return new LightV2MyCollectionWorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2MyCollectionWorkViewHolder holder, int position) {
        //显示地址
        String address = items.get(position).getAddress();
        // Only one separator kind is removed: if any space is present all spaces go and commas
        // stay, e.g. "A, B" becomes "A,B". Commas are dropped only when the address has no space.
        if (address.contains(" ")) {
            address = address.replace(" ", "");
        }
        else if (address.contains(",")) {
            address = address.replace(",", "");
        }
        holder.addressText.setText(address);

        //根据类别值，显示标签说明和标签数值
        String type = items.get(position).getType();

        //1-机手：用工时间；普工：用工时间
        if (type.equals("机手") || type.equals("普工")) {
            // 机手 and 普工 show worktime in days, and 农机 shows area_num in mu. Any other type leaves
            // the label and value as the holder last had them.
            holder.labelText.setText("用工时间");
            holder.valueText.setText(items.get(position).getWorktime() + "天");
        }
        //2-农机：作业面积
        else if (type.equals("农机")) {
            holder.labelText.setText("作业面积");
            holder.valueText.setText(items.get(position).getArea_num() + "亩");
        }

        //显示预计工作时间和描述
        holder.needTimeText.setText(items.get(position).getNeedtime());
        holder.descText.setText(items.get(position).getDesc());

        //显示作业标签，含招聘标签
        String category = items.get(position).getCategory();
        // Double spaces between categories become commas, e.g. "a  b" turns into "a,b", before the
        // type is appended in brackets.
        if (category.contains("  ")) {
            category = category.replace("  ", ",");
        }
        holder.categoryText.setText(category + "（招" + items.get(position).getType() + "）");

        //加载图片
        PhotoUtils.loadRoundedPhoto(context, holder.image, "https://measure.farmapp.example/" + items.get(position).getImage(), 8);

        //点击条目回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handlers call clickListener without a null check, so
                // setOnWorkClickListener must run first.
                clickListener.onItemClick(position);
            }
        });

        //隐藏底部Tag
        holder.footerLayout.setVisibility(View.GONE);
        holder.extraTag1.setVisibility(View.GONE);
        holder.extraTag2.setVisibility(View.GONE);
        holder.extraTag3.setVisibility(View.GONE);
        holder.extraTag4.setVisibility(View.GONE);

        //操作按钮
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onActionClick(position);
            }
        });

        //时间显示
        long time = Long.valueOf(MeasureUtils.dateToMillis(items.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        // If the refresh time lies after construction, diff is negative; every quotient below is
        // then zero or less, and the text falls through to 刚刚.
        long diff = now - time;

        // 使用条件表达式确定时间描述
        String timeDescription = diff / dayMillis > 0 ? diff / dayMillis + "天前" :
                ((diff % dayMillis) / hourMillis > 0 ? (diff % dayMillis) / hourMillis + "小时前" :
                        (((diff % dayMillis) % hourMillis) / minuteMillis > 0 ? ((diff % dayMillis) % hourMillis) / minuteMillis + "分钟前" :
                                "刚刚"));

        holder.timeAgoText.setText(timeDescription);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnWorkClickListener(OnWorkClickListener listener) {
        this.clickListener = listener;
    }
}
