/*
 * Shows the same group rows as a single-choice list: at most one row is checked at a time, and
 * that row's id is kept in selectedId for getSelectedId to return. Every row starts unchecked and
 * selectedId starts empty. A row tap rewrites the position-keyed map so that only the tapped row
 * can stay checked, then redraws the list. Taps on the select and hint areas of rows after the
 * first go to the OnSingleFilterListener by position.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterSingleAdapter extends RecyclerView.Adapter<FilterSingleAdapter.ScreenViewHoulder> {

    public List<ApiGetFarmGroupList.DataBean> groups;
    public Context context;
    public OnSingleFilterListener listener;
    /**
     * Checked state by position, filled for every position in the constructor. A position without
     * an entry fails when it is unboxed in onBindViewHolder.
     */
    public Map<Integer, Boolean> selected = new HashMap<>();
    /**
     * Id of the single checked row, or an empty string when no row is checked. Only row taps
     * change it.
     */
    public String selectedId = "";

    public FilterSingleAdapter(Context context, List<ApiGetFarmGroupList.DataBean> groups) {
        this.context = context;
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            selected.put(i, false);
        }
    }

    public void setListener(OnSingleFilterListener listener) {
        this.listener = listener;
    }

    public String getSelectedId() {
        return selectedId;
    }


    @Override
    public void onBindViewHolder(@NonNull ScreenViewHoulder holder, int position) {
        // Holders are recycled, so the visibility of both areas is set in both branches.
        if (position == 0) {
            holder.selectLayout.setVisibility(View.GONE);
            holder.hintLayout.setVisibility(View.GONE);
        } else {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.hintLayout.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(groups.get(position).getName());
        holder.checkIcon.setVisibility(View.VISIBLE);
        if (selected.get(position)) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_selected);
        } else {
            if (selected.get(position) == false) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_unselected);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: toggle the tapped item and clear all others
                selectedId = "";
                // Example: row 1 is checked and row 3 is tapped. Row 1 and every other row become
                // false, row 3 becomes true, and selectedId becomes row 3's id. Tapping row 3
                // again unchecks it and leaves selectedId empty, because it was cleared before the
                // loop.
                for (int i = 0; i < selected.size(); i++) {
                    if (i == position) {
                        if (selected.get(position) == false) {
                            selected.put(i, true);
                            selectedId = groups.get(position).getId();
                        } else {
                            selected.put(i, false);
                        }
                    } else {
                        selected.put(i, false);
                    }
                }
                // Rebinding all rows also refreshes the click listeners, which capture position at
                // bind time.
                notifyDataSetChanged();
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectClick(position);
            }
        });

        holder.hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHintClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ScreenViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ScreenViewHoulder(view);
    }


    public class ScreenViewHoulder extends RecyclerView.ViewHolder {

        public ConstraintLayout selectLayout, hintLayout;
        public ImageView checkIcon;
        public TextView nameText;

        public ScreenViewHoulder(@NonNull View itemView) {
            super(itemView);
            selectLayout = itemView.findViewById(R.id.select);
            hintLayout = itemView.findViewById(R.id.hint);
            checkIcon = itemView.findViewById(R.id.check_icon);
            nameText = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Unlike the multi-select listener, no callback reports a change of the checked row; callers
     * read getSelectedId instead.
     */
    public interface OnSingleFilterListener {
        void onSelectClick(int position);

        void onHintClick(int position);
    }
}
