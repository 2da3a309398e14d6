/*
 * Shows a points ranking list with the current user's own standing as a header on the first row.
 * The header views live inside every row's layout, but only position 0 shows them, filled from the
 * myRank, myName and myTotal passed at construction. Each row also shows one ranking entry. Ranks
 * "1" to "3" are drawn with their ic_rank drawable and empty text, and other ranks appear as a
 * number on an orange circle. With an empty items list there is no row, so the header is not shown
 * either.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetPointRankingList;

import java.util.List;

public class PointRankingListAdapter extends RecyclerView.Adapter<PointRankingListAdapter.PointRankingListViewHoulder> {

    public Context context;
    public List<ApiGetPointRankingList.DataBean.SubDataBean> items;
    /**
     * Text values for the header. myRank is compared with "0" to "3" using equals, so it must not
     * be null.
     */
    public String myRank,myName,myTotal;

    public PointRankingListAdapter(Context context,List<ApiGetPointRankingList.DataBean.SubDataBean> items,String myRank,String myName,String myTotal){
        this.context = context;
        this.items = items;
        this.myRank = myRank;
        this.myName = myName;
        this.myTotal = myTotal;
    }

    @NonNull
    @Override
    public PointRankingListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point_ranking_list,parent,false);
        return new PointRankingListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointRankingListViewHoulder holder, int position) {

        // Hiding the header on other positions matters because a holder first bound at position 0
        // can be recycled further down and would otherwise still show the header.
        if(position == 0){
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.myNameView.setText(myName);
            holder.myTotalView.setText(myTotal);
            // Ranks 1 to 3 get their own ic_rank drawable and empty text. "0" shows 无, and any
            // other value is shown as it is; for example, "15" gives the text 15.
            if(myRank.equals("1") || myRank.equals("2") || myRank.equals("3")){
                if(myRank.equals("1")){
                    holder.myRankView.setBackgroundResource(R.drawable.ic_rank_1);
                    holder.myRankView.setText("");
                }else if(myRank.equals("2")){
                    holder.myRankView.setBackgroundResource(R.drawable.ic_rank_2);
                    holder.myRankView.setText("");
                }else if(myRank.equals("3")){
                    holder.myRankView.setBackgroundResource(R.drawable.ic_rank_3);
                    holder.myRankView.setText("");
                }
            }else{
                if(myRank.equals("0")){
                    holder.myRankView.setText("无");
                }else{
                    holder.myRankView.setText(myRank);
                }
            }
        }else{
            holder.headerLayout.setVisibility(View.GONE);
        }

        holder.totalView.setText(items.get(position).getTotal());
        holder.nameView.setText(items.get(position).getName());
        if(items.get(position).getRanking().equals("1")){
            holder.rankView.setBackgroundResource(R.drawable.ic_rank_1);
            holder.rankView.setText("");
        }else if(items.get(position).getRanking().equals("2")){
            holder.rankView.setBackgroundResource(R.drawable.ic_rank_2);
            holder.rankView.setText("");
        }else if(items.get(position).getRanking().equals("3")){
            holder.rankView.setBackgroundResource(R.drawable.ic_rank_3);
            holder.rankView.setText("");
        }else{
            // Each branch sets both the background and the text. So a recycled row that showed the
            // icon for rank 2 and is rebound to rank 9 gets the orange circle with 9.
            holder.rankView.setBackgroundResource(R.drawable.shape_circle_orange);
            holder.rankView.setText(""+items.get(position).getRanking());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PointRankingListViewHoulder extends RecyclerView.ViewHolder {
        public TextView totalView,nameView,rankView,myRankView,myNameView,myTotalView;
        public LinearLayout headerLayout;
        public PointRankingListViewHoulder(@NonNull View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.header_layout);
            totalView = itemView.findViewById(R.id.tv_total);
            nameView = itemView.findViewById(R.id.tv_name);
            rankView = itemView.findViewById(R.id.tv_rank);

            myRankView = itemView.findViewById(R.id.my_tv_rank);
            myNameView = itemView.findViewById(R.id.my_tv_name);
            myTotalView = itemView.findViewById(R.id.my_tv_total);


        }
    }
}
