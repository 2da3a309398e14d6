/*
 * Fills a RecyclerView with the current user's operator posts, one DataBean per row, on the shared
 * cell_light_list_v2 layout. The constructor fixes three day boundaries once. onBindViewHolder
 * then writes the image, texts, categories, the status buttons and an info line that ends with a
 * day label taken from those boundaries. The row, each button and the action layout pass their
 * bound position to the OnItemActionListener, so setOnItemActionListener has to be called before
 * the list can be clicked.
 */
package cn.welbero.liangdibao.LightV2.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightV2MyOperatorList;

import app.helper.MeasureUtils;
import app.input.PhotoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LightV2MyReleaseListOperatorAdapter extends RecyclerView.Adapter<LightV2MyReleaseListOperatorAdapter.LightV2MyReleaseListOperatorViewHolder> {
    /**
     * Used both to inflate rows and to load each row's image.
     */
    public Context context;
    /**
     * Read by index on every bind, and getItemCount reports its size, so the adapter has to be
     * notified after the caller changes this list.
     */
    public List<ApiGetLightV2MyOperatorList.DataBean> items;
    /**
     * Stays null until setOnItemActionListener is called; every click handler below calls it
     * without a null check.
     */
    public OnItemActionListener listener;

    /**
     * The first button calls onUpdateClick, the second onTakeDownClick, the third onDeleteClick,
     * and the action layout onRefreshClick.
     */
    public interface OnItemActionListener {
        /**
         * Bound to the whole row view; a click that lands on a button or on the action layout goes
         * to that view's own listener instead.
         */
        void onItemClick(int position);
        void onTakeDownClick(int position);
        void onUpdateClick(int position);
        void onDeleteClick(int position);
        void onRefreshClick(int position);
    }

    public LightV2MyReleaseListOperatorAdapter(Context context, List<ApiGetLightV2MyOperatorList.DataBean> items) {
        // Each boundary comes from writing a year, month and day as a yyyy-MM-dd string and
        // converting it back, so it holds the millisecond value dateToMillis gives for that date
        // with no time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Integer calYear = Integer.valueOf(calendar.get(Calendar.YEAR));
        Integer calMonth = Integer.valueOf(calendar.get(Calendar.MONTH) + 1);
        Integer calDay = Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        todayDate = MeasureUtils.dateToMillis(calYear + "-" + calMonth + "-" + calDay, "yyyy-MM-dd");
        yesterdayDate = MeasureUtils.dateToMillis(calYear + "-" + calMonth + "-" + (calDay - 1), "yyyy-MM-dd");
        dayBeforeYesterdayDate = MeasureUtils.dateToMillis(calYear + "-" + calMonth + "-" + (calDay - 2), "yyyy-MM-dd");
        this.context = context;
        this.items = items;
    }

    /**
     * Kept as the String that dateToMillis returns and turned into a long with Long.valueOf on
     * each bind. They are set only in the constructor, so they keep describing the day the adapter
     * was created, even if the list stays open past midnight.
     */
    public String todayDate;
    public String yesterdayDate;
    public String dayBeforeYesterdayDate;

    @NonNull
    @Override
    public LightV2MyReleaseListOperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // LightV2OperatorListAdapter inflates this same layout but hides its container and action
        // layout, which this adapter shows.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_light_list_v2, parent, false);
        return new LightV2MyReleaseListOperatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightV2MyReleaseListOperatorViewHolder holder, int position) {
        // image
        PhotoUtils.loadRoundedPhoto(context, holder.image, "https://media.example/" + items.get(position).getImage(), 8);

        // distance
        holder.distanceText.setVisibility(View.GONE);
        // name
        holder.nameText.setText(items.get(position).getName());
        // desc
        holder.descText.setText(items.get(position).getDesc());
        // category
        holder.categoryText1.setVisibility(View.GONE);
        // All three are hidden first because holders are recycled. The loop then shows one view
        // per category: the first two get their entry's text, and any third or later entry only
        // makes the third view visible. An empty list leaves all three hidden.
        holder.categoryText2.setVisibility(View.GONE);
        holder.categoryText3.setVisibility(View.GONE);
        for (int i = 0; i < items.get(position).getCategory().size(); i++) {
            if (i == 0) {
                holder.categoryText1.setVisibility(View.VISIBLE);
                holder.categoryText1.setText(items.get(position).getCategory().get(i));
            } else if (i == 1) {
                holder.categoryText2.setVisibility(View.VISIBLE);
                holder.categoryText2.setText(items.get(position).getCategory().get(i));
            } else {
                holder.categoryText3.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound, so the caller looks items
                // up by the index the row had at its last bind.
                listener.onItemClick(position);
            }
        });

        // Everything is reset to visible first because a recycled holder still carries the
        // previous row's visibility. A status other than the four handled below therefore leaves
        // all three buttons and the layout shown, with empty status text.
        holder.actionLayout.setVisibility(View.VISIBLE);
        holder.firstActionButton.setVisibility(View.VISIBLE);
        holder.secondActionButton.setVisibility(View.VISIBLE);
        holder.thirdActionButton.setVisibility(View.VISIBLE);
        holder.extraText.setVisibility(View.GONE);
        holder.statusText.setText("");

        // Status "1" hides every action. "3" and "6" keep the first and third buttons from the
        // reset and hide the second button and the layout. "5" shows only the second button plus
        // the layout.
        if (items.get(position).getStatus().equals("1")) {
            holder.statusText.setText("审核中");
            holder.firstActionButton.setVisibility(View.GONE);
            holder.secondActionButton.setVisibility(View.GONE);
            holder.thirdActionButton.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        } else if (items.get(position).getStatus().equals("3")) {
            holder.statusText.setText("审核失败");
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
            holder.secondActionButton.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        }


        // See OnItemActionListener for which button calls which callback.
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
        // A click on the action layout itself, outside its buttons, goes to onRefreshClick.
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClick(position);
            }
        });

        // refresh time: yesterday, the day before, or a relative span
        long updateDate = Long.valueOf(MeasureUtils.dateToMillis(items.get(position).getRefresh_time(), "yyyy-MM-dd HH:mm:ss"));
        String dateString = "";
        // Example: a refresh_time on the previous calendar day is at or after yesterdayDate and
        // before todayDate, so it reads 昨天; one a day earlier reads 前天. Anything from today,
        // older, or in the future falls to getRelativeTimeSpanString, measured against the current
        // clock.
        if (Long.valueOf(todayDate) > updateDate && Long.valueOf(yesterdayDate) <= updateDate) {
            dateString = "昨天";
        } else if (Long.valueOf(yesterdayDate) > updateDate && Long.valueOf(dayBeforeYesterdayDate) <= updateDate) {
            dateString = "前天";
        } else {
            dateString = DateUtils.getRelativeTimeSpanString(updateDate).toString();
        }
        // Takes the first area entry, so getArea must hold at least one string. The entry is split
        // on two spaces and its first two parts are joined with one space: "X  Y  Z" with sex S,
        // refreshed yesterday, gives "X Y·S·昨天". A string without two spaces is used whole.
        String[] areaArray = items.get(position).getArea().get(0).split("  ");
        if (areaArray.length >= 2) {
            holder.infoText.setText(areaArray[0] + " " + areaArray[1] + "·" + items.get(position).getSex() + "·" + dateString);
        } else {
            holder.infoText.setText(areaArray[0] + "·" + items.get(position).getSex() + "·" + dateString);
        }
    }

    /**
     * Replaces any earlier listener. The handlers read this field when clicked, so rows bound
     * before the call also use the new listener.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each view of cell_light_list_v2 once per holder, so each bind only sets values.
     */
    public class LightV2MyReleaseListOperatorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView descText;
        public TextView categoryText1;
        public TextView categoryText2;
        public TextView categoryText3;
        public TextView infoText;
        public TextView distanceText;
        public TextView statusText;
        public TextView firstActionButton;
        public TextView secondActionButton;
        public TextView thirdActionButton;
        public TextView extraText;
        public LinearLayout actionLayout;

        public LightV2MyReleaseListOperatorViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cell_light_list_v2_image);
            nameText = itemView.findViewById(R.id.cell_light_list_v2_name);
            descText = itemView.findViewById(R.id.cell_light_list_v2_desc);
            categoryText1 = itemView.findViewById(R.id.cell_light_list_v2_category1);
            categoryText2 = itemView.findViewById(R.id.cell_light_list_v2_category2);
            categoryText3 = itemView.findViewById(R.id.cell_light_list_v2_category3);
            statusText = itemView.findViewById(R.id.cell_light_list_v2_status);
            firstActionButton = itemView.findViewById(R.id.cell_light_list_v2_first_action);
            secondActionButton = itemView.findViewById(R.id.cell_light_list_v2_second_action);
            thirdActionButton = itemView.findViewById(R.id.cell_light_list_v2_third_action);
            extraText = itemView.findViewById(R.id.cell_light_list_v2_extra);
            actionLayout = itemView.findViewById(R.id.cell_light_list_v2_action_layout);
            infoText = itemView.findViewById(R.id.cell_light_list_v2_info);
            distanceText = itemView.findViewById(R.id.cell_light_list_v2_distance);
        }
    }
}
