/*
 * Binds operator route entries of type ApiGetLightOperatorList.DataBean into rows of the
 * light_operator_list_item layout. Each row shows a route, a distance, a price, a remote image and
 * a service-level icon. It also holds a nested horizontal RecyclerView that
 * LightOperatorTextAdapter fills with at most three category labels. Row taps go to the listener
 * set through setListener. Touches on the nested list are forwarded to the row, so they act like
 * row touches.
 */
package cn.welbero.liangdibao.Light.adapter;

import android.app.Activity;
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

public class LightOperatorListAdapter extends RecyclerView.Adapter<LightOperatorListAdapter.OperatorListViewHoulder> {

    public List<ApiGetLightOperatorList.DataBean> items ;
    public Context context;
    /**
     * Prefix for the relative image paths in the data. Bind joins them with a slash, so image
     * "a.png" becomes baseUrl + "/a.png".
     */
    public String baseUrl = "https://server.example";

    public LightOperatorListAdapter(List<ApiGetLightOperatorList.DataBean> items, Context context, Activity activity) {

        this.items = items;
        this.context = context;
    }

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


    /**
     * Receives the adapter position of a tapped row, as captured when that row was bound.
     */
    public interface OnOperatorClickListener {
        void onItemClick(int position);
    }

    public OnOperatorClickListener listener;

    public void setListener(OnOperatorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorListViewHoulder holder, int position) {


        // The string "-1" marks an entry with no distance, and the view is hidden. Otherwise the
        // view is made visible again, which a recycled holder needs if an earlier entry hid it.
        // The value is shown with 公里 appended, so "3.5" reads "3.5公里".
        if("-1".equals(items.get(position).getDistance()))
        {
            holder.distance.setVisibility(View.GONE);
        }else{
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(items.get(position).getDistance()+"公里" );
        }
        // Joins start and end with 至; start "A" and end "B" give "A至B".
        holder.routeText.setText(items.get(position).getStart()+ "至" + items.get(position).getEnd());


        PhotoUtils.loadPhoto(context,holder.image,baseUrl+"/"+items.get(position).getImage());

        // A price that already contains 元 is shown unchanged; any other price gets 元 appended, so
        // "120" becomes "120元".
        if(items.get(position).getPrice().contains("元"))
        {
            holder.price.setText(items.get(position).getPrice());
        }else{
            holder.price.setText(items.get(position).getPrice()+"元");
        }

        // The whole row is the tap target, and it reports the bind-time position. The listener
        // must be set before rows can be tapped.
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
                // Returns the row's own onTouchEvent result. Whenever the row handles the event,
                // the nested list's own touch handling is skipped, and that includes its
                // scrolling.
                return holder.itemView.onTouchEvent(event);
            }
        });

        holder.categoryList.setLayoutManager(linearLayoutManager);
        // With focus turned off, the nested list cannot take focus away from the row.
        holder.categoryList.setFocusable(false);
        holder.categoryList.setFocusableInTouchMode(false);
        // Builds the labels: the first two categories, then ". . ." in place of the rest. For
        // example, [A, B, C, D] gives [A, B, ". . ."]. [A, B, C] also gives [A, B, ". . ."],
        // because the third slot always holds the ellipsis. [A] gives [A], and an empty category
        // list gives no labels.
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

        // A new adapter on every bind, so a recycled row never keeps an earlier entry's labels.
        RecyclerView.Adapter categoryAdapter = new LightOperatorTextAdapter(sList,context);
        holder.categoryList.setAdapter(categoryAdapter);



        // "1" and "2" choose between the two level icons. Null or any other value hides the icon,
        // which also resets a recycled row.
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

        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.light_operator_list_item, parent, false);
        return new OperatorListViewHoulder(view);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
