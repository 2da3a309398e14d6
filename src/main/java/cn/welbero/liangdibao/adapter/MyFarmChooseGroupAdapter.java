/*
 * Lists farm groups, each row with a radio button plus edit and delete controls. A tap on the name
 * or on the radio button reports the position and the opposite of the row's isChoose through
 * onItemChoose. Edit and delete taps report only the position. The adapter never changes items
 * itself; the listener must update isChoose or the list and refresh it. Each bind resets the radio
 * button, colour and weight from isChoose.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;

import java.util.List;

public class MyFarmChooseGroupAdapter extends RecyclerView.Adapter<MyFarmChooseGroupAdapter.MyViewHouler> {
    public Context context;
    public List<ApiGetFarmGroupList.DataBean> items;
    /**
     * Must be set with setListener before rows are tapped, because all four click handlers call it
     * directly.
     */
    public OnGroupActionListener listener;

    public MyFarmChooseGroupAdapter(List<ApiGetFarmGroupList.DataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm_choose_group, parent,false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView nameText = holder.nameText;
        RadioButton radioButton = holder.radioButton;
        RelativeLayout editLayout = holder.editLayout;
        RelativeLayout deleteLayout = holder.deleteLayout;
        nameText.setText(items.get(position).getName());
        // The "无分组" row hides edit and delete, so that group can't be renamed or removed from this
        // list. INVISIBLE rather than GONE keeps the row's layout the same as the others.
        if("无分组".equals(items.get(position).getName())){
            editLayout.setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
        }else{
            editLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChoose(position,!items.get(position).isChoose);
            }
        });
        // A RadioButton checks itself when tapped, so it may show as checked before the listener
        // acts; the next bind sets it back from isChoose.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChoose(position,!items.get(position).isChoose);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit(position);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        // Both branches set colour, weight and radio state, so a recycled row carries nothing over
        // from its previous group.
        if(items.get(position).isChoose){
            nameText.setTextColor(Color.parseColor("#FE7D55"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            radioButton.setChecked(true);
        }else{
            nameText.setTextColor(Color.parseColor("#666666"));
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            radioButton.setChecked(false);
        }
    }

    public class MyViewHouler extends RecyclerView.ViewHolder{
        public TextView nameText;
        public RadioButton radioButton;
        public RelativeLayout editLayout;
        public RelativeLayout deleteLayout;

        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameText);
            radioButton = itemView.findViewById(R.id.checkIcon);
            editLayout = itemView.findViewById(R.id.layout_edit);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
        }
    }


    /**
     * position is the index bound to the row. isChosen is the requested new value, the inverse of
     * the row's current isChoose.
     */
    public interface OnGroupActionListener {
        void onItemChoose(int position, boolean isChosen);
        void onDelete(int position);
        void onEdit(int position);
    }

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }
}
