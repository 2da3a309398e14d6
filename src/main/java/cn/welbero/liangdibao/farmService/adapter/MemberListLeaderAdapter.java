/*
 * Shows team members with avatar, name, mobile number and address, plus a call action and a select
 * action. Whether the select action shows depends on a role string fixed at construction: the
 * administrator role shows it, and the captain and team member roles hide it. Select taps report
 * the row position and call taps pass the member's mobile number. Both go through one listener,
 * which must be set first. Avatars load through Glide keyed by the file base name.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiMemberData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.image.ImageSignature;

import java.util.List;

public class MemberListLeaderAdapter extends RecyclerView.Adapter<MemberListLeaderAdapter.MemberListViewHoulder> {
    public Context context;
    public List<ApiMemberData.DataDataBean> members;
    public OnLeaderActionListener listener;

    /**
     * Compared as exact text. A role matching none of the three branches keeps whatever visibility
     * the layout or an earlier bind left.
     */
    public String role;

    public MemberListLeaderAdapter(Context context, List<ApiMemberData.DataDataBean> members, String role) {
        this.members = members;
        this.context = context;
        this.role = role;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        // Only the administrator role gets the select area; the captain and team member roles both
        // hide it.
        if ("管理员".equals(role)) {
            memberListViewHoulder.selectLayout.setVisibility(View.VISIBLE);
        } else if ("队长".equals(role)) {
            memberListViewHoulder.selectLayout.setVisibility(View.GONE);
        } else if ("队员".equals(role)) {
            memberListViewHoulder.selectLayout.setVisibility(View.GONE);
        }
        // The handler is attached even when the area is GONE, and a view that is GONE receives no
        // taps.
        memberListViewHoulder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        memberListViewHoulder.nameText.setText(members.get(position).name);
        memberListViewHoulder.mobileText.setText(members.get(position).mobile);
        memberListViewHoulder.addressText.setText(members.get(position).address);
        // The mobile number is read from the list at tap time, using the position kept from bind
        // time, so that index must still exist when the user taps.
        memberListViewHoulder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall(members.get(position).mobile);
            }
        });
        // avatar must be non-null because it is split directly; the last path segment up to its
        // first dot becomes the signature.
        String url = members.get(position).avatar;
        String[] urlList = url.split("/");
        int len = urlList.length;
        String name = urlList[len-1];
        String[] tmpList = name.split("\\.");
        name = tmpList[0];

        // The file name without extension serves as the cache signature
        ImageSignature signature = new ImageSignature(name);
        // Memory and disk caching are both on, and the default avatar shows until the image loads.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.signature(signature);
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.mipmap.avatar_default);
        builder.apply(options).into(memberListViewHoulder.avatarImage);
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.member_list_leader_item, viewGroup, false);
        return new MemberListViewHoulder(memberListItemView);
    }

    public void setListener(OnLeaderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * onItemClick carries a position, and onCall carries the number so the host can dial without
     * looking up the member.
     */
    public interface OnLeaderActionListener {
        void onItemClick(int position);

        void onCall(String mobile);
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder {

        public ImageView avatarImage;

        public TextView nameText;

        public TextView mobileText;

        public TextView addressText;

        public LinearLayout selectLayout;

        public LinearLayout callLayout;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.person_info_icon);
            nameText = itemView.findViewById(R.id.person_info_name_text);
            mobileText = itemView.findViewById(R.id.person_info_mobile_text);
            addressText = itemView.findViewById(R.id.person_info_address_text);
            selectLayout = itemView.findViewById(R.id.person_info_select_layout);
            callLayout = itemView.findViewById(R.id.person_info_call_layout);
        }
    }
}
