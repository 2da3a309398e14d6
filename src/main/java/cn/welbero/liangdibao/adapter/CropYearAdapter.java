/*
 * Shows crop names as chips, drawing the chosen ones orange on the selected background. selection
 * holds one boolean per crop. The second constructor pre-selects crops whose names appear in
 * selectedNames, and getSelectedNames turns the true entries back into a comma-separated string. A
 * chip tap leaves only that chip selected and rebinds the list.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.Crop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropYearAdapter  extends RecyclerView.Adapter<CropYearAdapter.CropViewHoulder>{
    public Context context;
    public List<Crop> crops;
    public List<String> selectedNames;

    public Map<Integer, Boolean> selection =new HashMap<>();



    public CropYearAdapter(Context context, List<Crop> crops) {
        this.context = context;
        this.crops = crops;

        // In this form nothing starts selected.
        for (int i = 0; i < crops.size(); i++) {
            selection.put(i, false);
        }
    }

    public CropYearAdapter(Context context, List<Crop> crops, List<String> selectedNames) {
        this.context = context;
        this.crops = crops;
        this.selectedNames = selectedNames;
        for (int i = 0; i < crops.size(); i++) {
            selection.put(i, false);

            // Matching uses String.equals, so it is exact and case-sensitive. A name in
            // selectedNames that matches no crop is ignored, and every crop sharing a matching
            // name is selected.
            for (int j = 0; j < selectedNames.size(); j++) {
                if(crops.get(i).getName().equals(selectedNames.get(j))) {
                    selection.put(i, true);
                }
            }

        }
    }

    public String getSelectedNames(){
        String names = "";
        // Loops over selection's size, which equals crops.size() because both constructors add one
        // key per crop.
        for (int i = 0; i < selection.size(); i++) {
            if(selection.get(i))
            {
                // Example: with true at 0 and 2 for A, B, C this builds ",A,C", and the substring
                // below drops the leading comma to give "A,C". With nothing selected it returns
                // the empty string.
                names = names +',' +crops.get(i).getName();
            }
        }
        if(names.length()>0) {
            names = names.substring(1, names.length());
        }
        return names;
    }


    @NonNull
    @Override
    public CropViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.crops_item, parent, false);
        return new CropViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CropViewHoulder holder, final  int position) {

        holder.nameView.setText(crops.get(position).getName());
        if(selection.get(position)) {

            holder.nameView.setTextColor(Color.parseColor("#F37623"));
            holder.nameView.setBackgroundResource(R.drawable.crops_main_selected_bg);

        }else {
            holder.nameView.setTextColor(Color.parseColor("#999999"));
            holder.nameView.setBackgroundResource(R.drawable.crops_main_bg);
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All entries are reset first, so after this click the tapped chip is the only
                // selected one.
                for (int i = 0; i < crops.size(); i++) {


                    selection.put(i, false);
                }

                if(selection.get(position)) {
                    selection.put(position, false);
                }else {
                    selection.put(position, true);
                }
                // Rebinds every chip so the previously selected one turns back to grey.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }


    public class CropViewHoulder extends  RecyclerView.ViewHolder{
        public TextView nameView;
        public CropViewHoulder(@NonNull View itemView) {
            super(itemView);
            nameView =itemView.findViewById(R.id.crop_name_view);
        }
    }

}
