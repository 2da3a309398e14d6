/*
 * Binds farm records to rows of farm_serve_list_layout, showing formatted area and perimeter,
 * weather, group label and colour, a mode icon and a check icon. A map from adapter position to
 * Boolean holds each row's check state. The constructor's initStates fills that map, and bind adds
 * any position that is missing; getSelectedIds reads it to build a comma-joined id string. While
 * checkHidden is false, a row click flips that row's state and sends every stored flag to the
 * selection listener. Every click then goes to the item click listener, and both listeners are
 * called without a null check, so set them before rows can be clicked.
 */
package cn.welbero.liangdibao.farmService.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarms;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmServeListAdapter extends RecyclerView.Adapter<FarmServeListAdapter.MyViewHouler> {

    /**
     * Kept as the list passed in; its indices are the keys of checkStates, so any reorder or
     * removal shifts which farm a stored flag belongs to.
     */
    private List<ApiGetFarms.DataBean> farms;
    /**
     * Keyed by row position, not farm id; initStates and selectAll only put keys, never remove
     * them.
     */
    private Map<Integer,Boolean> checkStates;
    /**
     * True hides every check icon and makes a row click skip toggling; rows start hidden.
     */
    private boolean checkHidden=true;
    /**
     * Shared scratch value reused by every click handler; it only means something inside one
     * click.
     */
    private boolean checked=false;
    /**
     * Prefix joined with each farm's image path before it goes through RetrofitFactory.backendUrl.
     */
    private static  String imageHost="https://measure.fieldapp.example";
    private Context context;

    private SelectionListener selectionListener;//全选事件接口
    private ItemClickListener itemClickListener;//item点击事件接口

    /**
     * Seeds one false entry per farm, so a click can unbox a state even for rows bound before any
     * toggle.
     */
    public FarmServeListAdapter(List<ApiGetFarms.DataBean> farms, Context context) {

        this.farms = farms;
        this.context=context;
        checkStates=new HashMap<>();//初始化状态集合
        initStates();//初始化状态集合的状态

    }


    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



        View view= LayoutInflater.from(context).inflate(R.layout.farm_serve_list_layout,parent,false);
        MyViewHouler myViewHouler=new MyViewHouler(view);




        return myViewHouler;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") final int position) {


        // GONE, not INVISIBLE, so a hidden check icon takes no room in the row.
        if (!checkHidden) {
            holder.checkIcon.setVisibility(ImageView.VISIBLE);
        }else if (checkHidden){
            holder.checkIcon.setVisibility(ImageView.GONE);
        }


        String  image=RetrofitFactory.backendUrl(imageHost+farms.get(position).getImage());


        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        double area_num=Double.valueOf(farms.get(position).getArea_num());
        // For example, an area_num of "10000" gives 10000 * 0.0015 = 15, which shows as "15.00";
        // the "0.00" pattern always prints two decimals.
        String  area_num_mou=decimalFormat.format(area_num*0.0015);
        holder.areaText.setText(area_num_mou);


        // Same two-decimal pattern without scaling, so "123.456" shows as "123.46".
        double perimeter=Double.valueOf(farms.get(position).getPerimeter());
        String  perimeter2=decimalFormat.format(perimeter);


        holder.perimeterText.setText(perimeter2);//周长
        holder.dateText.setText(farms.get(position).getDate());
        holder.nameText.setText(farms.get(position).getName());
        holder.addressText.setText(farms.get(position).getAddress());


        holder.phenomenaText.setText(farms.get(position).getPhenomena_cn());
        // Shown as max then min, so 30 and 18 become "30~18".
        holder.temperatureText.setText(farms.get(position).getMax_temperature()+"~"+farms.get(position).getMin_temperature());



        String  temp=farms.get(position).getFarm_group_name();

        // A group name of exactly "无" is shown as the longer "no group" label; any other name is
        // shown as is.
        if (temp.equals("无")){
            holder.groupText.setText("无分组");
        }else {

            holder.groupText.setText(temp);


        }
        // Joining with "" turns a null colour into the text "null", so one equality test covers
        // both null and empty and falls back to new_green; anything else goes to Color.parseColor,
        // which reads forms such as "#RRGGBB".
        String  colorTemp=""+farms.get(position).getFarm_color();
        if (colorTemp.equals("null")||colorTemp.equals("")){
            holder.groupText.setBackgroundColor(ContextCompat.getColor(context, R.color.new_green));
        }else {
            holder.groupText.setBackgroundColor(Color.parseColor(farms.get(position).getFarm_color()));
        }

        // The default farm drawable is passed for all three drawable arguments.
        ImageLoaderUtil.loadWithPlaceholder(context,image,R.drawable.farm_serve_default_farm_image,R.drawable.farm_serve_default_farm_image,R.drawable.farm_serve_default_farm_image,holder.farmImage);


        // A position with no entry, such as one added to the list after construction, gets false
        // stored here so the click handler can later unbox it.
        if(checkStates.get(position)!=null&&(checkStates.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.farm_serve_check);
        }else if (checkStates.get(position)!=null&&!(checkStates.get(position))) {
            holder.checkIcon.setImageResource(R.drawable.farm_serve_not_check);
        }else if (checkStates.get(position)==null){
            checkStates.put(position,false);
            holder.checkIcon.setImageResource(R.drawable.farm_serve_not_check);
        }



        // The handler keeps the position from this bind; calling notify after list changes rebinds
        // rows so they use fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkHidden) {

                    // Unboxes the stored flag; this works because bind has just made sure the
                    // position has an entry.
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
                    // Values come in the HashMap's iteration order, which it does not tie to row
                    // order, so the listener gets only the flags (for example, whether all are
                    // true), not which row each belongs to.
                    for (Map.Entry<Integer,Boolean> m:checkStates.entrySet()){
                        booleanList.add(m.getValue());
                    }
                    selectionListener.onSelectionChanged(booleanList);


                }

                // Runs on every click, whether or not checks are shown, and passes checkHidden so
                // the receiver can tell a plain tap from a selection tap.
                itemClickListener.onItemClick(position,checkHidden);





            }
        });


        // Putting the constant first lets a null mode fall through to the last branch without
        // error.
        if ("1".equals(farms.get(position).getMode())) {//点作业模式
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.mipmap.point_work_pattern_new);
        }else if("3".equals(farms.get(position).getMode())){//喷雾模式
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.mipmap.spraying_work_mode_new);
        }else if("21".equals(farms.get(position).getMode())){//播种模式
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.mipmap.sowing_work_mode_new);
        }else if("31".equals(farms.get(position).getMode())){//水田模式
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.mipmap.rice_paddy_work_mode_new);
        }else if("41".equals(farms.get(position).getMode())){//撒肥模式
            holder.modeIcon.setVisibility(View.VISIBLE);
            holder.modeIcon.setImageResource(R.mipmap.fertilizer_spreading_work_mode_new);
        }else  if("0".equals(farms.get(position).getMode())){//直线模式

            holder.modeIcon.setVisibility(View.VISIBLE);

            holder.modeIcon.setImageResource(R.mipmap.line_work_mode_new);

        }else {

            // INVISIBLE keeps the icon's space, so rows with and without a mode keep the same
            // layout.
            holder.modeIcon.setVisibility(View.INVISIBLE);



        }





    }



    public boolean isCheckHidden() {
        return checkHidden;
    }

    /**
     * Only stores the flag; rows already on screen keep their old icon visibility until they are
     * bound again.
     */
    public void setCheckHidden(boolean checkHidden) {
        this.checkHidden = checkHidden;
    }



    /**
     * Marks positions 0 to size-1 as selected but neither redraws rows nor calls the selection
     * listener, so the caller refreshes the view.
     */
    public void selectAll() {
        for (int i=0;i<farms.size();i++){

            checkStates.put(i,true);
        }


    }




    /**
     * Collects the id of each farm whose flag is true, in map iteration order. For example, flags
     * {0:true, 1:false, 2:true} with ids 5, 8, 9 give "5,9". The last comma is cut off, and an
     * empty string is returned when nothing is checked.
     */
    public String getSelectedIds() {
        List<String> temp=new ArrayList<>();
        for (Map.Entry<Integer,Boolean> m:checkStates.entrySet()){

            if (m.getValue()){
                temp.add(farms.get(m.getKey()).getId()+"");
            }

        }
        StringBuffer sb=new StringBuffer();

        if (temp.size()!=0){

            for(int i=0;i<temp.size();i++){
                sb.append(temp.get(i).trim()+",");
            }


            return sb.substring(0, sb.length()-1).toString();

        }else {
            return  "";
        }
    }



    /**
     * Sets false for every current position; keys at or beyond the current size are left as they
     * were.
     */
    public void initStates() {
        //初始化为未选中
        for (int i=0;i<farms.size();i++){

            checkStates.put(i,false);
        }


    }
    @Override
    public int getItemCount() {
        return farms.size();
    }






    /**
     * Looks up each row's views once, so bind only sets their content.
     */
    public class  MyViewHouler extends RecyclerView.ViewHolder{

        ImageView farmImage;
        TextView areaText;
        TextView perimeterText;

        TextView dateText;
        ImageView checkIcon;
        TextView nameText;
        TextView addressText;






        TextView groupText;

        TextView phenomenaText;
        TextView temperatureText;
        ImageView  modeIcon;




        public MyViewHouler(@NonNull View itemView) {
            super(itemView);

            farmImage=itemView.findViewById(R.id.farm_serve_list_layout_image);
            areaText=itemView.findViewById(R.id.farm_serve_list_layout_area_text);
            perimeterText=itemView.findViewById(R.id.farm_serve_list_layout_perimeter_text);
            dateText=itemView.findViewById(R.id.farm_serve_list_layout_date_text);
            checkIcon=itemView.findViewById(R.id.farm_serve_list_layout_check_icon);
            nameText=itemView.findViewById(R.id.farm_serve_list_layout_farm_name);
            addressText=itemView.findViewById(R.id.farm_serve_list_layout_address_text);

            groupText=itemView.findViewById(R.id.farm_serve_list_layout_group_button);

            phenomenaText=itemView.findViewById(R.id.farm_serve_list_layout_weather_phenomena_text);//天气现象
            temperatureText=itemView.findViewById(R.id.farm_serve_list_layout_weather_temperature_text);//天气温度

            modeIcon=itemView.findViewById(R.id.farm_serve_list_layout_mode_icon);//作业模式



        }
    }


    /**
     * Receives every stored check flag after each toggle.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<Boolean> allSelected);
    }
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }



    /**
     * Receives the tapped position and whether checks were hidden at the time.
     */
    public interface ItemClickListener {
        void onItemClick(int position,boolean checkHidden);
    }
    public void setItemClickListener(ItemClickListener itemClickListener){

        this.itemClickListener=itemClickListener;
    }





}
