/*
 * Lists material-library entries using the farm list's row layout, filling only the name, the date
 * and the check icon. A map from row position to Boolean holds check states; initStates seeds
 * false for each material. While checkHidden is false, a click flips that position's flag and
 * passes every stored flag to selectionListener. Every click, toggle or not, is then passed to
 * itemClickListener with the position and checkHidden.
 */
package cn.welbero.liangdibao.farmService.adapter;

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
import cn.welbero.liangdibao.util.ApiMaterielLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmServeMaterirlLibAdapter extends RecyclerView.Adapter<FarmServeMaterirlLibAdapter.MyViewHouler> {
    /**
     * Kept as passed; its indices are the keys of checkStates.
     */
    private List<ApiMaterielLib.DataBean> materials;
    /**
     * Keyed by position, not material id, so a change to the list shifts which entry a flag refers
     * to.
     */
    private Map<Integer,Boolean> checkStates;
    /**
     * True hides check icons and makes clicks skip the toggle branch.
     */
    private boolean checkHidden=true;
    /**
     * Scratch value shared by all click handlers, meaningful only within one click.
     */
    private boolean checked=false;
    private Context context;
    private SelectionListener selectionListener;//全选事件接口
    private ItemClickListener itemClickListener;//item点击事件接口

    public FarmServeMaterirlLibAdapter(List<ApiMaterielLib.DataBean> materials, Context context) {

        this.materials = materials;
        this.context=context;
        checkStates=new HashMap<>();//初始化状态集合
        initStates();//初始化状态集合的状态

    }



    @NonNull
    @Override
    public FarmServeMaterirlLibAdapter.MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates the farm list row; views this adapter does not fill keep their layout defaults.
        View view= LayoutInflater.from(context).inflate(R.layout.farm_serve_list_layout,parent,false);
        return new FarmServeMaterirlLibAdapter.MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FarmServeMaterirlLibAdapter.MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {


        // GONE, so hidden check icons take no room in the row.
        if (!checkHidden) {
            holder.checkIcon.setVisibility(ImageView.VISIBLE);
        }else if (checkHidden){
            holder.checkIcon.setVisibility(ImageView.GONE);
        }

        holder.dateText.setText(materials.get(position).mDate);
        holder.nameText.setText(materials.get(position).mName);





        // A missing entry is stored as false here, so the click handler's unboxing always finds a
        // value.
        if(checkStates.get(position)!=null&&(checkStates.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.farm_serve_check);
        }else if (checkStates.get(position)!=null&&!(checkStates.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.farm_serve_not_check);
        }else if (checkStates.get(position)==null){
            checkStates.put(position,false);
            holder.checkIcon.setImageResource(R.drawable.farm_serve_not_check);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkHidden) {

                    // Safe to unbox because bind has just ensured this position has an entry.
                    checked = checkStates.get(position);
                    if (checked) {

                        //由勾选-》取消勾选
                        holder.checkIcon.setImageResource(R.drawable.farm_serve_not_check);
                        checked = false;

                        checkStates.put(position, checked);
                    }else if (!checked){

                        //由不勾选-》勾选
                        //未预选-》已选中
                        holder.checkIcon.setImageResource(R.drawable.farm_serve_check);
                        checked = true;
                        checkStates.put(position, checked);
                    }


                    //通知所有条目的选中状态
                    List<Boolean> booleanList=new ArrayList<>();
                    // Flags come in HashMap iteration order with no positions attached, so the
                    // listener sees only the set of values.
                    for (Map.Entry<Integer,Boolean> m:checkStates.entrySet()){
                        booleanList.add(m.getValue());
                    }
                    selectionListener.onSelectionChanged(booleanList);


                }

                // Runs on every click and passes checkHidden, so the receiver can tell a plain tap
                // from a selection tap.
                itemClickListener.onItemClick(position,checkHidden);




            }
        });


    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    public class  MyViewHouler extends RecyclerView.ViewHolder{


        TextView dateText;
        ImageView checkIcon;
        TextView nameText;


        public MyViewHouler(@NonNull View itemView) {
            super(itemView);

            ImageView farmImage=itemView.findViewById(R.id.farm_serve_list_layout_image);
            TextView areaText=itemView.findViewById(R.id.farm_serve_list_layout_perimeter_text);

            dateText=itemView.findViewById(R.id.farm_serve_list_layout_date_text);
            checkIcon=itemView.findViewById(R.id.farm_serve_list_layout_check_icon);
            nameText=itemView.findViewById(R.id.farm_serve_list_layout_farm_name);

        }
    }






    /**
     * Writes false for each current index; keys beyond the list size are not removed.
     */
    public void initStates() {
        //初始化为未选中
        for (int i=0;i<materials.size();i++){

            checkStates.put(i,false);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(List<Boolean> allSelected);
    }


    public interface ItemClickListener {
        void onItemClick(int position,boolean checkHidden);
    }


    public void setItemClickListener(ItemClickListener itemClickListener){

        this.itemClickListener=itemClickListener;
    }

}
