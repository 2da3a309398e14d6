/*
 * Fills a RecyclerView with other users' operator posts, reusing the cell_light_list_v2 layout but
 * hiding its container and action area. Each bind writes a distance, the image, name and
 * description, up to three categories, and an info line built from area, sex and refresh age. Ages
 * are measured against now, which starts at 0 and changes only through setNow, so setNow should be
 * called before rows are bound. Row clicks go to the OnItemClickListener with the bound position.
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
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorList;

import com.tencent.mmkv.MMKV;

import app.helper.MeasureUtils;
import app.input.PhotoUtils;

import java.util.List;

public class LightV2OperatorListAdapter extends RecyclerView.Adapter<LightV2OperatorListAdapter.LightV2OperatorListViewHolder> {
    public Context context;
    public List<ApiGetLightV2OperatorList.DataBean> items;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public LightV2OperatorListAdapter(Context context, List<ApiGetLightV2OperatorList.DataBean> items) {
        MMKV.mmkvWithID("measurement");
        this.context = context;
        this.items = items;
    }

    /**
     * Milliseconds supplied through setNow. While it stays 0, every real refresh time lies after
     * it, so the age arithmetic yields 刚刚 for each row.
     */
    public long now = 0;
    public long day = 24 * 60 * 60 * 1000;
    public long hour = 60 * 60 * 1000;
    public long minute = 60 * 1000;

    @NonNull
    @Override
    public LightV2OperatorListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_light_list_v2, parent, false);
        return new LightV2OperatorListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2OperatorListViewHolder holder, int position) {
        // 显示距离
        String get_ment = items.get(position).getMent();
        // latitude
        double get_ment1 = Double.valueOf(items.get(position).getLat());
        // longitude
        double get_ment2 = Double.valueOf(items.get(position).getLng());
        // getLat and getLng go through Double.valueOf, so a value that is not a number throws
        // during the bind. The distance reads 无 when ment equals this literal or either coordinate
        // is exactly zero. Otherwise a zero distance such as "0.00" shows as "0公里", and any other
        // value keeps its own text, as in "3.5公里".
        if (get_ment.equals("999999999999999999999999999999999999999") || get_ment1 == 0 || get_ment2 == 0) {
            holder.distanceText.setText("无");
        }
        else {
            if (Double.valueOf(get_ment) == 0) get_ment = "0";
            holder.distanceText.setText(get_ment + "公里");
        }

        // Both are hidden on every bind; LightV2MyReleaseListOperatorAdapter inflates the same
        // layout and shows the action layout instead.
        holder.container.setVisibility(View.GONE);

        holder.actionLayout.setVisibility(View.GONE);

        // image
        PhotoUtils.loadRoundedPhoto(context, holder.image, "https://media.example/" + items.get(position).getImage(), 8);
        // name
        holder.nameText.setText(items.get(position).getName());
        // desc
        holder.descText.setText(items.get(position).getDesc());
        // category
        holder.categoryText1.setVisibility(View.GONE);
        holder.categoryText2.setVisibility(View.GONE);
        holder.categoryText3.setVisibility(View.GONE);
        // Same category pattern as the release list: the first two entries get their text, any
        // further entry only shows the third view, and an empty list shows none.
        for (int i = 0; i < items.get(position).getCategory().size(); i++) {
            if (i == 0) {
                holder.categoryText1.setVisibility(View.VISIBLE);
                holder.categoryText1.setText(items.get(position).getCategory().get(i));
            } else if (i == 1) {
                holder.categoryText2.setVisibility(View.VISIBLE);
                holder.categoryText2.setText(items.get(position).getCategory().get(i));
            } else {
                holder.categoryText3.setVisibility(View.VISIBLE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // refresh time
        String refreshTime = "";
        long ct = Long.valueOf(MeasureUtils.dateToMillis(items.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        // Same age rule as the work release adapter: a refresh 50 hours before now gives 2天前, and
        // one 3 minutes before gives 3分钟前.
        if ((now - ct) / day > 0) refreshTime = (now - ct) / day + "天前";
        else if ((now - ct) % day / hour > 0) refreshTime = (now - ct) % day / hour + "小时前";
        else if ((now - ct) % day % hour / minute > 0) refreshTime = (now - ct) % day % hour / minute + "分钟前";
        else refreshTime = "刚刚";
        // address
        String[] addressParts = items.get(position).getArea().get(0).split(",")[0].split("  ");
        // The parts come from the first area entry, cut at its first comma and split on two
        // spaces, and the first two parts are joined with no separator. "X  Y,Z" with sex S,
        // refreshed 50 hours ago, gives "XY·S·2天前刷新".
        String addressString = "";
        if (addressParts.length >= 2) {
            addressString = addressParts[0] + addressParts[1];
        } else {
            addressString = addressParts[0];
        }
        // sex
        if (items.get(position).getSex() != null) {
            addressString = addressString + "·" + items.get(position).getSex();
        }
        holder.infoText.setText(addressString + "·" + refreshTime + "刷新");
    }

    /**
     * Affects only later binds; rows already on screen keep their age text until they are bound
     * again.
     */
    public void setNow(long now) {
        this.now = now;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up only the views this list fills; the status and button views of the shared layout
     * are not looked up.
     */
    public class LightV2OperatorListViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView descText;
        public TextView categoryText1;
        public TextView categoryText2;
        public TextView categoryText3;
        public TextView infoText;
        public TextView distanceText;
        public LinearLayout actionLayout;
        public RelativeLayout container;

        public LightV2OperatorListViewHolder(@NonNull View itemView) {
            super(itemView);
            // layout
            actionLayout = itemView.findViewById(R.id.cell_light_list_v2_action_layout);
            container = itemView.findViewById(R.id.cell_light_list_v2_container);
            // image
            image = itemView.findViewById(R.id.cell_light_list_v2_image);
            // name
            nameText = itemView.findViewById(R.id.cell_light_list_v2_name);
            // desc
            descText = itemView.findViewById(R.id.cell_light_list_v2_desc);
            // category
            categoryText1 = itemView.findViewById(R.id.cell_light_list_v2_category1);
            categoryText2 = itemView.findViewById(R.id.cell_light_list_v2_category2);
            categoryText3 = itemView.findViewById(R.id.cell_light_list_v2_category3);
            infoText = itemView.findViewById(R.id.cell_light_list_v2_info);
            distanceText = itemView.findViewById(R.id.cell_light_list_v2_distance);
        }
    }
}
