/*
 * Binds a list of ApiGetLightCommonList.DataBean records into RecyclerView rows inflated from
 * light_my_common_item. Every row shows the title, date, address, description, photo and level
 * icon. manageMode, set by the constructor, then picks one of two looks. In the management look
 * the record's status sets a label and decides which of the delete, renew, resubmit and offline
 * buttons appear. In the favourites look the row shows a distance and an unfavourite button. The
 * host passes the list and context to the constructor and registers a CommonListItemListener
 * through setListener before rows can be tapped. Each tap becomes an index into dataList that is
 * handed to that listener, which does the actual work.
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
import cn.welbero.liangdibao.util.ApiGetLightCommonList;

import java.util.List;

/**
 * Holds the caller's list by reference, so changes made to that list appear only after the host
 * notifies the adapter.
 */
public class LightMyCommonListAdapter extends RecyclerView.Adapter<LightMyCommonListAdapter.LightMyListCommonListViewHoulder> {
    /**
     * Read by index on every bind and sized by getItemCount, so it must be non-null while the
     * adapter is attached.
     */
    public List<ApiGetLightCommonList.DataBean> dataList; // 数据列表
    public Context context;//上下文
    /**
     * Null until setListener is called; every click handler calls it without a check, so it has to
     * be set before a row can be tapped.
     */
    public LightMyCommonListAdapter.CommonListItemListener listener;
    /**
     * Prefix for photo URLs: each bind joins baseUrl, a slash and the record's image path, e.g.
     * image uploads/a.jpg gives baseUrl/uploads/a.jpg.
     */
    public String baseUrl = "https://media.example"; // 图片基础地址
    /**
     * Read on every bind; true gives the status-driven management look, false the favourites look.
     */
    public boolean manageMode;

    /**
     * Keeps the list reference, the context used both for inflating rows and for loading photos,
     * and the mode flag.
     */
    public LightMyCommonListAdapter(List<ApiGetLightCommonList.DataBean> dataList, Context context, Activity activity,boolean manageMode) {
        this.dataList = dataList;
        this.context = context;
        this.manageMode = manageMode;
    }

    // 设置监听器
    public void setListener(LightMyCommonListAdapter.CommonListItemListener listener) {
        // The click handlers read this field at the moment of the click, so a later call also
        // takes effect for rows that are already bound.
        this.listener = listener;
    }

    // 列表项点击监听
    public interface CommonListItemListener {
        /**
         * Every callback receives the row's current adapter position.
         */
        void onItemClick(int position);

        /**
         * Sent only by the renew button, which is shown just for status "6" in manage mode.
         */
        void onRenewClick(int position);

        /**
         * Sent only by the offline button, which is shown just for status "5" in manage mode.
         */
        void onOfflineClick(int position);

        /**
         * Sent only by the resubmit button, which is shown for statuses "3" and "6" in manage
         * mode.
         */
        void onResubmitClick(int position);

        /**
         * Sent by the shared action button, which reads 删除 (delete) in manage mode and 取消收藏
         * (unfavourite) otherwise; the listener tells the two apart by the mode it built the
         * adapter with.
         */
        void onActionClick(int position);
    }

    @NonNull
    @Override
    public LightMyCommonListAdapter.LightMyListCommonListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局文件并创建ViewHolder实例
        View view = LayoutInflater.from(context).inflate(R.layout.light_my_common_item, parent, false);
        // The holder's constructor looks up the child views once, so binding can fill recycled
        // rows without searching the view tree again.
        return new LightMyListCommonListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightMyListCommonListViewHoulder houlder, @SuppressLint("RecyclerView") int position) {


        // 等级图标
        String level = dataList.get(position).getPublish_level();
        // Level "1" shows the common icon and "2" the commerce icon, while null or any other value
        // hides the icon; the null test comes first so a record without a level does not throw.
        if (level != null&&level.equals("1")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_common);
        } else if (level != null&&level.equals("2")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_commerce);
        } else {
            houlder.levelIcon.setVisibility(View.GONE);
        }
        // Title, date, address and description are copied from the record as they are, with no
        // formatting.
        houlder.title.setText(dataList.get(position).getTitle());
        houlder.date.setText(dataList.get(position).getDate());
        houlder.address.setText(dataList.get(position).getAddress());
        houlder.description.setText(dataList.get(position).getDesc());
        // Runs on every bind, so a recycled row is pointed at the new record's photo.
        PhotoUtils.loadPhoto(context, houlder.image, baseUrl + "/" + dataList.get(position).getImage());


        // Each bind installs a new handler, which replaces the one left from the holder's previous
        // record.
        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is returned while the row is being removed or a data change has not
                // yet been laid out; such clicks are dropped rather than reported with an index
                // that may be out of range.
                int pos = houlder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            }
        });

        //管理模式
        if (manageMode){
            // Manage look: the status label is shown, the distance is hidden, and the action
            // button becomes a red delete button with white normal-weight text. Both branches set
            // the button's text, background, colour and typeface, so a reused holder does not keep
            // the other look's styling.
            houlder.statusText.setVisibility(View.VISIBLE);
            houlder.distance.setVisibility(View.GONE);
            houlder.actionButton.setText("删除");
            houlder.actionButton.setBackgroundResource(R.drawable.rectangle_red);
            houlder.actionButton.setTextColor(Color.parseColor("#ffffffff"));
            houlder.actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // "1" (under review) and "2" (approved) show no buttons, "3" (rejected) shows delete
            // and resubmit, "5" (published) shows delete and offline, and "6" (expired) shows
            // delete, renew and resubmit. The status must be non-null because equals is called on
            // it.
            String status = dataList.get(position).getStatus();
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
            }
        }else {
            // Favourites look: the label and the three status buttons are hidden, and the distance
            // gets a kilometre suffix, e.g. a distance of 3.2 is shown as 3.2公里.
            houlder.statusText.setVisibility(View.GONE);
            houlder.renewButton.setVisibility(View.GONE);
            houlder.resubmitButton.setVisibility(View.GONE);
            houlder.offlineButton.setVisibility(View.GONE);

            houlder.distance.setText(dataList.get(position).getDistance()+"公里");
            // The action button becomes an unfavourite button on a white background with grey bold
            // text.
            houlder.actionButton.setText("取消收藏");
            houlder.actionButton.setBackgroundResource(R.drawable.rectangle_ffffff_go);
            houlder.actionButton.setTextColor(Color.parseColor("#FF666666"));
            houlder.actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        }
        // Handlers for all four buttons are installed in both modes; a GONE button takes no
        // clicks, so which callbacks can fire follows the visibility set above.
        houlder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = houlder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onActionClick(pos);
                }
            }
        });
        houlder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = houlder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onRenewClick(pos);
                }
            }
        });
        houlder.offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = houlder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onOfflineClick(pos);
                }
            }
        });
        houlder.resubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = houlder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onResubmitClick(pos);
                }
            }
        });


    }

    /**
     * The row count follows dataList directly, so the host has to notify the adapter after it
     * changes that list.
     */
    @Override
    public int getItemCount() {
        // 返回数据项数量
        return dataList.size();
    }


    // 定义ViewHolder内部类，用于绑定数据项视图
    public class LightMyListCommonListViewHoulder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView address;
        public TextView description;
        public ImageView image;
        public TextView statusText;
        public TextView actionButton;
        public ImageView levelIcon;
        public TextView renewButton;
        public TextView distance;
        public TextView resubmitButton;
        public TextView offlineButton;

        /**
         * Looks up every child view once in the row inflated from light_my_common_item; for
         * example, date comes from mb_item_hourse and the action button from mb_wz_item_hourse.
         */
        public LightMyListCommonListViewHoulder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_wz_item_title);
            date = itemView.findViewById(R.id.mb_item_hourse);
            address = itemView.findViewById(R.id.tv_wz_item_item);
            description = itemView.findViewById(R.id.tv_wz_item_text);
            image = itemView.findViewById(R.id.img_wz_item);
            statusText = itemView.findViewById(R.id.tv_light_common_status);
            actionButton = itemView.findViewById(R.id.mb_wz_item_hourse);
            levelIcon = itemView.findViewById(R.id.img_level_icon);
            renewButton = itemView.findViewById(R.id.tv_light_common_renew);
            distance = itemView.findViewById(R.id.tv_wz_item_jl);
            offlineButton = itemView.findViewById(R.id.tv_light_common_downline);
            resubmitButton = itemView.findViewById(R.id.tv_light_common_resubmit);
        }
    }

}
