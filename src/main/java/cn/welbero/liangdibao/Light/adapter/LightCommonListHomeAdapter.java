/*
 * Binds ApiGetLightCommonList.DataBean records into rows inflated from
 * layout_release_photo_item_common_home, with the same field, distance, level-icon and photo rules
 * as the common list adapter. There is no constructor or setter, so a caller assigns dataList,
 * context, imageBaseUrl and itemClickListener directly before the adapter is attached.
 * onCreateViewHolder needs context, and getItemCount needs dataList. Taps report the bound
 * position to itemClickListener.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;

import app.input.PhotoUtils;

import java.util.List;

public class LightCommonListHomeAdapter extends RecyclerView.Adapter<LightCommonListHomeAdapter.LightUpCommonViewHoulderViewHoulder> {
    public List<ApiGetLightCommonList.DataBean> dataList;
    public Context context;
    public CommonListHomeItemClickListener itemClickListener;
    /**
     * Has no default value, so the caller must assign it before binding; otherwise string
     * concatenation builds photo URLs that begin with null.
     */
    public String imageBaseUrl;

    public interface CommonListHomeItemClickListener {
        void onItemClick( int position);
    }

    @NonNull
    @Override
    public LightUpCommonViewHoulderViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_release_photo_item_common_home, parent, false);
        return new LightUpCommonViewHoulderViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LightUpCommonViewHoulderViewHoulder holder, int position) {

        // The distance -1 hides the view, and any other value gets the kilometre suffix. Both
        // branches set visibility so that recycled rows do not keep the previous row's state.
        if("-1".equals(dataList.get(position).getDistance())){
            holder.distanceView.setVisibility(View.GONE);
        }else{
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(dataList.get(position).getDistance()+"公里");
        }
        holder.titleView. setText(dataList.get(position).getTitle());
        holder.dateView.setText(dataList.get(position).getDate());

        holder.addressView.setText(dataList.get(position).getAddress());
        holder.descView.setText(dataList.get(position).getDesc());

        PhotoUtils.loadPhoto(context, holder.imageView, imageBaseUrl+"/"+(dataList.get(position).getImage()));


        // Rebound on every bind with the current position. It calls itemClickListener without a
        // check, so that field must be set before rows can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
        String level = dataList.get(position).getPublish_level();


        // Level 1 maps to shi_icon and level 2 to guo_icon. Null or any other level hides the icon
        // view.
        if(level!=null&&level.equals("1")){
            holder.levelIconView.setVisibility(View.VISIBLE);
            holder.levelIconView.setImageResource(R.drawable.shi_icon);
        }else if(level!=null&&level.equals("2")){
            holder.levelIconView.setVisibility(View.VISIBLE);
            holder.levelIconView.setImageResource(R.drawable.guo_icon);
        }else{
            holder.levelIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the seven views found in the home item layout, looked up once when the row is
     * inflated.
     */
    public class LightUpCommonViewHoulderViewHoulder extends RecyclerView.ViewHolder {

        public TextView titleView ;
        public TextView dateView;
        public TextView addressView ;
        public TextView descView ;
        public ImageView imageView;
        public ImageView levelIconView;
        public TextView distanceView;

        public LightUpCommonViewHoulderViewHoulder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.user_header_view_name);
            dateView = itemView.findViewById(R.id.common_text_date_view);
            addressView = itemView.findViewById(R.id.common_text_city);
            descView = itemView.findViewById(R.id.common_text_desc);
            imageView = itemView.findViewById(R.id.common_image);
            levelIconView = itemView.findViewById(R.id.level_icon);
            distanceView = itemView.findViewById(R.id.distance);

        }

    }
}
