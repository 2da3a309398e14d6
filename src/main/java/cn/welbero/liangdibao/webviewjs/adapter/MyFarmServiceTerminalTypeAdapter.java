/*
 * Shows terminal types as a list whose rows style their name and check icon from each item's
 * isChoose flag. A tap on a name goes to an OnTerminalCheckListener with the position and the
 * flipped flag. The adapter only reads isChoose. The listener's owner must update the items in the
 * shared list and then notify the adapter, after which onBindViewHolder redraws the highlighted or
 * plain style.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiTerminalListData;

import java.util.List;

public class MyFarmServiceTerminalTypeAdapter extends RecyclerView.Adapter<MyFarmServiceTerminalTypeAdapter.MyViewHouler> {
    public Context context;
    public List<ApiTerminalListData.DataDataBean> items;
    public OnTerminalCheckListener clickListener;

    //构造方法，将菜单列表数据与上下文 保存起来
    public MyFarmServiceTerminalTypeAdapter(List<ApiTerminalListData.DataDataBean> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_terminal_type, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        //初始化数据
        TextView nameText = holder.nameText;
        ImageView checkIcon = holder.checkIcon;

        nameText.setText(items.get(position).name);
        // Tapping a selected row sends false and tapping an unselected one sends true. Nothing
        // here changes the item, so the row looks the same until the data is changed and rebound.
        // A listener must already be set.
        nameText.setOnClickListener(v -> clickListener.onItemCheck(position, !items.get(position).isChoose));
        // Both branches set the text color, typeface and icon visibility, because a recycled
        // holder keeps whatever the previous item applied. Without the else branch, an unselected
        // row could keep the bold, colored text and visible check icon left by an earlier selected
        // item.
        if (items.get(position).isChoose) {
            nameText.setTextColor(Color.parseColor("#FE7D55"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameText.setTextColor(Color.parseColor("#666666"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text_3);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    /**
     * 创建并传输点击事件
     */
    public interface OnTerminalCheckListener {
        void onItemCheck(int pos, boolean isChecked);
    }

    public void setClickListener(OnTerminalCheckListener clickListener) {
        this.clickListener = clickListener;
    }
}
