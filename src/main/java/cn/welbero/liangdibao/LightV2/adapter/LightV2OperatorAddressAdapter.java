/*
 * Shows a list of address strings, one TextView per row, turning commas into spaces as each row is
 * bound; the given list is read directly for each row and for the count.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class LightV2OperatorAddressAdapter extends RecyclerView.Adapter<LightV2OperatorAddressAdapter.LightV2OperatorAddressViewHoulder> {
    public Context context;
    public List<String> addresses;

    public LightV2OperatorAddressAdapter(Context context, List<String> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @NonNull
    @Override
    public LightV2OperatorAddressViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_light_v2_operator_detail_address, parent, false);
        return new LightV2OperatorAddressViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2OperatorAddressViewHoulder holder, int position) {
        String address = this.addresses.get(position);
        // Every comma is replaced, so "A,B,C" shows as "A B C"; a string without commas is shown
        // unchanged.
        if (address.contains(",")) address = address.replace(",", " ");
        holder.getTextView(holder).setText(address);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class LightV2OperatorAddressViewHoulder extends RecyclerView.ViewHolder {
        public TextView addressText;

        public LightV2OperatorAddressViewHoulder(@NonNull View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.cell_light_v2_operator_detail_address);
        }

        /**
         * Returns the address view of the holder passed in, not of the receiver; onBindViewHolder
         * passes the same holder, so here the two are the same.
         */
        public TextView getTextView(LightV2OperatorAddressViewHoulder holder) {
            return holder.addressText;
        }
    }
}
