/*
 * Binds a list of ApiGetLightCommonList.DataBean records into RecyclerView rows inflated from
 * layout_release_photo_item_common. Each row shows a title, date, address, description, an
 * optional distance, an optional level icon and a photo loaded from imageBaseUrl. The constructor
 * stores the list and the context. The list is kept by reference, so the caller edits it and
 * notifies the adapter. Row taps are passed by position to the listener set through
 * setItemClickListener.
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
import cn.welbero.liangdibao.util.ApiGetLightCommonList;

import app.input.PhotoUtils;

import java.util.List;

public class LightCommonListAdapter extends RecyclerView.Adapter<LightCommonListAdapter.LightUpCommonViewHoulderViewHoulder> {
    public List<ApiGetLightCommonList.DataBean> dataList;
    public Context context;
    public CommonListItemClickListener itemClickListener;
    /**
     * Prefix for photo URLs: onBindViewHolder joins it to each item's image name with a slash, so
     * image x.jpg loads from this host followed by /x.jpg.
     */
    public String imageBaseUrl = "https://media.example";

    public interface CommonListItemClickListener {
        void onItemClick( int position);
    }
    public LightCommonListAdapter(List<ApiGetLightCommonList.DataBean> dataList, Context context,Activity activity) {
        this.dataList = dataList;
        // The context is used both to inflate rows and to load photos through PhotoUtils.
        this.context = context;
    }

    public void setItemClickListener(CommonListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public LightUpCommonViewHoulderViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_release_photo_item_common, parent, false);
        return new LightUpCommonViewHoulderViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LightUpCommonViewHoulderViewHoulder holder, int position) {

        // The string -1 hides the distance view, and any other value is shown with a kilometre
        // suffix, so 3.5 reads 3.5公里. Visibility is set in both branches because a recycled holder
        // keeps the state of the row it showed before.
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


        // A new click listener replaces the recycled holder's old one on every bind. It reports
        // the bind-time position and calls itemClickListener directly, so setItemClickListener has
        // to run before the user can tap a row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
        // publish_level 1 shows the shi_icon drawable and 2 shows the guo_icon drawable. Null or
        // any other value hides the icon, which also clears an icon left over from a recycled row.
        String level = dataList.get(position).getPublish_level();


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
     * Looks up the seven child views once per inflated row, so later binds reuse the references
     * instead of searching the view tree again.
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
