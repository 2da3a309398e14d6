/*
 * Lists material entries by name, each with a close icon, using the shared multiple-selection row
 * layout. A tap on the icon goes to an OnMaterialCheckListener with the row index and the negated
 * isChoose value of that item. Neither the list nor isChoose is modified here, so the owner of the
 * listener must change the data and notify the adapter for any effect to appear.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.R;

import java.util.List;

public class MyFarmServiceTaskMultipleMaterialAdapter extends RecyclerView.Adapter<MyFarmServiceTaskMultipleMaterialAdapter.MyViewHouler> {
    public Context context;
    public List<ApiTaskMapMaterial.DataDataBean> items;
    public OnMaterialCheckListener clickListener;

    //构造方法，将菜单列表数据与上下文 保存起来
    public MyFarmServiceTaskMultipleMaterialAdapter(List<ApiTaskMapMaterial.DataDataBean> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_task_multiple_people_new, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        //初始化数据
        TextView nameText = holder.nameText;
        ImageView closeIcon = holder.closeIcon;

        nameText.setText(items.get(position).name);

        // If the bound item has isChoose false, the listener receives (pos, true). The row itself
        // never displays isChoose; it is read only to compute this flag. setClickListener must be
        // called before a tap can arrive.
        closeIcon.setOnClickListener(v -> clickListener.onItemCheck(position, !items.get(position).isChoose));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView closeIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text_4);
            closeIcon = itemView.findViewById(R.id.iv_close);
        }
    }

    /**
     * 创建并传输点击事件
     */
    public interface OnMaterialCheckListener {
        void onItemCheck(int pos, boolean isChecked);
    }

    public void setClickListener(OnMaterialCheckListener clickListener) {
        this.clickListener = clickListener;
    }
}
