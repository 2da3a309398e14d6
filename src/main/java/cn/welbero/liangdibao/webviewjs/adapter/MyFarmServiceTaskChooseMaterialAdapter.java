/*
 * Displays material records as tappable filter rows where chosen items appear bold in the
 * highlight colour with the check icon visible. The constructor takes the list and context;
 * setListener has to be called before any row is tapped, since the handler calls the listener
 * directly. A tap only reports the position and the flipped isChoose value. The adapter never
 * writes the flag, so the look of a row changes once the caller updates the record and the row is
 * rebound.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;

import java.util.List;

public class MyFarmServiceTaskChooseMaterialAdapter extends RecyclerView.Adapter<MyFarmServiceTaskChooseMaterialAdapter.MyViewHouler> {
    public List<ApiTaskMapMaterial.DataDataBean> materials;
    public Context context;
    public OnChooseListener listener;

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public MyFarmServiceTaskChooseMaterialAdapter(List<ApiTaskMapMaterial.DataDataBean> materials, Context context) {
        this.materials = materials;
        this.context = context;
    }

    /**
     * Each bind restyles the row fully, so a recycled holder never shows a stale chosen state.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHouler houler, @SuppressLint("RecyclerView") final int position) {

        TextView nameView = houler.nameView;
        ImageView checkIcon = houler.checkIcon;

        nameView.setText(materials.get(position).name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current flag is read and negated on tap: a chosen material at position 0
                // gives onChoose(0, false).
                boolean isChoose = materials.get(position).isChoose;
                listener.onChoose(position, !isChoose);
            }
        });

        if (materials.get(position).isChoose) {
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // GONE frees the icon's space on unchosen rows.
            checkIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameView);
            checkIcon = itemView.findViewById(R.id.iocn_check);
        }

    }

    /**
     * position is the index from the row's last bind; isChoose is the wanted new state.
     */
    public interface OnChooseListener {
        public void onChoose(int position, boolean isChoose);
    }

}
