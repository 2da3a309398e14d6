/*
 * Fills a RecyclerView with the current user's work posts, one DataBean per row, on the
 * cell_light_list_v2_work layout. Each bind tidies the address and category text and picks the
 * usage label from the post type. It also sets the buttons by status and shows how long ago the
 * post was refreshed, measured against a clock reading taken once in the constructor. The row, the
 * three buttons and the action layout pass the bound position to the OnItemActionListener, which
 * must be set before any click.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2MyWorkList;

import app.helper.MeasureUtils;
import app.input.PhotoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LightV2MyReleaseListWorkAdapter extends RecyclerView.Adapter<LightV2MyReleaseListWorkAdapter.LightV2MyReleaseListWorkViewHolder> {
    public Context context;
    public List<ApiGetLightV2MyWorkList.DataBean> items;
    public OnItemActionListener listener;

    /**
     * setOnItemActionListener must be called before any row is clicked, because every handler
     * calls the listener without a check.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);
        void onTakeDownClick(int position);
        void onUpdateClick(int position);
        void onDeleteClick(int position);
        void onRefreshClick(int position);
    }

    public LightV2MyReleaseListWorkAdapter(Context context, List<ApiGetLightV2MyWorkList.DataBean> items) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Only this time value is kept. All ages in the list are measured from this moment, so
        // they do not advance while the adapter lives.
        now = date.getTime();
        this.context = context;
        this.items = items;
    }

    /**
     * now is wall-clock milliseconds. day, hour and minute are those lengths in milliseconds
     * (86400000, 3600000, 60000), used for the age arithmetic in onBindViewHolder.
     */
    public long now = 0;
    public long day = 24 * 60 * 60 * 1000;
    public long hour = 60 * 60 * 1000;
    public long minute = 60 * 1000;

    @NonNull
    @Override
    public LightV2MyReleaseListWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_light_list_v2_work, parent, false);
        return new LightV2MyReleaseListWorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2MyReleaseListWorkViewHolder holder, int position) {
        // address
        String address = items.get(position).getAddress();
        // Only one kind of separator is removed. If the address has any space, all spaces go and
        // any commas stay; commas are removed only when there is no space. "A B,C" becomes "AB,C",
        // and "A,B" becomes "AB".
        if (address.contains(" ")) {
            address = address.replace(" ", "");
        } else if (address.contains(",")) {
            address = address.replace(",", "");
        }
        holder.addressText.setText(address);

        // workArea
        String type = items.get(position).getType();
        // The two worker types show the work days with a 天 suffix, and the machinery type shows
        // the area with a 亩 suffix. Any other type leaves both views as the holder last had them.
        if (type.equals("机手") || type.equals("普工")) {
            holder.usageLabel.setText("用工时间");
            holder.usageValue.setText(items.get(position).getWorktime() + "天");
        } else if (type.equals("农机")) {
            holder.usageLabel.setText("作业面积");
            holder.usageValue.setText(items.get(position).getArea_num() + "亩");
        }

        // timeRange
        holder.needTimeText.setText(items.get(position).getNeedtime());
        // remarks
        holder.descText.setText(items.get(position).getDesc());
        // category
        String category = items.get(position).getCategory();
        String categoryString;
        // Double spaces become commas, then the type is added in full-width brackets: category "X
        // Y" with type T gives "X,Y（招T）".
        if (category.contains("  ")) {
            category = category.replace("  ", ",");
        }
        categoryString = category;
        holder.categoryText.setText(categoryString + "（招" + items.get(position).getType() + "）");
        // image
        PhotoUtils.loadRoundedPhoto(context, holder.image, "https://media.example/" + items.get(position).getImage(), 8);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // Each of the four statuses sets all three buttons and the layout itself, so a recycled
        // holder ends up right for them. "1" hides everything; "3" and "6" show the first and
        // third buttons; "5" shows only the second button and the layout.
        if (items.get(position).getStatus().equals("1")) {
            holder.statusText.setText("审核中");
            holder.firstActionButton.setVisibility(View.GONE);
            holder.secondActionButton.setVisibility(View.GONE);
            holder.thirdActionButton.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        } else if (items.get(position).getStatus().equals("3")) {
            holder.statusText.setText("审核失败");
            holder.firstActionButton.setVisibility(View.VISIBLE);
            holder.thirdActionButton.setVisibility(View.VISIBLE);
            holder.secondActionButton.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        } else if (items.get(position).getStatus().equals("5")) {
            holder.statusText.setText("已发布");
            holder.firstActionButton.setVisibility(View.GONE);
            holder.thirdActionButton.setVisibility(View.GONE);
            holder.secondActionButton.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
        } else if (items.get(position).getStatus().equals("6")) {
            holder.statusText.setText("已下架");
            holder.firstActionButton.setVisibility(View.VISIBLE);
            holder.thirdActionButton.setVisibility(View.VISIBLE);
            holder.secondActionButton.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        }

        // The first button updates, the second takes down, the third deletes.
        holder.firstActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdateClick(position);
            }
        });
        holder.secondActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTakeDownClick(position);
            }
        });
        holder.thirdActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClick(position);
            }
        });

        holder.hiddenText.setVisibility(View.GONE);

        // refresh time
        String refreshTime = "";
        // The age is now minus the refresh time, shown in the largest whole unit that is non-zero,
        // with the smaller units taken from the remainders. 26 hours gives 1天前, 90 minutes gives
        // 1小时前 and 45 seconds gives 刚刚. A refresh time later than now makes every quotient zero or
        // negative, so it also shows 刚刚.
        long ct = Long.valueOf(MeasureUtils.dateToMillis(items.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        if ((now - ct) / day > 0) refreshTime = (now - ct) / day + "天前";
        else if ((now - ct) % day / hour > 0) refreshTime = (now - ct) % day / hour + "小时前";
        else if ((now - ct) % day % hour / minute > 0) refreshTime = (now - ct) % day % hour / minute + "分钟前";
        else refreshTime = "刚刚";
        holder.refreshTimeText.setText(refreshTime);
    }

    /**
     * Replaces the field that every handler reads at click time, so rows bound earlier use the new
     * listener too.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of cell_light_list_v2_work, looked up once per holder.
     */
    public class LightV2MyReleaseListWorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView addressText;
        public TextView usageLabel;
        public TextView usageValue;
        public TextView needTimeText;
        public TextView descText;
        public TextView categoryText;
        public TextView refreshTimeText;
        public TextView statusText;
        public TextView hiddenText;
        public TextView firstActionButton;
        public TextView secondActionButton;
        public TextView thirdActionButton;
        public LinearLayout actionLayout;

        public LightV2MyReleaseListWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cell_light_list_v2_work_image);
            addressText = itemView.findViewById(R.id.cell_light_list_v2_work_address_text);
            usageLabel = itemView.findViewById(R.id.cell_light_list_v2_work_usage_label);
            usageValue = itemView.findViewById(R.id.cell_light_list_v2_work_usage_value);
            needTimeText = itemView.findViewById(R.id.cell_light_list_v2_work_need_time);
            descText = itemView.findViewById(R.id.cell_light_list_v2_work_desc);
            categoryText = itemView.findViewById(R.id.cell_light_list_v2_work_category);
            refreshTimeText = itemView.findViewById(R.id.cell_light_list_v2_work_refresh_time);
            statusText = itemView.findViewById(R.id.cell_light_list_v2_work_status);
            hiddenText = itemView.findViewById(R.id.cell_light_list_v2_work_hidden);
            firstActionButton = itemView.findViewById(R.id.cell_light_list_v2_work_first_action);
            secondActionButton = itemView.findViewById(R.id.cell_light_list_v2_work_second_action);
            thirdActionButton = itemView.findViewById(R.id.cell_light_list_v2_work_third_action);
            actionLayout = itemView.findViewById(R.id.cell_light_list_v2_work_action_layout);
        }
    }
}
