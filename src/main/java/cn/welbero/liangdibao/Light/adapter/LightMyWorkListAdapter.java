/*
 * Binds ApiGetLightWorkList.DataBean records into rows inflated from light_my_work_item. Each row
 * is filled with the category, crop, area, period, address, photo and a level icon. manageMode is
 * fixed at construction and picks one of two looks. In the management look the record's status
 * sets a label and decides which of the delete, renew, resubmit and offline buttons appear. In the
 * favourites look the row shows a distance and an unfavourite button. The host must register a
 * WorkItemListener through setListener before rows are tapped. Each handler passes the row's
 * bind-time position to that listener, which acts on dataList at that index.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.input.PhotoUtils;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;

import java.util.List;

/**
 * Keeps the caller's list rather than a copy, so the host has to notify the adapter after it
 * changes that list.
 */
public class LightMyWorkListAdapter extends RecyclerView.Adapter<LightMyWorkListAdapter.LightMyListWorkListViewHoulder> {

    /**
     * Read by index on every bind and sized by getItemCount; it must be non-null while the adapter
     * is attached.
     */
    public List<ApiGetLightWorkList.DataBean> dataList; // 数据列表
    public Context context;//上下文
    /**
     * Null until setListener is called; the handlers call it without a check, so it has to be set
     * before the first tap.
     */
    public LightMyWorkListAdapter.WorkItemListener listener;
    /**
     * Joined with a slash before the record's image path, e.g. image c.jpg gives baseUrl/c.jpg.
     */
    public String baseUrl = "https://media.example"; // 图片基础地址
    /**
     * Set once by the constructor and read on every bind to pick the look.
     */
    public boolean manageMode;

    public LightMyWorkListAdapter(List<ApiGetLightWorkList.DataBean> dataList, Context context, Activity activity, boolean manageMode) {
        this.dataList = dataList;
        this.context = context;
        this.manageMode = manageMode;
    }

    // 设置监听器
    public void setListener(LightMyWorkListAdapter.WorkItemListener listener) {
        // The handlers read this field when a click happens, so replacing the listener also
        // affects rows that are already bound.
        this.listener = listener;
    }

    // 列表项点击监听
    public interface WorkItemListener {
        void onItemClick(int position);

        /**
         * Fired only by the renew button, which is visible just for status "6" in manage mode.
         */
        void onRenewClick(int position);

        /**
         * Fired only by the offline button, which is visible just for status "5" in manage mode.
         */
        void onOfflineClick(int position);

        /**
         * Fired only by the resubmit button, which is visible for statuses "3" and "6" in manage
         * mode.
         */
        void onResubmitClick(int position);

        /**
         * One callback for the action button, which means delete in manage mode and unfavourite
         * otherwise.
         */
        void onActionClick(int position);
    }

    @NonNull
    @Override
    public LightMyListWorkListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局文件并创建ViewHolder实例
        View view = LayoutInflater.from(context).inflate(R.layout.light_my_work_item, parent, false);
        // The holder constructor looks up the child views once, so a bind only fills them.
        return new LightMyListWorkListViewHoulder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LightMyListWorkListViewHoulder houlder, @SuppressLint("RecyclerView") int position) {
        // 等级图标
        String level = dataList.get(position).getPublish_level();
        // "1" shows the common icon and "2" the commerce icon; null or any other level hides the
        // icon, with the null test coming before equals.
        if (level != null&&level.equals("1")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_common);
        } else if (level != null&&level.equals("2")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_commerce);
        } else {
            houlder.levelIcon.setVisibility(View.GONE);
        }
        // Category, crop, area and address are shown as they come from the record, and the period
        // reads start至end, e.g. A至B.
        houlder.category.setText(dataList.get(position).getCategory());
        houlder.crop.setText(dataList.get(position).getCrop());
        houlder.areaNum.setText(dataList.get(position).getArea_num());
        houlder.period.setText(dataList.get(position).getStart()+"至"+dataList.get(position).getEnd());
        houlder.address.setText(dataList.get(position).getAddress());
        PhotoUtils.loadPhoto(context, houlder.image, baseUrl+"/"+dataList.get(position).getImage());

        // The handlers pass the position given to this bind rather than one read at click time, so
        // it matches the row's index only while the row has been rebound since dataList last
        // changed.
        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        //管理模式
        if (manageMode){
            // Manage look: the label is shown, the distance is hidden, and the action button
            // becomes a red delete button with white normal-weight text, restyled on every bind so
            // a reused holder takes this look.
            houlder.statusText.setVisibility(View.VISIBLE);
            houlder.distance.setVisibility(View.GONE);
            houlder.actionButton.setText("删除");
            houlder.actionButton.setBackgroundResource(R.drawable.rectangle_red);
            houlder.actionButton.setTextColor(Color.parseColor("#ffffffff"));
            houlder.actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // Only "1", "2", "3", "5" and "6" are matched. Any other status clears the label text
            // and hides the four buttons.
            String status = dataList.get(position).getStatus();
            // "1" and "2" show no buttons, "3" shows delete and resubmit, "5" shows delete and
            // offline, and "6" shows delete, renew and resubmit, each with its own label text and
            // colour. The status must be non-null because equals is called on it.
            if (status.equals("1")) {
                houlder.statusText.setText("审核中");
                houlder.statusText.setTextColor(Color.parseColor("#FF666666"));
                houlder.actionButton.setVisibility(View.GONE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.GONE);
                houlder.offlineButton.setVisibility(View.GONE);
            } else if (status.equals("2")) {
                houlder.statusText.setText("审核成功");
                houlder.statusText.setTextColor(Color.parseColor("#FFFF7E54"));
                houlder.actionButton.setVisibility(View.GONE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.GONE);
                houlder.offlineButton.setVisibility(View.GONE);
            }else if (status.equals("3")) {
                houlder.statusText.setText("审核未通过");
                houlder.statusText.setTextColor(Color.parseColor("#FFE43635"));
                houlder.actionButton.setVisibility(View.VISIBLE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.VISIBLE);
                houlder.offlineButton.setVisibility(View.GONE);
            } else if (status.equals("5")) {
                houlder.statusText.setText("已发布");
                houlder.statusText.setTextColor(Color.parseColor("#FFFF7E54"));
                houlder.actionButton.setVisibility(View.VISIBLE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.GONE);
                houlder.offlineButton.setVisibility(View.VISIBLE);
            } else if (status.equals("6")) {
                houlder.statusText.setText("已过期");
                houlder.statusText.setTextColor(Color.parseColor("#FFE43635"));
                houlder.actionButton.setVisibility(View.VISIBLE);
                houlder.renewButton.setVisibility(View.VISIBLE);
                houlder.resubmitButton.setVisibility(View.VISIBLE);
                houlder.offlineButton.setVisibility(View.GONE);
            } else {
                houlder.statusText.setText("");
                houlder.actionButton.setVisibility(View.GONE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.GONE);
                houlder.offlineButton.setVisibility(View.GONE);
            }
        }else {
            // Favourites look: the label and status buttons are hidden, and the distance is shown
            // with a kilometre suffix, e.g. 2.5 becomes 2.5公里.
            houlder.statusText.setVisibility(View.GONE);
            houlder.renewButton.setVisibility(View.GONE);
            houlder.resubmitButton.setVisibility(View.GONE);
            houlder.offlineButton.setVisibility(View.GONE);

            houlder.distance.setText(dataList.get(position).getDistance()+"公里");
            // The action button becomes an unfavourite button with a white background and grey
            // bold text.
            houlder.actionButton.setText("取消收藏");
            houlder.actionButton.setBackgroundResource(R.drawable.rectangle_ffffff_go);
            houlder.actionButton.setTextColor(Color.parseColor("#FF666666"));
            houlder.actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Handlers are attached to all four buttons in either mode; a GONE button takes no clicks,
        // so the visibility set above decides which callbacks can fire.
        houlder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(position);
            }
        });
        houlder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRenewClick(position);
            }
        });
        houlder.resubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResubmitClick(position);
            }
        });
        houlder.offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOfflineClick(position);
            }
        });
    }

    /**
     * Counts rows straight from dataList.
     */
    @Override
    public int getItemCount() {
        // 返回数据项数量
        return dataList.size();
    }

    // 定义ViewHolder内部类，用于绑定数据项视图
    public class LightMyListWorkListViewHoulder extends RecyclerView.ViewHolder {
        public TextView category;
        public TextView crop;
        public TextView areaNum;
        public TextView period;
        public TextView address;
        public ImageView image;
        public TextView statusText;
        public TextView actionButton;
        public ImageView levelIcon;
        public TextView renewButton;
        public TextView distance;
        public TextView resubmitButton;
        public TextView offlineButton;

        /**
         * Resolves each child view once in the row inflated from light_my_work_item; for example,
         * the area text comes from mb_item_area and the action button from mb_wz_item_work.
         */
        public LightMyListWorkListViewHoulder(@NonNull View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.tv_light_work_category);
            crop = itemView.findViewById(R.id.mb_work_item_crop);
            areaNum = itemView.findViewById(R.id.mb_item_area);
            period = itemView.findViewById(R.id.tv_light_work_period);
            address = itemView.findViewById(R.id.tv_light_work_address);
            image = itemView.findViewById(R.id.img_wz_item);
            statusText = itemView.findViewById(R.id.tv_light_status);
            actionButton = itemView.findViewById(R.id.mb_wz_item_work);
            levelIcon = itemView.findViewById(R.id.img_level_icon);
            renewButton = itemView.findViewById(R.id.tv_light_work_renew);
            distance = itemView.findViewById(R.id.tv_wz_item_distance);
            resubmitButton = itemView.findViewById(R.id.tv_light_work_resubmit);
            offlineButton = itemView.findViewById(R.id.tv_light_work_downline);

        }
    }

}
