/*
 * Shows task-content names as grid cells whose whole container is the tap target. A chosen cell
 * gets the task_content_on background with white text, and an unchosen one gets task_content_off
 * with grey text. A tap sends the position and the opposite of the item's isChoose to the listener
 * without changing the item. The cell restyles only after the owner updates the flag and rebinds.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapContent;

import java.util.List;

public class MyFarmServiceTaskChooseContentGridAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseContentGridAdapter.MyViewHouler> {

    public Context context;
    public List<ApiTaskMapContent.DataDataBean> items;

    public MyFarmServiceTaskChooseContentGridAdapter(List<ApiTaskMapContent.DataDataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {
        LinearLayout container = holder.container;
        TextView nameText = holder.nameText;
        ImageView checkImage = holder.checkImage;
        nameText.setText(items.get(position).name);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before a tap. Because the listener gets the inverse of
                // isChoose, passing that value straight back into the item toggles it.
                listener.onContentChecked(position, !items.get(position).isChoose);
            }
        });
        // Background and text color are both set in each branch because recycled cells keep their
        // previous drawable and color otherwise. Context.getColor with a resource id needs API
        // level 23 or higher.
        if (items.get(position).isChoose) {
            container.setBackground(context.getDrawable(R.drawable.task_content_on));
            nameText.setTextColor(context.getColor(cn.welbero.liangdibao.R.color.white));
        }
        else {
            container.setBackground(context.getDrawable(R.drawable.task_content_off));
            nameText.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_select_grid, parent, false);
        return new MyViewHouler(view);
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public LinearLayout container;
        public TextView nameText;
        public ImageView checkImage;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.y_right_date_item_Text);
            checkImage = itemView.findViewById(R.id.y_right_check_map);
            container = itemView.findViewById(R.id.linearlayout_text_grid);
        }
    }

    public interface TaskContentGridCheckListener {
        void onContentChecked(int position, boolean isChoose);
    }

    public TaskContentGridCheckListener listener;

    public void setListener(TaskContentGridCheckListener listener) {
        this.listener = listener;
    }
}
