/*
 * Shows publish-type names as tappable rows and reports the tapped row's position to the listener
 * set through setListener.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPublishType;

import java.util.List;

public class Light3TypeAdapter extends RecyclerView.Adapter<Light3TypeAdapter.MyViewHouler> {

    private List<ApiGetPublishType.DataDataBean> items;
    private Context context;

    public Light3TypeAdapter(List<ApiGetPublishType.DataDataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Single receiver of type taps; each setListener call replaces it.
     */
    private OnTypeClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        holder.nameView.setText(items.get(position).name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before any tap, because a null listener makes this
                // throw. Only the name text is clickable, not the whole row.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new MyViewHouler(view);
    }

    public interface OnTypeClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameView;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_category_name);
        }
    }
}
