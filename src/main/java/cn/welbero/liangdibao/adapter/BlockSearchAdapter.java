/*
 * Shows search results, each with a detail address and a text line, and forwards taps to an
 * ActionListener. A tap on the whole row calls getItem with the position. A tap on the action area
 * calls onActionClick, and showAction decides for every row whether that area is visible.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiPOI;

import java.util.List;

public class BlockSearchAdapter extends RecyclerView.Adapter<BlockSearchAdapter.Holder>{
    public Context context;
    public List<ApiPOI> data;
    public ActionListener listener;
    /**
     * Set by the constructor and read on every bind, so it applies to all rows alike.
     */
    public boolean showAction;

    public BlockSearchAdapter(Context context, List<ApiPOI> data, boolean showAction) {
        this.context = context;
        this.data = data;
        this.showAction = showAction;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout params are not resolved
        // against the RecyclerView.
        return new Holder(LayoutInflater
                .from(context)
                .inflate(R.layout.block_search_item, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.addressView.setText(data.get(position).getDetailAddress());
        holder.contentView.setText(data.get(position).getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks call listener directly, so setListener must be called before any
                // row can be tapped.
                listener.getItem(position);
            }
        });

        if(showAction){
            holder.actionLayout.setVisibility(View.VISIBLE);
        }else {
            holder.actionLayout.setVisibility(View.GONE);
        }
        // The click listener is attached even when the area is hidden; a GONE view receives no
        // taps, so only visible areas report.
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionClick(position);
            }
        });
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        public TextView addressView;
        public TextView contentView;
        public RelativeLayout actionLayout;
        public Holder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.address);
            contentView = itemView.findViewById(R.id.content_address);
            actionLayout = itemView.findViewById(R.id.action_layout);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * getItem reports a tap on the row and onActionClick a tap on its action area. Both receive
     * the position captured when the row was bound.
     */
    public interface ActionListener{
        void onActionClick(int i);
        void getItem(int i);
    }
}
