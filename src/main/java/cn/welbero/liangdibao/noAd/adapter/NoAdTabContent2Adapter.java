/*
 * Binds a list of NoAdTabContentBean plans into listview_noad rows. The selected row gets the
 * active border, and row taps are forwarded to a listener the caller registers. Each row shows
 * money with right_text as its unit. bottom_text is formatted as a struck-through yuan price when
 * it parses as a number. Unlike NoAdTabContentAdapter, every row here is tappable and only the
 * regular price fields are used.
 */
package cn.welbero.liangdibao.noAd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.NoAdTabContentBean;
import cn.welbero.liangdibao.R;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class NoAdTabContent2Adapter extends RecyclerView.Adapter<NoAdTabContent2Adapter.NoAdTabContentViewHoulder> {
    /**
     * Holds the caller's list by reference, so changes the caller makes appear after it notifies
     * the adapter.
     */
    public List<NoAdTabContentBean> items;
    public Context context;
    /**
     * Must be set through setItemClickListener before any row is tapped, because the tap handler
     * calls it without a check.
     */
    public OnItemClickListener itemClickListener;
    public NoAdTabContent2Adapter(Context context, List<NoAdTabContentBean> items) {
        this.context = context;
        this.items = items;
    }

    public class NoAdTabContentViewHoulder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView priceText;
        public TextView unitText;
        public TextView originalPriceText;
        public ImageView iconView;

        public NoAdTabContentViewHoulder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ly_outer);
            titleText = itemView.findViewById(R.id.txt_title);
            priceText = itemView.findViewById(R.id.txt_price);
            unitText = itemView.findViewById(R.id.txt_unit);
            originalPriceText = itemView.findViewById(R.id.txt_priceraw);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position,boolean isChoose);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * True for strings NumberUtils can create a Number from, such as "68" or "68.5". False for
     * null, empty text or word labels.
     */
    public boolean isNumeric(String str) {
        return NumberUtils.isCreatable(str);
    }

    @NonNull
    @Override
    public NoAdTabContentViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.listview_noad, parent, false);
        return new NoAdTabContentViewHoulder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoAdTabContentViewHoulder holder, @SuppressLint("RecyclerView") int position) {
        RelativeLayout itemLayout = holder.itemLayout;
        TextView titleText = holder.titleText;
        TextView priceText = holder.priceText;
        TextView unitText = holder.unitText;
        TextView originalPriceText = holder.originalPriceText;
        ImageView iconView = holder.iconView;
        // Captured at bind time, so the tap reports the selection state the row was drawn with.
        // After selection changes, the caller has to rebind the rows for taps to see new values.
        final boolean isChoose = items.get(position).isChoose;
        if (isChoose) {
            itemLayout.setBackgroundResource(R.drawable.border_active);
        }
        else {
            itemLayout.setBackgroundResource(R.drawable.border_normal);
        }
        priceText.setText(this.items.get(position).money);
        unitText.setText("/"+this.items.get(position).right_text);
        // Example: bottom_text "68" shows as "￥68" in unitColor with a strike-through. A
        // non-numeric label is shown unchanged with no strike-through applied.
        if (isNumeric((this.items.get(position).bottom_text))) {
            originalPriceText.setText("￥"+ this.items.get(position).bottom_text);
            originalPriceText.getPaint().setStrikeThruText(true);
            originalPriceText.setTextColor(context.getColor(R.color.unitColor));
        }
        else {
            originalPriceText.setText(this.items.get(position).bottom_text);
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the bind-time position captured by this closure, which is why the
                // parameter carries the lint suppression.
                itemClickListener.onItemClick(position, isChoose);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
