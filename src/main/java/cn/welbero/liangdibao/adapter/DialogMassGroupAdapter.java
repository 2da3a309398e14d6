/*
 * Shows a set of icons for picking a group and marks the chosen one with a check mark. The
 * constructor finds the initial choice by comparing each icon's string resource with a given tag,
 * and checks the first icon when none matches. After that, each click checks only the clicked
 * icon, rebinds all rows and reports the position to OnGroupSelectListener.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogMassGroupAdapter extends RecyclerView.Adapter<DialogMassGroupAdapter.DialogMassGroupViewHoulder> {
    public List<Integer> iconIds;
    public Context context;

    /**
     * Position to checked state; onBindViewHolder shows the check mark for true entries.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Stays true only when no icon's text matched the tag, which triggers the first-icon fallback.
     */
    public boolean selectFirst = true;

    public OnGroupSelectListener listener;

    public interface OnGroupSelectListener {
        void onGroupSelected(int position);
    }

    public void setListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each id in iconIds is read as a string resource here and drawn as an image resource in
     * onBindViewHolder.
     */
    public DialogMassGroupAdapter(List<Integer> iconIds, Context context, String tag) {
        this.iconIds = iconIds;
        this.context = context;
        for (int i = 0; i < iconIds.size(); i++) {
            String iconTag = context.getString(iconIds.get(i));
            // A 7-character text loses its first character and a 9-character text its first three,
            // so both reduce to six characters; texts of other lengths are compared whole. A
            // 9-character tag therefore matches a 7-character icon text when their last six
            // characters are equal.
            if (iconTag.length() == 7) {
                iconTag = iconTag.substring(1);
            } else if (iconTag.length() == 9) {
                iconTag = iconTag.substring(3);
            }
            // The tag is cut the same way inside the loop; once shortened it no longer has length
            // 7 or 9, so later passes leave it unchanged.
            if (tag.length() == 7) {
                tag = tag.substring(1);
            } else if (tag.length() == 9) {
                tag = tag.substring(3);
            }
            // Each icon whose text matches is checked, so several can start checked if several
            // match.
            if (tag.equals(iconTag)) {
                checkedMap.put(i, true);
                selectFirst = false;
            } else {
                checkedMap.put(i, false);
            }
        }
        // With no match the first icon is preselected; this also adds key 0 when iconIds is empty.
        if (selectFirst) {
            checkedMap.put(0, true);
        }
    }

    @NonNull
    @Override
    public DialogMassGroupViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_mass_group_icon, parent, false);
        return new DialogMassGroupViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogMassGroupViewHoulder holder, int position) {
        holder.icon.setImageResource(iconIds.get(position));
        if (checkedMap.get(position)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else if (!checkedMap.get(position)) {
            holder.checkMark.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites every entry so that only the clicked position stays checked.
                for (int i = 0; i < iconIds.size(); i++) {
                    if (i == position) {
                        checkedMap.put(i, true);
                    } else {
                        checkedMap.put(i, false);
                    }
                }
                notifyDataSetChanged();
                // The listener must have been set, because it is called without a null check.
                listener.onGroupSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconIds.size();
    }

    public class DialogMassGroupViewHoulder extends RecyclerView.ViewHolder {
        public ImageView checkMark;
        public ImageView icon;

        public DialogMassGroupViewHoulder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.mass_group_icon);
            checkMark = (ImageView) itemView.findViewById(R.id.checkmark);
        }
    }
}
