/*
 * Renders member records as selectable rows showing name, mobile number, avatar and a check icon.
 * The icon shows on or off according to each record's isChoose flag. Avatars load through Glide
 * with a cache signature made from the avatar's file name. A tap only reports the row position and
 * the adapter changes no state, so the icon changes only after the record's flag changes and the
 * row is rebound.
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

public class MemberListChangeAdapter extends RecyclerView.Adapter<MemberListChangeAdapter.MemberListViewHolder> {

    public Context context;
    /**
     * The caller's list is stored, not copied, and read directly on every bind.
     */
    public List<ApiMemberData.DataDataBean> members;

    public OnMemberChangeListener listener;

    public MemberListChangeAdapter(Context context, List<ApiMemberData.DataDataBean> members, int status) {
        this.members = members;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHolder memberListViewHoulder, @SuppressLint("RecyclerView") int position) {
        memberListViewHoulder.nameText.setText(members.get(position).name);
        memberListViewHoulder.mobileText.setText(members.get(position).mobile);
        // Both branches set an image, so a recycled row never keeps the previous member's check
        // state.
        if (members.get(position).isChoose) {
            memberListViewHoulder.checkIcon.setImageResource(R.drawable.chenk_btn_on_v2);
        } else {
            memberListViewHoulder.checkIcon.setImageResource(R.drawable.chenk_btn_off_v2);
        }
        // avatar must be non-null because it is split directly. A value with no slash or dot is
        // used whole as the signature, e.g. "face" stays "face", and "/u/7/face.jpg" gives "face".
        String url = members.get(position).avatar;
        String[] urlList = url.split("/");
        int len = urlList.length;
        String name = urlList[len-1];
        String[] tmpList = name.split("\\.");
        name = tmpList[0];

        // The file name without extension serves as the cache signature
        ImageSignature signature = new ImageSignature(name);
        // Memory and disk caching are both on. The signature ties cache entries to the file base
        // name, and the default avatar shows while loading.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.signature(signature);
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.mipmap.avatar_default);
        builder.apply(options).into(memberListViewHoulder.avatarImage);
        // Keeps the position from bind time and calls the listener, which must already be set.
        memberListViewHoulder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MemberListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View memberListItemView = LayoutInflater.from(context).inflate(R.layout.member_list_item_change, viewGroup, false);
        return new MemberListViewHolder(memberListItemView);
    }

    public void setListener(OnMemberChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so the list must be non-null.
        return members.size();
    }

    public interface OnMemberChangeListener {
        void onItemClick(int position);
    }

    public class MemberListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout clickLayout;

        public ImageView checkIcon;

        public ImageView avatarImage;

        public TextView nameText;

        public TextView mobileText;

        public MemberListViewHolder(@NonNull View itemView) {
            super(itemView);
            clickLayout = itemView.findViewById(R.id.member_change_item_layout);
            checkIcon = itemView.findViewById(R.id.member_change_check_icon);
            avatarImage = itemView.findViewById(R.id.member_change_avatar_icon);
            nameText = itemView.findViewById(R.id.member_change_name_text);
            mobileText = itemView.findViewById(R.id.member_change_mobile_text);
        }
    }
}
