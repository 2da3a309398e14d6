/*
 * Lists the user's hardware devices by name and lets at most one of them be picked. A click on a
 * row's select view reports the index to listener, marks only that index true in selection, and
 * rebinds all rows. A selected row hides its select view and shows the check icon, and unselected
 * rows show the reverse. The constructor fills selection with false for every item, so nothing
 * starts selected.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetUserHardwareList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutomaticDeviceHardwareAdapter extends RecyclerView.Adapter<AutomaticDeviceHardwareAdapter.AutomaticDeviceActivityViewHoulder>{
    public Context context;
    public List<ApiGetUserHardwareList.DataBean> data;

    /**
     * Maps each index to its selected state. onBindViewHolder unboxes selection.get(position), so
     * there must be an entry for every bound index.
     */
    public  Map<Integer, Boolean> selection = new HashMap<>();

    public interface ItemSelectListener{
        void onItemSelected(int i);
    }


    public ItemSelectListener listener;

    public AutomaticDeviceHardwareAdapter(Context context, List<ApiGetUserHardwareList.DataBean> data) {
        this.context = context;
        this.data = data;
        selection.clear();
        for (int i = 0; i < data.size(); i++) {
            selection.put(i, false);
        }
    }

    @NonNull
    @Override
    public AutomaticDeviceActivityViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pinpoint_device_item, parent, false);
        return new AutomaticDeviceActivityViewHoulder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull AutomaticDeviceActivityViewHoulder holder, final int position) {
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder.nameView.setText(""+data.get(position).getName());
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // listener is called without a check, so setListener must be called before the
                // first tap.
                listener.onItemSelected(position);

                selection.clear();
                for (int i = 0; i < data.size(); i++) {
                    if(i==position)
                    {
                        selection.put(i, true);
                    }else {
                        selection.put(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        // Once a row is selected its select view is gone, so that row cannot be tapped again until
        // another row is picked.
        if(selection.get(position)) {
            holder.selectView.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    public class AutomaticDeviceActivityViewHoulder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView selectView;
        public ImageView checkIcon;

        public AutomaticDeviceActivityViewHoulder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view);
            selectView = itemView.findViewById(R.id.select_view);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }




}
