/*
 * Shows ApiFarmPlaceArea entries as single lines of text built from pName, pCity and pQu, and
 * passes taps on each row's icon to a PlaceClickListener by position. The list and context come in
 * through the constructor, and the listener is set afterwards with setListener. The adapter only
 * reads places and never changes it.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;

import java.util.List;

public class MyFarmChoosePlaceListAdapter extends RecyclerView.Adapter<MyFarmChoosePlaceListAdapter.MyViewHouler> {
    /**
     * Holds the reference passed to the constructor and reads it on every bind and count, so
     * changes made by the holder of the list show once the adapter is notified.
     */
    public List<ApiFarmPlaceArea> places;

    public Context context;
    /**
     * Stays null until setListener is called, so it must be set before the first icon tap.
     */
    public PlaceClickListener listener;

    public void setListener(MyFarmChoosePlaceListAdapter.PlaceClickListener listener) {
        this.listener = listener;
    }

    public MyFarmChoosePlaceListAdapter(List<ApiFarmPlaceArea> places, Context context) {
        this.places = places;
        this.context = context;
    }

    @NonNull
    @Override
    public MyFarmChoosePlaceListAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(cn.welbero.liangdibao.R.layout.item_myfarm_choose, parent, false);
        return new MyFarmChoosePlaceListAdapter.MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyFarmChoosePlaceListAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        // The title joins the three fields with single spaces and keeps a trailing space, e.g.
        // pName "A", pCity "B", pQu "C" give "A B C ".
        TextView title_view = holder.title_view;
        ImageView icon_view = holder.icon_view;

        // 填充数据
        title_view.setText(places.get(position).pName + " " + places.get(position).pCity + " " + places.get(position).pQu + " ");

        // 点击事件
        icon_view.setOnClickListener((view) -> {
            // Only the icon reacts to taps, not the title. The position is captured at bind time,
            // so rows must be rebound after the list changes for a tap to report the current
            // index.
            listener.onPlaceClick(position);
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

    public interface PlaceClickListener {
        void onPlaceClick(int position);
    }
}
