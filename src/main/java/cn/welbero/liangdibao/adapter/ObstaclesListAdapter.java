/*
 * Lists obstacles by name and lets the host react to selection and deletion taps. The adapter
 * never changes the list itself. A tap on a name hands the host the position and the opposite of
 * its current isChoose value, and a tap on the delete text hands over only the position. The host
 * applies the change to obstacles and notifies the adapter, and onBindViewHolder then restyles the
 * row from isChoose. setListener has to be called before the first tap.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiAddObstacles;

import java.util.List;

public class ObstaclesListAdapter extends RecyclerView.Adapter<ObstaclesListAdapter.MyViewHouler> {

    public List<ApiAddObstacles> obstacles;
    public Context context;
    /**
     * Receives both kinds of tap. It is null until setListener runs.
     */
    public ObstacleChooseListener listener;

    public interface ObstacleChooseListener{
        void onChoose(int position,boolean isChoose);
        void update(int position);
    }

    public ObstaclesListAdapter(List<ApiAddObstacles> obstacles,Context context){
        this.obstacles = obstacles;
        this.context = context;
    }

    @NonNull
    @Override
    public ObstaclesListAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_obstacle,parent,false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ObstaclesListAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView nameView = holder.nameView;
        TextView deleteView = holder.deleteView;
        RelativeLayout detailLayout = holder.detailLayout;
        nameView.setText(obstacles.get(position).name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the requested new state rather than flipping it here. For a row whose
                // isChoose is false, the call is onChoose(position, true).
                listener.onChoose(position,!obstacles.get(position).isChoose);
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left entirely to the host, which gets only the position from this
                // bind.
                listener.update(position);
            }
        });

        // Every branch sets colour, typeface and both visibilities. That way a recycled row that
        // was expanded for a chosen obstacle collapses again when rebound to an unchosen one. The
        // delete text can only be reached while the row is chosen.
        if(obstacles.get(position).isChoose){//判断该项是否已选中
            nameView.setTextColor(Color.parseColor("#FE7D55"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            detailLayout.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        }else{
            nameView.setTextColor(Color.parseColor("#666666"));
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            detailLayout.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return obstacles.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {

        public TextView nameView,deleteView;
        public RelativeLayout detailLayout;


        public MyViewHouler(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            deleteView = itemView.findViewById(R.id.tv_delete);
            detailLayout = itemView.findViewById(R.id.obstacle_detail);

        }
    }

    public void setListener(ObstacleChooseListener listener) {
        this.listener = listener;
    }
}
