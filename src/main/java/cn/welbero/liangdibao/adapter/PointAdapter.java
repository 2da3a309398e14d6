/*
 * Shows point tasks with their name, value and an action button, and forwards button taps to the
 * host together with the button. The sign-in state is read from the MMKV store "measurement" at
 * each bind, so after the stored value changes the host only needs to refresh the list. The holder
 * remembers the button's default look so a row can switch back from the completed style.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPointTaskList;

import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewHoulder> {

    public List<ApiGetPointTaskList.DataBean> points;
    public Context context;
    public ItemClickListener listener;
    /**
     * Opened once per adapter. decodeString is given a default of "", so a missing key never
     * matches "2".
     */
    public final MMKV storage = MMKV.mmkvWithID("measurement");

    public interface ItemClickListener{
        void onItemClick(int position,View view);
    }

    public PointAdapter(Activity activity,Context context,List<ApiGetPointTaskList.DataBean> points){
        Calendar calendar = Calendar.getInstance();
        this.context = context;
        this.points = points;

    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHoulder holder, int position) {
        holder.titleView.setText(points.get(position).getName());
        holder.valueView.setText(points.get(position).getValue());
        // Only the task named 每日签到 is marked 已完成, and only while "getPoint_Is_sign" holds "2". Any
        // other task, or that task with another stored value, falls to the else branch.
        if(storage.decodeString("getPoint_Is_sign","").equals("2") && points.get(position).getName().equals("每日签到")){
            holder.actionView.setText("已完成");
            holder.actionView.setTextColor(Color.parseColor("#B2B2B2"));
            holder.actionView.setBackgroundResource(R.drawable.shape_gray_corner);
        } else {
            // Restores the look captured when the holder was created. Without this, a recycled
            // holder that last showed the completed task would keep its gray text, gray background
            // and 已完成.
            holder.actionView.setText(holder.defaultActionText);
            holder.actionView.setTextColor(holder.defaultActionColors);
            holder.actionView.setBackground(holder.defaultActionBackground);
        }
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is made unclickable before the host runs, which blocks repeated taps,
                // and is handed to the host so it can re-enable it. Calling setOnClickListener on
                // a later bind also makes the view clickable again.
                holder.actionView.setClickable(false);
                listener.onItemClick(position,holder.actionView);
            }
        });
    }

    @NonNull
    @Override
    public PointViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point,parent,false);
        return new PointViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public class PointViewHoulder extends RecyclerView.ViewHolder {

        public TextView titleView,valueView,actionView;
        private CharSequence defaultActionText;
        private ColorStateList defaultActionColors;
        private Drawable defaultActionBackground;

        public PointViewHoulder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
            actionView = itemView.findViewById(R.id.tv_action);
            defaultActionText = actionView.getText();
            defaultActionColors = actionView.getTextColors();
            defaultActionBackground = actionView.getBackground();
        }
    }
}
