/*
 * Shows a list of strings as tappable text rows and reports a tap on a row's text to the listener
 * by its position only. The caller maps that position back to its own value. The listener is
 * called without a null check, so set it before rows are clicked.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class MachineEditChooseAdapter extends RecyclerView.Adapter<MachineEditChooseAdapter.MemberListViewHoulder> {

    private List<String> items;
    private Context context;
    private OnItemClickListener listener;

    public MachineEditChooseAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.machine_edit_item_choose_layout,parent,false);
        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder houlder, @SuppressLint("RecyclerView") final int position) {

        houlder.textView.setText(items.get(position));
        // Only the text view is clickable, not the whole row, so taps outside the text do nothing.
        houlder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time; rebinding after a list change keeps it
                // current.
                listener.onItemClick(position);
            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        TextView textView;
        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.machine_edit_item_choose_layout_text);
        }
    }

    public interface OnItemClickListener{

        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener){

        this.listener=listener;
    }
}
