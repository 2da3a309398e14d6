/*
 * Binds a list of member records to rows of the member-item layout, showing name, mobile number,
 * address and an avatar. Row taps and call-button taps go to a ManagerActionListener set through
 * setListener. The constructor keeps the caller's list by reference, and getItemCount and every
 * bind read its current contents. The avatar is fetched with Glide, using a signature built from
 * the image file name in the avatar URL. The listener must be set before any tap is handled,
 * because both click handlers call it directly.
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

public class MemberListManagerAdapter extends RecyclerView.Adapter<MemberListManagerAdapter.MemberListViewHoulder>{
    public List<ApiMemberData.DataDataBean> members;
    public Context context;
    public ManagerActionListener listener;

    /**
     * Keeps references to the caller's list and context, so changes to the list show only after
     * the adapter is notified.
     */
    public MemberListManagerAdapter(Context context,List<ApiMemberData.DataDataBean> members,String flag){
        this.members=members;
        this.context=context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_member_list_member,parent,false);

        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {

        // The block is hidden on every bind here. MemberListMemberAdapter instead picks its
        // visibility from the role.
        holder.itemLayout.setVisibility(View.GONE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, which the lint suppression on the
                // parameter allows. If rows move without a rebind, the index can stop matching the
                // list.
                listener.onItemClick(position);
            }
        });
        holder.name.setText(members.get(position).name);
        holder.mobile.setText(members.get(position).mobile);
        holder.address.setText(members.get(position).address);


        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks the member up again at click time and passes its mobile string unchanged.
                listener.onCall(members.get(position).mobile);
            }
        });

        //头像加载
        String url=members.get(position).avatar;
        // avatar must be non-null. Splitting on "/" and taking the last piece gives the file name,
        // and splitting that on a literal dot and keeping piece 0 gives its base name: a path
        // ending in "/img/ab12.png" yields "ab12".
        String[] str=url.split("/");
        String picName=str[str.length-1].split("\\.")[0];
        // The base name becomes the Glide signature, which takes part in the cache key together
        // with the URL.
        ImageSignature imageSignature=new ImageSignature(picName);

        RequestBuilder<Drawable> requestBuilder=Glide.with(context).load(url);
        BaseRequestOptions<RequestOptions> requestOptions=new RequestOptions();
        // Each setter changes this one options object in place, so the values they return need not
        // be kept before apply.
        requestOptions.signature(imageSignature);
        requestOptions.skipMemoryCache(false);
        // ALL keeps both the downloaded source and the decoded result on disk, and the memory
        // cache stays on, so scrolling back can reuse the image without a new fetch.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The bundled avatar image shows until the load completes.
        requestOptions.placeholder(R.mipmap.ic_member_avatar);
        requestBuilder.apply(requestOptions).into(holder.avatar);

    }

    public void setListener(ManagerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Looks up the row's views once per inflated item, so binds do not search the view tree again.
     */
    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public LinearLayout itemLayout;
        public ImageView avatar;
        public TextView name,mobile,address;
        public LinearLayout callLayout;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);
            avatar=itemView.findViewById(R.id.iv_member_avatar);
            name=itemView.findViewById(R.id.tv_member_name);
            mobile=itemView.findViewById(R.id.tv_member_mobile);
            address=itemView.findViewById(R.id.tv_member_address);

            itemLayout=itemView.findViewById(R.id.ll_member_item);
            callLayout=itemView.findViewById(R.id.ll_menber_call);


        }
    }

    /**
     * onItemClick receives the row position from bind time, and onCall receives the member's
     * mobile string.
     */
    public interface ManagerActionListener {

        void onItemClick(int position);

        void onCall(String mobile);
    }
}
