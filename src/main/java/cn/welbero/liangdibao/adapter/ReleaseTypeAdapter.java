/*
 * Shows a list of plain strings, one card each, and reports the tapped position to a listener. No
 * constructor is defined, so context, types and itemClickListener are public fields that the
 * caller must fill before the RecyclerView binds or a card is tapped.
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

public class ReleaseTypeAdapter extends RecyclerView.Adapter<ReleaseTypeAdapter.ReleaseTypeHoulder> {
    public Context context;
    public List<String> types;
    public ReleaseTypeAdapter.ReleaseTypeClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull ReleaseTypeHoulder holder, int position) {
        holder.typeText.setText(types.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets only the index; the caller maps it back to its own data, which
                // must still line up with types.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ReleaseTypeHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent; RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_release, parent, false);
        return new ReleaseTypeHoulder(view);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class ReleaseTypeHoulder extends RecyclerView.ViewHolder {
        public TextView typeText;

        public ReleaseTypeHoulder(@NonNull View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.typeText);
        }
    }

    public interface ReleaseTypeClickListener {
        void onItemClick(int position);
    }
}
