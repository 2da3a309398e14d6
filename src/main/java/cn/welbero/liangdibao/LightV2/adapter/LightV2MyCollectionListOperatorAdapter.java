/*
 * Shows collected operators with distance, category tags, area, sex and how long ago each was
 * refreshed. The constructor reads the current position cached in the MMKV store "measurement" and
 * precomputes day-boundary values for today, yesterday and the day before. Each bind uses the
 * position for a straight-line distance through AMapUtils, and the boundaries to label the refresh
 * time. Row taps and the action button both report the bound position to one
 * OnOperatorClickListener.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionOperatorList;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;
import app.input.PhotoUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @function 我的收藏--收藏的操作员的适配器
 */
public class LightV2MyCollectionListOperatorAdapter extends RecyclerView.Adapter<LightV2MyCollectionListOperatorAdapter.LightV2MyCollectionListOperatorViewHolder> {
    public List<ApiGetLightV2MyCollectionOperatorList.DataBean> items;
    public Context context;
    public OnOperatorClickListener operatorClickListener;

    //腾讯缓存工具
    public final MMKV measurementStore = MMKV.mmkvWithID("measurement");

    //时间显示转换需要的用到的常量（参数）
    public LatLng currentLocation;
    /**
     * Values from MeasureUtils.dateToMillis for today, yesterday and the day before, built once
     * here; bind parses them with Long.valueOf, so an adapter kept past midnight keeps the old
     * boundaries.
     */
    public String today, yesterday, dayBeforeYesterday;

    /**
     * With no cached position, both coordinates default to "0", currentLocation stays null and
     * no distance is measured.
     */
    public LightV2MyCollectionListOperatorAdapter(Context context, List<ApiGetLightV2MyCollectionOperatorList.DataBean> items) {
        //从缓存获取当前位置的经纬度
        String currentLatString = measurementStore.decodeString("current_lat", "0");
        String currentLngString = measurementStore.decodeString("current_lng", "0");
        if (!currentLatString.equals("0") && !currentLngString.equals("0")) {
            // Both strings must be decimal numbers, since Double.parseDouble throws
            // NumberFormatException on anything else.
            currentLocation = new LatLng(Double.parseDouble(currentLatString), Double.parseDouble(currentLngString));
        }

        //获取HOT刷新时间需要的几个全局变量
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Integer year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; numbers are passed without zero padding,
        // e.g. month index 4 becomes "5".
        Integer month = (calendar.get(Calendar.MONTH) + 1);
        Integer today = calendar.get(Calendar.DAY_OF_MONTH);
        this.today = MeasureUtils.dateToMillis(year + "-" + month + "-" + today, "yyyy-MM-dd");
        // Yesterday and the day before are formed by subtracting from the day-of-month number
        // within the same year and month.
        this.yesterday = MeasureUtils.dateToMillis(year + "-" + month + "-" + (today - 1), "yyyy-MM-dd");
        this.dayBeforeYesterday = MeasureUtils.dateToMillis(year + "-" + month + "-" + (today - 2), "yyyy-MM-dd");

        //加载页面数据
        this.context = context;
        this.items = items;
    }

    public interface OnOperatorClickListener {
        void onItemClick(int position);
        void onActionClick(int position);
    }

    public class LightV2MyCollectionListOperatorViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public LinearLayout footerLayout;
        public TextView titleText, actionButton, distanceText,  tagText1, tagText2, tagText3, areaText, descText,
                extraTag1, extraTag2, extraTag3, extraTag4;

        public LightV2MyCollectionListOperatorViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            extraTag1 = itemView.findViewById(R.id.extra_tag1);
            extraTag2 = itemView.findViewById(R.id.extra_tag2);
            extraTag3 = itemView.findViewById(R.id.extra_tag3);
            extraTag4 = itemView.findViewById(R.id.extra_tag4);
            footerLayout = itemView.findViewById(R.id.footer_layout);
            titleText = itemView.findViewById(R.id.title_text);
            actionButton = itemView.findViewById(R.id.action_button);
            distanceText = itemView.findViewById(R.id.distance_text);
            tagText1 = itemView.findViewById(R.id.tag_text1);
            tagText2 = itemView.findViewById(R.id.tag_text2);
            tagText3 = itemView.findViewById(R.id.tag_text3);
            areaText = itemView.findViewById(R.id.area_text);
            descText = itemView.findViewById(R.id.desc_text);
        }
    }

    @NonNull
    @Override
    public LightV2MyCollectionListOperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_light_v2_my_collection_operator_line, parent, false);
        return new LightV2MyCollectionListOperatorViewHolder(itemView);
    }

    /**
     * Footer, tags and extra tags are reset to GONE on each bind so a recycled holder shows only
     * what this row needs.
     */
    @Override
    public void onBindViewHolder(@NonNull LightV2MyCollectionListOperatorViewHolder holder, int position) {
        //先不显示底部Tag
        holder.footerLayout.setVisibility(View.GONE);

        //计算当前位置与信息标注位置的距离（经纬度为空时不计算）
        if (currentLocation == null) {
            // With no cached position the distance reads 无; a row whose lat or lng is empty gets
            // blank text instead.
            holder.distanceText.setText("无");
        } else if(!items.get(position).getLat().equals("") && !items.get(position).getLng().equals("")) {
            LatLng destLatLng = new LatLng(Double.valueOf(items.get(position).getLat()), Double.valueOf(items.get(position).getLng()));
            // calculateLineDistance gives metres as a float, so dividing by 1000 gives kilometres;
            // BigDecimal.toPlainString turns a float string such as "1.0E-4" into plain digits
            // before the split below.
            String distanceText = new BigDecimal(String.valueOf(AMapUtils.calculateLineDistance(currentLocation, destLatLng) / 1000)).toPlainString();
            //保留两位位小数
            if (distanceText.contains(".")) {
                // Decimals are truncated, not rounded, to two places: "12.3456" becomes "12.34",
                // while "3.5" stays "3.5".
                String[] numbers = distanceText.split("\\.");
                if (numbers[1].length() > 2) {
                    numbers[1] = numbers[1].substring(0, 2);
                }
                distanceText = numbers[0] + "." + numbers[1];
            }
            holder.distanceText.setText(distanceText + "公里");
        } else {
            holder.distanceText.setText("");
        }

        //加载头图
        PhotoUtils.loadRoundedPhoto(context, holder.cover, "https://measure.farmapp.example/" + items.get(position).getImage(), 8);

        //加载标题和描述
        holder.titleText.setText(items.get(position).getName());
        holder.descText.setText(items.get(position).getDesc());

        //先隐藏标签
        holder.tagText1.setVisibility(View.GONE);
        holder.tagText2.setVisibility(View.GONE);
        holder.tagText3.setVisibility(View.GONE);
        //根据服务的类别显示对应个数的标签
        for (int i = 0; i < items.get(position).getCategory().size(); i++) {
            // Only the first two categories have their text set here; a third or later category
            // just makes tagText3 visible, e.g. four categories show texts for the first two plus
            // tagText3.
            if (i==0) {
                holder.tagText1.setVisibility(View.VISIBLE);
                holder.tagText1.setText(items.get(position).getCategory().get(i));
            } else if (i==1) {
                holder.tagText2.setVisibility(View.VISIBLE);
                holder.tagText2.setText(items.get(position).getCategory().get(i));
            } else {
                holder.tagText3.setVisibility(View.VISIBLE);
            }
        }

        //点击条目回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click handlers call operatorClickListener without a null check, so
                // setOnOperatorClickListener must run before any tap.
                operatorClickListener.onItemClick(position);
            }
        });

        //操作按钮点击事件
        holder.extraTag1.setVisibility(View.GONE);
        holder.extraTag2.setVisibility(View.GONE);
        holder.extraTag3.setVisibility(View.GONE);
        holder.extraTag4.setVisibility(View.GONE);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatorClickListener.onActionClick(position);
            }
        });

        // refresh_time is read with the pattern yyyy-MM-dd HH:mm:ss, and the result goes through
        // Long.valueOf, so it must come back as a numeric string.
        long HOT_curTime = Long.valueOf(MeasureUtils.dateToMillis(items.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));//刷新时间
        String timeAgo;
        // A refresh time from yesterday up to today shows 昨天, and one from the day before up to
        // yesterday shows 前天. Any other time, including one later today or one older, gets
        // DateUtils relative text in the device locale.
        if (Long.valueOf(today) > HOT_curTime && Long.valueOf(yesterday) <= HOT_curTime) {
            timeAgo = "昨天";
        }
        // 前天
        else if (Long.valueOf(yesterday) > HOT_curTime && Long.valueOf(dayBeforeYesterday) <= HOT_curTime) {
            timeAgo = "前天";
        }
        else {
            // 使用DateUtils.getRelativeTimeSpanString格式化
            timeAgo = DateUtils.getRelativeTimeSpanString(HOT_curTime).toString();
        }

        //显示地区、性别和时间
        String[] words = items.get(position).getArea().get(0).split("  ");
        // The first area entry is split on two spaces, so getArea() must hold at least one entry.
        // With two or more parts only the first two are kept, joined by one space, e.g. "A  B  C"
        // gives "A B"; otherwise the whole string is used.
        if (words.length >= 2) {
            holder.areaText.setText(words[0]+" "+words[1]+"·"+items.get(position).getSex()+"·"+timeAgo);
        }
        else {
            holder.areaText.setText(words[0]+"·"+items.get(position).getSex()+"·"+timeAgo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnOperatorClickListener(OnOperatorClickListener listener) {
        this.operatorClickListener = listener;
    }
}
