/*
 * Shows a list of strings as tappable text chips. The caller assigns context, texts and selected
 * directly, and selected must hold one Boolean per text before the list is bound. A tap marks that
 * chip in selected, clears every other entry and redraws the whole list.
 */
package cn.welbero.liangdibao.NJWorld.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class AgriculturalOrganizationTextAdapter extends RecyclerView.Adapter<AgriculturalOrganizationTextAdapter.AgriculturalMachineryWorldTextViewHoulder> {
    public Context context;
    public List<String> texts;
    public List<Boolean> selected;

    @NonNull
    @Override
    public AgriculturalMachineryWorldTextViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.machine_world_text, parent, false);
        return new AgriculturalMachineryWorldTextViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AgriculturalMachineryWorldTextViewHoulder holder, int position) {
        // Both colour and background are set in each branch because a recycled view keeps whatever
        // style its previous position left.
        if (selected.get(position)) {
            holder.textView.setTextColor(Color.parseColor("#FF195EE1"));
            holder.textView.setBackgroundResource(R.drawable.machine_world_text_style_enable);
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.textView.setBackgroundResource(R.drawable.machine_world_text_style);
        }
        holder.textView.setText(texts.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds every
                // row so the old highlight is cleared.
                for (int i = 0; i < texts.size(); i++) {
                    if (i == position) {
                        selected.set(i, true);
                    } else {
                        selected.set(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows texts only, so selected must be at least as long or binding
        // throws.
        return texts.size();
    }

    public class AgriculturalMachineryWorldTextViewHoulder extends RecyclerView.ViewHolder{
        public TextView textView;

        public AgriculturalMachineryWorldTextViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
