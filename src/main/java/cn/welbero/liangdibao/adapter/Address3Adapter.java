/*
 * Shows a list of strings as a single-choice list in which the tapped row gets a highlighted text
 * style. The constructors fill selection with false for every index. A row click reports the index
 * to listener, rewrites selection so only that index is true, and calls notifyDataSetChanged so
 * onBindViewHolder restyles every visible row from the map. The style string decides how the
 * selected row looks.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Address3Adapter  extends RecyclerView.Adapter<Address3Adapter.Address3ViewHoulder>{
    public Context context;
    public List<String> data;

    /**
     * Compared with "0" and "1" in onBindViewHolder; the default empty string falls to the last
     * branch, which only darkens the text colour of the selected row.
     */
    public String style= "";


    /**
     * Maps each item index to its selected state. onBindViewHolder unboxes this value, so every
     * bound index needs an entry, and the constructors create entries only for the items present
     * when the adapter is built.
     */
    public Map<Integer, Boolean> selection =new HashMap<>();
    public interface ItemSelectListener{
        void onItemSelected(int i);
    }
    public ItemSelectListener listener;

    public Address3Adapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;

        selection.clear();
        for (int i = 0; i < data.size(); i++) {
            selection.put(i, false);
        }
    }

    public Address3Adapter(Context context, List<String> data,String style) {
        this.context = context;
        this.data = data;
        this.style = style;
        selection.clear();
        for (int i = 0; i < data.size(); i++) {
            selection.put(i, false);
        }
    }


    @NonNull
    @Override
    public Address3ViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.address_three_layout_item, parent, false);
        return new Address3ViewHoulder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull Address3ViewHoulder holder, final  int position) {

        holder.text.setText(data.get(position));
        holder.divider.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is called before selection is rewritten and without a check, so
                // setListener must be called before the first tap.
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
                // Rebinds all rows so the previously selected row is also switched back to the
                // unselected look.
                notifyDataSetChanged();
            }
        });

        if(selection.get(position)) {
            // Example: with style "0" the selected row is #333333 at 18sp bold. With "1" it is
            // #333333 at 16sp and keeps whatever typeface the holder last had.
            if(style.equals("0"))
            {
                holder.text.setTextColor(Color.parseColor("#333333"));
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                holder.text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(style.equals("1"))
            {
                holder.text.setTextColor(Color.parseColor("#333333"));

                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


            }else {
                //选中样式
                holder.text.setTextColor(Color.parseColor("#333333"));

            }
        }else{
            //未选中样式
            holder.text.setTextColor(Color.parseColor("#666666"));

            // Unselected rows get an explicit size and typeface, which resets the larger bold text
            // a recycled holder may carry from an earlier selected bind.
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public class Address3ViewHoulder extends  RecyclerView.ViewHolder{
        public TextView text;
        public View divider;
        public Address3ViewHoulder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item_string);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
