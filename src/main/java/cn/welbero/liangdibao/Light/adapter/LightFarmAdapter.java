/*
 * Displays farm photos from ApiGetLightWorkInfo.DataBean.FarmBean records in rows inflated from
 * layout_work_item_farm. Each image URL is imageBaseUrl, a slash and the farm's image name. The
 * constructor stores the context and the list by reference. A tap on a row reports its position to
 * the listener set by setItemClickListener.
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
import cn.welbero.liangdibao.util.ApiGetLightWorkInfo;

import app.input.PhotoUtils;

import java.util.List;

public class LightFarmAdapter extends RecyclerView.Adapter<LightFarmAdapter.ReleaseDetailsImageViewHoulder> {
    public List<ApiGetLightWorkInfo.DataBean.FarmBean> farmList;
    public Context context;
    public FarmItemClickListener itemClickListener;
    /**
     * Base for photo URLs: image farm.jpg loads from this host followed by /farm.jpg.
     */
    public String imageBaseUrl = "https://media.example";

    public interface FarmItemClickListener {
        void onItemClick( int position);
    }

    public LightFarmAdapter( Activity activity,Context context, List<ApiGetLightWorkInfo.DataBean.FarmBean> farmList) {
        this.context = context;
        this.farmList = farmList;
    }

    public void setItemClickListener(FarmItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ReleaseDetailsImageViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_work_item_farm, parent, false);
        return new ReleaseDetailsImageViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReleaseDetailsImageViewHoulder holder, int position) {

        PhotoUtils.loadPhoto(context, holder.imageView, imageBaseUrl+ "/"+farmList.get(position).getImage());
        // Every bind installs a fresh listener holding that bind's position. It calls
        // itemClickListener directly, so the listener must be set before the list can be tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return farmList.size();
    }

    public class ReleaseDetailsImageViewHoulder extends RecyclerView.ViewHolder {
        public ImageView imageView;


        /**
         * Looks up the farm_image view that onBindViewHolder fills with the photo.
         */
        public ReleaseDetailsImageViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.farm_image);
             TextView deleteView = itemView.findViewById(R.id.delete);
               TextView changeView = itemView.findViewById(R.id.change);

        }
    }
}
