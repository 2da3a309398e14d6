/*
 * Lists strings and marks a tapped row by recolouring its text before the listener is notified.
 * Each holder remembers the text colours its layout started with. Every bind restores those
 * colours, so a recycled row never carries a highlight into a new position.
 */
package cn.welbero.liangdibao.adapter;

import cn.welbero.liangdibao.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TextViewAdapter extends RecyclerView.Adapter<TextViewAdapter.TextViewHoulder> {

    public Context context;
    public List<String> items;

    public ItemClickListener listener;

    public TextViewAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHoulder holder, int position) {
        holder.textView.setText(items.get(position));
        // Clears any highlight left on this recycled view by a previous tap.
        holder.textView.setTextColor(holder.defaultTextColors);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row's text changes here; other rows keep whatever colour they
                // have until they are rebound.
                holder.textView.setTextColor(Color.parseColor("#FF195EE1"));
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
        private final ColorStateList defaultTextColors;

        public TextViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            // Captured right after lookup and before any bind changes the colour, so it holds the
            // layout's original ColorStateList.
            defaultTextColors = textView.getTextColors();
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
