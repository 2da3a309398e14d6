package cn.welbero.liangdibao.webviewjs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseContentAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskChooseMaterialAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMachineAdapter;
import cn.welbero.liangdibao.webviewjs.adapter.MyFarmServiceTaskMultipleMaterialAdapter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import app.ui.DialogHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for picking plots, plus the work content, machines and materials of a farm service task.
 * Chosen ids are joined into comma-separated strings before saving.
 */
public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity
{
	public TextView areaText;
	public RecyclerView areaRecycler;
	public TextView areaText2;
	public LinearLayout bottomBar;
	public TextView areaView;
	public LinearLayout bottomLayout;
	public TextView bottomView;
	public ImageView dropIcon;
	public TextView extentText;
	public TextView customConfirmView;
	public TextView bottomLabel;
	public TextView materialLabel;
	public LinearLayoutManager horizontalLayoutManager;
	public TextView jobText;
	public TextView amountView;
	public RecyclerView listRecycler;
	public MyFarmServiceTaskChooseMachineAdapter machineAdapter;
	public LinearLayout contentLayout;
	public MyFarmServiceTaskChooseMaterialAdapter materialAdapter;
	public LinearLayout panelLayout;
	public MyFarmServiceTaskChooseContentAdapter contentAdapter;
	public LinearLayout optionLayout;
	public int selectedIndex;
	public TextView yieldText;
	public ImageView ivFieldIcon1;
	public DialogHelper farmHelper;
	public ImageView cacheStoreHolder;
	public TextView cityHint;
	public ImageView cityArrowIcon;
	public String userId;
	public EditText searchInput;
	public TextView bottomText;
	public TextView areaLabel;
	public MapView mapView;  // 地图
	public LinearLayout cityLayout;
	public RecyclerView memberRecycler;
	public TextView confirmPeopleButton;
	public String farmId2;
	public String dateText3;
	public String dateRange;
	public TextView addressText;
	public TextView endText;
	public String taskId;
	public TextView groupText;
	public TextView itemText;
	public TextView hintText;
	public TextView unitText;
	public TextView weightText;
	public String isNewTask;
	public List<LatLng> polygonPoints2 = new ArrayList<>();
	public int maxPhotoCount = 9;
	public int currentTab = 0;
	public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<>(); // 地块
	public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>(); // 机械
	public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>(); // 物料
	public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>(); // 作业内容
	public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();// 机械多选列表
	public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();// 物料多选列表
	public List<ApiTaskInfo.DataDataBean.MaterialDataDataBean> materialList2 = new ArrayList<>(); // 物料

	/**保存地块*/
	public void farmSave(View v)
	{
		// Any exception here ends up in the catch below and is only logged, with no message to the
		// user. That includes a date text that does not match yyyy-MM-dd.
		try {
			String farmName = cityHint.getText().toString().trim();
			String farmArea = searchInput.getText().toString().trim();
			String startDate = bottomText.getText().toString().trim();//开始时间
			String endDate = areaLabel.getText().toString().trim();//结束时间
			String address = addressText.getText().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date start = sdf.parse(startDate);
			Date end = sdf.parse(endDate);
			// The start date must be strictly earlier than the end date. Equal and reversed ranges
			// each get their own toast, and nothing is saved.
			int state = start.compareTo(end);
			if (state < 0) {
				// 拼接所选地块id，以逗号分隔
				StringBuilder farm = new StringBuilder();
				// Only plots flagged as chosen are added. With ids 3 and 7 chosen, the builder
				// holds "3,7," before the trailing comma is cut to give "3,7".
				for (int i = 0; i < farmList.size(); i++) {
					if (farmList.get(i).isChoose()) {
						farm.append(farmList.get(i).getId());
						farm.append(",");
					}
				}
				String farmIds = "";
				// This guard keeps substring from running on an empty builder. With nothing
				// chosen, farmIds stays "" and the toast below stops the save.
				if (farm.length() > 0) {
					farmIds = farm.substring(0, farm.length() - 1).toString();
				}

				if (TextUtils.isEmpty(farmIds)) {
					Toast.makeText(this, "请选择地块！！", Toast.LENGTH_SHORT).show();
					return;
				}

				// isEmpty also covers null, so without a task id a new plot set is always created
				// instead of updating one.
				if (TextUtils.isEmpty(taskId)) {
					//添加新地块
					saveNewPlot(farmIds, farmId2, dateText3, dateRange, farmName, farmArea, startDate, endDate, address);
				} else {
					//修改已选地块
					updatePlot(taskId, farmIds, farmId2, dateText3, dateRange, farmName, farmArea, startDate, endDate, address);
				}
			} else if (state > 0) {
				Toast.makeText(this, "开始时间不能晚于结束时间！！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "开始时间不能等于结束时间！！", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			Log.e("ERROR:",e.toString());
		}
	}

	/**显示或隐藏作业内容选择面板*/
	public void farmSaveClickContent(View v)
	{
		// All three panel handlers toggle on bottomBar's visibility. A click on any of them closes
		// whatever panel is open, not only its own.
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			// The selected icon marks which panel is open: cityArrowIcon for content, ivFieldIcon1
			// for machines, cacheStoreHolder for materials.
			cityArrowIcon.setSelected(true);
		}

		// The layout manager and adapter are rebuilt on every click, including the click that
		// hides the panel. So areaRecycler always shows the list of the last panel toggled.
		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		contentAdapter = new MyFarmServiceTaskChooseContentAdapter(contentList, this);
		areaRecycler.setAdapter(contentAdapter);

		contentAdapter.setListener(new MyFarmServiceTaskChooseContentAdapter.TaskContentCheckListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				// Content is single choice. The checked item's name becomes the label and the loop
				// below clears every other flag. Unchecking restores the default label.
				if(isChecked == true) {
					getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText(((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(position)).name);
				}else {
					getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText("作业内容");
				}

				for(int j = 0; j < getContentList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					if(j == position && isChecked == true)
					{
						((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = true;
					}
					else
					{
						((ApiTaskMapContent.DataDataBean) getContentList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				getContentAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getContentIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
			}
		});

		// A custom entry clears the preset content list and takes the label in its place. Blank
		// input only shows a toast and leaves everything as it was.
		customConfirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = getCustomContentInput(FarmServiceTaskChoosePlotActivity.this).getText().toString().trim();
				if (TextUtils.isEmpty(value)) { Toast.makeText(FarmServiceTaskChoosePlotActivity.this,"请输入自定义工作内容",Toast.LENGTH_SHORT).show(); return; }
				getContentList(FarmServiceTaskChoosePlotActivity.this).clear(); getContentAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				getContentLabel(FarmServiceTaskChoosePlotActivity.this).setText(value);
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE); getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getContentIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
			}
		});
	}

	/**显示或隐藏作业机械选择面板*/
	public void farmSaveClickMachine(View v)
	{
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(true);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);
		}

		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		machineAdapter = new MyFarmServiceTaskChooseMachineAdapter(machineList, this);
		areaRecycler.setAdapter(machineAdapter);

		// 已选机械以3列网格显示
		GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		memberRecycler.setLayoutManager(layoutManager);
		MyFarmServiceTaskMultipleMachineAdapter multipleAdapter = new MyFarmServiceTaskMultipleMachineAdapter(selectedMachines, this);
		memberRecycler.setAdapter(multipleAdapter);

		machineAdapter.setListener(new MyFarmServiceTaskChooseMachineAdapter.OnChooseListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				if (isChecked) {
					// Checked machines are appended in click order, which becomes the order of the
					// chips and of the ids built on confirm.
					getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).add(getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position));
				} else {
					getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).remove(getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position));
				}
				((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(position)).isChoose=isChecked;
				getMachineAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged();
			}
		});

		multipleAdapter.setClickListener(new MyFarmServiceTaskMultipleMachineAdapter.OnMachineCheckListener()
		{
			@Override
			public void onItemCheck(int position, boolean isChecked)
			{
				// 取消左侧列表中对应项的选中状态
				for (int j = 0; j < getMachineList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					// The matching left-hand item must be found before remove(position) below.
					// After removal the index would point at a different machine or past the end.
					if(((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(j)).equals(getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).get(position)))
					{
						((ApiTaskMapMachine.DataDataBean) getMachineList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				// The argument is an int, so this removes by index, unlike the remove(Object) used
				// in onChoose.
				getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).remove(position);
				getMachineAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged(); // 更新多选RecyclerView
			}
		});

		// This replaces the listener set when the material panel was opened, and vice versa.
		// Confirm acts on whichever of the two panels was opened last.
		confirmPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getMachineIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
				//更新机械数量
				FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
				// The count always comes from the selected list size, e.g. two machines read
				// "2台机器". With none selected, the ids are set to "" rather than kept from before.
				setMachineCount(activity, getSelectedMachines(activity).size());
				getMachineLabel(FarmServiceTaskChoosePlotActivity.this).setText(getMachineCount(FarmServiceTaskChoosePlotActivity.this)+"台机器");
				if(getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).size(); j++) {
						sb.append(((ApiTaskMapMachine.DataDataBean) getSelectedMachines(FarmServiceTaskChoosePlotActivity.this).get(j)).id); // 添加当前 id
						sb.append(","); // 添加逗号分隔符
					}
					// The size check above guarantees at least one id here. With ids 5 and 9, the
					// builder holds "5,9," and this yields "5,9".
					String result = sb.substring(0, sb.length() - 1); // 移除最后的逗号
					setMachineIds(FarmServiceTaskChoosePlotActivity.this, result);
				}else {
					setMachineIds(FarmServiceTaskChoosePlotActivity.this, "");
				}
			}
		});
	}

	/**显示或隐藏作业物料选择面板*/
	public void farmSaveClickMaterial(View v)
	{
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(true);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(false);
			cityArrowIcon.setSelected(false);

		} else {
			bottomBar.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			mapView.setEnabled(false);
			dropIcon.setSelected(false);
			ivFieldIcon1.setSelected(false);
			cacheStoreHolder.setSelected(true);
			cityArrowIcon.setSelected(false);
		}
		horizontalLayoutManager = new LinearLayoutManager(this);
		// 设置 RecyclerView 的布局管理器
		areaRecycler.setLayoutManager(horizontalLayoutManager);
		// The material panel mirrors the machine panel: a list on the left, chosen items as a
		// three-column grid, and ids joined on confirm.
		materialAdapter = new MyFarmServiceTaskChooseMaterialAdapter(materialList, this);
		areaRecycler.setAdapter(materialAdapter);

		// 已选物料以3列网格显示
		GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		memberRecycler.setLayoutManager(layoutManager);
		MyFarmServiceTaskMultipleMaterialAdapter multipleAdapter = new MyFarmServiceTaskMultipleMaterialAdapter(selectedMaterials, this);
		memberRecycler.setAdapter(multipleAdapter);

		materialAdapter.setListener(new MyFarmServiceTaskChooseMaterialAdapter.OnChooseListener()
		{
			@Override
			public void onChoose(int position, boolean isChecked)
			{
				if (isChecked) {
					// Checked materials are appended in click order. Unchecking removes the same
					// bean by equals.
					getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).add(getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position));
				} else {
					getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).remove(getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position));
				}
				((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(position)).isChoose=isChecked;
				getMaterialAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged();
			}
		});

		multipleAdapter.setClickListener(new MyFarmServiceTaskMultipleMaterialAdapter.OnMaterialCheckListener()
		{
			@Override
			public void onItemCheck(int position, boolean isChecked)
			{
				// 取消左侧列表中对应项的选中状态
				for (int j = 0; j < getMaterialList(FarmServiceTaskChoosePlotActivity.this).size(); j++)
				{
					// The matching left-hand item must be found before remove(position) below,
					// since the index no longer refers to it afterwards.
					if(((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(j)).equals(getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).get(position)))
					{
						((ApiTaskMapMaterial.DataDataBean) getMaterialList(FarmServiceTaskChoosePlotActivity.this).get(j)).isChoose = false;
					}
				}
				// The argument is an int, so this removes by index, unlike the remove(Object) used
				// in onChoose.
				getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).remove(position);
				getMaterialAdapter(FarmServiceTaskChoosePlotActivity.this).notifyDataSetChanged();
				multipleAdapter.notifyDataSetChanged(); // 更新多选RecyclerView
			}
		});

		// This replaces the machine confirm listener if that panel was opened earlier, so confirm
		// acts on the panel opened last.
		confirmPeopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getChoosePanel(FarmServiceTaskChoosePlotActivity.this).setVisibility(View.GONE);
				getMapView(FarmServiceTaskChoosePlotActivity.this).setEnabled(true);
				getMaterialIcon(FarmServiceTaskChoosePlotActivity.this).setSelected(false);
				//更新物料数量
				FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
				// The count always comes from the selected list size, e.g. three materials read
				// "3种物料". With none selected, the ids are set to "" rather than kept from before.
				setMaterialCount(activity, getSelectedMaterials(activity).size());
				getMaterialLabel(FarmServiceTaskChoosePlotActivity.this).setText(getMaterialCount(FarmServiceTaskChoosePlotActivity.this)+"种物料");
				if(getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).size(); j++) {
						sb.append(((ApiTaskMapMaterial.DataDataBean) getSelectedMaterials(FarmServiceTaskChoosePlotActivity.this).get(j)).id); // 添加当前 id
						sb.append(","); // 添加逗号分隔符
					}
					String result = sb.substring(0, sb.length() - 1); // 移除最后的逗号
					setMaterialIds(FarmServiceTaskChoosePlotActivity.this, result);
				}else {
					setMaterialIds(FarmServiceTaskChoosePlotActivity.this, "");
				}
			}
		});
	}

}
