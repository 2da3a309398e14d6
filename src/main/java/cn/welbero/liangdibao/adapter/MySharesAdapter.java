/*
 * Shows shared measurements as cards with date, a converted area, perimeter, a viewer count and up
 * to two round avatars. Taps go to a ShareListener: the first action button reports delete, the
 * second reports share, and the whole card reports getItem, each by position. removeItem drops an
 * entry and rebinds every card. Avatar paths are prefixed with the static BASE_URL and loaded
 * through ImageLoaderUtil with a circle crop, with R.drawable.head used for null or empty paths.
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
import cn.welbero.liangdibao.util.ApiGetMyShares;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.helper.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MySharesAdapter extends RecyclerView.Adapter<MySharesAdapter.MyViewHoulder> {
    public Context context;
    /**
     * The constructor's list is held by reference, and removeItem changes it in place.
     */
    public List<ApiGetMyShares.DataBean> items;
    public ShareListener listener;

    //基础url
    public static String BASE_URL = "https://measure.example";

    /**
     * setListener must follow before any card can be tapped, since every handler calls the
     * listener directly.
     */
    public MySharesAdapter(List<ApiGetMyShares.DataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * A full refresh is needed, not just a single removal notice. Click handlers capture positions
     * at bind time, so every later row must be rebound to report its new index.
     */
    public void removeItem(int position) {
        items.remove(position);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_share, parent, false);
        return new MyViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHoulder holder, int position) {
        // 填充数据
        holder.dateView.setText(items.get(position).getDate());

        //面积换算
        DecimalFormat df = new DecimalFormat("0.00");
        // area_num and perimeter are numeric strings, and a non-numeric value makes Double.valueOf
        // throw NumberFormatException.
        double initArea = Double.valueOf(items.get(position).getArea_num());
        // For example, area_num "1000" gives 1000 * 0.0015 = 1.5, which the "0.00" pattern shows
        // as "1.50".
        double finalArea = initArea * 0.0015;
        holder.amountView.setText(df.format(finalArea));

        //周长处理
        double perMoney = Double.valueOf(items.get(position).getPerimeter());
        // The perimeter is not converted, only formatted, so "12.3" shows as "12.30".
        holder.perimeterView.setText(df.format(perMoney));

        holder.viewCountView.setText("等" + items.get(position).getCount() + "人已查看过");

        // 点击事件
        holder.actionOneView.setOnClickListener((v) -> {
            listener.onDeleteClick(position);
        });

        holder.actionTwoView.setOnClickListener((v) -> {
            listener.onShareClick(position);
        });

        // The whole card reports getItem, while taps on the two action buttons go to their own
        // handlers.
        holder.itemView.setOnClickListener((v) -> {
            listener.getItem(position);
        });

        //头像地址拆解
        String baseUrl = BASE_URL;
        // Zero avatars hide both image views, one avatar shows only the first, and two or more
        // show the first two and ignore the rest. INVISIBLE rather than GONE keeps the space they
        // take in the layout.
        int countAvatars = items.get(position).getAvatars().size();
        if(countAvatars == 0) {
            holder.avatarView1.setVisibility(View.INVISIBLE);
            holder.avatarView2.setVisibility(View.INVISIBLE);
        } else if(countAvatars == 1) {
            //只显示一个头像
            holder.avatarView1.setVisibility(View.VISIBLE);

            //处理第一个头像，为空用默认head，不为空加载网络
            if(items.get(position).getAvatars().get(0) != null && !items.get(position).getAvatars().get(0).equals("")) {
                // The URL is BASE_URL plus the stored path. BASE_URL is a public static non-final
                // field, so changing it affects later binds in every instance.
                ImageLoaderUtil.loadWithOptions(context, false, RequestOptions.bitmapTransform(new CircleCrop()),
                        baseUrl + items.get(position).getAvatars().get(0), 0, 0, 0, holder.avatarView1);
            } else {
                // A null or empty path gets the bundled head image instead of a network load.
                holder.avatarView1.setImageResource(R.drawable.head);
            }

            //第二个头像不显示
            holder.avatarView2.setVisibility(View.INVISIBLE);

        } else {
            // Both views are made visible again here because a recycled holder may have hidden
            // them for a card with fewer avatars.
            holder.avatarView1.setVisibility(View.VISIBLE);
            holder.avatarView2.setVisibility(View.VISIBLE);

            //处理第一个头像，为空用默认head，不为空加载网络
            if(items.get(position).getAvatars().get(0) != null && !items.get(position).getAvatars().get(0).equals("")) {
                ImageLoaderUtil.loadWithOptions(context, false, RequestOptions.bitmapTransform(new CircleCrop()),
                        baseUrl + items.get(position).getAvatars().get(0), 0, 0, 0, holder.avatarView1);
            } else {
                holder.avatarView1.setImageResource(R.drawable.head);
            }

            //处理第2个头像，为空用默认head，不为空加载网络
            if(items.get(position).getAvatars().get(1) != null && !items.get(position).getAvatars().get(1).equals("")) {
                // The second avatar follows the same rule as the first: it loads from the network
                // when the path is present and otherwise uses the head image.
                ImageLoaderUtil.loadWithOptions(context, false, RequestOptions.bitmapTransform(new CircleCrop()),
                        baseUrl + items.get(position).getAvatars().get(1), 0, 0, 0, holder.avatarView2);
            } else {
                holder.avatarView2.setImageResource(R.drawable.head);
            }
        }




    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHoulder extends RecyclerView.ViewHolder {
        public TextView dateView,amountView, perimeterView;
        public ImageView avatarView1, avatarView2;
        public TextView viewCountView, actionOneView, actionTwoView;




        public MyViewHoulder(@NonNull View item_view) {
            super(item_view);

            dateView = item_view.findViewById(R.id.dateView);
            amountView = item_view.findViewById(R.id.amountView);
            perimeterView = item_view.findViewById(R.id.perimeterView);
            avatarView1 = item_view.findViewById(R.id.icon_view1);
            avatarView2 = item_view.findViewById(R.id.icon_view2);
            viewCountView = item_view.findViewById(R.id.viewCountView);
            actionOneView = item_view.findViewById(R.id.btAction1);
            actionTwoView = item_view.findViewById(R.id.btAction2);
        }
    }

    public interface ShareListener {
        void onShareClick(int position);
        void onDeleteClick(int position);
        void getItem(int position);
    }

}
