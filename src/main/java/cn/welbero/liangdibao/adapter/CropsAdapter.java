/*
 * Shows crop names as toggle chips that can be selected several at a time, plus a trailing
 * "custom" chip that opens a dialog for adding a new crop. The constructors append that entry to
 * the caller's crops list and fill selection with one boolean per crop. The second constructor
 * also adds preselected names that are not yet in the list and marks every matching name selected.
 * Taps flip a chip's state, the dialog inserts a new selected crop just before the custom entry,
 * and getSelectedNames joins the selected names with commas.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.Crop;

import app.ui.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropsAdapter extends RecyclerView.Adapter<CropsAdapter.CropsViewHoulder>{
    public Context context;
    public List<Crop> crops;
    public List<String> selectedNames;

    public Map<Integer, Boolean> selection =new HashMap<>();



    public CropsAdapter(Context context, List<Crop> crops) {
        this.context = context;
        this.crops = crops;
        // This changes the list that was passed in, so the caller's crops list also ends with the
        // custom entry.
        crops.add(new Crop("自定义",""));

        for (int i = 0; i < crops.size(); i++) {
            selection.put(i, false);
        }
    }

    public CropsAdapter(Context context, List<Crop> crops, List<String> selectedNames) {
        this.context = context;
        this.crops = crops;
        this.selectedNames = selectedNames;

        // Preselected names that are missing from crops are appended first, so the loop below can
        // show them and mark them selected. Example: crops [A, B] with selectedNames [B, X]
        // becomes [A, B, X, custom], with B and X selected.
        for (int i = 0; i < selectedNames.size(); i++) {
            boolean isAdd = true;

            for (int j = 0; j < crops.size(); j++) {
                if(selectedNames.get(i).equals(crops.get(j).getName())) {
                    isAdd = false;
                }
            }
            if(isAdd)
            {
                crops.add(new Crop(selectedNames.get(i),""));
            }
        }


        // Added after the extra names so the custom entry stays last, which the click handler
        // depends on.
        crops.add(new Crop("自定义",""));


        for (int i = 0; i < crops.size(); i++) {
            selection.put(i, false);

            for (int j = 0; j < selectedNames.size(); j++) {
                if(crops.get(i).getName().equals(selectedNames.get(j))) {
                    selection.put(i, true);
                }
            }

        }

    }

    public String getSelectedNames(){
        String names = "";
        // Joins the selected names as in "A,C", dropping the leading comma, and returns "" when
        // nothing is selected.
        if(crops.size()>0) {
            for (int i = 0; i < selection.size(); i++) {
                if (selection.get(i)) {
                    names = names + ',' + crops.get(i).getName();
                }
            }
            if (names.length() > 0) {
                names = names.substring(1, names.length());
            }
        }
        return names;
    }


    @NonNull
    @Override
    public CropsViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.crops_item, parent, false);
        return new CropsViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CropsViewHoulder holder, final  int position) {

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

                // the last entry is the "custom" item that opens the input dialog
                if(position+1==selection.size()) {

                    showAddCropDialog();
                }else {

                    // Other chips are left unchanged, so several crops can be selected at once.
                    if (selection.get(position)) {
                        selection.put(position, false);
                    } else {
                        selection.put(position, true);
                    }
                    notifyDataSetChanged();
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }


    public class CropsViewHoulder extends  RecyclerView.ViewHolder{
        public TextView nameView;
        public CropsViewHoulder(@NonNull View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.crop_name_view);
        }
    }


    /**
     * Opens the input dialog. Cancel only dismisses it, while a blank or whitespace-only entry is
     * ignored and leaves the dialog open.
     */
    public void showAddCropDialog(){
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(R.layout.add_crop_dialog,
                R.style.animate_dialog,
                Gravity.CENTER, R.string.dialog_no_text, false);

        EditText text = view.findViewById(R.id.content);


        view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        view.findViewById(R.id.confirm_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!text.getText().toString().trim().equals("")){
                    // keep the "custom" item at the end of the list
                    crops.remove(crops.size()-1);
                    // Example: [A, B, custom] with keys 0 to 2 becomes [A, B] and then [A, B,
                    // New], so key 2 now belongs to New and is set true. Re-adding custom creates
                    // key 3 as false, which keeps selection's size equal to crops.size().
                    crops.add(new Crop(text.getText().toString().trim(),""));
                    selection.put(crops.size()-1, true);

                    crops.add(new Crop("自定义",""));
                    selection.put(crops.size()-1, false);
                    notifyDataSetChanged();
                    dialog.dismissDialog();

                }
            }
        });

    }

}
