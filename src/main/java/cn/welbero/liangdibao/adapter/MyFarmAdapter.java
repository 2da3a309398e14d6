/*
 * Shows farm plots as cards and tracks a check state for each position so the user can select
 * several at once. The constructor starts every entry in checkStates at false. selectAll and
 * applyLockedIds set entries to true, and a tap on an unlocked card toggles one entry while checks
 * are visible. getSelectedIds turns the true entries into a comma-separated id string. Each bind
 * also reads a creation-mode table from the "measurement" MMKV store, and taps are reported
 * through two listeners: one gets every check value, the other gets the tapped position.
 */
package cn.welbero.liangdibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ImageLoaderUtil;
import app.helper.RetrofitFactory;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmsLimit;

import com.tencent.mmkv.MMKV;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFarmAdapter extends RecyclerView.Adapter<MyFarmAdapter.MyViewHouler> {
    /**
     * Passed through RetrofitFactory.backendUrl on each bind, and the farm's image path is
     * appended to the result.
     */
    public static String imageBaseUrl = "http://media.example/public";
    public List<ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean> farms;
    public Context context;
    /**
     * Read at bind time and again at tap time, so call setCheckHidden and then refresh the list
     * for a change to show.
     */
    public boolean hideChecks =true; //为true时隐藏勾选图标
    public boolean checked = false;   //当前点击条目的选中状态
    /**
     * Keyed by adapter position, not farm id, so call initCheckStates again whenever farms is
     * replaced or reordered. A position with no entry is filled with false when it is bound.
     */
    public Map<Integer, Boolean> checkStates;  //每个位置的选中状态

    public MyFarmAdapter.OnSelectionListener selectListener;
    public OnItemCheckListener itemListener;
    public interface OnSelectionListener {
        void onSelectionChanged(List<Boolean> selectedItems);
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position,boolean isChecked);
    }

    public void setCheckHidden(boolean hideChecks) {
        this.hideChecks = hideChecks;
    }
    public void setSelectListener(MyFarmAdapter.OnSelectionListener selectListener) {
        this.selectListener = selectListener;
    }
    public void setItemListener(MyFarmAdapter.OnItemCheckListener itemListener) {
        this.itemListener = itemListener;
    }

    public MyFarmAdapter(List<ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean> farms, Context context) {
        this.farms = farms;
        this.context = context;
        checkStates = new HashMap<>();
        initCheckStates();
    }

    @Override
    public int getItemCount() {
        return farms.size();
    }
    /**
     * Sets positions 0 to farms.size()-1 to unchecked; the clear drops entries for positions past
     * the current size.
     */
    public void initCheckStates() {
        checkStates.clear();
        for (int i = 0; i < farms.size(); i++)
            checkStates.put(i, false);
    }

    /**
     * Checks every farm that can be checked (not locked beyond the free plot limit); the caller
     * refreshes the list.
     */
    public void selectAll() {
        // Only sets entries to true, so nothing is unchecked here and locked farms that were
        // already checked stay checked.
        for (int i = 0; i < farms.size(); i++) {
            if (!farms.get(i).isLocked) {
                checkStates.put(i, true);
            }
        }
    }

    /**
     * 获取选中地块的id，以逗号隔开
     */
    public String getSelectedIds(){
        List<String> ids = new ArrayList<>();
        // Ids come out in the HashMap's iteration order. Only true entries count, so states
        // {0:true, 1:false, 2:true} give the ids of farms 0 and 2.
        Iterator iter = checkStates.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Boolean boolValue = (Boolean)val;
            // Unboxing needs a non-null value; every write in this class stores true or false.
            if(boolValue){
                ids.add(""+farms.get((Integer)key).getId()); //加入相应的地块id
            }
        }

        StringBuffer s = new StringBuffer();
        //遍历list数组时，将数据取出拼接成字符串，逗号隔开
        if (ids.size() != 0) {
            for (int i=0;i<ids.size();i++) {
                s=s.append(ids.get(i).trim()).append(",");
            }
            //去掉最后一个逗号
            return s.substring(0, s.length()-1);
        }else{
            return "";
        }
    }

    @NonNull
    @Override
    public MyViewHouler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_farm,parent,false);
        return new MyViewHouler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHouler holder, @SuppressLint("RecyclerView") int position) {
        RelativeLayout lockLayout = holder.lockLayout;
        // Locked farms show an overlay and never get a check icon, so a tap can't toggle them.
        if(farms.get(position).isLocked){
            lockLayout.setVisibility(View.VISIBLE);
        }else{
            lockLayout.setVisibility(View.GONE);
        }

        if(!hideChecks&&!farms.get(position).isLocked){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.GONE);//判断全局，仅编辑页可见
        }
        String baseUrl = RetrofitFactory.backendUrl(imageBaseUrl);
        DecimalFormat df = new DecimalFormat("0.00");
        // The stored area is scaled by 0.0015 and shown with two decimals: 1000 becomes 1.5 and
        // displays as "1.50". A result of zero hides the whole area row; perimeter below works the
        // same way but without scaling.
        double area = Double.valueOf(farms.get(position).getArea_num())*0.0015;
        if(area==0d){
            holder.areaLayout.setVisibility(View.GONE);
        }else{
            holder.areaLayout.setVisibility(View.VISIBLE);
            holder.areaText.setText(df.format(area));
        }
        double peri = Double.valueOf(farms.get(position).getPerimeter());
        if(peri==0d){
            holder.perimeterLayout.setVisibility(View.GONE);
        }else{
            holder.perimeterLayout.setVisibility(View.VISIBLE);
            holder.perimeterText.setText(df.format(peri));
        }
        holder.dateText.setText(farms.get(position).getDate());
        holder.nameText.setText(farms.get(position).getName());
        holder.addressText.setText(farms.get(position).getAddress());
        holder.phenomenaText.setText(farms.get(position).getPhenomena_cn());
        holder.temperatureText.setText(farms.get(position).getMax_temperature()+"~"+farms.get(position).getMin_temperature());
        String group = farms.get(position).getFarm_group_name();
        // The group name "无" is shown as "无分组". group must not be null because equals is called on
        // it.
        if(group.equals("无")){
            holder.groupText.setText("无分组");
        }else{
            holder.groupText.setText(group);
        }
        // Appending "" turns a null colour into the text "null", so both null and empty fall back
        // to palette_color_03. Any other value must be a form Color.parseColor accepts, such as
        // "#RRGGBB", or it throws IllegalArgumentException.
        String color = farms.get(position).getFarm_color()+"";
        if(color.equals("null")||color.equals("")){
            holder.groupText.setBackgroundColor(ContextCompat.getColor(context,R.color.palette_color_03));
        }else{
            holder.groupText.setBackgroundColor(Color.parseColor(farms.get(position).getFarm_color()));
        }
        Log.d("看看", "地块列表："+baseUrl+farms.get(position).getImage());
        ImageLoaderUtil.loadWithPlaceholder(context,baseUrl+farms.get(position).getImage(),
                R.drawable.ic_image_loading,R.drawable.ic_image_loading,R.drawable.ic_image_loading,
                holder.photoImage);

        // The null branch covers positions added after initCheckStates ran. It also stores false
        // so that later taps and getSelectedIds find an entry.
        if (checkStates.get(position) != null && checkStates.get(position)) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_selected);
        } else if (checkStates.get(position) != null && !checkStates.get(position)) {
            holder.checkIcon.setImageResource(R.drawable.ic_check_unselected);
        }else if(checkStates.get(position)==null){
            checkStates.put(position,false);
            holder.checkIcon.setImageResource(R.drawable.ic_check_unselected);
        }

        // position is captured at bind time, so the handler acts on the index this row had when it
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hideChecks){
                    if(!hideChecks&&!farms.get(position).isLocked){//多选
                        checked  = checkStates.get(position);
                        // The icon is changed directly, so the row updates at once without a
                        // rebind.
                        if (checked) {
                            holder.checkIcon.setImageResource(R.drawable.ic_check_unselected);
                            checked = false;
                            checkStates.put(position, checked);
                        } else if (!checked) {
                            holder.checkIcon.setImageResource(R.drawable.ic_check_selected);
                            checked = true;
                            checkStates.put(position, checked);
                        }
                        // Sends every check value, not just the tapped one, in map order; the
                        // listener can count the true values to get the selection size.
                        List<Boolean> selectedItems = new ArrayList<>();
                        Iterator iter = checkStates.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object val = entry.getValue();
                            selectedItems.add((Boolean)val);
                        }
                        selectListener.onSelectionChanged(selectedItems);
                    }
                }
                // Runs on every tap, including on locked farms and with checks hidden; the second
                // argument is hideChecks, not the new check state.
                itemListener.onItemCheck(position,hideChecks);
            }
        });

        //显示创建模式
        String createMode = farms.get(position).getMode();//1画地块2测距3走一圈4一键识地
        // Expected form is code,label pairs joined by "|". For example, "1,画地块|3,走一圈" gives
        // {"1":"画地块","3":"走一圈"}. A pair without a comma is skipped, and a repeated code keeps its
        // last label.
        String config_farm_mode = (MMKV.mmkvWithID("measurement")).decodeString("config_farm_mode");
        Map<String, String> maporiginal = new HashMap<>();
        if(!TextUtils.isEmpty(config_farm_mode)){
            String[] splits = config_farm_mode.split("\\|");
            for (String split : splits) {
                String[] splits2 = split.split(",");
                if(splits2.length>=2){
                    maporiginal.put(splits2[0],splits2[1]);
                }
            }
        }
        if(maporiginal.containsKey(createMode)){
            String currentMode = maporiginal.get(createMode);
            holder.modeIcon.setVisibility(View.VISIBLE);

            // The icon shows only when the table maps the farm's mode code to the matching label.
            // Any other case uses INVISIBLE, so the row keeps its spacing.
            if("1".equals(createMode) && "画地块".equals(currentMode)){
                holder.modeIcon.setImageResource(R.mipmap.ic_mode_draw);
            }else if("2".equals(createMode) && "测距".equals(currentMode)){
                holder.modeIcon.setImageResource(R.mipmap.ic_mode_distance);
            }else if("3".equals(createMode) && "走一圈".equals(currentMode)){
                holder.modeIcon.setImageResource(R.mipmap.ic_mode_walk);
            }else if("4".equals(createMode) && "一键识地".equals(currentMode)){
                holder.modeIcon.setImageResource(R.mipmap.ic_mode_recognize);
            }else{
                holder.modeIcon.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.modeIcon.setVisibility(View.INVISIBLE);
        }

        //照片数量
        if(!TextUtils.isEmpty(farms.get(position).photo_num)&&!"0".equals(farms.get(position).photo_num)){
            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.photoCountText.setText(farms.get(position).photo_num);
        }else{
            holder.photoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the card's child views once per inflated item so that binding can reuse them.
     */
    public class MyViewHouler extends RecyclerView.ViewHolder{

        public ImageView photoImage,checkIcon,modeIcon;
        public TextView areaText, perimeterText,dateText,nameText,addressText,phenomenaText,temperatureText;
        public TextView groupText,photoCountText;
        public LinearLayout areaLayout,perimeterLayout,photoLayout;
        public RelativeLayout lockLayout;
        public MyViewHouler(@NonNull View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.photoImage);//地块图片
            areaText = itemView.findViewById(R.id.area_text);
            perimeterText = itemView.findViewById(R.id.perimeter_text);
            dateText = itemView.findViewById(R.id.date_text); //日期
            checkIcon = itemView.findViewById(R.id.check_icon);//小按钮
            nameText = itemView.findViewById(R.id.name_text); //农场名
            addressText = itemView.findViewById(R.id.farmAddress_text); //地址
            groupText = itemView.findViewById(R.id.group_text); //分组
            phenomenaText = itemView.findViewById(R.id.phenomena_text); //天气现象
            temperatureText = itemView.findViewById(R.id.temperature_text); //气温

            modeIcon = itemView.findViewById(R.id.modeIcon);
            areaLayout = itemView.findViewById(R.id.area_layout); //面积父背景
            perimeterLayout = itemView.findViewById(R.id.perimeter_layout); //周长父背景
            lockLayout = itemView.findViewById(R.id.layout_lock);
            photoLayout = itemView.findViewById(R.id.layout_photo);
            photoCountText = itemView.findViewById(R.id.photo_number_text);
        }
    }

    /**
     * Checks each farm whose id is in the comma-separated "locked_ids" value, or every farm when
     * that value is empty or absent. It only sets true, so call initCheckStates first if earlier
     * checks must be cleared, then refresh the list.
     */
    public void applyLockedIds() {
        String ids = (MMKV.mmkvWithID("measurement")).decodeString("locked_ids", "");
        //列表中存在，则勾显示
        if (!TextUtils.isEmpty(ids)) {
            String[] idsArray = ids.split(",");
            for (int i = 0; i < farms.size(); i++) {
                for (int j = 0; j < idsArray.length; j++) {
                    // Exact string match, so an id stored with a space after its comma will not
                    // match.
                    if (farms.get(i).getId().equals(idsArray[j])){
                        checkStates.put(i, true);
                    }
                }
            }
        }
        else{
            for (int i = 0; i < farms.size(); i++) {
                checkStates.put(i, true);
            }
        }
    }
}
