/*
 * Binds ApiGetMapFarms plots into selectable rows, much like the plain plot adapter. Unlike it,
 * this one has a default "0.00" number format, a group name check that tolerates null, and an
 * optional confirmed-area row. Each bind builds the photo URL from
 * RetrofitFactory.backendUrl(imageBaseUrl) plus the image path and fills the text fields. It then
 * shows or hides the confirmed-area row depending on whether getConfirm_area is empty. The select
 * button reports the row's position with isChecked true to listener. The listener can be set
 * through setListener or through the public field.
 */
package cn.welbero.liangdibao.webviewjs.adapter;

import cn.welbero.liangdibao.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.util.ApiGetMapFarms;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 导入地图块选择adapter
 */
public class MyFarmServiceImportAddTaskPlotLinearAdapter extends RecyclerView.Adapter<MyFarmServiceImportAddTaskPlotLinearAdapter.MyViewHouler>{
    public List<ApiGetMapFarms.DataBean> items;
    public Context context;
    public interface OnImportPlotActionListener{
        public void onItemClick(int position,boolean isChecked);
    }
    public OnImportPlotActionListener listener;

    /**
     * Two fixed decimals. For example, an area_num of 1000 gives 1000 × 0.0015 = 1.5, shown as
     * "1.50", and a perimeter of 12.3 shows as "12.30".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Static and shared by every instance; it is resolved through RetrofitFactory.backendUrl on
     * each bind.
     */
    public static String imageBaseUrl ="https://measure.fieldapp.example";
    @Override
    public void onBindViewHolder(@NonNull MyFarmServiceImportAddTaskPlotLinearAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        String imageUrl = RetrofitFactory.backendUrl(imageBaseUrl);
        //面积
        holder.area.setText(decimalFormat.format(Double.valueOf(items.get(position).getArea_num())*0.0015));
        //周长
        holder.perimeter.setText(decimalFormat.format(Double.valueOf(items.get(position).getPerimeter())));

        holder.date.setText(items.get(position).getDate());

        holder.name.setText(items.get(position).getName());

        holder.address.setText(items.get(position).getAddress());


        // TextUtils.isEmpty catches null before trim runs, so null, empty and whitespace-only
        // names all fall back to the ungrouped string.
        if (!TextUtils.isEmpty(items.get(position).getFarm_group_name())
                && items.get(position).getFarm_group_name().trim().length() > 0) {
            holder.groupName.setText(items.get(position).getFarm_group_name());
        }else{
            String name = context.getResources().getString(R.string.ungrouped);
            holder.groupName.setText(name);
        }

        //如果确权面积不存在，设置确权面积隐藏
        if(TextUtils.isEmpty(items.get(position).getConfirm_area())){
            // Visibility is set in both branches because holders are recycled. Setting it in only
            // one branch would let a previous row's state carry over.
            holder.confirmAreaRow.setVisibility(View.GONE);
        }else{
            holder.confirmAreaRow.setVisibility(View.VISIBLE);
            // The confirmed area is shown as the raw string and is not passed through
            // decimalFormat.
            holder.confirmArea.setText(items.get(position).getConfirm_area());
        }

        ImageLoaderUtil.loadWithPlaceholder(context, imageUrl +items.get(position).getImage(), R.drawable.ic_image_loading, R.drawable.ic_image_loading, R.drawable.ic_image_loading,holder.photo);
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is called without a null check, so it has to be assigned, for example
                // through setListener, before rows can be tapped. The position is the one captured
                // at this bind.
                listener.onItemClick(position,true);
            }
        });
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_my_farm_service_import_add_task_plot_linear, parent, false);
        return new MyViewHouler(viewItem);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row views of item_my_farm_service_import_add_task_plot_linear, including the
     * confirmed-area row that binding shows or hides.
     */
    public class MyViewHouler extends RecyclerView.ViewHolder{
        public ImageView photo;
        public TextView area;
        public TextView perimeter;
        public TextView date;
        public ImageView selectButton;
        public TextView name;
        public TextView address;
        public TextView groupName;
        public LinearLayout confirmAreaRow;
        public TextView confirmArea;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            area = itemView.findViewById(R.id.area);
            perimeter = itemView.findViewById(R.id.perimeter);
            date = itemView.findViewById(R.id.date);
            selectButton = itemView.findViewById(R.id.select_button);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            groupName = itemView.findViewById(R.id.group_name);
            confirmAreaRow = itemView.findViewById(R.id.ll_confirm_area);
            confirmArea = itemView.findViewById(R.id.confirm_area);
        }
    }
    /**
     * Same effect as assigning the public listener field; it replaces any listener set before.
     */
    public void setListener(OnImportPlotActionListener listener){
        this.listener = listener;
    }

    /**
     * Stores the list and context as given. decimalFormat and imageBaseUrl already have values, so
     * only listener is left for the owner to assign.
     */
    public MyFarmServiceImportAddTaskPlotLinearAdapter(List<ApiGetMapFarms.DataBean> items, Context context) {
        this.items = items;
        this.context = context;
    }
}
