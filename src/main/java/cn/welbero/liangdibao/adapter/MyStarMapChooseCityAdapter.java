/*
 * Lists ApiStarMapPlaceArea entries by pName, with an orange title when isSelect is set and a grey
 * one otherwise, and passes title taps to a CityClickListener by position. It reuses the
 * item_myfarm_choose_qu row layout. The adapter never changes isSelect, so a new selection shows
 * only after places is updated and the rows are rebound.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiStarMapPlaceArea;

import java.util.List;

public class MyStarMapChooseCityAdapter extends RecyclerView.Adapter<MyStarMapChooseCityAdapter.MyViewHouler> {
    /**
     * Held by reference from the constructor and read on each bind and by getItemCount.
     */
    public List<ApiStarMapPlaceArea> places;
    public Context context;
    /**
     * Null until setListener is called, and needed before the first title tap.
     */
    public CityClickListener listener;

    public void setListener(CityClickListener listener) {
        this.listener = listener;
    }

    public MyStarMapChooseCityAdapter(List<ApiStarMapPlaceArea> places, Context context) {
        this.places = places;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(cn.welbero.liangdibao.R.layout.item_myfarm_choose_qu, parent, false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        TextView title_view = holder.title_view;
        ImageView icon_view = holder.icon_view;

        // 填充数据
        title_view.setText(places.get(position).pName);

        // Both branches set the colour so a recycled holder does not keep orange from a previously
        // selected row.
        if(places.get(position).isSelect) {
            title_view.setTextColor(Color.parseColor("#FE7D55"));
        } else {
            title_view.setTextColor(Color.parseColor("#666666"));
        }


        title_view.setOnClickListener((view) -> {
            // The position is captured at bind time, so after places changes the rows must be
            // rebound for a tap to report the current index.
            listener.onCityClick(position);
        });

    }



    @Override
    public int getItemCount() {
        return places.size();
    }

    public class MyViewHouler extends RecyclerView.ViewHolder {
        public TextView title_view;
        public ImageView icon_view;

        public MyViewHouler(@NonNull View item_view) {
            super(item_view);

            title_view = item_view.findViewById(R.id.title_view);
            icon_view = item_view.findViewById(R.id.icon_view);
        }
    }

    public interface CityClickListener {
        void onCityClick(int position);
    }
}
