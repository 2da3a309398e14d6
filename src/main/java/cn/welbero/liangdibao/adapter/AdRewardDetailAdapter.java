/*
 * Lists ad reward records, one row per string, each shown with the same fixed status text beside
 * the record's own content.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class AdRewardDetailAdapter extends RecyclerView.Adapter<AdRewardDetailAdapter.AdRewardDetailAdapterHolder> {
    /**
     * Each entry is shown as-is as one row's content.
     */
    public List<String> items;
    public Context context;
    // 构造函数
    public AdRewardDetailAdapter(Context context, List<String> data){
        this.context = context;
        this.items = data;
    }

    @Override
    public void onBindViewHolder(@NonNull AdRewardDetailAdapterHolder holder, final int position) {
        // The status text is the same constant for every row; only the content comes from the
        // data.
        holder.statusText.setText("视频广告已完成");
        holder.contentText.setText(items.get(position));
    }


    @NonNull
    @Override
    public AdRewardDetailAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_reward_item_view, parent, false);
        return new AdRewardDetailAdapterHolder(view);

    }

    @Override
    public int getItemCount() {
        // One row per entry; an empty list shows no rows.
        return items.size() ;
    }

    public class AdRewardDetailAdapterHolder extends  RecyclerView.ViewHolder {
        public TextView statusText,contentText;

        public AdRewardDetailAdapterHolder(@NonNull View itemView) {
            super(itemView);

            statusText = itemView.findViewById(R.id.ad_reward_status);
            contentText = itemView.findViewById(R.id.ad_reward_content);
        }
    }
}
