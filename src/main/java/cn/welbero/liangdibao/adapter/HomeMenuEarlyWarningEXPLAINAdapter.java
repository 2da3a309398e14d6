/*
 * Binds a list of early-warning entries to rows that show an icon, a title, a publish time and a
 * description. The icon's resource id comes from Transformation.fun, given the entry's event type
 * and severity. The adapter holds no selection or listener, so each bind only copies fields from
 * the list into the row's views.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetEarlyWarning;
import cn.welbero.liangdibao.util.Transformation;

import java.util.List;

public class HomeMenuEarlyWarningEXPLAINAdapter extends RecyclerView.Adapter<HomeMenuEarlyWarningEXPLAINAdapter.HomeMenuEarlyWarningEXPLAINViewHoulder> {

    public List<ApiGetEarlyWarning.DataBean> warnings;
    public Context context;
    /**
     * Keeps the given list itself, so changes to it appear after the caller notifies the adapter.
     */
    public HomeMenuEarlyWarningEXPLAINAdapter(Context context, List<ApiGetEarlyWarning.DataBean> warnings){
            this.context = context;
            this.warnings = warnings;
    }


    @Override
    public void onBindViewHolder(@NonNull HomeMenuEarlyWarningEXPLAINViewHoulder holder, int position) {

        // The returned value goes straight to setImageResource, so it must be a valid drawable id
        // for every event type and severity pair in the list.
        int drawableId= Transformation.fun(context,warnings.get(position).getEventType(),warnings.get(position).getSeverity());
        holder.iconImage.setImageResource(drawableId);
        holder.titleText.setText(warnings.get(position).getTitle());
        // The effective value follows a fixed label; through string concatenation, a null value
        // would show as the text null.
        holder.dateText.setText("发布时间："+warnings.get(position).getEffective());
        holder.descText.setText(warnings.get(position).getDescription());

    }

    @NonNull
    @Override
    public HomeMenuEarlyWarningEXPLAINViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(context).inflate(R.layout.item_home_menu_early_warning_explain,parent,false);
        return new HomeMenuEarlyWarningEXPLAINViewHoulder(view);
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    public class HomeMenuEarlyWarningEXPLAINViewHoulder extends RecyclerView.ViewHolder{
        public ImageView iconImage ;
        public TextView titleText,dateText,descText;

        public HomeMenuEarlyWarningEXPLAINViewHoulder(@NonNull View itemView) {
            super(itemView);
            iconImage=itemView.findViewById(R.id.icon);
            titleText=itemView.findViewById(R.id.title);
            dateText=itemView.findViewById(R.id.date);
            descText=itemView.findViewById(R.id.desc);
        }
    }
}
