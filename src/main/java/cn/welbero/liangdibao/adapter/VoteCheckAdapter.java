/*
 * Draws a column of check icons where tapping one makes it the only selected option. The context,
 * items and checkedStates fields are assigned from outside before the list is shown. checkedStates
 * is keyed by row position, and binding needs an entry for every bound position, because unboxing
 * the null of a missing key throws. Each tap rewrites the whole map and redraws every row.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;
import java.util.Map;

public class VoteCheckAdapter extends RecyclerView.Adapter<VoteCheckAdapter.VoteCheckViewHoulder> {
    /**
     * Position-to-checked map; at most one value is true after any tap, since the click handler
     * rebuilds it from scratch.
     */
    public Map<Integer, Boolean> checkedStates;
    public List<String> items;
    public Context context;
    @Override
    public void onBindViewHolder(@NonNull VoteCheckViewHoulder houlder, int position) {
        // get(position) is auto-unboxed, so a position with no entry throws a NullPointerException
        // here.
        if (checkedStates.get(position)) {
            houlder.checkIcon.setImageResource(R.drawable.measurement_checked);
        } else {
            houlder.checkIcon.setImageResource(R.drawable.measurement_nochecked);
        }
        // The listener is attached again on every bind and captures this bind's position, so a
        // recycled holder always reports the row it currently shows.
        houlder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and refilling over items.size() keeps exactly one entry per item. For
                // example, with 3 items and a tap on position 1, the map becomes {0:false, 1:true,
                // 2:false}.
                checkedStates.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        checkedStates.put(i, true);
                    } else {
                        checkedStates.put(i, false);
                    }
                }
                // A full refresh is used because the previously checked row, possibly off-screen
                // or elsewhere, must also be redrawn unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public VoteCheckViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_vote_option_item,viewGroup,false);
        return new VoteCheckViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class VoteCheckViewHoulder extends RecyclerView.ViewHolder{
        public ImageView checkIcon;

        public VoteCheckViewHoulder(@NonNull View itemView) {
            super(itemView);
            checkIcon=itemView.findViewById(R.id.image_vote_xuanzhong);
        }
    }
}
