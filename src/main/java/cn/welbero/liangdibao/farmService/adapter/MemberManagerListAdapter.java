/*
 * Lists the entries of one member group, each row showing a name. Rows whose head flag equals 1
 * also show an icon loaded from a fixed remote image address. MemberManagerAllAdapter creates one
 * per group, and this adapter reads the given list on every bind.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.MemberBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MemberManagerListAdapter extends RecyclerView.Adapter<MemberManagerListAdapter.MemberListViewHoulder>{

    public List<MemberBean.MemberTypeBean> items;
    public Context context;

    public MemberManagerListAdapter(Context context, List<MemberBean.MemberTypeBean> items,String flag){

        this.items=items;
        this.context=context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_member_manager_list,parent,false);

        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {

        // Only mtHead equal to 1 shows the icon, and any other value, including 0, hides it. Both
        // branches set visibility because holders are recycled, and a row that once showed the
        // icon would otherwise keep it.
        if (items.get(position).mtHead==1){

            holder.headIcon.setVisibility(View.VISIBLE);
            String url="https://lanhu.oss-cn-beijing.aliyuncs.com/SketchPng1508bfda624c1a2e13291c5bab1cefe830a21dcd0448eb98624f8a0c28f1a4ea";
            // Every head row loads the same address, so after the first fetch Glide can usually
            // serve later rows from its cache.
            Glide.with(context).load(Uri.parse(url)).into(holder.headIcon);

        }else {

            holder.headIcon.setVisibility(View.GONE);
        }

        // mtName is shown unchanged.
        holder.memberName.setText(items.get(position).mtName);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{
        public TextView memberName;
        public ImageView headIcon;
        /**
         * Keeps the name text and head icon views that each bind updates.
         */
        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            ImageView leftIcon=itemView.findViewById(R.id.iv_member_left_sign);
            memberName=itemView.findViewById(R.id.tv_member_type_name);
            headIcon=itemView.findViewById(R.id.iv_member_type_head);

        }
    }
}
