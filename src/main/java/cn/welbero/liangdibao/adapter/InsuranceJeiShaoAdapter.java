/*
 * Binds a list of strings to rows inflated from a layout id the caller chooses, so one adapter can
 * serve several list styles. The only requirement on that layout is a TextView with id text, which
 * each holder looks up once and each bind fills with items.get(position). The row count tracks
 * items.size(), and the list is held by reference.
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

import java.util.List;

public class InsuranceJeiShaoAdapter extends RecyclerView.Adapter<InsuranceJeiShaoAdapter.InsuranceJeiShaoViewHoulder> {
    public Context context;
    public List<String> items;
    public int layoutId;

    public InsuranceJeiShaoAdapter(Context context, List<String> items,int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId=layoutId;
    }


    @Override
    public void onBindViewHolder(@NonNull InsuranceJeiShaoViewHoulder holder, final int position) {
        holder.textView.setText(items.get(position));
    }

    @NonNull
    @Override
    public InsuranceJeiShaoViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The caller's layoutId is inflated without attaching so that RecyclerView adds the row
        // itself; a layout without R.id.text leaves textView null.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new InsuranceJeiShaoViewHoulder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InsuranceJeiShaoViewHoulder extends RecyclerView.ViewHolder{
        public TextView textView;

        public InsuranceJeiShaoViewHoulder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.text);
        }
    }
}
