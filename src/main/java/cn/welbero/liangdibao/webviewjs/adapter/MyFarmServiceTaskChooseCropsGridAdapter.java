/*
 * Shows crop records as grid rows with a name and a check icon that is visible only for chosen
 * entries. A tap never changes the data itself; it reports the row and the wanted state to the
 * listener, leaving the caller to update the record and refresh the row. With no constructor,
 * crops, context and listener are assigned directly and must be set before the list is attached or
 * tapped.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetCrops;

import java.util.List;

public class MyFarmServiceTaskChooseCropsGridAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseCropsGridAdapter.MyViewHouler> {

    public List<ApiGetCrops.DataBean> crops;
    public Context context;
    public OnChooseListener listener;

    /**
     * The click handler keeps the position given to this bind, so it reports that index until the
     * row is bound again.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {
        final LinearLayout container = houler.container;
        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        nameView.setText(crops.get(position).getName());
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether chosen or
        // not.
        checkIcon.setVisibility(crops.get(position).isChoose() ? View.VISIBLE : View.INVISIBLE);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the stored flag: row 2 stored as not chosen gives
                // onChoose(2, true).
                boolean isChoose = !crops.get(position).isChoose();
                listener.onChoose(position, isChoose);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.material_filter, parent, false);
        return new MyViewHouler(view);
    }


    @Override
    public int getItemCount() {
        return crops.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView nameView;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameView);
            checkIcon = itemView.findViewById(R.id.iocn_check);
            container = itemView.findViewById(R.id.container);
        }

    }

    /**
     * isChoose is the state being asked for, not the one stored.
     */
    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
