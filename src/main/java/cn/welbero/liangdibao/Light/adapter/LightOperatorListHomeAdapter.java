/*
 * Binds operator route entries into rows of the light_operator_home_item layout. Distance, route,
 * price, image, category labels and level icon follow the same rules as in
 * LightOperatorListAdapter. There is no constructor that takes arguments and no setter, so callers
 * assign the public fields items, context, baseUrl and listener directly before the adapter is
 * used. baseUrl has no default value in this class.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.input.PhotoUtils;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;

import java.util.ArrayList;
import java.util.List;

public class LightOperatorListHomeAdapter extends RecyclerView.Adapter<LightOperatorListHomeAdapter.OperatorListViewHoulder> {

    public List<ApiGetLightOperatorList.DataBean> items ;
    public Context context;
    /**
     * Joined to each entry's image with "/". For example, a baseUrl of "h" and an image of "p.png"
     * give "h/p.png".
     */
    public String baseUrl;

    public class OperatorListViewHoulder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView price;
        public RecyclerView categoryList;
        public TextView routeText;
        public ImageView levelIcon;
        public TextView distance;

        public OperatorListViewHoulder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            price = (TextView)itemView.findViewById(R.id.price);
            categoryList = (RecyclerView)itemView.findViewById(R.id.categoryList);
            routeText = (TextView)itemView.findViewById(R.id.route);
            levelIcon = (ImageView)itemView.findViewById(R.id.levelIcon);
            distance = (TextView)itemView.findViewById(R.id.distance);

        }
    }


    public interface OnOperatorHomeClickListener {
        void onItemClick(int position);
    }

    /**
     * Assigned directly, since no setter exists. A row tap calls it with the position from the
     * moment the row was bound.
     */
    public OnOperatorHomeClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull OperatorListViewHoulder holder, int position) {


        // "-1" hides the distance. Any other value is shown with 公里 appended, and the view is made
        // visible again in case a recycled holder was hidden.
        if("-1".equals(items.get(position).getDistance()))
        {
            holder.distance.setVisibility(View.GONE);
        }else{
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(items.get(position).getDistance()+"公里" );
        }
        holder.routeText.setText(items.get(position).getStart()+ "至" + items.get(position).getEnd());


        PhotoUtils.loadPhoto(context,holder.image,baseUrl+"/"+items.get(position).getImage());

        // "8" is shown as "8元", and "8元" is left as it is.
        if(items.get(position).getPrice().contains("元"))
        {
            holder.price.setText(items.get(position).getPrice());
        }else{
            holder.price.setText(items.get(position).getPrice()+"元");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Touches on the category list are handed to the row so the whole row reacts
        holder.categoryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The row's touch result decides whether the nested list handles the event itself.
                // Taps on the labels therefore behave like taps on the row.
                return holder.itemView.onTouchEvent(event);
            }
        });
        holder.categoryList.setLayoutManager(linearLayoutManager);
        holder.categoryList.setFocusable(false);
        holder.categoryList.setFocusableInTouchMode(false);
        // Keeps at most two categories and adds ". . ." in place of any third or later one. [X, Y,
        // Z] gives [X, Y, ". . ."], and [X, Y] gives [X, Y].
        List<String> sList = new ArrayList<>();
        if(sList.size() > 0)
        {
            sList.clear();
        }

        for(int i=0;i< items.get(position).getCategory().size();i++)
        {
            if(i == 2)
            {
                sList.add(". . .");
                break;
            }else{
                sList.add(items.get(position).getCategory().get(i));
            }
        }

        // Created fresh on every bind, so a recycled row cannot keep an earlier entry's labels.
        RecyclerView.Adapter categoryAdapter = new LightOperatorTextAdapter(sList,context);
        holder.categoryList.setAdapter(categoryAdapter);


        // Only "1" and "2" show an icon. Null or any other value hides it.
        String publish_level = items.get(position).getPublish_level();

        if(publish_level != null && publish_level.equals("1"))
        {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageResource(R.mipmap.service_level_1);
        }else if(publish_level != null && publish_level.equals("2"))
        {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageResource(R.mipmap.service_level_2);
        }else{
            holder.levelIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public OperatorListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This layout is what sets this adapter apart from the list variant; the binding code is
        // the same.
        View view = LayoutInflater.from(context).inflate(R.layout.light_operator_home_item, parent, false);
        return new OperatorListViewHoulder(view);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
