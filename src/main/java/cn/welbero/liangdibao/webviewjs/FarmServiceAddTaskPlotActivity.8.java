package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.content.Intent;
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
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChoosePeopleAdapter;
import com.amap.api.maps.model.Polygon;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.api.ApiService;
import app.helper.WeChatShare;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

	public boolean allGroupsChosen = false;
	public String chooseAddress ;
	public String chooseName;
	public  String chooseMode2;
	public String plotName,plotName2;
	public DecimalFormat areaFormat = new DecimalFormat("0.00");
	public Context context=this;
	public String editPlotId;
	public String farmGroupId = "";
	public  String selectedDistrictName;
	public String regionName;
	public MMKV kvStore;

	public final void saveNewPlot(String ids,String selectedRegionId,String selectedDistrictName,String selectedProvinceName, String cityName, String taskName1, String startTime, String endTime,String taskDesc) {
		ApiService apiService = RetrofitFactory.createRetrofit("https://maps.example",true).create(ApiService.class);
		Call<ApiFarmMapSave> call = apiService.setTaskInfo(this.plotName,"", ids, selectedRegionId, selectedDistrictName,selectedProvinceName,cityName,taskName1,startTime,endTime,"",taskDesc,"","","","","","");
		call.enqueue(new Callback<ApiFarmMapSave>() {
			@Override
			public void onResponse(Call<ApiFarmMapSave> call, final Response<ApiFarmMapSave> response) {
				ApiFarmMapSave baseBean = response.body();

				// A body code of 1 means saved. It leads to the task list with list_jump "jsWeb"
				// and closes this screen; any other code is reported as already saved.
				if (baseBean.code == 1) {
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存成功！！！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(FarmServiceAddTaskPlotActivity.this), FarmServiceTaskListActivity.class);
					intent.putExtra("list_jump","jsWeb");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
				Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final void saveShare(String taskStatus,String ids,final ApiSaveShare.DataBean data,final String path) {

		final DialogHelper dialogHelper = new DialogHelper(context);
		// 分享弹窗的布局、动画样式、居中显示
		View view = dialogHelper.showMessageDialog(2131493294,
				2131886873, Gravity.CENTER, 2131820881,false);

		TextView copy_share_link=(TextView) view.findViewById(R.id.copy_share_link);
		TextView wechat=(TextView) view.findViewById(R.id.wechat);
		View cancel=view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
			}
		});

		copy_share_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
				// The share dialog is dismissed before the chosen action runs, in both the
				// copy-link and WeChat branches.
				sharePlot(FarmServiceAddTaskPlotActivity.this, taskStatus, ids);
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismissDialog();
				// Glide's submit().get() blocks until the image is loaded, so it runs in
				// doInBackground off the main thread. The image is requested at 360x480 and passed
				// to compressBitmap with 50.
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					public Bitmap doInBackground(Void... voids) {
						Bitmap originalBitmap = null;
						try {
							String TruePath = "https://maps.example/" + data.getBitmap();
							originalBitmap = Glide.with(getContext(FarmServiceAddTaskPlotActivity.this))
									.asBitmap()
									.load(TruePath)
									.submit(360, 480)
									.get();
							originalBitmap = compressBitmap(originalBitmap, 50);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return originalBitmap;
					}

					@Override
					public void onPostExecute(Bitmap bitmap) {
						recordEvent("SHARE_EVENT", "MapPage");
						recordAction("MAP_SHARE");
						String title = data.getTitle();
						String description = data.getContent();
						WeChatShare.shareWebpage(getContext(FarmServiceAddTaskPlotActivity.this), "YOUR_WECHAT_APP_ID", path, title, description, bitmap);
					}
				}.execute();
			}
		});
	}

	public final void updatePlot(String editPlotId,String ids,String selectedRegionId,String selectedDistrictName,String selectedProvinceName, String cityName, String taskName1, String startTime, String endTime,String taskDesc) {

		ApiService apiService = RetrofitFactory.createRetrofit("https://maps.example",true).create(ApiService.class);
		Call<ApiFarmMapSave> call = apiService.setTaskInfo(this.plotName,editPlotId, ids, selectedRegionId, selectedDistrictName,selectedProvinceName,cityName,taskName1,startTime,endTime,"",taskDesc,"","","","","","");
		call.enqueue(new Callback<ApiFarmMapSave>() {
			@Override
			public void onResponse(Call<ApiFarmMapSave> call, final Response<ApiFarmMapSave> response) {
				ApiFarmMapSave baseBean = response.body();

				// Same rule as saveNewPlot: code 1 leads to the task list and finishes, any other
				// code only shows a toast.
				if (baseBean.code == 1) {
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "修改并保存成功！！！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(FarmServiceAddTaskPlotActivity.this), FarmServiceTaskListActivity.class);
					intent.putExtra("list_jump","jsWeb");
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(FarmServiceAddTaskPlotActivity.this, "已经保存过了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ApiFarmMapSave> call, Throwable t) {
				//保存失败
				Toast.makeText(FarmServiceAddTaskPlotActivity.this, "保存失败！！！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public LinearLayout cityPanel;
	public ImageView farmIconView;
	public TextView allTabText;
	public TextView descText;
	public ImageView cropIcon;
	public TextView cropTabText;
	public ImageView placeIcon;
	public TextView placeTabText;
	public ImageView fourthPhotoView;
	public TextView endText;
	public TextView cityValueText;
	public RelativeLayout datePickerLayout;
	public DatePicker datePicker;
	public RadioButton allGroupsRadio;
	public EditText searchEditText;
	public String machineIds;
	public LinearLayout filterPanel;
	public MyFarmChooseGroupAdapter groupAdapter;
	public MyFarmChoosePlaceAdapter placeAdapter;
	public MyFarmChooseAdapter adapter;
	public MyFarmServiceTaskChoosePeopleAdapter choosePeopleAdapter;
	public RecyclerView cityRecycler;
	public RecyclerView cityList;
	public TextView cityLabelText;
	public ImageView headerImage;
	public TextView districtValueText;
	public TextView infoText;
	public TextView areaNameText;
	public LinearLayout chooseFarmLayout;
	public LinearLayout groupLayout;
	public TextView machineCountText;
	public TextView cityText;
	public TextView areaText3;
	public String chooseCrop;
	public RecyclerView recyclerView;
	public LinearLayout machineListLayout;
	public String areaCode2;
	public List<Polygon> polygons = new ArrayList<>();
	public List<ApiGetMapFarms.DataBean> farmBeans = new ArrayList<>();
	public int chooseMode = 1;
	public List<ApiMyFarmChoose> allFarmChooseList = new ArrayList<>();
	public List<ApiMyFarmChoose> chosenFarms = new ArrayList<>();
	public List<ApiMyFarmChoose> personChoices = new ArrayList<>();
	public List<ApiGetFarmGroupList.DataBean> allGroups = new ArrayList<>();
	public List<ApiMyFarmChoose> pendingFarms = new ArrayList<>();
	public List<ApiMyFarmChoose> checkedFarms = new ArrayList<>();
	public List<ApiGetFarmGroupList.DataBean> selectedGroups = new ArrayList<>();
	public String areaCode = "";
	public String areaName = "";
	public String areaName2 = "";
	public String cityName = "";
	public String countyName = "";
	public String cityCode = "";
	public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
	public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
	public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
	public List<ApiFarmPlaceArea> chinaAreas = new ArrayList<>();
	public String oldCity = "";
	public List<ApiTaskInfo.DataDataBean.FarmDataDataBean> taskFarms = new ArrayList<>();

	/**
	 * Confirms the place choice: the tab shows the city name, or "位置" if there is none, and
	 * chooseAddress becomes areaCode, areaName and areaName2 joined with no separator.
	 */
	public void choosePlaceFast(View view) {

		if (TextUtils.isEmpty(cityName)) {
			placeTabText.setText("位置");
		} else {
			placeTabText.setText(cityName);
		}
		areaCode = machineCountText.getText().toString();
		areaName = cityText.getText().toString();
		areaName2 = areaText3.getText().toString();

		if(!TextUtils.isEmpty(areaName)){
			// A name containing 城区 or 郊县 is moved into areaCode2 and cleared from areaName, so it
			// stays out of chooseAddress. farmPlace puts it back into cityText when the panel is
			// reopened.
			if(areaName.contains("城区")||areaName.contains("郊县")){
				areaCode2 = areaName;
				areaName = "";
			}
		}

		chooseAddress = areaCode+areaName+areaName2;

		placeIcon.setSelected(false);
		filterPanel.setVisibility(View.GONE);
		loadMapFarms();
	}

	public void choosePlaceReset(View view) {
		placeTabText.setText("位置");
		machineCountText.setText("");
		cityText.setText("");
		areaText3.setText("");
		cityName = "";
		countyName = "";
		cityCode = "";
		areaCode = "";
		areaName = "";
		areaName2 = "";
		// Every province entry is unselected and the adapter is refreshed so no highlight is left
		// after the reset.
		for(int i=0;i<provinceAreas.size();i++){
			provinceAreas.get(i).isSelect = false;
		}
		placeAdapter.notifyDataSetChanged();
		// INVISIBLE rather than GONE keeps the space of these lists in the layout.
		cityRecycler.setVisibility(View.INVISIBLE);
		cityList.setVisibility(View.INVISIBLE);
	}

	/**
	 * The comma-joined ids of the chosen farms go back to the caller as "farm_ids" with RESULT_OK.
	 * With no chosen farm a toast is shown and the screen stays open.
	 */
	public void choosePlotClick(View view) {
		StringBuilder ids = new StringBuilder();
		for(int i=0;i<farmBeans.size();i++){
			if(farmBeans.get(i).isChoose()){
				ids.append(farmBeans.get(i).getId()).append(",");
			}
		}

		String farmIds="";
		if(ids.length()>0){
			farmIds=ids.substring(0,ids.length()-1).toString();
		}

		if (TextUtils.isEmpty(farmIds)) {
			Toast.makeText(this, "请选择选择地块！", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent=new Intent(this,FarmServiceAddTaskActivity.class);
		intent.putExtra("farm_ids",farmIds);
		setResult(RESULT_OK,intent);
		finish();
	}

	public void endDateClick(View view) {
		// The city panel is hidden first so it does not stay open under the date picker. The
		// picker itself toggles between shown and hidden.
		if(cityPanel.getVisibility()==View.VISIBLE){
			cityPanel.setVisibility(View.GONE);
		}
		if(datePickerLayout.getVisibility()==View.VISIBLE){
			datePickerLayout.setVisibility(View.GONE);
		}else{
			datePickerLayout.setVisibility(View.VISIBLE);
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker is reset to today's date on every open. monthOfYear is zero-based, hence the
		// +1, and nothing is zero-padded: the first month on day 5 shows as "-1-5".
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 日期选择器的值发生变化时的回调
				getDateText(FarmServiceAddTaskPlotActivity.this).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				getDateLayout(FarmServiceAddTaskPlotActivity.this).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * chooseMode 1 is the "all" tab. This resets every filter, selection flag, tab color and panel
	 * before reloading the farms.
	 */
	public void farmAll(View view) {
		chooseMode = 1;
		allGroupsChosen = false;
		pendingFarms.clear();
		checkedFarms.clear();

		chinaAreas.clear();
		provinceAreas.clear();
		cityAreas.clear();
		districtAreas.clear();
		areaCode = "";
		areaName = "";
		areaName2 = "";

		machineCountText.setText("");
		cityText.setText("");
		areaText3.setText("");

		descText.setText("模式");
		cropTabText.setText("作物");
		placeTabText.setText("位置");

		selectedGroups.clear();

		machineListLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);

		for (int i = 0; i < allFarmChooseList.size(); i++) {
			allFarmChooseList.get(i).isChoose = false;
		}
		for (int i = 0; i < chosenFarms.size(); i++) {
			chosenFarms.get(i).isChoose = false;
		}
		for (int i = 0; i < personChoices.size(); i++) {
			personChoices.get(i).isChoose = false;
		}
		for (int i = 0; i < allGroups.size(); i++) {
			allGroups.get(i).isChoose = false;
		}
		// The adapters may still be null if their lists were never shown, so they are refreshed
		// only when present.
		if (adapter != null) adapter.notifyDataSetChanged();
		if (groupAdapter != null) groupAdapter.notifyDataSetChanged();


		// The active tab text is #333333 and the others are #999999. Each tab handler sets all
		// five colors so that only one tab appears active.
		allTabText.setTextColor(Color.parseColor("#333333"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);
		filterPanel.setVisibility(View.GONE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

		chooseMode2 = "";
		oldCity = "";
		chooseCrop = "";
		chooseAddress = "";
		chooseName = "";
		farmGroupId = "";
		// An all-empty filter is written under "filter_choose" so the stored filter is cleared
		// along with the on-screen state, before the farms are reloaded.
		ApiFarmFilterChoose apiFarmFilterChoose = new ApiFarmFilterChoose();
		apiFarmFilterChoose.aModeName = "";
		apiFarmFilterChoose.aModeId = "";
		apiFarmFilterChoose.aCropName = "";
		apiFarmFilterChoose.aCropId = "";
		apiFarmFilterChoose.aPlaceProvince = "";
		apiFarmFilterChoose.aPlaceCity = "";
		apiFarmFilterChoose.aPlaceArea = "";
		apiFarmFilterChoose.aPlaceAddress = "";
		apiFarmFilterChoose.aGroupId = "";
		apiFarmFilterChoose.aSearchName = "";
		apiFarmFilterChoose.aPlaceOldCity = "";
		String json = new Gson().toJson(apiFarmFilterChoose);
		kvStore.encode("filter_choose", json);

		loadMapFarms();

	}

	/**
	 * chooseMode 3 is the crop tab. Tapping it again while its icon is selected only collapses the
	 * filter panel.
	 */
	public void farmCrop(View view) {
		if (chooseMode == 3 && cropIcon.isSelected()) {
			cropIcon.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 3;

		machineListLayout.setVisibility(View.GONE);
		showFarmChoices(chosenFarms, chooseMode);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#333333"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(true);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * chooseMode 5 is the group tab. A repeated tap while it is selected only collapses the panel.
	 */
	public void farmGroup(View view) {
		if (chooseMode == 5 && fourthPhotoView.isSelected()) {
			fourthPhotoView.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 5;

		machineListLayout.setVisibility(View.GONE);

		// The first time the group tab opens with nothing selected, every group is preselected.
		// allGroupsChosen stops this from happening again after the user clears all groups;
		// farmAll resets the flag.
		if (!allGroupsChosen&&selectedGroups.size()==0) {
			for (ApiGetFarmGroupList.DataBean group : allGroups) {
				group.isChoose = true;
			}
			allGroupsChosen = true; // 标记为已执行
			selectedGroups.addAll(allGroups); // 自动添加到选中列表
		}
		// The "all" radio is checked only when the selected count equals the total, so with both
		// lists empty it is also checked.
		if (selectedGroups.size() == allGroups.size()) {
			allGroupsRadio.setChecked(true);
		} else {
			allGroupsRadio.setChecked(false);
		}
		// 刷新列表
		showFarmGroups(allGroups);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#333333"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(true);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.VISIBLE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * chooseMode 2 is the mode tab. A repeated tap while it is selected only collapses the panel.
	 */
	public void farmMode(View view) {
		if (chooseMode == 2 && farmIconView.isSelected()) {
			farmIconView.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			return;
		}
		chooseMode = 2;

		machineListLayout.setVisibility(View.GONE);
		showFarmChoices(allFarmChooseList, chooseMode);

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#333333"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#999999"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(true);
		cropIcon.setSelected(false);
		placeIcon.setSelected(false);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		cityRecycler.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.GONE);

	}

	/**
	 * chooseMode 4 is the place tab. A repeated tap restores the last confirmed place texts into
	 * the fields and then collapses everything.
	 */
	public void farmPlace(View view) {
		cityRecycler.setVisibility(View.INVISIBLE);
		cityList.setVisibility(View.INVISIBLE);

		if (chooseMode == 4 && placeIcon.isSelected()) {
			//再次点击时恢复之前的位置选择
			machineCountText.setText(areaCode);

			// Restores a 城区/郊县 name that choosePlaceFast moved into areaCode2. Without this,
			// cityText would come back empty.
			if(TextUtils.isEmpty(areaName)){
				areaName = areaCode2;
			}
			cityText.setText(areaName);
			areaText3.setText(areaName2);

			//然后在收起
			placeIcon.setSelected(false);
			filterPanel.setVisibility(View.GONE);
			machineListLayout.setVisibility(View.GONE);
			cityRecycler.setVisibility(View.GONE);
			cityList.setVisibility(View.GONE);
			return;
		}
		chooseMode = 4;

		setupPlaceList();

		allTabText.setTextColor(Color.parseColor("#999999"));
		descText.setTextColor(Color.parseColor("#999999"));
		cropTabText.setTextColor(Color.parseColor("#999999"));
		placeTabText.setTextColor(Color.parseColor("#333333"));
		endText.setTextColor(Color.parseColor("#999999"));

		farmIconView.setSelected(false);
		cropIcon.setSelected(false);
		placeIcon.setSelected(true);
		fourthPhotoView.setSelected(false);

		filterPanel.setVisibility(View.VISIBLE);

		// The machine list is shown only once an area code has been chosen.
		if (!TextUtils.isEmpty(areaCode)) {
			machineListLayout.setVisibility(View.VISIBLE);
		} else {
			machineListLayout.setVisibility(View.GONE);
		}

		groupLayout.setVisibility(View.GONE);
		chooseFarmLayout.setVisibility(View.VISIBLE);

	}

	public void farmSave(View view) {

		try {
			String startTime = cityValueText.getText().toString().trim();
			String endTime = districtValueText.getText().toString().trim();

			String taskName = searchEditText.getText().toString().trim();
			String taskDesc = cityLabelText.getText().toString().trim();
			String bz = areaNameText.getText().toString().trim();
			SimpleDateFormat format2 =   new SimpleDateFormat( "yyyy-MM-dd" , Locale.getDefault());
			// 将字符串转换为日期对象
			Date startDate = format2.parse(taskDesc);
			Date endDate = format2.parse(endTime);

			// 使用compareTo方法比较两个日期
			int comparisonResult = startDate.compareTo(endDate);

			// Saving goes ahead only when the first parsed date is strictly earlier than the
			// second; an equal or later date shows a toast and sends nothing.
			if (comparisonResult < 0) { // 由于返回值是-1，所以这里检查结果是否小于0

				// The ids of all chosen farms are joined with commas and the trailing comma is
				// trimmed. For example, chosen farms 12 and 40 give "12,40". No chosen farm gives
				// an empty string and stops the save.
				StringBuilder ids = new StringBuilder();
				for(int i=0;i<farmBeans.size();i++){
					if(farmBeans.get(i).isChoose()){
						ids.append(farmBeans.get(i).getId()).append(",");
					}
				}

				String farmIds="";
				if(ids.length()>0){
					farmIds=ids.substring(0,ids.length()-1).toString();
				}


				if (TextUtils.isEmpty(farmIds)) {
					Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
					return;
				}

				// An empty editPlotId means a new task. Otherwise the existing task is updated
				// through the same setTaskInfo call, with editPlotId as the second argument.
				if(TextUtils.isEmpty(editPlotId)){
					saveNewPlot(farmIds,regionName,selectedDistrictName,plotName2,startTime,taskName,taskDesc,endTime,bz);
				}else{
					updatePlot(editPlotId,farmIds,regionName, selectedDistrictName,plotName2,startTime,taskName,taskDesc,endTime,bz);
				}

			} else if (comparisonResult > 0) {
				Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("ERROR:",e.toString());
		}

	}
}
