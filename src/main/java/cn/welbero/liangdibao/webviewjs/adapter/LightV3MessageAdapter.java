/*
 * Shows a RecyclerView list of messages, one row per item in items: a circular avatar loaded from
 * a fixed host plus the item's avatar path, the name, a relative time built from refresh_time, and
 * the description. There is no constructor, so the owner assigns items, context and optionally
 * listener directly before attaching the adapter. onCreateViewHolder inflates rows with context,
 * and getItemCount reads items. Tapping a row's container forwards its position to listener with
 * isAsk set to false.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetLightMessage;
import cn.welbero.liangdibao.R;

import app.helper.ImageLoaderUtil;
import app.helper.MeasureUtils;

import java.util.List;

/**
 * Light V3 消息列表适配器
 */
public class LightV3MessageAdapter extends RecyclerView.Adapter<LightV3MessageAdapter.MyViewHouler> {
    /**
     * Read on every bind and count, so it must be non-null before the RecyclerView first asks for
     * its size.
     */
    public List<ApiGetLightMessage.DataDataBean> items;
    public Context context;
    public interface OnItemActionListener{
        public void onItemClick(int position,boolean isAsk);
    }
    /**
     * Optional; while null, row taps do nothing.
     */
    public OnItemActionListener listener;
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        //加载头像
        ImageLoaderUtil.loadCircleImage(context,"https://measure.fieldapp.example"+ items.get(position).avatar,R.drawable.ic_image_loading,
                R.drawable.ic_image_loading,R.drawable.ic_image_loading,holder.avatar);
        holder.title.setText(items.get(position).name);
        holder.time.setText(MeasureUtils.formatTimeAgo(items.get(position).refresh_time));
        holder.description.setText(items.get(position).desc);
        // A new click listener is set on every bind, so a recycled holder reports the position it
        // was last bound to rather than its earlier one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // This adapter always passes false for isAsk.
                    listener.onItemClick(position,false);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_v3_message,parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
     /**
      * Looks up the row views once per inflated layout, so binding only sets text and images.
      */
     public class MyViewHouler extends RecyclerView.ViewHolder{
        public ImageView avatar;
        public TextView title;
        public TextView time;
        public TextView description;
        public LinearLayout container;
         public MyViewHouler(@NonNull View itemView) {
             super(itemView);
             container = itemView.findViewById(R.id.ll_message);
             avatar = itemView.findViewById(R.id.avatar);
             title = itemView.findViewById(R.id.tv_title);
             time = itemView.findViewById(R.id.time_2);
             description = itemView.findViewById(R.id.btn_ok);
             RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view_2);

         }
     }
}
