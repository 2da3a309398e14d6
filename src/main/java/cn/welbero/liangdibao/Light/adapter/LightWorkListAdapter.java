/*
 * Shows a list of work postings as cards, one item_light_job_card row per DataBean.
 * onBindViewHolder fills each card's texts and loads its picture from baseUrl plus the item's
 * image path. It also sets or hides a publish-level badge and forwards taps on the whole card to
 * ItemClickListener with the bound position.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;

import app.input.PhotoUtils;

import java.util.List;

public class LightWorkListAdapter extends RecyclerView.Adapter<LightWorkListAdapter.LightWorkListViewHoulder> {
    public Context context;
    public List<ApiGetLightWorkList.DataBean> items;
    /**
     * Prefix for the relative image paths; binding puts one "/" between it and the item's image
     * value.
     */
    public String baseUrl="https://media.example";
    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    //构造函数
    public LightWorkListAdapter(List<ApiGetLightWorkList.DataBean> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public LightWorkListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_job_card,parent,false);
        return new LightWorkListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightWorkListViewHoulder holder, int position) {
        // A distance of "-1" hides the label; any other value gets the 公里 suffix. Putting the
        // literal first keeps a null distance from throwing at this test.
        if ("-1".equals(items.get(position).getDistance())) {
            holder.distanceText.setVisibility(View.GONE);
        } else {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(items.get(position).getDistance() + "公里");
        }
        holder.categoryText.setText(items.get(position).getCategory());
        holder.cropText.setText(items.get(position).getCrop());
        holder.areaText.setText(items.get(position).getArea_num());
        // Joins start and end with 至; for example, start "A" and end "B" give "A至B".
        holder.periodText.setText(items.get(position).getStart() + "至" + items.get(position).getEnd());
        holder.addressText.setText(items.get(position).getAddress());

        // For example, an image value "x.jpg" is loaded from baseUrl + "/x.jpg".
        PhotoUtils.loadPhoto(context, holder.image, baseUrl + "/" + items.get(position).getImage());

        // position is fixed when the row is bound. listener is called without a null check, so
        // setListener must be called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        // "1" and "2" each pick their own badge drawable, and null or any other value hides the
        // badge. Hiding it explicitly matters, because a recycled card may still show the badge of
        // its previous item.
        String publishLevel = items.get(position).getPublish_level();
        if (publishLevel != null && publishLevel.equals("1")) {
            holder.levelBadge.setVisibility(View.VISIBLE);
            holder.levelBadge.setImageResource(R.drawable.light_official_publish);
        } else if (publishLevel != null && publishLevel.equals("2")) {
            holder.levelBadge.setVisibility(View.VISIBLE);
            holder.levelBadge.setImageResource(R.drawable.light_node_publish);
        } else {
            holder.levelBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the card's child views, looked up once when the row is inflated.
     */
    public class LightWorkListViewHoulder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public TextView cropText;
        public TextView areaText;
        public TextView periodText;
        public TextView addressText;
        public ImageView image;
        public ImageView levelBadge;
        public TextView distanceText;
        public LightWorkListViewHoulder(@NonNull View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.cate);
            cropText = itemView.findViewById(R.id.sellCrops);
            areaText = itemView.findViewById(R.id.buyNum);
            periodText = itemView.findViewById(R.id.timeTo);
            addressText = itemView.findViewById(R.id.address);
            image = itemView.findViewById(R.id.head);
            levelBadge = itemView.findViewById(R.id.level);
            distanceText = itemView.findViewById(R.id.distance);
        }
    }
}
