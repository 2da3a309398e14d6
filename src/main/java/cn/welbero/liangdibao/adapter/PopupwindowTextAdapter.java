/*
 * Shows a list of strings, one per row from item_popupwindow_text, and reports taps on a whole row
 * by position. There is no constructor taking arguments and no setter, so the caller assigns the
 * public fields context, items and listener directly. context and items have to be set before the
 * RecyclerView first asks for rows, and listener before the first tap.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class PopupwindowTextAdapter extends RecyclerView.Adapter<PopupwindowTextAdapter.PopupwindowTextViewHoulder> {

    /**
     * Passed to LayoutInflater.from, so a null value fails in onCreateViewHolder.
     */
    public Context context;
    public List<String> items;
    public ItemClickListener listener;

    @NonNull
    @Override
    public PopupwindowTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_text,parent,false);
        return new PopupwindowTextViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopupwindowTextViewHoulder holder, int position) {
        holder.textView.setText(items.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PopupwindowTextViewHoulder extends RecyclerView.ViewHolder {

        public TextView textView;

        public PopupwindowTextViewHoulder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_text);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

}
