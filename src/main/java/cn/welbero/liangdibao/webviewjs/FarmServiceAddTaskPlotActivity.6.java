package cn.welbero.liangdibao.webviewjs;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import app.ui.DialogHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen lets the user pick task plots by province, city and district, and create or rename
 * farm groups through a dialog.
 */
public class FarmServiceAddTaskPlotActivity extends AppCompatActivity {

    public RelativeLayout datePickerLayout;
    public DatePicker datePicker;
    public TextView confirmButton;
    public LinearLayout groupLayout;
    public LinearLayout cityContainer;

    public RecyclerView cityRecyclerView;
    public RecyclerView farmRecycler;

    public TextView areaNameText,cityLabelText,placeLabelText,cityValueText,districtValueText,placeValueText;
    public ImageView cityArrowImage,clearIcon,harvestToggle;
    public EditText searchEditText;
    public String areaDescription,farm_group_id = "",regionName,pendingGroupName, plotName,plotName2,areaCode;
    public List<LatLng> latLngList = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> farmList = new ArrayList<ApiGetMapFarms.DataBean>();
    public Context context = this;
    public LinearLayoutManager farmLayoutManager;
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> districtAreas = new ArrayList<>();
    public MyFarmChoosePlaceAdapter placeAdapter;
    public int pageIndex = 0,selectedCityIndex= 0;
    public List<ApiFarmPlaceArea> chinaAreas = new ArrayList<>();
    public List<ApiGetChinaArea.DataBean> chinaAreaData = new ArrayList<>();
    public int selectedIndex;
    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterialList = new ArrayList<>();

    /**
     * This builds the province list from chinaAreaData and wires a three-level drill-down.
     * Clicking a province fills the cities, clicking a city fills the districts, and clicking a
     * district adds an entry to the chosen places. The city and district lists are emptied first,
     * so calling this again starts the selection over.
     */
    public final void setupPlaceList() {
        provinceAreas.clear();
        cityAreas.clear();
        districtAreas.clear();

        for(int i = 0 ; i < chinaAreaData.size();i++){
            ApiFarmPlaceArea data = new ApiFarmPlaceArea(chinaAreaData.get(i).getName(), false);
            provinceAreas.add(data);
        }

        // The layout manager and province adapter are recreated on every call, replacing whatever
        // the recycler was showing.
        farmLayoutManager = new LinearLayoutManager(this);
        farmRecycler.setLayoutManager(farmLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter( provinceAreas,this);

        farmRecycler.setAdapter(placeAdapter);
        // Province fills the city list, city fills the district list, district is added to the chosen places
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                // The index has to be stored before the name lookup, because that lookup reads it
                // back through getProvinceIndex.
                setProvinceIndex(FarmServiceAddTaskPlotActivity.this, position);
                setProvinceValue(FarmServiceAddTaskPlotActivity.this,
                        ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getName());
                getCityValueText(FarmServiceAddTaskPlotActivity.this).setText(getProvinceValue(FarmServiceAddTaskPlotActivity.this));
                getDistrictValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");

                getCityContainer(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                // The district list is hidden when the province changes, since its rows still
                // belong to the previously chosen city until a new city is clicked.
                getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.INVISIBLE);
                // Exactly one row ends up with isSelect set. For example, clicking position 2 of 5
                // leaves only row 2 true.
                for (int i = 0; i < getProvinceAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                    if (i == getProvinceIndex(FarmServiceAddTaskPlotActivity.this)) {
                        ((ApiFarmPlaceArea) getProvinceAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                    } else {
                        ((ApiFarmPlaceArea) getProvinceAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                    }
                }
                getProvinceAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                // The city list is cleared and refilled in place rather than replaced, so it stays
                // the same object the city adapter was built with and notifyDataSetChanged below
                // can refresh it.
                getCityAreas(FarmServiceAddTaskPlotActivity.this).clear();

                // The province position is used directly as an index into getChinaAreas. The
                // province rows and that list must therefore stay in the same order, or the cities
                // of a different province are shown.
                for(int i = 0 ; i < ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea().size();i++){
                    ApiFarmPlaceArea data = new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                            .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea().get(i)).getName(), false);
                    getCityAreas(FarmServiceAddTaskPlotActivity.this).add(data);
                }
                // The city adapter and its layout manager are created only on the first province
                // click. Later clicks reuse them.
                if (getCityAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                    LinearLayoutManager cityBannerLayoutManager = new LinearLayoutManager(FarmServiceAddTaskPlotActivity.this);
                    getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setLayoutManager(cityBannerLayoutManager);
                    setCityAdapter(FarmServiceAddTaskPlotActivity.this,
                            new MyFarmChooseCityAdapter(getCityAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));
                    getCityRecyclerView(FarmServiceAddTaskPlotActivity.this).setAdapter(getCityAdapter(FarmServiceAddTaskPlotActivity.this));
                } else {
                    getCityAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                }

                // A new listener replaces the old one on every province click. It reads the
                // province and city indexes through the getters at click time, so it never uses
                // the values from when it was set.
                getCityAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        setCityIndex(FarmServiceAddTaskPlotActivity.this, position);
                        setCityValue(FarmServiceAddTaskPlotActivity.this,
                                ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getName());
                        getDistrictValueText(FarmServiceAddTaskPlotActivity.this).setText(getCityValue(FarmServiceAddTaskPlotActivity.this));
                        getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                        getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setVisibility(View.VISIBLE);
                        for (int i = 0; i < getCityAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                            if (i == getCityIndex(FarmServiceAddTaskPlotActivity.this)) {
                                ((ApiFarmPlaceArea) getCityAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                            } else {
                                ((ApiFarmPlaceArea) getCityAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                            }
                        }
                        getCityAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();

                        getDistrictAreas(FarmServiceAddTaskPlotActivity.this).clear();
                        for(int i = 0 ; i < ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea().size();i++){
                            // At the third level getArea holds plain names rather than AreaBean
                            // objects, hence the cast to String. The same cast is repeated when
                            // the clicked district name is read.
                            ApiFarmPlaceArea data = new ApiFarmPlaceArea((String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                    .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                    .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea().get(i), false);
                            getDistrictAreas(FarmServiceAddTaskPlotActivity.this).add(data);
                        }
                        // The district adapter is created lazily in the same way, on the first
                        // city click only.
                        if (getDistrictAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                            LinearLayoutManager cityBannerLayoutManager = new LinearLayoutManager(FarmServiceAddTaskPlotActivity.this);
                            getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setLayoutManager(cityBannerLayoutManager);
                            setDistrictAdapter(FarmServiceAddTaskPlotActivity.this,
                                    new MyFarmChooseQuAdapter(getDistrictAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));

                            getDistrictRecyclerView(FarmServiceAddTaskPlotActivity.this).setAdapter(getDistrictAdapter(FarmServiceAddTaskPlotActivity.this));
                        } else {
                            getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                        }

                        getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                setSelectedIndex(FarmServiceAddTaskPlotActivity.this, position);
                                setFarmName(FarmServiceAddTaskPlotActivity.this,
                                        (String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(FarmServiceAddTaskPlotActivity.this)
                                        .get(getProvinceIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                        .get(getCityIndex(FarmServiceAddTaskPlotActivity.this))).getArea()
                                        .get(getSelectedIndex(FarmServiceAddTaskPlotActivity.this)));
                                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText("");
                                getPlaceValueText(FarmServiceAddTaskPlotActivity.this).setText(getFarmName(FarmServiceAddTaskPlotActivity.this));
                                for (int i = 0; i < getDistrictAreas(FarmServiceAddTaskPlotActivity.this).size(); i++) {
                                    if (i == getSelectedIndex(FarmServiceAddTaskPlotActivity.this)) {
                                        ((ApiFarmPlaceArea) getDistrictAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = true;
                                    } else {
                                        ((ApiFarmPlaceArea) getDistrictAreas(FarmServiceAddTaskPlotActivity.this).get(i)).isSelect = false;
                                    }
                                }
                                getDistrictAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                                // Each district click builds a new entry from the current place
                                // code, farm code and province name, not from the clicked row
                                // itself.
                                ApiFarmPlaceArea dataBean = new ApiFarmPlaceArea(getPlaceCode(FarmServiceAddTaskPlotActivity.this),
                                        getFarmCode(FarmServiceAddTaskPlotActivity.this),
                                        getProvinceName(FarmServiceAddTaskPlotActivity.this));
                                if (getPlotAreas(FarmServiceAddTaskPlotActivity.this).size() == 0) {
                                    getPlotAreas(FarmServiceAddTaskPlotActivity.this).add(dataBean);
                                }else{
                                    // contains compares entries with ApiFarmPlaceArea.equals, so a
                                    // place is kept out as a duplicate only if equals treats two
                                    // separately built entries with the same code, farm code and
                                    // province name as equal.
                                    if(!getPlotAreas(FarmServiceAddTaskPlotActivity.this).contains(dataBean)) {
                                        getPlotAreas(FarmServiceAddTaskPlotActivity.this).add(dataBean);
                                    }
                                }
                                // The first chosen place switches the recycler from
                                // getFarmRecycler to a three-column grid showing the chosen
                                // places. Later choices only refresh that adapter.
                                if (getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this) == null) {
                                    GridLayoutManager searchLayoutManager = new GridLayoutManager(FarmServiceAddTaskPlotActivity.this, 3);
                                    getFarmRecycler(FarmServiceAddTaskPlotActivity.this).setLayoutManager(searchLayoutManager);
                                    setPlaceListAdapter(FarmServiceAddTaskPlotActivity.this,
                                            new MyFarmChoosePlaceListAdapter(getPlotAreas(FarmServiceAddTaskPlotActivity.this),FarmServiceAddTaskPlotActivity.this));
                                    getFarmRecycler(FarmServiceAddTaskPlotActivity.this).setAdapter(getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this));
                                } else {
                                    getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                                }
                                getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        // The position must match the current contents of the
                                        // chosen-places list, since the entry is removed by index
                                        // and the grid is redrawn in full.
                                        getPlotAreas(FarmServiceAddTaskPlotActivity.this).remove(position);
                                        getPlaceListAdapter(FarmServiceAddTaskPlotActivity.this).notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                    }
                });
            }
        });

    }


    /**
     * This shows the group name dialog, with type as its heading and groupName as the starting
     * text. groupId is passed through to saveFarmGroup. isType picks the button label: true means
     * create, false means save. Both groupName and editGroupName must be non-null, because each
     * has a method called on it.
     */
    public void showEditDialog(final String type, final String groupName, final String groupId, boolean isType, String editGroupName) {
        DialogHelper dialog = new DialogHelper(context);
        View view = dialog.showMessageDialog(2131493279, 2131886873, Gravity.CENTER, 2131820881, false);
        TextView typeText = view.findViewById(2131297705);
        typeText.setText(type);
        EditText tagEditText = view.findViewById(2131300584);
        TextView numTag = view.findViewById(2131300585);
        tagEditText.setText(groupName);
        // The starting count uses the untrimmed name, while the watcher counts trimmed text. For
        // example, "ab " first shows 3/10, then 2/10 after any edit.
        numTag.setText(groupName.length() + "/10");
        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String length=s.toString().trim();
                numTag.setText(length.length() + "/10");
            }
        });
        List list = new ArrayList();
        list.add(2131099716);
        list.add(2131099706);
        list.add(2131099709);
        list.add(2131099710);
        list.add(2131099711);
        list.add(2131099712);
        list.add(2131099713);
        list.add(2131099714);
        list.add(2131099715);
        list.add(2131099707);

        // An empty editGroupName leaves pendingGroupName at whatever it held before.
        if(!editGroupName.equals("")){
            pendingGroupName = editGroupName;
        }
        TextView editMapTitle = (TextView) view.findViewById(2131300586);
        editMapTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the dialog without saving anything.
                dialog.dismissDialog();
            }
        });
        TextView comfirm = (TextView) view.findViewById(2131300583);
        // Any value of isType gets a label, so the else-if always matches when reached.
        if(isType){
            comfirm.setText("创建");
        }else if(!isType){
            comfirm.setText("保存");
        }

        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on trimmed text, so "无分组" with surrounding spaces is also
                // refused. Text that is empty after trimming gets the prompt toast instead.
                if(!tagEditText.getText().toString().trim().equals("无分组")) {
                    if (tagEditText.getText().toString().trim().length() > 0) {
                        // The button is disabled before saving so repeated taps cannot submit
                        // twice. Nothing in this method enables it again; it is handed to
                        // saveFarmGroup.
                        comfirm.setClickable(false);
                        saveFarmGroup(tagEditText.getText().toString().trim(), dialog, comfirm, groupId,
                                getSelectedFarmIds(FarmServiceAddTaskPlotActivity.this));
                    } else {
                        Toast.makeText(getActivityContext(FarmServiceAddTaskPlotActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivityContext(FarmServiceAddTaskPlotActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }
}
