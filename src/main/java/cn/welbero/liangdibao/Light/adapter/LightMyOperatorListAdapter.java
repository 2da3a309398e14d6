/*
 * Binds ApiGetLightOperatorList.DataBean records into rows inflated from light_my_operator_item.
 * Each row shows a level icon, a service period, a photo, a price and up to two category tags in a
 * nested horizontal RecyclerView. manageMode is fixed at construction and chooses between two
 * looks. In the management look the record's status sets a label and decides which of the delete,
 * renew, resubmit and offline buttons are shown. In the favourites look the row shows a distance
 * and an unfavourite button. The host registers an OperatorItemListener through setListener before
 * the user taps a row. Each handler passes the position the row was bound at, and the listener
 * acts on dataList at that index.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.input.PhotoUtils;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so the host has to notify the adapter after it changes
 * that list.
 */
public class LightMyOperatorListAdapter extends RecyclerView.Adapter<LightMyOperatorListAdapter.LightMyListOperatorListViewHoulder> {

    /**
     * Read by index on every bind and sized by getItemCount; it must be non-null while the adapter
     * is attached.
     */
    public List<ApiGetLightOperatorList.DataBean> dataList; // 数据列表
    public Context context;//上下文
    /**
     * Unset until setListener is called; every handler calls it without a check, so it must be set
     * before rows can be tapped.
     */
    public OperatorItemListener listener;
    /**
     * Joined with a slash before each record's image path to build the photo URL, e.g. image b.png
     * gives baseUrl/b.png.
     */
    public String baseUrl = "https://media.example"; // 图片基础地址
    /**
     * Set by the constructor and read on every bind to choose between the management look and the
     * favourites look.
     */
    public boolean manageMode;

    public LightMyOperatorListAdapter(List<ApiGetLightOperatorList.DataBean> dataList, Context context, Activity activity,boolean manageMode) {
        this.dataList = dataList;
        this.context = context;
        this.manageMode = manageMode;
    }

    // 设置监听器
    public void setListener(LightMyOperatorListAdapter.OperatorItemListener listener) {
        // The handlers read this field at click time, so a later call also applies to rows that
        // are already bound.
        this.listener = listener;
    }

    // 列表项点击监听
    public interface OperatorItemListener {
        void onItemClick(int position);

        /**
         * Reached only from the renew button, which is visible just for status "6" in manage mode.
         */
        void onRenewClick(int position);

        /**
         * Reached only from the offline button, which is visible just for status "5" in manage
         * mode.
         */
        void onOfflineClick(int position);

        /**
         * Reached only from the resubmit button, which is visible for statuses "3" and "6" in
         * manage mode.
         */
        void onResubmitClick(int position);

        /**
         * The action button means delete in manage mode and unfavourite otherwise, and both
         * meanings arrive through this one callback.
         */
        void onActionClick(int position);
    }

    @NonNull
    @Override
    public LightMyListOperatorListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局文件并创建ViewHolder实例
        View view = LayoutInflater.from(context).inflate(R.layout.light_my_operator_item, parent, false);
        // The holder constructor resolves the child views once, so a bind only fills them.
        return new LightMyListOperatorListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightMyListOperatorListViewHoulder houlder, @SuppressLint("RecyclerView") int position) {
        // 等级图标
        String level = dataList.get(position).getPublish_level();
        // "1" maps to the common icon and "2" to the commerce icon; null or any other level hides
        // the icon, and the null test runs before equals.
        if (level != null&&level.equals("1")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_common);
        } else if (level != null&&level.equals("2")) {
            houlder.levelIcon.setVisibility(View.VISIBLE);
            houlder.levelIcon.setImageResource(R.drawable.ic_level_commerce);
        } else {
            houlder.levelIcon.setVisibility(View.GONE);
        }
        // Joins start and end with 至, e.g. start A and end B are shown as A至B.
        houlder.period.setText(dataList.get(position).getStart()+"至"+dataList.get(position).getEnd());
        PhotoUtils.loadPhoto(context, houlder.image, baseUrl+"/"+dataList.get(position).getImage());

        // The unit 元 is added only when the price text does not already contain it, e.g. 30
        // becomes 30元, while 30元 and 30元/月 stay as they are; getPrice must be non-null.
        if (dataList.get(position).getPrice().contains("元")){
            houlder.price.setText(dataList.get(position).getPrice());
        }else {
            houlder.price.setText(dataList.get(position).getPrice()+"元");
        }
        // This handler and the four button handlers pass the position given to this bind, not a
        // value read at click time, so that position matches the row's index only while the row
        // has been rebound since dataList last changed.
        houlder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        // A new horizontal LinearLayoutManager is created and attached on every bind, replacing
        // the one from the holder's previous record.
        LinearLayoutManager manager= new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Touches on the tag list are handed to the row's own onTouchEvent, so tapping the tags
        // acts like tapping the row and reaches the item click handler. The row is clickable, so
        // its onTouchEvent returns true. This listener therefore consumes the event, and the tag
        // list does not process the touch itself.
        houlder.categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return houlder.itemView.onTouchEvent(event);
            }
        });
        houlder.categoryList.setLayoutManager(manager);
        // The local string list holds the tag texts, while holder.categoryList is the nested
        // RecyclerView that displays them.
        List<String> categoryList =new ArrayList<>();
        if (categoryList.size()>0){
            categoryList.clear();
        }
        // Copies at most two categories and puts an ellipsis in place of the third and later ones.
        // For example, [A, B, C, D] and [A, B, C] both give [A, B, . . .], [A] gives [A], and an
        // empty list gives no tags. getCategory must be non-null.
        for (int i = 0;i<dataList.get(position).getCategory().size();i++){
            if (i==2){
                categoryList.add(". . .");
                break;
            }
            categoryList.add(dataList.get(position).getCategory().get(i));
        }
        // A new LightOperatorTextAdapter wraps the trimmed list on every bind.
        LightOperatorTextAdapter adapter = new LightOperatorTextAdapter(categoryList,context);
        houlder.categoryList.setAdapter(adapter);

        //管理模式
        if (manageMode){
            // Manage look: the status label is shown, the distance is hidden, and the action
            // button becomes a red delete button with white normal-weight text, restyled on every
            // bind so a reused holder takes this look.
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
            // offline, and "6" shows delete, renew and resubmit; the labels read under review,
            // approved, rejected, published and expired. The status must be non-null because
            // equals is called on it.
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
                // The grey colour is set together with the empty text, so a reused holder does not
                // keep the colour of a previous status.
                houlder.statusText.setText("");
                houlder.statusText.setTextColor(Color.parseColor("#FF666666"));
                houlder.actionButton.setVisibility(View.GONE);
                houlder.renewButton.setVisibility(View.GONE);
                houlder.resubmitButton.setVisibility(View.GONE);
                houlder.offlineButton.setVisibility(View.GONE);
            }
        }else {
            // Favourites look: the label is hidden, and the distance is shown with a kilometre
            // suffix, e.g. 5 is shown as 5公里.
            houlder.statusText.setVisibility(View.GONE);
            houlder.distance.setText(dataList.get(position).getDistance()+"公里");
            houlder.actionButton.setText("取消收藏");
            houlder.actionButton.setBackgroundResource(R.drawable.rectangle_ffffff_go);
            houlder.actionButton.setTextColor(Color.parseColor("#FF666666"));
            houlder.actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The three status buttons are hidden here as well, so this look shows only the action
            // button.
            houlder.renewButton.setVisibility(View.GONE);
            houlder.resubmitButton.setVisibility(View.GONE);
            houlder.offlineButton.setVisibility(View.GONE);
        }
        // All four buttons get handlers on every bind; a GONE button takes no clicks, so which
        // callback can fire follows the visibility chosen above.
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
        houlder.offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOfflineClick(position);
            }
        });
        houlder.resubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResubmitClick(position);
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
    public class LightMyListOperatorListViewHoulder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView price;
        public RecyclerView categoryList;
        public TextView period;
        public TextView statusText;
        public TextView actionButton;
        public ImageView levelIcon;
        public TextView renewButton;
        public TextView distance;
        public TextView resubmitButton;
        public TextView offlineButton;

        /**
         * Resolves each child view once in the row inflated from light_my_operator_item, including
         * the nested tag RecyclerView.
         */
        public LightMyListOperatorListViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_wz_item);
            price = itemView.findViewById(R.id.tv_wz_item_price);
            categoryList = itemView.findViewById(R.id.rv_operator_category_list);
            period = itemView.findViewById(R.id.tv_light_operator_period);
            statusText = itemView.findViewById(R.id.tv_light_operator_status);
            actionButton = itemView.findViewById(R.id.mb_wz_item_operator);
            levelIcon = itemView.findViewById(R.id.img_level_icon);
            renewButton = itemView.findViewById(R.id.tv_light_operator_renew);
            distance = itemView.findViewById(R.id.tv_wz_item_distance);
            offlineButton = itemView.findViewById(R.id.tv_light_operator_downline);
            resubmitButton = itemView.findViewById(R.id.tv_light_operator_resubmit);
        }
    }
}
