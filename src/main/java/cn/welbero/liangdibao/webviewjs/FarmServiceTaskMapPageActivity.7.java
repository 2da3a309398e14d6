package cn.welbero.liangdibao.webviewjs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import cn.welbero.liangdibao.util.ApiTaskInfo;
import com.amap.api.maps.model.Polygon;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import app.core.common.api.FarmApiService;
import app.core.common.dialog.BottomDialog;
import app.core.common.util.RetrofitHelper;
import app.core.common.util.WeChatShareUtil;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceTaskMapPageActivity extends AppCompatActivity {

    public String searchKeyword = "";
    public List<Polygon> polygons = new ArrayList();
    /**
     * Two fixed decimals, so 3.456 formats as "3.46" and 2 as "2.00".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public int mapPadding = 36;
    public List<ApiGetMapFarms.DataBean> mapFarms = new ArrayList();
    public SharedPreferences.Editor prefsEditor;
    public int filterType = 1;
    public String cropIds;
    public String groupIds;
    public String cityCode = "";
    public String areaCode = "";
    public List<ApiFarmPlaceArea> cityList = new ArrayList();
    public List<ApiFarmPlaceArea> selectedPlaceList = new ArrayList();
    public List<ApiTaskInfo.DataDataBean.MachineDataDataBean> machineList = new ArrayList();
    public List<ApiMyFarmChoose> cropList = new ArrayList();
    public List<ApiMyFarmChoose> typeList = new ArrayList();
    public List<ApiGetFarmGroupList.DataBean> groupList = new ArrayList();
    public List<ApiMyFarmChoose> selectedModes = new ArrayList();
    public List<ApiMyFarmChoose> selectedCrops = new ArrayList();
    public EditText remarkEdit;
    public ImageView modeArrow;
    public RecyclerView areaRecycler;
    public RecyclerView streetRecycler;
    public LinearLayout cityAreaLayout;
    public RecyclerView cityRecycler;
    public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList();
    public RadioButton groupAllRadio;
    public String placeCode = "";
    public boolean groupListInitialized = false;
    public LinearLayout startDateLayout;
    public TextView placeTabText;
    public MyFarmChooseGroupAdapter groupAdapter;
    public TextView groupTabText;
    public MyFarmChooseAdapter chooseAdapter;
    public ImageView groupArrow;
    public LinearLayout filterPanel;
    public ImageView placeArrow;
    public TextView areaText;
    public TextView cityText;
    public TextView provinceText;
    public TextView cropTabText;
    public ImageView cropArrow;
    public TextView modeTabText;
    public TextView allTabText;
    public DatePicker endDatePicker;
    public LinearLayout dateLayout;
    public String taskId;
    public String placeLabel = "";
    public String areaName = "";
    public TextView taskNameText;
    public LinearLayout placeLayout;
    public TextView priceText;
    public List<ApiMyFarmChoose> modeList = new ArrayList();

    /**
     * Opening the end-date picker always hides the start-date layout first, so only one date panel
     * shows at a time.
     */
    public void endDateClick(View view) {
        if (this.startDateLayout.getVisibility() == 0) {
            this.startDateLayout.setVisibility(8);
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so each tap toggles the picker.
        if (this.endDatePickerLayout.getVisibility() == 0) {
            this.endDatePickerLayout.setVisibility(8);
        } else {
            this.endDatePickerLayout.setVisibility(0);
        }
        // Calendar fields 1, 2 and 5 are year, month and day of month. The picker is reset to
        // today on every open.
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(1);
        int i2 = calendar.get(2);
        int i3 = calendar.get(5);
        this.endDatePicker.init(i, i2, i3, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
                // DatePicker months are zero-based, so month index 2 is shown as 3.
                FarmServiceTaskMapPageActivity.getEndDateTextOf(FarmServiceTaskMapPageActivity.this).setText(i + "-" + (i2 + 1) + "-" + i3);
                FarmServiceTaskMapPageActivity.getEndDateLayoutOf(FarmServiceTaskMapPageActivity.this).setVisibility(8);
            }
        });
    }

    public Context context = this;
    public String apiToken;
    public String placeAddress;

    /**
     * filterType 4 is the place filter. Tapping it while its panel is open closes the panel and
     * restores the last applied province, city and area text.
     */
    public void farmPlace(View view) {
        // 4 is View.INVISIBLE, so the lists keep their layout space while hidden.
        this.cityRecycler.setVisibility(4);
        this.areaRecycler.setVisibility(4);
        if (this.filterType == 4 && this.placeArrow.isSelected()) {
            this.provinceText.setText(this.provinceName);
            // choosePlaceFast clears cityName for district-style names and keeps them in
            // oldCityName, so the label is restored from there.
            if (TextUtils.isEmpty(this.cityName)) {
                this.cityName = this.oldCityName;
            }
            this.cityText.setText(this.cityName);
            this.areaText.setText(this.areaName);
            this.placeArrow.setSelected(false);
            this.filterPanel.setVisibility(8);
            this.cityAreaLayout.setVisibility(8);
            this.cityRecycler.setVisibility(8);
            this.areaRecycler.setVisibility(8);
            return;
        }
        this.filterType = 4;
        showPlaceChoose();
        this.allTabText.setTextColor(Color.parseColor("#999999"));
        this.modeTabText.setTextColor(Color.parseColor("#999999"));
        this.cropTabText.setTextColor(Color.parseColor("#999999"));
        this.placeTabText.setTextColor(Color.parseColor("#333333"));
        this.groupTabText.setTextColor(Color.parseColor("#999999"));
        this.modeArrow.setSelected(false);
        this.cropArrow.setSelected(false);
        this.placeArrow.setSelected(true);
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(0);
        // The city/area row only appears once a province has been applied.
        if (!TextUtils.isEmpty(this.provinceName)) {
            this.cityAreaLayout.setVisibility(0);
        } else {
            this.cityAreaLayout.setVisibility(8);
        }
        this.groupLayout.setVisibility(8);
        this.placeLayout.setVisibility(0);
    }

    public List<ApiFarmPlaceArea> provinceList = new ArrayList();

    public void farmSave(View view) {
        try {
            String string = this.taskNameText.getText().toString().trim();
            String string2 = this.remarkEdit.getText().toString().trim();
            String string3 = this.startDateText.getText().toString().trim();
            String string4 = this.endDateText.getText().toString().trim();
            String string5 = this.priceText.getText().toString().trim();
            // The picker writes unpadded text such as "2024-3-5". It still parses because
            // SimpleDateFormat ignores field width when parsing numeric fields separated by "-".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Equal dates give 0 and are rejected below, so a start date strictly before the end
            // date is required. Text that does not parse throws, so nothing is sent and the error
            // is only logged.
            int i = simpleDateFormat.parse(string3).compareTo(simpleDateFormat.parse(string4));
            if (i < 0) {
                StringBuilder sb = new StringBuilder();
                // Ids of chosen farms are joined with a trailing comma that is trimmed below. For
                // example, chosen ids 12 and 15 give "12,15," and then "12,15".
                for (int i2 = 0; i2 < mapFarms.size(); i2++) {
                    if (mapFarms.get(i2).isChoose()) {
                        sb.append(mapFarms.get(i2).getId());
                        sb.append(",");
                    }
                }
                String ids;
                if (sb.length() > 0) {
                    ids = sb.substring(0, sb.length() - 1).toString();
                } else {
                    ids = "";
                }
                // With no farm chosen, nothing is saved and only a toast is shown.
                if (TextUtils.isEmpty(ids)) {
                    Toast.makeText(this, "请选择地块！！", 0).show();
                } else if (TextUtils.isEmpty(taskId)) {
                    saveNewFarmMap(ids, this.serviceType, this.serviceCrop, this.serviceArea, string, string2, string3, string4, string5);
                } else {
                    updateFarmMap(taskId, ids, this.serviceType, this.serviceCrop, this.serviceArea, string, string2, string3, string4, string5);
                }
            } else if (i > 0) {
                Toast.makeText(this, "开始时间不能晚于结束时间！！", 0).show();
            } else {
                Toast.makeText(this, "开始时间不能等于结束时间！！", 0).show();
            }
        } catch (Exception e) {
            Log.e("ERROR:", e.toString());
        }
    }

    public String pageType;

    public void choosePlaceFast(View view) {
        if (TextUtils.isEmpty(this.placeLabel)) {
            this.placeTabText.setText("位置");
        } else {
            this.placeTabText.setText(this.placeLabel);
        }
        // The applied place is read from the labels. Tapping the tab again restores these values.
        this.provinceName = this.provinceText.getText().toString();
        this.cityName = this.cityText.getText().toString();
        this.areaName = this.areaText.getText().toString();
        // 城区/郊县 不作为城市名，单独保存
        if (!(TextUtils.isEmpty(this.cityName) || (!this.cityName.contains("城区") && !this.cityName.contains("郊县")))) {
            this.oldCityName = this.cityName;
            this.cityName = "";
        }
        // With the city cleared above, the address is just province plus area.
        this.placeAddress = this.provinceName + this.cityName + this.areaName;
        this.placeArrow.setSelected(false);
        this.filterPanel.setVisibility(8);
        // Applying the place closes the panel and reloads the map farms with the new address.
        loadMapFarms();
    }

    public String serviceCrop;

    public void choosePlaceReset(View view) {
        this.placeTabText.setText("位置");
        this.provinceText.setText("");
        this.cityText.setText("");
        this.areaText.setText("");
        // Reset clears the selection and codes but does not reload the map. The user must still
        // apply.
        this.placeLabel = this.cityCode = this.areaCode = this.provinceName = this.cityName = this.areaName = "";
        // Every province is unselected so the adapter redraws with no highlight.
        for (int i = 0; i < this.provinceList.size(); i++) {
            this.provinceList.get(i).isSelect = false;
        }
        this.placeAdapter.notifyDataSetChanged();
        this.cityRecycler.setVisibility(4);
        this.areaRecycler.setVisibility(4);
    }

    public TextView endDateText;
    public String serviceArea;
    public String serviceType;
    public RelativeLayout endDatePickerLayout;

    public final void saveNewFarmMap(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9) {
        // Arguments are positional. The second slot is the task id, left empty here for a new
        // task, and the price goes after one empty slot. Keep this order in step with
        // updateFarmMap.
        RetrofitHelper.getRetrofit("https://api.farm-service.example", true).create(FarmApiService.class).saveFarmTask(this.apiToken, "", str, str2, str3, str4, str5, str6, str7, str8, "", str9, "", "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable th) {
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存失败！！！", 0).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Only code 1 counts as saved. It opens the task list and closes this page. Any
                // other code shows the "already saved" toast and leaves the page open.
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存成功！！！", 0).show();
                    Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    FarmServiceTaskMapPageActivity.this.startActivity(intent);
                    FarmServiceTaskMapPageActivity.this.finish();
                    return;
                }
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "已经保存过了", 0).show();
            }
        });
    }

    public final void showShareDialog(final String str, final String str2, final ApiSaveShare.DataBean dataBean, final String str3) {
        final BottomDialog dialog = new BottomDialog(this.context);
        View dialogView = dialog.showDialog(R.layout.layout_share_dialog, R.style.DialogStyle, Gravity.CENTER, R.style.AVerticalDialog, false);
        TextView textView = dialogView.findViewById(R.id.pengyou);
        TextView textView2 = dialogView.findViewById(R.id.haoyou);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before sharing in each branch, so a share never leaves
                // it open.
                dialog.dismiss();
                FarmServiceTaskMapPageActivity.shareToMoments(FarmServiceTaskMapPageActivity.this, str, str2);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Glide's submit().get() blocks until the image loads, so it runs in
                // doInBackground instead of on the main thread.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... voidArr) {
                        Bitmap bitmap = null;
                        try {
                            // The image is requested at 360x480. On any load error the exception
                            // is swallowed and the bitmap stays null.
                            bitmap = Glide.with(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this)).asBitmap().load("https://api.farm-service.example/" + dataBean.getBitmap()).submit(360, 480).get();
                            bitmap = FarmServiceTaskMapPageActivity.compressBitmap(bitmap, 50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        FarmServiceTaskMapPageActivity.this.trackEvent("SHARE_EVENT", "MapPage");
                        FarmServiceTaskMapPageActivity.this.trackShare("MAP_SHARE");
                        WeChatShareUtil.shareWebPage(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), "YOUR_WECHAT_APP_ID", str3, dataBean.getTitle(), dataBean.getContent(), bitmap);
                    }
                }.execute(new Void[0]);
            }
        });
    }

    public MyFarmChoosePlaceAdapter placeAdapter;

    public void farmGroup(View view) {
        // filterType 5 is the group filter. A second tap while it is open only closes the panel.
        if (this.filterType != 5 || !this.groupArrow.isSelected()) {
            this.filterType = 5;
            this.cityAreaLayout.setVisibility(8);
            // On the first open with nothing selected, every group is preselected. The flag stops
            // this from happening again after the user deselects all. farmAll clears the flag.
            if (!this.groupListInitialized && this.selectedGroups.size() == 0) {
                for (int i = 0; i < this.groupList.size(); i++) {
                    this.groupList.get(i).isChoose = true;
                }
                this.groupListInitialized = true;
                this.selectedGroups.addAll(this.groupList);
            }
            // "All" is checked only when the selected count equals the full list size.
            if (this.selectedGroups.size() == this.groupList.size()) {
                this.groupAllRadio.setChecked(true);
            } else {
                this.groupAllRadio.setChecked(false);
            }
            showGroupChoose(this.groupList);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#999999"));
            this.cropTabText.setTextColor(Color.parseColor("#999999"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#333333"));
            this.modeArrow.setSelected(false);
            this.cropArrow.setSelected(false);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(true);
            this.filterPanel.setVisibility(0);
            this.groupLayout.setVisibility(0);
            this.cityRecycler.setVisibility(8);
            this.areaRecycler.setVisibility(8);
            this.placeLayout.setVisibility(8);
            return;
        }
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(8);
    }

    /**
     * filterType 1 means no filter. Every selection, place list and label is reset before the map
     * reloads.
     */
    public void farmAll(View view) {
        this.filterType = 1;
        this.groupListInitialized = false;
        this.selectedModes.clear();
        this.selectedCrops.clear();
        this.selectedPlaceList.clear();
        this.provinceList.clear();
        this.cityList.clear();
        this.districtList.clear();
        this.provinceName = this.cityName = this.areaName = "";
        this.provinceText.setText("");
        this.cityText.setText("");
        this.areaText.setText("");
        this.modeTabText.setText("模式");
        this.cropTabText.setText("作物");
        this.placeTabText.setText("位置");
        this.selectedGroups.clear();
        this.cityAreaLayout.setVisibility(8);
        this.streetRecycler.setVisibility(8);
        for (int i = 0; i < this.modeList.size(); i++) {
            this.modeList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.cropList.size(); i++) {
            this.cropList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.typeList.size(); i++) {
            this.typeList.get(i).isChoose = false;
        }
        for (int i = 0; i < this.groupList.size(); i++) {
            this.groupList.get(i).isChoose = false;
        }
        // Either adapter may be null here, and then its refresh is skipped.
        MyFarmChooseAdapter myFarmChooseAdapter = this.chooseAdapter;
        if (myFarmChooseAdapter != null) {
            myFarmChooseAdapter.notifyDataSetChanged();
        }
        MyFarmChooseGroupAdapter myFarmChooseGroupAdapter = this.groupAdapter;
        if (myFarmChooseGroupAdapter != null) {
            myFarmChooseGroupAdapter.notifyDataSetChanged();
        }
        // #333333 marks the active tab and #999999 the inactive ones. Every tab handler keeps
        // exactly one tab dark.
        this.allTabText.setTextColor(Color.parseColor("#333333"));
        this.modeTabText.setTextColor(Color.parseColor("#999999"));
        this.cropTabText.setTextColor(Color.parseColor("#999999"));
        this.placeTabText.setTextColor(Color.parseColor("#999999"));
        this.groupTabText.setTextColor(Color.parseColor("#999999"));
        this.modeArrow.setSelected(false);
        this.cropArrow.setSelected(false);
        this.placeArrow.setSelected(false);
        this.groupArrow.setSelected(false);
        this.filterPanel.setVisibility(8);
        this.groupLayout.setVisibility(8);
        this.cityRecycler.setVisibility(8);
        this.areaRecycler.setVisibility(8);
        this.placeLayout.setVisibility(8);
        this.modeId = "";
        this.placeCode = "";
        this.cropIds = "";
        this.placeAddress = "";
        this.groupIds = "";
        this.searchKeyword = "";

        // 清空筛选内容
        ApiFarmFilterChoose filterBean = new ApiFarmFilterChoose();
        filterBean.aModeName = "";
        filterBean.aModeId = "";
        filterBean.aCropName = "";
        filterBean.aCropId = "";
        filterBean.aPlaceProvince = "";
        filterBean.aPlaceCity = "";
        filterBean.aPlaceArea = "";
        filterBean.aPlaceAddress = "";
        filterBean.aGroupId = "";
        filterBean.aSearchName = "";
        filterBean.aPlaceOldCity = "";
        // The emptied filter is saved under "filter_choose". commit() writes synchronously, before
        // the reload below.
        prefsEditor.putString("filter_choose", new Gson().toJson(filterBean));
        prefsEditor.commit();

        loadMapFarms();
    }

    public final void updateFarmMap(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10) {
        // Same call and argument order as saveNewFarmMap, except the task id fills the second slot
        // so the existing task is updated.
        RetrofitHelper.getRetrofit("https://api.farm-service.example", true).create(FarmApiService.class).saveFarmTask(this.apiToken, str, str2, str3, str4, str5, str6, str7, str8, str9, "", str10, "", "", "", "", "", "").enqueue(new Callback<ApiFarmMapSave>() {
            @Override
            public void onFailure(Call<ApiFarmMapSave> call, Throwable th) {
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "保存失败！！！", 0).show();
            }

            @Override
            public void onResponse(Call<ApiFarmMapSave> call, Response<ApiFarmMapSave> response) {
                // Only code 1 counts as updated. Any other code leaves the page open.
                if (response.body().code == 1) {
                    Toast.makeText(FarmServiceTaskMapPageActivity.this, "修改并保存成功！！！", 0).show();
                    Intent intent = new Intent(FarmServiceTaskMapPageActivity.getContextOf(FarmServiceTaskMapPageActivity.this), FarmServiceTaskListActivity.class);
                    intent.putExtra("list_jump", "jsWeb");
                    FarmServiceTaskMapPageActivity.this.startActivity(intent);
                    FarmServiceTaskMapPageActivity.this.finish();
                    return;
                }
                Toast.makeText(FarmServiceTaskMapPageActivity.this, "已经保存过了", 0).show();
            }
        });
    }

    public void farmCrop(View view) {
        // filterType 3 is the crop filter. A second tap while it is open only closes the panel.
        if (this.filterType != 3 || !this.cropArrow.isSelected()) {
            this.filterType = 3;
            this.cityAreaLayout.setVisibility(8);
            showFarmChoose(this.cropList, this.filterType);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#999999"));
            this.cropTabText.setTextColor(Color.parseColor("#333333"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#999999"));
            this.modeArrow.setSelected(false);
            this.cropArrow.setSelected(true);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(false);
            this.filterPanel.setVisibility(0);
            this.groupLayout.setVisibility(8);
            this.cityRecycler.setVisibility(8);
            this.areaRecycler.setVisibility(8);
            this.placeLayout.setVisibility(8);
            return;
        }
        this.cropArrow.setSelected(false);
        this.filterPanel.setVisibility(8);
    }

    public String extraInfo;
    public String modeId;

    public void farmMode(View view) {
        // filterType 2 is the mode filter. A second tap while it is open only closes the panel.
        if (this.filterType != 2 || !this.modeArrow.isSelected()) {
            this.filterType = 2;
            this.cityAreaLayout.setVisibility(8);
            showFarmChoose(this.modeList, this.filterType);
            this.allTabText.setTextColor(Color.parseColor("#999999"));
            this.modeTabText.setTextColor(Color.parseColor("#333333"));
            this.cropTabText.setTextColor(Color.parseColor("#999999"));
            this.placeTabText.setTextColor(Color.parseColor("#999999"));
            this.groupTabText.setTextColor(Color.parseColor("#999999"));
            this.modeArrow.setSelected(true);
            this.cropArrow.setSelected(false);
            this.placeArrow.setSelected(false);
            this.groupArrow.setSelected(false);
            this.filterPanel.setVisibility(0);
            this.groupLayout.setVisibility(8);
            this.cityRecycler.setVisibility(8);
            this.areaRecycler.setVisibility(8);
            this.placeLayout.setVisibility(8);
            return;
        }
        this.modeArrow.setSelected(false);
        this.filterPanel.setVisibility(8);
    }

    public String provinceName = "";
    public String cityName = "";

    public LinearLayout groupLayout;

    /**
     * Holds a city name that contains 城区 or 郊县. It is kept for display while cityName stays empty,
     * so the name is left out of placeAddress.
     */
    public String oldCityName;

    public List<ApiFarmPlaceArea> districtList = new ArrayList();

    public TextView startDateText;
}
