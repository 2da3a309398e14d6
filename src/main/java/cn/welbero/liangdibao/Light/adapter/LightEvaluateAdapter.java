/*
 * Shows a list of plain strings, one per row, in the evaluate_text view of
 * layout_work_item_evaluate. The list is stored by reference in the constructor, and getItemCount
 * reads its current size, so the caller edits it and then notifies the adapter.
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

public class LightEvaluateAdapter extends RecyclerView.Adapter<LightEvaluateAdapter.LightEvaluateViewHoulder> {
    public List<String> items;


    public Context context;

    public LightEvaluateAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public LightEvaluateViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_work_item_evaluate, parent, false);
        return new LightEvaluateViewHoulder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LightEvaluateViewHoulder holder, int position) {

          // The row text is exactly the string at this position, and nothing else in the row
          // changes on rebind.
          holder.textView. setText(items.get(position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the single text view so each bind only sets its text.
     */
    public class LightEvaluateViewHoulder extends RecyclerView.ViewHolder {

        public TextView textView;

        public LightEvaluateViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.evaluate_text);
        }

    }
}
