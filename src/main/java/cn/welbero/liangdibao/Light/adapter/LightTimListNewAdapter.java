package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightTimList;

import app.input.PhotoUtils;

import java.util.List;

/**
 * ListView adapter for the conversation list. The row holder is kept in the view's tag.
 */
public class LightTimListNewAdapter extends BaseAdapter {
    public Context context;
    public List<ApiLightTimList> items;
    public String baseUrl="https://media.example";

    public LightTimListNewAdapter(Context context, List<ApiLightTimList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightTimListViewHoulder holder = null;
        // A row is inflated only when no recycled view is offered. Otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.light_chat_list_item, null, false);
            holder = new LightTimListViewHoulder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LightTimListViewHoulder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position).getName());
        holder.timeText.setText(items.get(position).getTime());
        holder.contentText.setText(items.get(position).getContent());

        // The count is compared as text, so only exactly "0" hides the badge.
        if (items.get(position).getNumber().equals("0")) {
            holder.numberText.setVisibility(View.GONE);
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(items.get(position).getNumber());
        }

        // Single-digit counts get a fixed round badge, longer ones a padded one
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.numberText.getLayoutParams();
        // A single-character count such as "7" gets a fixed 20dp square. Longer counts such as
        // "12" get horizontal padding instead.
        if (items.get(position).getNumber().length() == 1) {
            layoutParams.width = dpToPx(context, 20);
            layoutParams.height = dpToPx(context, 20);
        } else {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.numberText.setPadding(14, 0, 14, 0);
        }
        holder.numberText.setLayoutParams(layoutParams);

        if (!items.get(position).getImage().equals("")) {
            String roundedImgUrl = baseUrl + "/" + items.get(position).getImage();
            PhotoUtils.loadPhoto(context, holder.image, roundedImgUrl);
        }

        return convertView;
    }

    /**
     * Converts using the screen density and truncates to int. For example, 20dp at density 2.75
     * gives 55px.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public class LightTimListViewHoulder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView image;
        public TextView numberText;
        public TextView timeText;
        public TextView contentText;
        public LightTimListViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.head);
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(R.id.time);
            contentText = itemView.findViewById(R.id.chat_text);
            numberText = itemView.findViewById(R.id.messageNumber);
        }
    }
}
