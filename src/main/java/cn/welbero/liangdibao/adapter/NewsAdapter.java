/*
 * Supplies a RecyclerView with one row per entry of items, each inflated from item_news. Binding
 * leaves the row as it was inflated, so only the size of items affects what the list shows. A list
 * of three integers gives three identical rows.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHoulder> {

    /**
     * Held by reference. Only its size is used, to set getItemCount; the values are not read.
     */
    public List<Integer> items;
    public Context context;

    public NewsAdapter(List<Integer> items, Context context){
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public NewsViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news,parent,false);
        return new NewsViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHoulder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NewsViewHoulder extends RecyclerView.ViewHolder {



        public NewsViewHoulder(@NonNull View itemView) {
            super(itemView);


        }
    }
}
