/*
 * Binds a ranking list in which every row shows one ranked entry from getSubDataBean(), and the
 * first row also shows a header with the current user's name, total and rank. Totals arrive as
 * strings; they are parsed, multiplied by 0.0015 and formatted to two decimals, followed by a
 * count in parentheses. Ranks "1" to "3" are drawn as medal backgrounds with no text, and other
 * ranks as a plain badge showing the number. The header values are read only from the element at
 * position 0.
 */
package cn.welbero.liangdibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetAutoRankingList;

import java.text.DecimalFormat;
import java.util.List;

public class AutoRankingListAdapter extends RecyclerView.Adapter<AutoRankingListAdapter.PointRankingListViewHoulder >{
    public Context context;
    public List<ApiGetAutoRankingList> rankings;

    /**
     * The pattern "0.00" always prints two decimals, so 1.5 becomes "1.50" and 3 becomes "3.00".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public AutoRankingListAdapter(Context context, List<ApiGetAutoRankingList> rankings) {
        this.context = context;
        this.rankings = rankings;
    }


    @NonNull
    @Override
    public PointRankingListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.auto_ranking_list_item, parent, false);
        return new PointRankingListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointRankingListViewHoulder holder, int position) {

        // Only position 0 shows the header. Other rows hide it explicitly, which also matters for
        // a recycled holder that was once bound at position 0.
        if(position==0){
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.userNameView.setText(rankings.get(position).getUser_name());

            // A null or "0" total skips parsing and shows "0.00(0)". Any other value must parse as
            // a number, or Double.valueOf throws NumberFormatException.
            if(rankings.get(position).getUser_total()==null ||rankings.get(position).getUser_total().equals("0") ){
                holder.userTotalView.setText("0.00(0)");

            }else {
                // Example: a total of "2000" gives 2000 * 0.0015 = 3.0, shown as "3.00(" plus the
                // user number plus ")".
                double a = Double.valueOf(rankings.get(position).getUser_total()) * 0.0015;

                holder.userTotalView.setText(decimalFormat.format(a)+"("+rankings.get(position).getUser_number()+")");
            }
            // user_ranking is read directly as a field and compared as a string, so it must be
            // non-null whenever the header is bound.
            if(rankings.get(position).user_ranking.equals("1")||rankings.get(position).user_ranking.equals("2")||rankings.get(position).user_ranking.equals("3")) {
                if(rankings.get(position).user_ranking.equals("1")) {
                    holder.rankView.setBackgroundResource(R.drawable.rank1);
                    holder.rankView.setText("");
                }else if(rankings.get(position).user_ranking.equals("2")){
                    //设置徽章背景
                    holder.rankView.setBackgroundResource(R.drawable.rank2);
                    //设置徽章内容
                    holder.rankView.setText("");
                }else if(rankings.get(position).user_ranking.equals("3")){
                    //设置徽章背景
                    holder.rankView.setBackgroundResource(R.drawable.rank3);
                    //设置徽章内容
                    holder.rankView.setText("");
                }

            }else {
                //设置徽章背景
                holder.rankView.setBackgroundResource(R.drawable.rank);
                //设置徽章内容
                if(rankings.get(position).user_ranking.equals("0"))
                {
                    // A ranking of "0" puts fixed placeholder text on the plain badge instead of a
                    // number.
                    holder.rankView.setText("无");

                }else {

                    holder.rankView.setText( rankings.get(position).user_ranking);
                }
            }


        }else {
            holder.headerLayout.setVisibility(View.GONE);
        }

            // The row's own figure follows the same rule as the header total: null or "0" shows
            // "0.00(0)", otherwise work_num * 0.0015 is shown with two decimals and the number in
            // parentheses.
            if(rankings.get(position).getSubDataBean().getWork_num()==null ||rankings.get(position).getSubDataBean().getWork_num().equals("0") ){
                holder.distanceView.setText("0.00(0)");

            }else {
                double a = Double.valueOf(rankings.get(position).getSubDataBean().getWork_num()) * 0.0015;

                holder.distanceView.setText(decimalFormat.format(a)+"("+rankings.get(position).getSubDataBean().getNumber()+")");
            }
            holder.nameView.setText(rankings.get(position).getSubDataBean().getName());
            holder.addressView.setText(rankings.get(position).getSubDataBean().getAddress());
            // Unlike the header, this badge has no "0" case, so a row ranking of "0" shows "0" on
            // the plain badge.
            if(rankings.get(position).getSubDataBean().getRanking().equals("1")) {
                holder.rankBadge.setBackgroundResource(R.drawable.rank1);
                holder.rankBadge.setText("");
            }else if(rankings.get(position).getSubDataBean().getRanking().equals("2")){
                //设置徽章背景
                holder.rankBadge.setBackgroundResource(R.drawable.rank2);
                //设置徽章内容
                holder.rankBadge.setText("");
            }else if(rankings.get(position).getSubDataBean().getRanking().equals("3")){
                //设置徽章背景
                holder.rankBadge.setBackgroundResource(R.drawable.rank3);
                //设置徽章内容
                holder.rankBadge.setText("");
            }else {
                //设置徽章背景
                holder.rankBadge.setBackgroundResource(R.drawable.rank);
                //设置徽章内容
                holder.rankBadge.setText(""+rankings.get(position).getSubDataBean().getRanking());
            }




    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }



    public class PointRankingListViewHoulder extends RecyclerView.ViewHolder{
        public TextView userNameView, rankView, userTotalView, distanceView, nameView,rankBadge, addressView;
        public LinearLayout headerLayout;
        public PointRankingListViewHoulder(@NonNull View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.header);

            distanceView = itemView.findViewById(R.id.distance_view);
            nameView = itemView.findViewById(R.id.ranking_name_view);
            rankBadge = itemView.findViewById(R.id.rank_badge);

            rankView = itemView.findViewById(R.id.rank_view);
            userNameView = itemView.findViewById(R.id.user_name);
            userTotalView = itemView.findViewById(R.id.user_total);
            addressView = itemView.findViewById(R.id.address_view);
            ConstraintLayout badgeLayout = itemView.findViewById(R.id.badge_layout);
            LinearLayout additionLayout = itemView.findViewById(R.id.addition_layout);
        }
    }
}
