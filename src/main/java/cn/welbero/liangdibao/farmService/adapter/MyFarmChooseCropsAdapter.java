/*
 * Shows crops as selectable names, drawing chosen ones in orange bold text with a check mark and
 * the rest in grey normal text. A tap on a name reports the position and the requested new state
 * to a CropChooseListener. The adapter never flips the crop's flag itself. The row only changes
 * after the caller updates the crop's choose flag and notifies the adapter.
 */
package cn.welbero.liangdibao.farmService.adapter;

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
import cn.welbero.liangdibao.util.ApiGetCrops;

import java.util.List;

public class MyFarmChooseCropsAdapter extends RecyclerView.Adapter<MyFarmChooseCropsAdapter.MyViewHouler>{
    public Context context;
    public List<ApiGetCrops.DataBean> crops;
    public CropChooseListener listener;

    public MyFarmChooseCropsAdapter(List<ApiGetCrops.DataBean> crops, Context context){
        this.crops=crops;
        this.context=context;
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_my_farm_choose_crops,parent,false);

        return new MyViewHouler(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {

        TextView cropName=holder.nameView;
        ImageView chooseIcon=holder.checkIcon;
        cropName.setText(crops.get(position).getName());

        cropName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current flag, so tapping a chosen crop reports false.
                // The flag is read at click time, so repeated taps send the same value until the
                // listener changes the data.
                listener.onChoose(position,!crops.get(position).isChoose());

            }
        });

        // Both branches set color, typeface and icon visibility, since a recycled holder may still
        // carry the other state's styling.
        if (crops.get(position).isChoose()){
            cropName.setTextColor(Color.parseColor("#FE7D55"));
            cropName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            chooseIcon.setVisibility(View.VISIBLE);

        }else {
            cropName.setTextColor(Color.parseColor("#666666"));
            cropName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chooseIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Must be called before a name is tapped, because the click handler calls the listener
     * directly.
     */
    public void setListener(CropChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView checkIcon;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);

            nameView=itemView.findViewById(R.id.tv_crop_name);
            checkIcon=itemView.findViewById(R.id.iv_crop_check);


        }
    }
    public interface CropChooseListener{

        /**
         * position is the row index from bind time, and choose is the state the user asked for.
         */
        void onChoose(int position,boolean choose);
    }
}
