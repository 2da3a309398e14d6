/*
 * Shows a total yield per crop type: each row multiplies the item's jin_mu by the area given to
 * setMuArea, rounds to a whole number, adds thousands commas and appends 斤. setMuArea must be
 * called before rows are bound, because Double.valueOf on a null muArea throws.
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
import cn.welbero.liangdibao.util.ApiGetYield;

import java.util.List;

public class YieldAdapter extends RecyclerView.Adapter<YieldAdapter.YieldViewHoulder> {
    public Context context;
    public List<ApiGetYield.DataBean> yields;
    /**
     * Static, so every call to formatThousands from any instance shares it; each call empties it
     * first.
     */
    public static StringBuffer buffer;
    public String muArea;

    public YieldAdapter(Context context, List<ApiGetYield.DataBean> yields) {
        this.context = context;
        this.yields = yields;
    }

    @NonNull
    @Override
    public YieldAdapter.YieldViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_yield, parent, false);
        return new YieldAdapter.YieldViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YieldAdapter.YieldViewHoulder holder, int position) {
        holder.type.setText(yields.get(position).getType());
        Double tt = Double.valueOf(yields.get(position).getJin_mu());
        Double yy = Double.valueOf(muArea);
        // For example, jin_mu "1200.5" and area "3" give 3601.5, which Math.round turns into 3602.
        long y = Math.round(tt*yy);

        // 将long转换为String
        String longString = String.valueOf(y);
        holder.yield.setText(formatThousands(longString)+"斤");
    }

    // 每三位添加一个逗号
    public static String formatThousands(String value) {
        if (buffer == null) {
            buffer = new StringBuffer();
        } else {
            buffer.delete(0, buffer.length());
        }

        String reverse = value.replaceAll(",", "");
        for (int i = reverse.length() - 1; i >= 0; i--) {
            buffer.append(reverse.charAt(i));
            if ((reverse.length() - i) % 3 == 0) {
                buffer.append(",");
            }
        }
        String formatValue = buffer.reverse().toString();
        // When the length is a multiple of three, a comma is added after the first digit too, so
        // "123456" gives ",123,456", and it is dropped here.
        if (formatValue.substring(0, 1).equals(",")) {
            formatValue = formatValue.substring(1);
        }

        return formatValue;
    }

    /**
     * Stored as text and parsed on each bind; calling this does not redraw rows that are already
     * bound.
     */
    public void setMuArea(String muArea) {
        this.muArea = muArea;
    }

    @Override
    public int getItemCount() {
        return yields.size();
    }

    /**
     * Finds the type and yield views once per holder.
     */
    public class YieldViewHoulder extends RecyclerView.ViewHolder {
        public TextView type, yield;

        public YieldViewHoulder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.type);
            yield = itemView.findViewById(R.id.yield);
        }
    }
}
