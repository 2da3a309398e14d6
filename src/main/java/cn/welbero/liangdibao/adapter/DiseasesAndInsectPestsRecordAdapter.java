/*
 * Shows disease and insect pest records as rows with an image, a description and a time, and
 * reports a row click to OnRecordClickListener by position. Rows are read by index from the list
 * passed to the constructor.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.DiseasesAndInsectPests;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class DiseasesAndInsectPestsRecordAdapter extends RecyclerView.Adapter<DiseasesAndInsectPestsRecordAdapter.DiseasesAndInsectPestsRecordViewHoulder> {
    /**
     * Read by index in onBindViewHolder and getItemCount.
     */
    public List<DiseasesAndInsectPests> records;
    public Context context;
    public OnRecordClickListener listener;

    public DiseasesAndInsectPestsRecordAdapter(List<DiseasesAndInsectPests> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public interface OnRecordClickListener {
        void onRecordClick(int position);
    }

    public void setListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiseasesAndInsectPestsRecordViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_diseases_and_insect_pests_record, parent, false);
        return new DiseasesAndInsectPestsRecordViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiseasesAndInsectPestsRecordViewHoulder holder, int position) {
        // The stored file path is passed to the loader as is; unlike the other adapters here, no
        // base URL is put in front.
        ImageLoaderUtil.loadUrlImage(context, records.get(position).getImage_filePath(),
                holder.image);
        holder.description.setText(records.get(position).getDescription());
        holder.time.setText(records.get(position).getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and needs the listener set before the
                // first click.
                listener.onRecordClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the image, description and time views of one inflated row once, for reuse when rows
     * are rebound.
     */
    public class DiseasesAndInsectPestsRecordViewHoulder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView description;
        public TextView time;

        public DiseasesAndInsectPestsRecordViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            description = (TextView) itemView.findViewById(R.id.description);
            time = (TextView) itemView.findViewById(R.id.time_text);
        }
    }
}
