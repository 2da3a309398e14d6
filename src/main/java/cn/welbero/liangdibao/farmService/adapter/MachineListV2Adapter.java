/*
 * Binds machine records from the machine-list API bean into list rows. Each row shows a title,
 * name, serial, brand, type, an optional address block, an online status badge and a cover image
 * loaded through Glide. The host builds the adapter with a context and the list, then calls
 * setListener before any row is tapped, because both click handlers call the listener without a
 * check. Taps on the edit area and on the delete area report the row position, and the listener
 * decides what to do with it.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapMachineV2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.helper.RetrofitFactory;
import app.image.ImageSignature;

import java.util.List;

public class MachineListV2Adapter extends RecyclerView.Adapter<MachineListV2Adapter.MemberListViewHoulder> {

    /**
     * Used to inflate rows, resolve the gray status color and start Glide requests; it is held for
     * the adapter's whole lifetime.
     */
    public Context context;
    /**
     * Read directly on every bind. The caller's list reference is stored, not copied, so changes
     * the caller makes appear only after the adapter is notified.
     */
    public List<ApiTaskMapMachineV2.DataDataBean.MachineListDataBean> machines;

    /**
     * Receives row taps; it stays null until setListener is called.
     */
    public OnMachineActionListener listener;

    public MachineListV2Adapter(Context context, List<ApiTaskMapMachineV2.DataDataBean.MachineListDataBean> machines) {
        this.machines = machines;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        // The title joins name and brand with a hyphen, e.g. name "A1" and brand "B" give "A1-B".
        memberListViewHoulder.titleText.setText(machines.get(position).name + ("-" + machines.get(position).brand));
        memberListViewHoulder.nameText.setText(machines.get(position).name);
        memberListViewHoulder.snText.setText(machines.get(position).sn);
        memberListViewHoulder.brandText.setText(machines.get(position).brand);
        memberListViewHoulder.typeText.setText(machines.get(position).type);
        // An empty or null address hides the whole address row. The else branch makes it visible
        // again because a recycled holder may have been hidden by an earlier item.
        if (TextUtils.isEmpty(machines.get(position).address)) {
            memberListViewHoulder.addressLayout.setVisibility(View.GONE);
        } else {
            memberListViewHoulder.addressLayout.setVisibility(View.VISIBLE);
            memberListViewHoulder.addressText.setText(machines.get(position).address);
        }

        // is_online holds the words for yes or no. Yes shows a green "online" badge, no shows a
        // gray "offline" badge, and any other value, including null, hides the badge.
        if ("是".equals(machines.get(position).is_online)) {
            memberListViewHoulder.statusText.setVisibility(View.VISIBLE);
            memberListViewHoulder.statusText.setText("在线");
            // 0xFF00FF00 is opaque pure green in ARGB.
            memberListViewHoulder.statusText.setTextColor(0xFF00FF00);
        } else if ("否".equals(machines.get(position).is_online)) {
            memberListViewHoulder.statusText.setVisibility(View.VISIBLE);
            memberListViewHoulder.statusText.setText("离线");
            memberListViewHoulder.statusText.setTextColor(context.getColor(R.color.gray));
        } else {
            memberListViewHoulder.statusText.setVisibility(View.GONE);
        }
        // The image path is appended to a fixed media host prefix and passed through
        // RetrofitFactory.backendUrl. The result is both the load URL and the source of the cache
        // signature.
        String url = RetrofitFactory.backendUrl("https://media.example" + machines.get(position).image);
        // Takes the last path segment and keeps the text before its first dot, so a URL ending in
        // "/img/tractor.v2.png" yields "tractor".
        String[] urlList = url.split("/");
        int len = urlList.length;
        String name = urlList[len-1];
        String[] tmpList = name.split("\\.");
        name = tmpList[0];

        // The file name without extension serves as the cache signature
        ImageSignature signature = new ImageSignature(name);
        // Loads with the memory cache on and full disk caching. Because the signature is the base
        // file name, rows whose URLs end in the same base name share a cached copy. The default
        // avatar shows until the image arrives.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.signature(signature);
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.mipmap.avatar_default);
        builder.apply(options).into(memberListViewHoulder.coverImage);
        // Handlers are recreated on every bind and keep the position from bind time; the edit area
        // reports onPrimaryClick.
        memberListViewHoulder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryClick(position);
            }
        });
        // The delete area reports onSecondaryClick with the same captured position.
        memberListViewHoulder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondaryClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the row still
        // gets the parent's layout params.
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.machine_list_item_v2, viewGroup, false);
        return new MemberListViewHoulder(memberListItemView);
    }

    public void setListener(OnMachineActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the list must be non-null.
        return machines.size();
    }

    /**
     * Callback for the two row actions; both receive the adapter position of the tapped row.
     */
    public interface OnMachineActionListener {
        void onPrimaryClick(int position);

        void onSecondaryClick(int position);
    }

    /**
     * Holds the row's views found once at creation, so binding does not search the view tree each
     * time.
     */
    public class MemberListViewHoulder extends RecyclerView.ViewHolder {

        public ImageView coverImage;

        public TextView titleText;

        public TextView nameText;

        public TextView snText;

        public TextView brandText;

        public TextView typeText;

        public TextView statusText;

        public LinearLayout editLayout;

        public RelativeLayout deleteLayout;

        public TextView addressText;

        public LinearLayout addressLayout;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            titleText = itemView.findViewById(R.id.machine_title_text);
            nameText = itemView.findViewById(R.id.machine_name_text);
            snText = itemView.findViewById(R.id.machine_sn_text);
            brandText = itemView.findViewById(R.id.machine_brand_text);
            TextView nameTypeText = itemView.findViewById(R.id.machine_type_name_text);
            typeText = itemView.findViewById(R.id.machine_type_text);
            TextView statusType = itemView.findViewById(R.id.machine_status_text);
            TextView brandLabelText = itemView.findViewById(R.id.machine_brand_label_text);
            statusText = itemView.findViewById(R.id.machine_is_online_text);
            editLayout = itemView.findViewById(R.id.machine_top4_layout);
            deleteLayout = itemView.findViewById(R.id.machine_del_layout);
            addressText = itemView.findViewById(R.id.machine_sn_address_text);
            addressLayout = itemView.findViewById(R.id.machine_top3_layout);
        }
    }
}
