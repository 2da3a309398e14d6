/*
 * Binds a list of insurance ad records to rows that show an image, a title, an optional strip of
 * wrapped tag chips, an optional vertical list of lines and a closing value. Each record's info
 * text has all whitespace removed and is split on semicolons. The first part is the title and the
 * last part is the value. When there are more than three parts, the second and third parts are
 * split on commas to feed two nested lists, both using InsuranceJeiShaoAdapter with different row
 * layouts. Tapping a row opens InsuranceWebViewActivity with a link built from the record's value
 * and the stored user id.
 */
package cn.welbero.liangdibao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.InsuranceWebViewActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.tool.RecyclerViewMargin;
import cn.welbero.liangdibao.util.ApiGetInsuranceAd;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.tencent.mmkv.MMKV;

import app.helper.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class InsuranceNewAdapter extends RecyclerView.Adapter<InsuranceNewAdapter.InsuranceNewViewHoulder> {

    /**
     * Held by reference from the constructor, so the caller must notify the adapter after changing
     * the list; each bind and each tap reads it again.
     */
    private List<ApiGetInsuranceAd.DataBean> dataList;
    private Context context;
    private Activity activity;
    /**
     * Key-value store read only when a row is tapped, so the user id is fetched fresh on every
     * click rather than at bind time.
     */
    private final MMKV mmkv = MMKV.mmkvWithID("measurement");

    public InsuranceNewAdapter(Context context, Activity activity, List<ApiGetInsuranceAd.DataBean> dataList) {
        this.context = context;
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull InsuranceNewViewHoulder holder, int position) {
        // The record's image path is appended to a fixed image host. The take_photo folder name
        // passed to the helper is the same name InternalAdAdapter uses for its local copies.
        String url = "http://images.farmdata.example" + dataList.get(position).getImage();
        ImageLoaderUtil.loadAndCacheImage(context, holder.imageView, url, true, "/take_photo/", null);
        //分割info
        String info = dataList.get(position).getInfo().intern();
        // The pattern \\s* removes every whitespace character, including spaces inside parts, so
        // "A; x, y ;p;9" becomes "A;x,y;p;9" and splits into four parts.
        info = info.replaceAll("\\s*", "");
        String[] arr = info.split(";");
        holder.titleView.setText(arr[0]);
        // Both nested adapters are cleared first because holders are recycled. Otherwise a record
        // with three or fewer parts would keep showing the chips and lines of the record bound to
        // this holder before it.
        holder.flexList.setAdapter(null);
        holder.listView.setAdapter(null);
        // Parts 1 and 2 are used as lists only when there are four or more parts. For example,
        // "Plan;a,b;c,d;99" gives chips a and b, lines c and d, and value 99. With "Plan;99", both
        // nested lists stay empty.
        if (arr.length > 3) {
            FlexboxLayoutManager flexbox = new FlexboxLayoutManager(context);
            flexbox.setFlexDirection(FlexDirection.ROW);
            flexbox.setJustifyContent(JustifyContent.FLEX_START);
            flexbox.setFlexWrap(FlexWrap.WRAP);
            holder.flexList.setLayoutManager(flexbox);
            holder.flexList.addItemDecoration(new RecyclerViewMargin(0, 0, 0, 0));
            String[] beibao_list = arr[1].split(",");
            if (beibao_list.length > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < beibao_list.length; i++) {
                    list.add(beibao_list[i]);
                }
                InsuranceJeiShaoAdapter adapter = new InsuranceJeiShaoAdapter(context, list, R.layout.item_insurance_ad_xuqiujeshao);
                holder.flexList.setAdapter(adapter);
                // The nested RecyclerView would otherwise take the touch. Forwarding it to the row
                // view lets a tap on the chips still reach the row's click listener.
                holder.flexList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return holder.itemView.onTouchEvent(event);
                    }
                });
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.listView.setLayoutManager(linearLayoutManager);
            String[] beibao_jieshao_list = arr[2].split(",");
            if (beibao_jieshao_list.length > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < beibao_jieshao_list.length; i++) {
                    list.add(beibao_jieshao_list[i]);
                }
                InsuranceJeiShaoAdapter adapter = new InsuranceJeiShaoAdapter(context, list, R.layout.item_insurance_ad_xuqiujeshao_child);
                holder.listView.setAdapter(adapter);
                // Same forwarding as for the chips, so a tap on the vertical lines also opens the
                // row's link.
                holder.listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return holder.itemView.onTouchEvent(event);
                    }
                });
            }
            //点击事件，进入webview
        }
        // The last part is the value. With a single-part info such as "Plan", the title and the
        // value show the same text.
        holder.valueView.setText(arr[arr.length - 1]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id defaults to empty, in which case the link ends with the record's
                // value alone.
                String uid = mmkv.decodeString("user_id", "");
                String huori_product = "https://farmdata.example" + dataList.get(position).getValue() + uid;
                Uri uri = Uri.parse(huori_product);
                Intent intent = new Intent(context, InsuranceWebViewActivity.class);
                // The web view activity gets the link under "uri" and the title under "biaoti".
                // The title is part 0, captured from this bind.
                intent.putExtra("uri", huori_product);
                intent.putExtra("biaoti", arr[0]);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public InsuranceNewViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_insurance_ad_new, parent, false);
        return new InsuranceNewViewHoulder(view);
    }

    public class InsuranceNewViewHoulder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView, valueView;
        public RecyclerView flexList, listView;

        public InsuranceNewViewHoulder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_insurance_ad_new_image);
            titleView = itemView.findViewById(R.id.item_insurance_ad_new_title);
            flexList = itemView.findViewById(R.id.item_insurance_ad_new_flex_list);
            valueView = itemView.findViewById(R.id.item_insurance_ad_new_value);
            listView = itemView.findViewById(R.id.item_insurance_ad_new_list);
        }
    }
}
