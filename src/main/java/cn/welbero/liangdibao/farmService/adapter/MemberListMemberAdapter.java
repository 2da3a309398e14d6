/*
 * Shows the same member rows as the manager list, but takes a role string that decides whether the
 * per-row action block is visible. Each bind fills name, mobile and address from the held list and
 * wires the row and call taps to a MemberActionListener. It also loads the avatar through Glide,
 * with a signature taken from the image file name. The list is kept by reference and read at both
 * bind and click time, so the caller must notify the adapter after changing it. setListener has to
 * run before any tap is handled.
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

public class MemberListMemberAdapter extends RecyclerView.Adapter<MemberListMemberAdapter.MemberListViewHoulder>{
    public List<ApiMemberData.DataDataBean> members;
    public Context context;
    public String role;

    public MemberActionListener listener;

    /**
     * role is stored as given and only compared with equals during bind. A null role matches none
     * of the cases.
     */
    public MemberListMemberAdapter(Context context,List<ApiMemberData.DataDataBean> members,String role){
        this.members=members;
        this.context=context;
        this.role=role;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_member_list_member,parent,false);

        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {

        /**
         * 管理员页设置操作按钮显示
         */
        if ("管理员".equals(role)){
            // "管理员" and "队长" show the block and "队员" hides it. Any other role leaves whatever
            // visibility the recycled holder already had, or the layout default on a fresh view.
            holder.itemLayout.setVisibility(View.VISIBLE);
        }else if ("队长".equals(role)){
            holder.itemLayout.setVisibility(View.VISIBLE);
        }else if ("队员".equals(role)){
            holder.itemLayout.setVisibility(View.GONE);
        }



        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind. The listener must already be set, or the tap
                // throws a NullPointerException.
                listener.onItemClick(position);
            }
        });
        holder.name.setText(members.get(position).name);
        holder.mobile.setText(members.get(position).mobile);
        holder.address.setText(members.get(position).address);


        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the member at click time, so an edit to this entry's mobile reaches the
                // callback without a rebind, as long as the index still points at the same member.
                listener.onCall(members.get(position).mobile);
            }
        });

        //头像加载
        String url=members.get(position).avatar;
        //将获取到的字符串按照分隔符"/"进行拆分，将结果保存到一个字符串数组中；
        String[] str=url.split("/");

        //获取字符串数组中的最后一个元素，也就是URL中的文件名部分；
        // 再将文件名按照分隔符"."进行分割，将结果保存到另一个字符串数组中。
        String picName=str[str.length-1].split("\\.")[0];

        // For example, a URL ending in "/u/7f3a.jpg" gives the signature "7f3a". Glide combines it
        // with the URL when it forms the cache key.
        ImageSignature imageSignature=new ImageSignature(picName);

        RequestBuilder<Drawable> requestBuilder=Glide.with(context).load(url);
        BaseRequestOptions<RequestOptions> requestOptions=new RequestOptions();
        // These calls change the same RequestOptions object in place, and then it is applied once.
        requestOptions.signature(imageSignature);
        requestOptions.skipMemoryCache(false);
        // The disk cache keeps both source and decoded images, and the memory cache is left
        // enabled, so rebinding the same avatar can skip the network.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.mipmap.ic_member_avatar);
        requestBuilder.apply(requestOptions).into(holder.avatar);

    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the held list. Additions or removals only appear after a notify call.
        return members.size();
    }

    /**
     * Caches the avatar, text and clickable views of one inflated row.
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
     * onItemClick gets the bind-time position, and onCall gets the member's mobile string.
     */
    public interface MemberActionListener{

        void onItemClick(int position);

        void onCall(String mobile);

    }
}
