package cn.welbero.liangdibao.webviewjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.farmService.FarmServiceTaskListActivity;
import cn.welbero.liangdibao.util.ApiFarmFilterChoose;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiMyFarmChoose;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.ui.DialogHelper;
import app.helper.RetrofitFactory;
import app.helper.WeChatShare;
import app.map.cluster.FarmMapController;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//选择地块页面、确定地块、创建地块
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {

    public TextView areaUnitText;
    public ImageView backIcon;
    public LinearLayout bottomBar;
    public String bizTag;
    public ImageView clearIcon;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public LinearLayout filterLayout;
    public String farmFilter;
    public MyFarmChooseGroupAdapter groupAdapter;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public MMKV kvStore;
    public MyFarmChooseAdapter chooseAdapter;
    public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
    public LinearLayout hiddenLayoutLeft;
    public FarmMapController layerHelper;
    public RecyclerView materialRecycler;
    public RecyclerView cityRecycler;
    public String apiToken;
    public ImageView iconImageView;
    public RecyclerView machineRecycler;
    public DatePicker datePicker;
    public String taskId;
    public RelativeLayout bottomBar2;
    public LinearLayout areaFormatter;
    public LinearLayout chooseLayout;
    public String dateText;
    public TextView headerTitle;
    public TextView cityText2;
    public String chooseMode;
    public TextView areaText2;
    public String chooseCrop;
    public RecyclerView groupRecycler2;
    public String chooseAddress;
    public String chooseName;
    public LinearLayout llServiceExtra;
    public TextView allText;
    public TextView contentText;
    public TextView cropText;
    public RadioButton allCheckBox;
    public TextView placeText;
    public String defaultCity;

    public String searchKeyword="";

    public List<LatLng> boundaryPoints = new ArrayList<>();

    public Context context=this;

    public Activity activity = this;

    public int deleteRequestCode=36;

    public List<ApiGetMapFarms.DataBean> farmList=new ArrayList<>();

    /**
     * Which filter tab is open: 1 all, 2 mode, 3 crop, 4 place, 5 group. Tapping the open tab
     * again while its icon is selected only closes the filter panel.
     */
    public int pageIndex=1;

    public List<ApiMyFarmChoose> farmChooseList=new ArrayList<>();
    public List<ApiMyFarmChoose> cropList=new ArrayList<>();
    public List<ApiMyFarmChoose> cityFarmList=new ArrayList<>();
    public List<ApiGetFarmGroupList.DataBean> groupList=new ArrayList<>();

    public List<ApiMyFarmChoose> quFarmList=new ArrayList<>();
    public List<ApiMyFarmChoose> placeFarmList=new ArrayList<>();

    /**
     * Groups picked in the group tab. farmGroup compares its size with groupList to decide whether
     * the select-all box is checked.
     */
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();

    public String cityName="";
    public String cityName2="";
    public String areaName="";

    public String areaFilter="";

    public String areaCode="";
    public String areaCode2="";

    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> allPlaceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> groupAreas = new ArrayList<>();

    public String filterKey="";

    // 标记是否已初始化全选
    public boolean allGroupsSelected = false;

    /**
     * 保存新地块到服务器
     */
    public final void saveNewPlot(String name, String points, String total, String dateRange,
                             String farmingDate, String address, String ifCooOrder,
                             String order, String shareUrl) {
        String action = "";

        // setTaskInfo takes positional arguments. Here the action is empty and the slots after
        // ifCooOrder are order, then empty, then shareUrl, so their meaning depends on FarmApi's
        // parameter order.
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.farmapp.example", true)
                .create(FarmApi.class);

        Call<ApiFarmMapSave> call = api.setTaskInfo(
                apiToken,
                action,
                name,
                points,
                total,
                dateRange,
                farmingDate,
                address,
                ifCooOrder,
                order,
                "",
                shareUrl,
                "",
                "",
                "",
                "",
                "",
                ""
        );

        call.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                ApiFarmMapSave data = response.body();
                // Only code 1 counts as saved. That opens the task list with list_jump "jsWeb" and
                // closes this screen. Any other code shows the already-saved toast and keeps the
                // screen open.
                if (data.code == 1) {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();

                    Intent listIntent = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskListActivity.class);
                    listIntent.putExtra("list_jump", "jsWeb");
                    startActivity(listIntent);
                    finish();
                } else {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * cityName and areaName here are parameters and hide the fields of the same names. The cancel
     * button passes these values on.
     */
    public final void showSharePopup(String cityName,String areaName,ApiSaveShare.DataBean dataBean,String url) {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.createDialogView(2131493294, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_share_layer);
        TextView btnShare = (TextView) view.findViewById(R.id.btn_share_img);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the filter pair is updated.
                updateFilterPair(FarmServiceTaskChoosePlotActivity.this, cityName, areaName);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... params) {
                        Bitmap tempBitmap = null;
                        try {
                            // submit().get() blocks until the image is ready, which is why this
                            // runs in doInBackground and not on the main thread.
                            tempBitmap = Glide.with(getContext(FarmServiceTaskChoosePlotActivity.this)).asBitmap().load("https://measure.farmapp.example/" + dataBean.getBitmap()).submit(360, 480).get();
                            tempBitmap = scaleBitmap(tempBitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return tempBitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        logEvent("SHARE_EVENT", "MapPage");
                        logShareEvent("MAP_SHARE");
                        String title = dataBean.getTitle();
                        String desc = dataBean.getContent();
                        WeChatShare.shareWebpage(getContext(FarmServiceTaskChoosePlotActivity.this), "YOUR_WECHAT_APP_ID", url, title, desc, bitmap);
                    }
                }.execute();
            }
        });

    }

    public void choosePlaceFast(View view) {

        if(TextUtils.isEmpty(areaFilter)){
            placeText.setText("位置");
        }else{
            placeText.setText(areaFilter);
        }

        cityName=headerTitle.getText().toString();
        cityName2=cityText2.getText().toString();
        areaName=areaText2.getText().toString();

        // A second-level name containing 城区 or 郊县 is kept in defaultCity and cleared here, so it
        // stays out of chooseAddress. farmPlace puts it back for display.
        if(!TextUtils.isEmpty(cityName2)&&(cityName2.contains("城区")||cityName2.contains("郊县"))){

            defaultCity=cityName2;
            cityName2="";


        }

        // Plain concatenation with no separator, so "A" + "" + "B" gives "AB".
        chooseAddress=cityName+cityName2+areaName;
        deleteIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        loadFarms();
    }

    public void choosePlaceReset(View view) {
        placeText.setText("位置");
        headerTitle.setText("");
        cityText2.setText("");
        areaText2.setText("");

        areaFilter="";
        areaCode="";
        areaCode2="";
        cityName="";
        cityName2="";
        areaName="";

        // Only province selections are cleared. City and area lists are hidden but keep their
        // flags. This does not reload farms.
        for (int j=0 ; j < provinceAreas.size();j++) {
            provinceAreas.get(j).isSelect=false;
        }


        placeAdapter.notifyDataSetChanged();

        materialRecycler.setVisibility(View.INVISIBLE);
        cityRecycler.setVisibility(View.INVISIBLE);
    }

    /**
     * 修改地块并保存到服务器
     */
    public final void updatePlot(String taskId, String farmId, String name, String points,
                            String total, String dateRange, String farmingDate,
                            String address, String ifCooOrder, String order) {
        FarmApi api = RetrofitFactory.createRetrofit("https://measure.farmapp.example", true)
                .create(FarmApi.class);

        // Positional as in saveNewPlot, but taskId and farmId lead, and the slots after ifCooOrder
        // are empty, then order.
        Call<ApiFarmMapSave> call = api.setTaskInfo(
                apiToken,
                taskId,
                farmId,
                name,
                points,
                total,
                dateRange,
                farmingDate,
                address,
                ifCooOrder,
                "",
                order,
                "",
                "",
                "",
                "",
                "",
                ""
        );

        call.enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
                Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                ApiFarmMapSave data = response.body();
                if (data.code == 1) {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();

                    Intent listIntent = new Intent(getContext(FarmServiceTaskChoosePlotActivity.this),
                            FarmServiceTaskListActivity.class);
                    listIntent.putExtra("list_jump", "jsWeb");
                    startActivity(listIntent);
                    finish();
                } else {
                    Toast.makeText(FarmServiceTaskChoosePlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void endDateClick(View view) {
        // bottomBar is always hidden, while bottomBar2 toggles between shown and hidden on each
        // tap.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        if (bottomBar2.getVisibility() == View.VISIBLE) {
            bottomBar2.setVisibility(View.GONE);
        } else {
            bottomBar2.setVisibility(View.VISIBLE);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // init sets the picker to today and replaces any earlier listener. The listener fires only
        // when the user changes the date, not on init.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1. There is no zero padding, so the fifth day
                // of the third month shows as year-3-5.
                getCropText(FarmServiceTaskChoosePlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                getHeaderLayout(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
            }
        });
    }

    public void farmAll(View view) {
            pageIndex = 1;
            // Clearing this flag lets the next open of the group tab select every group again.
            allGroupsSelected = false;

            quFarmList.clear();
            placeFarmList.clear();
            groupAreas.clear();
            provinceAreas.clear();
            cityAreas.clear();
            allPlaceAreas.clear();

            cityName = "";
            cityName2 = "";
            areaName = "";

            headerTitle.setText("");
            cityText2.setText("");
            areaText2.setText("");
            contentText.setText("模式");
            cropText.setText("作物");
            placeText.setText("位置");
        selectedGroups.clear(); // 清空已选分组
        llServiceExtra.setVisibility(View.GONE);
        groupRecycler2.setVisibility(View.GONE);
        for (int j=0 ; j<farmChooseList.size();j++){
            farmChooseList.get(j).isChoose=false;
        }
        for (int j=0 ; j<cropList.size();j++){
            cropList.get(j).isChoose=false;
        }
        for (int j=0 ; j<cityFarmList.size();j++){
            cityFarmList.get(j).isChoose=false;
        }
        for (int j=0 ; j<groupList.size();j++){
            groupList.get(j).isChoose=false;
        }

            // The adapters can still be null here, so they are checked before refreshing.
            // placeAdapter is not refreshed by this reset.
            if (chooseAdapter != null) {
                chooseAdapter.notifyDataSetChanged();
            }if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }


            allText.setTextColor(Color.parseColor("#333333"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);

            // 重置过滤器参数
            chooseMode = "";
            filterKey=  "";
            chooseCrop = "";
            chooseAddress = "";
            chooseName = "";
            searchKeyword = "";

            // 创建新的过滤器对象
            ApiFarmFilterChoose filter = new ApiFarmFilterChoose();
            filter.aModeName = "";
            filter.aModeId = "";
            filter.aCropName = "";
            filter.aCropId = "";
            filter.aPlaceProvince = "";
            filter.aPlaceCity = "";
            filter.aPlaceArea = "";
            filter.aPlaceAddress = "";
            filter.aGroupId = "";
            filter.aSearchName = "";
            filter.aPlaceOldCity = "";

            // 保存到KV存储
            Gson gson = new Gson();
            String filterJson2 = gson.toJson(filter);
            kvStore.encode("filter_choose", filterJson2);

            loadFarms();
    }

    public void farmCrop(View view) {
        if (pageIndex == 3 && clearIcon.isSelected()) {
            clearIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else{

        pageIndex = 3;

        llServiceExtra.setVisibility(View.GONE);
        // The crop tab hides the left panel. The other tabs leave it as it is.
        if(hiddenLayoutLeft.getVisibility()==View.VISIBLE){
            hiddenLayoutLeft.setVisibility(View.GONE);
        }

        // 销毁当前地图控制器
        if (layerHelper != null) {
            layerHelper.destroy();
            layerHelper = null;
        }

            setupPlotList(cropList, pageIndex);
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#333333"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(true);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    public void farmGroup(View view) {
        if (pageIndex == 5 && editIcon.isSelected()) {
            editIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else {
            pageIndex = 5;
            llServiceExtra.setVisibility(View.GONE);

            // **首次点击时初始化全选**
            if (!allGroupsSelected && selectedGroups.size() == 0) {
                for (int i = 0; i < groupList.size(); i++) {
                    groupList.get(i).isChoose = true;
                }
                allGroupsSelected = true;  // 标记全选已执行
                selectedGroups.addAll(groupList);
            }

            // 更新全选复选框状态
            if (selectedGroups.size() == groupList.size()) {
                allCheckBox.setChecked(true);
            } else {
                allCheckBox.setChecked(false);
            }

            setupGroupList(groupList);

            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#333333"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(true);

            filterLayout.setVisibility(View.VISIBLE);
            // chooseLayout is shown only on the group tab. Every other tab hides it.
            chooseLayout.setVisibility(View.VISIBLE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    public void farmMode(View view) {
        if (pageIndex == 2 && backIcon.isSelected()) {
            backIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
        } else{
            pageIndex = 2;
            llServiceExtra.setVisibility(View.GONE);
            setupPlotList(farmChooseList, pageIndex);
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#333333"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#999999"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(true);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(false);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);

            chooseLayout.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            areaFormatter.setVisibility(View.GONE);
        }
    }

    public void farmNext(View view) {
            StringBuilder choosePlotId = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < farmList.size(); i++) {
                // Plot names are gathered in the same order as their ids, so the two comma lists
                // match up position by position.
                if (farmList.get(i).isChoose()) {
                    choosePlotId.append(farmList.get(i).getId());
                    choosePlotId.append(",");
                    names.append(farmList.get(i).getName());
                    names.append(",");
                }
            }
            // Ids are joined with commas and the trailing comma is cut off, so ids 3 and 7 give
            // "3,7". With nothing ticked the result is "".
            String plotId = choosePlotId.length() > 0 ? choosePlotId.substring(0, choosePlotId.length() - 1).toString() : "";
            String lastChoosePlotId = names.length() > 0 ? names.substring(0, names.length() - 1).toString() : "";

            // Going on needs at least one of three things: a plot ticked now, a plot id already
            // stored under plot_id_choose, or a non-empty farmFilter.
            if (TextUtils.isEmpty(plotId) && TextUtils.isEmpty(kvStore.decodeString("plot_id_choose", "")) && TextUtils.isEmpty(farmFilter)){
                Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
            }
            else {
                // The stored id is overwritten with this pass's selection, which can be empty when
                // the check passed only on the stored id or farmFilter.
                kvStore.encode("plot_id_choose",plotId );
                Intent intent = new Intent(this, FarmServiceChooseContentActivity.class);
                intent.putExtra("plot_name_choose", lastChoosePlotId);
                intent.putExtra("plot_id_choose", plotId);
                intent.putExtra("update_farm_data",getIntent().getStringExtra("update_farm_data"));
                intent.putExtra("plot_choose_page","id_choose_page");
                // && binds tighter than ||, so this reads as (bizTag is "update") or
                // (update_farm_data extra is present).
                if (!TextUtils.isEmpty(bizTag)&&"update".equals(bizTag)||!TextUtils.isEmpty(getIntent().getStringExtra("update_farm_data"))){
                    intent.putExtra("list_jump","update");
                }
                startActivity(intent);
                finish();
            }

    }

    public void farmPlace(View view) {
        // INVISIBLE keeps the lists' layout space while the panel rebuilds. The closing branch
        // below switches them to GONE.
        materialRecycler.setVisibility(View.INVISIBLE);
        cityRecycler.setVisibility(View.INVISIBLE);
        if (pageIndex == 4 && deleteIcon.isSelected()) {
            headerTitle.setText(cityName);
            // Restores the second-level name that choosePlaceFast moved into defaultCity. This
            // also writes it back into the cityName2 field.
            if (TextUtils.isEmpty(cityName2)) {
                cityName2 = defaultCity;
            }
            cityText2.setText(cityName2);
            areaText2.setText(areaName);
            deleteIcon.setSelected(false);
            filterLayout.setVisibility(View.GONE);
            llServiceExtra.setVisibility(View.GONE);
            materialRecycler.setVisibility(View.GONE);
            cityRecycler.setVisibility(View.GONE);
            return;
        }
            pageIndex = 4;
            setupPlaceChooser();
            allText.setTextColor(Color.parseColor("#999999"));
            contentText.setTextColor(Color.parseColor("#999999"));
            cropText.setTextColor(Color.parseColor("#999999"));
            placeText.setTextColor(Color.parseColor("#333333"));
            areaUnitText.setTextColor(Color.parseColor("#999999"));

            backIcon.setSelected(false);
            clearIcon.setSelected(false);
            deleteIcon.setSelected(true);
            editIcon.setSelected(false);

            filterLayout.setVisibility(View.VISIBLE);
            // The extra service row is shown only once a first-level city has been chosen.
            if (!TextUtils.isEmpty(cityName)) {
                llServiceExtra.setVisibility(View.VISIBLE);
            } else {
                llServiceExtra.setVisibility(View.GONE);
            }

            chooseLayout.setVisibility(View.GONE);
            // areaFormatter is shown only on the place tab.
            areaFormatter.setVisibility(View.VISIBLE);
    }
}
