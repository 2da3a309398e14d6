/*
 * Renders grouped member lists: each outer row shows a group's type text and hosts a nested
 * RecyclerView. The nested rows come from a MemberManagerListAdapter over that group's member
 * entries. The outer list is held by reference, and its size gives the row count.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.MemberBean;

import java.util.List;

public class MemberManagerAllAdapter extends RecyclerView.Adapter<MemberManagerAllAdapter.MemberListViewHoulder>{

    public List<MemberBean.AllMemberBean> items;
    public Context context;

    public MemberManagerAllAdapter(Context context, List<MemberBean.AllMemberBean> items,String flag){

        this.items=items;
        this.context=context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.item_member_manager_all,parent,false);

        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder holder, @SuppressLint("RecyclerView") int position) {

        // The group's mType text is shown unchanged.
        holder.typeName.setText(items.get(position).mType);
        // A new layout manager and inner adapter are built on every bind, because a recycled
        // holder may have shown another group. Keeping the old inner adapter would keep showing
        // that group's members. The inner adapter receives the group's list by reference.
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        MemberManagerListAdapter memberManagerListAdapter=new MemberManagerListAdapter(context,items.get(position).memberTypeBean,"");
        holder.memberList.setLayoutManager(layoutManager);
        holder.memberList.setAdapter(memberManagerListAdapter);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{

        public TextView typeName;
        public RecyclerView memberList;
        /**
         * Caches the group title and the nested list view of one row.
         */
        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            typeName=itemView.findViewById(R.id.tv_member_manager_all_type);
            memberList=itemView.findViewById(R.id.rv_all_member_list);

        }
    }

}
