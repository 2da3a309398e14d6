/*
 * Displays a multi-select list of farm groups and keeps each row's checked state in a map keyed by
 * position. The constructor seeds that map from a comma-separated id string. A tap on a row
 * toggles its entry, redraws the whole list and tells the OnFilterListener whether every row is
 * now checked. getSelectedIds turns the map back into a comma-separated id string, and selectAll
 * and deselectAll rewrite every entry and redraw. The first row hides its select and hint areas;
 * on other rows, taps on those areas go to the listener by position, and the listener must be set
 * before any tap.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ScreenViewHoulder>{

    public Context context;
    public List<ApiGetFarmGroupList.DataBean> groups;
    public OnFilterListener listener;
    /**
     * Checked state by adapter position. Every position that gets bound needs an entry, because a
     * missing key unboxes null and throws. Entries are only created in the constructor, selectAll
     * and deselectAll, always for 0 to groups.size()-1.
     */
    public Map<Integer,Boolean> selected = new HashMap<>();

    public FilterAdapter(Context context, List<ApiGetFarmGroupList.DataBean> groups, String selectId) {
        this.context =context;
        this.groups = groups;
        // A row starts checked when its id equals one of the comma-separated parts. For "3,8", the
        // groups with ids 3 and 8 start checked and all others start unchecked.
        String [] selectedIds = selectId.split(",");
        for(int i=0;i<groups.size();i++){
            selected.put(i,false);
            for(int j=0;j<selectedIds.length;j++){
                if(groups.get(i).getId().equals(selectedIds[j])){
                    selected.put(i,true);
                }
            }
        }
    }

    public void setListener(OnFilterListener listener) {
        this.listener = listener;
    }

    public String getSelectedIds(){
        String ids="";
        // Positions are walked in order, so ids come out in list order, not in the order the
        // constructor was given.
        for(int i=0;i< selected.size();i++){
            if(selected.get(i)){
                ids +="," + groups.get(i).getId();
            }
        }
        // Drops the leading comma: checked ids 3 and 8 build ",3,8" and the method returns "3,8".
        // With nothing checked it returns an empty string.
        return ids.length() >0?ids.substring(1,ids.length()):"";
    }

    public void deselectAll(){
        for(int i=0;i<groups.size();i++){
            selected.put(i,false);
        }
        notifyDataSetChanged();
    }

    public void selectAll(){
        for(int i=0;i<groups.size();i++){
            selected.put(i,true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenViewHoulder holder, int position) {
        // Holders are reused across positions, so the else branch must restore the areas that the
        // first row hides.
        if(position ==0){
            holder.selectLayout.setVisibility(View.GONE);
            holder.hintLayout.setVisibility(View.GONE);
        }else{
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.hintLayout.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(groups.get(position).getName());
        holder.checkIcon.setVisibility(View.VISIBLE);
        if(selected.get(position)){
            holder.checkIcon.setImageResource(R.drawable.ic_check_selected);
        }else{
            if(selected.get(position) == false){
                holder.checkIcon.setImageResource(R.drawable.ic_check_unselected);
            }
        }
        holder.colorView.setVisibility(View.VISIBLE);
        // A non-empty color must be in a form Color.parseColor accepts, such as #RRGGBB; otherwise
        // it throws IllegalArgumentException.
        if(!groups.get(position).getColor().equals("")){
            holder.colorView.setBackgroundColor(Color.parseColor(groups.get(position).getColor()));
        }else{
            // The color is already empty here, so the swatch is hidden when the name matches
            // either literal. Every other row gets the default filter color.
            if(groups.get(position).getColor().equals("")&&groups.get(position).getName().equals("所有") ||groups.get(position).getName().equals("无分组")){
                holder.colorView.setVisibility(View.GONE);
            }else{
                holder.colorView.setBackgroundColor(context.getColor(R.color.filter_default_color));
            }
        }
        // The position is captured at bind time. notifyDataSetChanged below rebinds every row, so
        // the click listeners are refreshed after each toggle.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected.get(position)==false){
                    selected.put(position,true);
                }else{
                    if(selected.get(position)==true){
                        selected.put(position,false);
                    }
                }
                notifyDataSetChanged();
                // Tell the listener whether every item is now selected
                int s=0;
                for(int i=0;i< selected.size();i++){
                    if(selected.get(i)){
                        s +=1;
                    }
                }
                // With three rows and two already checked, checking the third makes s equal 3 and
                // reports true. Unchecking any row afterwards reports false.
                if(s ==selected.size()){
                    listener.onAllSelectionChanged(true);
                }else{
                    listener.onAllSelectionChanged(false);
                }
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
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_filter,parent,false);
        return new ScreenViewHoulder(view);
    }


    public class ScreenViewHoulder extends RecyclerView.ViewHolder {

        public ConstraintLayout selectLayout,hintLayout;
        public ImageView checkIcon,colorView;
        public TextView nameText;
        public ScreenViewHoulder(@NonNull View itemView) {
            super(itemView);
            selectLayout =itemView.findViewById(R.id.select);
            hintLayout =itemView.findViewById(R.id.hint);
            checkIcon =itemView.findViewById(R.id.check_icon);
            colorView =itemView.findViewById(R.id.color);
            nameText =itemView.findViewById(R.id.name);
        }
    }

    /**
     * onSelectClick and onHintClick never come from position 0, since those areas are hidden on
     * the first row.
     */
    public interface OnFilterListener{
        void onSelectClick(int position);
        void onHintClick(int position);
        void onAllSelectionChanged(boolean result);
    }
}
