/*
 * Builds a legend in which each row shows a color swatch, a name and a percent text taken from one
 * ApiTaskMapContent.DataDataBean. It only displays data: it has no listener and holds no state
 * beyond the list and Context given to the constructor. RecyclerView calls getItemCount,
 * onCreateViewHolder and onBindViewHolder to draw it.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiTaskMapContent;

import java.util.List;

public class MyFarmServiceTaskRingAdapter extends RecyclerView.Adapter<MyFarmServiceTaskRingAdapter.MyViewHouler>{
    public Context context;
    public List<ApiTaskMapContent.DataDataBean> items;

    //构造方法 将菜单列表数据与上下文 保存起来
    public MyFarmServiceTaskRingAdapter(List<ApiTaskMapContent.DataDataBean> list, Context context){
        this.items=list;
        this.context=context;
    }

    @NonNull
    @Override
    public MyFarmServiceTaskRingAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_task_ring,parent,false);
        return new MyFarmServiceTaskRingAdapter.MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFarmServiceTaskRingAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        //初始化数据
        holder.colorView.setBackgroundColor(Color.parseColor(items.get(position).color));
        holder.nameText.setText(items.get(position).name);
        holder.percentText.setText(items.get(position).percent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        /**
         * Typed as a TextView although only its background is set, so the view with id color_view
         * in the row layout must be a TextView or a subclass of it.
         */
        public TextView colorView;
        public TextView nameText;
        public TextView percentText;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_view);
            nameText = itemView.findViewById(R.id.name_text_2);
            percentText = itemView.findViewById(R.id.percent_text);
        }
    }
}
