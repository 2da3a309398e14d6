/*
 * Lists machine entries by name, each row with a close icon. A tap on the icon goes to an
 * OnMachineCheckListener as the row position plus the inverse of that item's isChoose flag. The
 * adapter never writes isChoose or the list, so anything the listener changes in the data shows
 * only after the caller refreshes the adapter. Rows reuse the same layout and view ids as the
 * people and material adapters.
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

import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.R;

import java.util.List;

public class MyFarmServiceTaskMultipleMachineAdapter extends RecyclerView.Adapter<MyFarmServiceTaskMultipleMachineAdapter.MyViewHouler> {
    public Context context;
    public List<ApiTaskMapMachine.DataDataBean> items;
    public OnMachineCheckListener clickListener;

    //构造方法，将菜单列表数据与上下文 保存起来
    public MyFarmServiceTaskMultipleMachineAdapter(List<ApiTaskMapMachine.DataDataBean> list, Context context) {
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

        // The flag sent out is the opposite of the stored one: an item with isChoose true yields
        // onItemCheck(pos, false). A listener must be set before the first tap, because
        // clickListener is read when the icon is pressed.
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
    public interface OnMachineCheckListener {
        void onItemCheck(int pos, boolean isChecked);
    }

    public void setClickListener(OnMachineCheckListener clickListener) {
        this.clickListener = clickListener;
    }
}
