/*
 * Shows ApiMyFarmSaveChoose names in a list where chosen rows are orange, bold and show the icon,
 * and other rows are grey, normal weight and hide it. A title tap does not change the item itself.
 * It sends the position and the opposite of the current isChoose to the SaveChooseListener. The
 * displayed state changes only once isChoose is updated in items and the row is rebound.
 */
package cn.welbero.liangdibao.adapter;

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

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMyFarmSaveChoose;

import java.util.List;

public class MyFarmSaveChooseAdapter extends RecyclerView.Adapter<MyFarmSaveChooseAdapter.MyViewHouler> {
    /**
     * The constructor's list is held by reference and read at bind time, at tap time and by
     * getItemCount.
     */
    public List<ApiMyFarmSaveChoose> items;
    public Context context;
    /**
     * Set through setListener, and needed before any title is tapped.
     */
    public SaveChooseListener listener;
    public MyFarmSaveChooseAdapter(List<ApiMyFarmSaveChoose> list, Context context) {
        this.items = list;
        this.context = context;
    }


    public void setListener(SaveChooseListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(cn.welbero.liangdibao.R.layout.item_myfarm_save_choose, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView title_view = holder.title_view;
        // The click handler below reads isChoose when the tap happens, not when the row was bound.
        // A row whose item has isChoose false therefore reports (position, true), while the
        // position itself is the one captured at bind time.
        ImageView icon_view = holder.icon_view;

        // 填充数据
        title_view.setText(items.get(position).name);
        // 绑定事件
        title_view.setOnClickListener((v) -> {
            // 通知变化
            listener.onChooseChanged(position, !items.get(position).isChoose);
        });

        // Each branch sets colour, typeface and icon visibility together. A recycled holder would
        // otherwise keep the bold orange style or the visible icon from a chosen row it showed
        // before.
        if(items.get(position).isChoose) {
            title_view.setTextColor(Color.parseColor("#FE7D55"));
            title_view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            icon_view.setVisibility(View.VISIBLE);
        } else {
            title_view.setTextColor(Color.parseColor("#666666"));

            title_view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            icon_view.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView title_view;
        public ImageView icon_view;

        public MyViewHouler(@NonNull View item_view) {
            super(item_view);

            title_view = item_view.findViewById(R.id.title_view);
            icon_view = item_view.findViewById(R.id.icon_view);
        }
    }

    public interface SaveChooseListener {
        void onChooseChanged(int position, boolean isChoose);
    }
}
