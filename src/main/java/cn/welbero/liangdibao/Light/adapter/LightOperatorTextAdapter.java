/*
 * Fills a RecyclerView with one light_text_list_item row per string and sets each row's text view
 * from the list. Both operator list adapters use it to draw the category labels of an entry.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class LightOperatorTextAdapter extends RecyclerView.Adapter<LightOperatorTextAdapter.LightOperatorTextViewHoulder> {

    /**
     * Held as the same list object the caller passed, so later changes to that list show up once
     * the adapter is notified.
     */
    public List<String> items ;
    public Context context;

    public class LightOperatorTextViewHoulder extends RecyclerView.ViewHolder {

        public TextView textView;

        public LightOperatorTextViewHoulder(@NonNull View itemView) {
            super(itemView);

            textView = (TextView)itemView.findViewById(R.id.text);
        }
    }

    public LightOperatorTextAdapter(List<String> items, Context context) {

        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull LightOperatorTextViewHoulder holder, int position) {

        // The string at the bound position is set unchanged, including the ". . ." placeholder the
        // operator adapters add.
        holder.textView.setText(items.get(position));
    }

    @NonNull
    @Override
    public LightOperatorTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent for its layout params, leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.light_text_list_item, parent, false);
        return new LightOperatorTextViewHoulder(view);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
