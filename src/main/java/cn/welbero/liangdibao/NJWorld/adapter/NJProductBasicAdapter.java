/*
 * Displays a plain list of strings, one per row, with no click handling. The constructor stores
 * the caller's list by reference, so the caller must call a notify method on this adapter after
 * changing it.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

/**
 * 产品基本信息文本列表的适配器
 */
public class NJProductBasicAdapter  extends RecyclerView.Adapter<NJProductBasicAdapter.NJProductBasicViewHoulder> {
    public Context context;

    public List<String> items;

    public NJProductBasicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public NJProductBasicViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nj_product_basics, parent, false);
        return new NJProductBasicViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NJProductBasicViewHoulder holder, int position) {
        // RecyclerView only passes positions below getItemCount, so get stays in range as long as
        // items is not shrunk without notifying.
        String item = items.get(position);
        holder.textView.setText(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NJProductBasicViewHoulder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NJProductBasicViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.nj_product_basic_title);
        }
    }
}
