/*
 * Lists operation records as cards showing a date range and a scaled area figure. Taps are
 * forwarded together with a flag telling whether the shown amount is zero. The click listener is
 * set through setClickListener after construction and must be present before any card is tapped.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiOperationListDate;

import java.text.DecimalFormat;
import java.util.List;

public class RecordItemAdapter extends RecyclerView.Adapter<RecordItemAdapter.MyViewHoulder> {
    public List<ApiOperationListDate.DataBean> records;
    public Context context;
    public RecordItemClickListener clickListener;

    /**
     * Takes a raw List, so the element type is not checked here; elements must be
     * ApiOperationListDate.DataBean or binding fails with a ClassCastException.
     */
    public RecordItemAdapter(List records, Context context){
        this.records = records;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHoulder holder, int position) {
        holder.dateRangeText.setText(records.get(position).getStart_end());
        // The area_num string is parsed as a float, which throws NumberFormatException if it is
        // not numeric, and then multiplied by 0.0015. For example, "2000" gives 3.0, which is
        // shown as "3.00亩".
        float amount = (float) (Float.valueOf(records.get(position).getArea_num()) * 0.0015);
        DecimalFormat df = new DecimalFormat("0.00");
        // Non-positive amounts show the bare "0亩" rather than "0.00亩"; the click handler compares
        // against that exact text.
        if (amount <= 0) {
            holder.amountText.setText("0亩");
        } else {
            holder.amountText.setText(df.format(amount) + "亩");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zero flag is read from the displayed text, so it is true only for amounts at
                // or below 0. An area of "1" gives 0.0015, which is shown as "0.00亩", and it
                // reports false.
                clickListener.onItemClick(position, holder.amountText.getText().toString().equals("0亩"));
            }
        });
    }

    @NonNull
    @Override
    public MyViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_record_item, parent, false);
        return new MyViewHoulder(view);
    }

    public void setClickListener(RecordItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class MyViewHoulder extends RecyclerView.ViewHolder {
        public TextView dateRangeText;
        public TextView amountText;

        public MyViewHoulder(@NonNull View itemView) {
            super(itemView);
            dateRangeText = (TextView) itemView.findViewById(R.id.date_range);
            amountText = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    public interface RecordItemClickListener {
        void onItemClick(int position, boolean zero);
    }
}
