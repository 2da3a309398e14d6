/*
 * Shows a list of plain strings, one per row inflated from item_subsidy_new_text, and reports taps
 * back by row index. A caller builds the adapter with the list, then registers an
 * ItemClickListener through setListener. Each bind attaches a click handler that forwards the
 * bound position to that listener.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SubsidyNewTextAdapter extends RecyclerView.Adapter<SubsidyNewTextAdapter.TextViewHoulder> {

    public Context context;
    /**
     * Read on every bind and count, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public List<String> items;

    public ItemClickListener listener;

    public SubsidyNewTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHoulder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the position captured at bind time, which stays that index until the
                // row is bound again.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subsidy_new_text, parent, false);
        return new TextViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TextViewHoulder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextViewHoulder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only sets text.
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
