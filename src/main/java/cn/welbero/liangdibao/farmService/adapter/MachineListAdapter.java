/*
 * Binds machine records to rows of machine_list_item_layout: a "name-brand" title, detail texts,
 * an optional address line and an online or offline label. The machine's photo is loaded with
 * Glide from a host prefix plus the record's image path. The photo's file name, without its
 * extension, is used as the cache signature. Edit and delete taps report the row position to one
 * MachineActionListener. That listener is called without a null check, so it must be set through
 * setListener before rows are tapped.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.image.ImageSignature;

import java.util.List;

public class MachineListAdapter extends RecyclerView.Adapter<MachineListAdapter.MemberListViewHoulder> {

    /**
     * Kept as passed; positions reported to the listener index into this list.
     */
    private List<ApiTaskMapMachine.DataDataBean> machines;
    private Context context;
    private MachineActionListener listener;

    public MachineListAdapter(List<ApiTaskMapMachine.DataDataBean> machines, Context context) {
        this.machines = machines;
        this.context = context;
    }

    @NonNull
    @Override
    public MemberListViewHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.machine_list_item_layout,parent,false);
        return new MemberListViewHoulder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListViewHoulder houlder, @SuppressLint("RecyclerView") final int position) {

        // Joins name and brand with a dash, so "Tractor" and "X" give "Tractor-X"; string joining
        // shows a null field as "null".
        houlder.titleText.setText(machines.get(position).name+"-"+machines.get(position).brand);
        houlder.nameText.setText(machines.get(position).name);
        houlder.snText.setText(machines.get(position).sn);
        houlder.brandText.setText(machines.get(position).brand);
        houlder.modelText.setText(machines.get(position).model);
        houlder.typeText.setText(machines.get(position).type);
        houlder.yearText.setText(machines.get(position).year);
        houlder.descText.setText(machines.get(position).desc);

        // TextUtils.isEmpty is true for both null and "", and either one hides the whole address
        // block.
        if(TextUtils.isEmpty(machines.get(position).address)){

            houlder.addressLayout.setVisibility(View.GONE);
        }else {
            houlder.addressLayout.setVisibility(View.VISIBLE);

            houlder.addressText.setText(machines.get(position).address);
        }



        // Only the exact values "是" and "否" show a label, and the constant-first equals makes a
        // null value fall to the hidden branch.
        if("是".equals(machines.get(position).is_online)){
            houlder.onlineText.setVisibility(View.VISIBLE);
            houlder.onlineText.setText("在线");

            houlder.onlineText.setTextColor(Color.GREEN);

        }else if("否".equals(machines.get(position).is_online)){
            houlder.onlineText.setVisibility(View.VISIBLE);
            houlder.onlineText.setText("离线");
            houlder.onlineText.setTextColor(context.getColor(R.color.filed_background));

        }else {

            // Hidden by setting it GONE, so a row with no status takes no room for it.
            houlder.onlineText.setVisibility(View.GONE);
        }




        // The host prefix is joined directly to the record's image path, so the path must carry
        // its own leading slash.
        String url=  "https://measure.fieldapp.example"+machines.get(position).image;
        // Takes the last path segment and cuts it at the first dot. For example,
        // ".../upload/abc.jpg" gives "abc.jpg" and then "abc", and "a.b.png" gives just "a".
        String[] s=url.split("/");
        String pathNameWithExtension = s[s.length-1];
        String pathNameWithoutExtension = pathNameWithExtension.split("\\.")[0];





        // Using the file name as the signature ties cache entries to that name, so a new image
        // under a new name is fetched again while the same name reuses the cache.
        ImageSignature signature=new ImageSignature(pathNameWithoutExtension) ;
        RequestBuilder<Drawable> drawableRequestBuilder    =
                Glide.with(context)
                        .load(url)  ;
        // These options are applied to this one request only, through apply below.
        BaseRequestOptions<RequestOptions> sign = new RequestOptions();
        //以图片文件名作为缓存签名
        sign.signature(signature);
        sign.skipMemoryCache(false);
        // Caches on disk and allows the memory cache, so scrolling back to a row reuses the stored
        // photo.
        sign.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Shown while the photo loads.
        sign.placeholder(R.mipmap.farm_farm_image);


        drawableRequestBuilder.apply(sign).into(houlder.machineImage);


        // Edit and delete both report the position captured at this bind; the listener looks up
        // the machine in its own list.
        houlder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onEdit(position);

            }
        });

        houlder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onDelete(position);

            }
        });
    }



    @Override
    public int getItemCount() {
        return machines.size();
    }

    public class MemberListViewHoulder extends RecyclerView.ViewHolder{


        ImageView machineImage;
        TextView titleText;
        TextView nameText;
        TextView snText;
        TextView brandText;
        TextView modelText;
        TextView typeText;
        TextView yearText;
        TextView descText;

        LinearLayout editButton;
        RelativeLayout deleteButton;
        TextView onlineText;
        TextView addressText;
        LinearLayout addressLayout;

        public MemberListViewHoulder(@NonNull View itemView) {
            super(itemView);

            machineImage=itemView.findViewById(R.id.machine_list_item_layout_image_view);
            titleText=itemView.findViewById(R.id.machine_list_item_layout_title_text);
            nameText=itemView.findViewById(R.id.machine_list_item_layout_name_text);
            snText=itemView.findViewById(R.id.machine_list_item_layout_sn_text);
            brandText=itemView.findViewById(R.id.machine_list_item_layout_brand_text);
            modelText=itemView.findViewById(R.id.machine_list_item_layout_model_text);
            typeText=itemView.findViewById(R.id.machine_list_item_layout_type_text);
            yearText=itemView.findViewById(R.id.machine_list_item_layout_year_text);
            descText=itemView.findViewById(R.id.machine_list_item_layout_desc_text);

            editButton=itemView.findViewById(R.id.machine_list_item_layout_edit);
            deleteButton=itemView.findViewById(R.id.machine_list_item_layout_delete);
            onlineText=itemView.findViewById(R.id.machine_list_item_is_online_text);
            addressText=itemView.findViewById(R.id.machine_list_item_layout_address_text);
            addressLayout=itemView.findViewById(R.id.machine_list_item_address_layout);
        }
    }

    /**
     * Receives the row position for edit and delete taps.
     */
    public interface MachineActionListener{

        void onEdit(int position);
        void onDelete(int position);
    }
    public void setListener(MachineActionListener listener){

        this.listener=listener;
    }
}
