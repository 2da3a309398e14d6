/*
 * Shows a list of strings, one row each from the light_duoxuan_list_item layout, with an optional
 * icon beside each text. The constructor fixes the list, the context and the icon flag.
 * onCreateViewHolder inflates a row and onBindViewHolder fills it. A tap on a row's icon is
 * passed, with that row's position, to the listener given through setListener.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;

import java.util.List;

public class LightOperatorAddDuoXuanAdapter extends RecyclerView.Adapter<LightOperatorAddDuoXuanAdapter.LightOperatorAddDuoXuanViewHoulder> {

    public List<String> items ;
    public Context context;
    /**
     * Read on every bind; when false, the icon of each bound row is set to GONE.
     */
    public boolean showIcon;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Must be set before any icon is tapped, because the icon's click handler calls it directly.
     */
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class LightOperatorAddDuoXuanViewHoulder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView icon;
        public LightOperatorAddDuoXuanViewHoulder(@NonNull View itemView) {
            super(itemView);

            textView = (TextView)itemView.findViewById(R.id.duoxuan_text);
            icon = (ImageView)itemView.findViewById(R.id.duoxuan_icon);
        }
    }

    public LightOperatorAddDuoXuanAdapter(Context context, List<String> items,boolean showIcon) {
        this.showIcon = showIcon;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull LightOperatorAddDuoXuanViewHoulder holder, int position) {
            holder.textView.setText(items.get(position));

            if(!showIcon)
            {
                holder.icon.setVisibility(View.GONE);
            }
        // Only the icon is clickable, not the whole row. The handler reports the position captured
        // at bind time, so changes to items need an adapter notification for rows to rebind with
        // current positions.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public LightOperatorAddDuoXuanViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.light_duoxuan_list_item, parent, false);
        return new LightOperatorAddDuoXuanViewHoulder(view);
    }

    @Override
    public int getItemCount() {

        // Counts the live list, so entries added to it appear once the adapter is notified.
        return items.size();
    }
}
