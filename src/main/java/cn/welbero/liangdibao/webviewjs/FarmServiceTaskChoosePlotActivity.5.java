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
import app.ui.DialogHelper;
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
import java.util.ArrayList;
import java.util.List;

public class FarmServiceTaskChoosePlotActivity extends AppCompatActivity {
    public String chooseKey, groupName;
    public TextView headerTitle, addressText, bottomText;

    public RelativeLayout bottomBar2;
    public DatePicker datePicker;
    public TextView confirmPeopleButton;
    public ImageView closeIcon2;
    public List<Polygon> polygons = new ArrayList<Polygon>();
    public List<ApiGetMapFarms.DataBean> farms = new ArrayList<>();
    public List<LatLng> polygonPoints = new ArrayList<LatLng>();
    public List<LatLng> boundaryPoints = new ArrayList<LatLng>();
    public RecyclerView groupRecycler;


    public MyFarmChoosePlaceAdapter placeAdapter;


    public LinearLayoutManager horizontalLayoutManager;


    public Context context = FarmServiceTaskChoosePlotActivity.this;
    public LinearLayout chooseLayout;
    public LinearLayout plotLayout;

    public String farmId2;

    public String apiToken;

    public String placeName;


    public String searchKeyword = "";
    public EditText searchInput;
    public List<ApiFarmPlaceArea> provinceAreas = new ArrayList<>();

    public List<ApiFarmPlaceArea> cityAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> allPlaceAreas = new ArrayList<>();

    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();


    public int provinceIndex = 0;
    public int currentPage;
    public int cityIndex2 = 0;

    public List<ApiTaskMember.DataDataBean> memberList = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> machineList = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> materialList = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> contentList = new ArrayList<>();
    public TextView dateText3;
    public TextView titleText;
    public String dateRange;
    public RecyclerView memberRecycler;
    public TextView machineCountText;
    public TextView materialCountText;
    public ImageView ivFieldIcon1;
    public ImageView arrowIcon;
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();

    /**
     * 初始化省、市、区三级地块选择列表。
     */
    public final void setupPlaceChooser() {
        // Rebuilds the province list from chinaAreas and empties the city and full place lists, so
        // calling this again starts from a fresh province list.
        provinceAreas.clear();
        cityAreas.clear();
        allPlaceAreas.clear();
        for (int i = 0; i < chinaAreas.size(); i++) {
            ApiFarmPlaceArea item = new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false);
            provinceAreas.add(item);
        }
        // LinearLayoutManager(Context) lays items out vertically.
        horizontalLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(horizontalLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(provinceAreas, this);
        groupRecycler.setAdapter(placeAdapter);
        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int position) {
                final FarmServiceTaskChoosePlotActivity activity = FarmServiceTaskChoosePlotActivity.this;
                setProvinceIndex(activity, position);
                // The click position indexes chinaAreas directly. This works because provinceAreas
                // is built with exactly one entry per chinaAreas entry, in the same order.
                setProvinceName(activity, ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getName());
                getProvinceText(activity).setText(getProvinceName(activity));
                // A new province invalidates any earlier city and district, so their labels are
                // emptied.
                getCityText(activity).setText("");
                getDistrictText(activity).setText("");
                getAreaLayout(activity).setVisibility(View.VISIBLE);
                getCityRecycler(activity).setVisibility(View.VISIBLE);
                // The district list is hidden until a city is picked, because it still holds the
                // districts of the previously chosen city.
                getDistrictRecycler(activity).setVisibility(View.INVISIBLE);

                //刷新省份列表
                for (int i = 0; i < getProvinceAreas(activity).size(); i++) {
                    // Exactly one province is marked selected; every other entry is reset so an
                    // earlier selection does not stay highlighted.
                    if (i == getProvinceIndex(activity)) {
                        ((ApiFarmPlaceArea) getProvinceAreas(activity).get(i)).isSelect = true;
                    } else {
                        ((ApiFarmPlaceArea) getProvinceAreas(activity).get(i)).isSelect = false;
                    }
                }
                getProvinceAdapter(activity).notifyDataSetChanged();



                // The city list is cleared and refilled in place rather than replaced. The city
                // adapter keeps the list it was built with, so notifyDataSetChanged alone shows
                // the new province's cities.
                getCityAreas(activity).clear();
                for (int j = 0; j < ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().size(); j++) {
                    getCityAreas(activity).add(new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(j)).getName(), false));

                }
                if (getCityAdapter(activity) == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskChoosePlotActivity.this);
                    getCityRecycler(activity).setLayoutManager(layoutManager);
                    setCityAdapter(activity, new MyFarmChooseCityAdapter(getCityAreas(activity), FarmServiceTaskChoosePlotActivity.this));
                    getCityRecycler(activity).setAdapter(getCityAdapter(activity));
                } else {
                    getCityAdapter(activity).notifyDataSetChanged();
                }
                // Each province click installs a new city listener, replacing the previous one.
                // Only the latest listener's captured state is used.
                getCityAdapter(activity).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int position) {
                        setCityIndex(activity, position);
                        // cityIndex is only meaningful against the province that was selected when
                        // the city list was last built. Both indexes are read again from
                        // chinaAreas here.
                        setCityName(activity, ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getName());
                        getCityText(activity).setText(getCityName(activity));
                        getDistrictText(activity).setText("");

                        getDistrictRecycler(activity).setVisibility(View.VISIBLE);


                        //刷新城市列表
                        for (int i = 0; i < getCityAreas(activity).size(); i++) {
                            if (i == getCityIndex(activity)) {
                                ((ApiFarmPlaceArea) getCityAreas(activity).get(i)).isSelect = true;
                            } else {
                                ((ApiFarmPlaceArea) getCityAreas(activity).get(i)).isSelect = false;
                            }
                        }
                        getCityAdapter(activity).notifyDataSetChanged();



                        // Cleared and refilled in place for the same reason as the city list: the
                        // district adapter created on the first city click keeps this list
                        // instance.
                        getDistrictAreas(activity).clear();
                        for (int k = 0; k < ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().size(); k++) {
                            // Districts are plain strings, so each one is wrapped in an unselected
                            // ApiFarmPlaceArea for the adapter.
                            getDistrictAreas(activity).add(new ApiFarmPlaceArea((String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().get(k), false));
                        }
                        if (getDistrictAdapter(activity) == null) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(FarmServiceTaskChoosePlotActivity.this);
                            getDistrictRecycler(activity).setLayoutManager(layoutManager);
                            setDistrictAdapter(activity, new MyFarmChooseQuAdapter(getDistrictAreas(activity), FarmServiceTaskChoosePlotActivity.this));
                            getDistrictRecycler(activity).setAdapter(getDistrictAdapter(activity));
                        } else {
                            getDistrictAdapter(activity).notifyDataSetChanged();
                        }
                        getDistrictAdapter(activity).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int position) {
                                setDistrictIndex(activity, position);
                                setDistrictName(activity, (String) ((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) getChinaAreas(activity).get(getProvinceIndex(activity))).getArea().get(getCityIndex(activity))).getArea().get(getDistrictIndex(activity)));
                                getDistrictText(activity).setText("");
                                getDistrictText(activity).setText(getDistrictName(activity));

                                //刷新区县列表
                                for (int i = 0; i < getDistrictAreas(activity).size(); i++) {
                                    if (i == getDistrictIndex(activity)) {
                                        ((ApiFarmPlaceArea) getDistrictAreas(activity).get(i)).isSelect = true;
                                    } else {
                                        ((ApiFarmPlaceArea) getDistrictAreas(activity).get(i)).isSelect = false;
                                    }
                                }
                                getDistrictAdapter(activity).notifyDataSetChanged();

                                // A pick is added only if the list does not already contain it.
                                // List.contains uses ApiFarmPlaceArea.equals, so duplicates are
                                // filtered only as far as that equals treats two picks as equal.
                                // An empty list simply takes the first pick.
                                ApiFarmPlaceArea apiFarmPlaceArea = new ApiFarmPlaceArea(getSelectedProvince(activity), getSelectedCity(activity), getSelectedDistrict(activity));
                                if (getChosenPlaces(activity).size() == 0) {
                                    getChosenPlaces(activity).add(apiFarmPlaceArea);
                                } else {
                                    if (!getChosenPlaces(activity).contains(apiFarmPlaceArea)) {
                                        getChosenPlaces(activity).add(apiFarmPlaceArea);
                                    }
                                }

                                if (getChosenPlaceAdapter(activity) == null) {
                                    // Chosen places are shown three per row.
                                    GridLayoutManager layoutManager = new GridLayoutManager(FarmServiceTaskChoosePlotActivity.this, 3);
                                    getChosenPlaceRecycler(activity).setLayoutManager(layoutManager);
                                    setChosenPlaceAdapter(activity, new MyFarmChoosePlaceListAdapter(getChosenPlaces(activity), FarmServiceTaskChoosePlotActivity.this));
                                    getChosenPlaceRecycler(activity).setAdapter(getChosenPlaceAdapter(activity));
                                } else {
                                    getChosenPlaceAdapter(activity).notifyDataSetChanged();
                                }
                                // The listener is reinstalled on every district click. The
                                // position it receives must be the item's current index in the
                                // chosen list, since it is removed by position and the whole list
                                // is then refreshed.
                                getChosenPlaceAdapter(activity).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int position) {
                                        getChosenPlaces(activity).remove(position);
                                        getChosenPlaceAdapter(activity).notifyDataSetChanged();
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
     * 弹出分组名称编辑/创建对话框。
     */
    public void showGroupNameDialog(final String title, String groupName, final String groupId, final boolean isCreate, String key) {
        // A new dialog is created for every call.
        final DialogHelper dialog = new DialogHelper(context);
        View dialogView = dialog.showMessageDialog(2131493279, 2131886873, Gravity.CENTER, 2131820881, false);

        // 标题
        TextView titleView = dialogView.findViewById(2131297705);
        titleView.setText(title);

        // 输入框
        final EditText editText = dialogView.findViewById(2131300584);
        final TextView countText = dialogView.findViewById(2131300585);
        editText.setText(groupName);
        // groupName must be non-null. The first count uses the untrimmed length. After any edit,
        // the watcher counts the trimmed length instead, so surrounding spaces are not counted.
        countText.setText(groupName.length() + "/" + 10);

        // 颜色列表
        List<Integer> colors = new ArrayList<>();
        colors.add(2131099716);
        colors.add(2131099706);
        colors.add(2131099709);
        colors.add(2131099710);
        colors.add(2131099711);
        colors.add(2131099712);
        colors.add(2131099713);
        colors.add(2131099714);
        colors.add(2131099715);
        colors.add(2131099707);


        // key must be non-null. An empty key keeps the chooseKey left by an earlier call, and that
        // value is what gets submitted.
        if (!key.equals("")){
            chooseKey=key;
        }

        // 监听输入框文字变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().trim().length();
                countText.setText(length + "/" + 10);
            }
        });


        // 取消按钮
        TextView cancelText = dialogView.findViewById(2131300586);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });

        // 完成/创建按钮
        final TextView finishText = dialogView.findViewById(2131300583);
        if (isCreate) {
            finishText.setText("创建");
        } else if (!isCreate) {
            finishText.setText("保存");
        }
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reserved name "无分组" is rejected before the emptiness check, and both checks
                // compare the trimmed text. So "  无分组 " is refused and all-space input counts as
                // empty.
                if (!editText.getText().toString().trim().equals("无分组")) {
                    if (editText.getText().toString().trim().length() > 0) {
                        // The button is made unclickable before submitting so repeated taps do not
                        // send the same name twice. Nothing in this method makes it clickable
                        // again; finishText is handed to submitGroupEdit along with the dialog.
                        finishText.setClickable(false);

                        // The trimmed name is submitted, not the raw input.
                        submitGroupEdit(editText.getText().toString().trim(), dialog, finishText, groupId, getChooseKey(FarmServiceTaskChoosePlotActivity.this));
                    } else {
                        Toast.makeText(getActivityContext(FarmServiceTaskChoosePlotActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivityContext(FarmServiceTaskChoosePlotActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }





}
