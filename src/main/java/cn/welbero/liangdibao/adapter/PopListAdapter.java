/*
 * Shows a list of strings, one per row from item_popupwindow_list, and reports the tapped row's
 * position to the host. The list is given at construction and held by reference. setListener must
 * be called before the first tap.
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

import java.util.List;

public class PopListAdapter extends RecyclerView.Adapter<PopListAdapter.PopupwindowTextViewHoulder> {

    public Context context;
    public List<String> items;
    /**
     * Null until setListener is called, so it has to be set before any row is tapped.
     */
    public ItemClickListener listener;

    public PopListAdapter(Context context,List<String> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public PopListAdapter.PopupwindowTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_list,parent,false);
        return new PopupwindowTextViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopListAdapter.PopupwindowTextViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        holder.textView.setText(items.get(position));

        // The listener is set on itemView, so a tap anywhere in the row counts, not only on the
        // text. The position is the one from this bind, kept by the anonymous class.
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

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

}
