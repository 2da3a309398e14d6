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
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceListAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseQuAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMember;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;

import app.api.FarmApi;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FarmServiceTaskMapPageActivity extends AppCompatActivity {
    public RecyclerView groupRecycler;
    public LinearLayoutManager linearLayoutManager;
    public MyFarmChoosePlaceAdapter placeAdapter;
    public LinearLayoutManager listLayoutManager;
    public TextView startTextView;
    public TextView endTextView;
    public ImageView backImage;
    public String groupName;
    public TextView cancelText;
    public String apiToken;
    public ImageView closeImage;
    public EditText areaEdit;
    public TextView confirmButton;
    public TextView dateTitleText;
    public LinearLayout datePanel;
    public RecyclerView taskRecycler;
    public TextView taskTitleText;
    public DatePicker datePicker;
    public String selectedDate;
    public int selectedPosition;
    public String startDate;
    public String endDate;
    public RelativeLayout bottomLayout;
    public ImageView locateImage;
    public LinearLayout areaLayout;
    public String groupId = "";
    public List<LatLng> latLngs = new ArrayList<>();
    public List<Polygon> polygons = new ArrayList<>();
    public List<ApiGetMapFarms.DataBean> mapFarms = new ArrayList<>();
    public Context pageContext = this;
    public int page = 1;
    public List<ApiFarmPlaceArea> placeAreas = new ArrayList<>();
    public List<ApiFarmPlaceArea> areaOptionsB = new ArrayList<>();
    public List<ApiFarmPlaceArea> areaOptionsC = new ArrayList<>();
    public List<ApiFarmPlaceArea> chosenAreas = new ArrayList<>();
    public List<ApiGetChinaArea.DataBean> chinaAreas = new ArrayList<>();
    public int provinceIndex = 0;
    public int cityIndex = 0;
    public int countyIndex = 0;
    public List<ApiTaskMember.DataDataBean> taskMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> taskMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> taskMaterials = new ArrayList<>();
    public List<ApiTaskMapContent.DataDataBean> taskContents = new ArrayList<>();
    public List<ApiTaskMember.DataDataBean> selectedMembers = new ArrayList<>();
    public List<ApiTaskMapMachine.DataDataBean> selectedMachines = new ArrayList<>();
    public List<ApiTaskMapMaterial.DataDataBean> selectedMaterials = new ArrayList<>();

    /**
     * This rebuilds the province list from chinaAreas and wires a three-level cascade: province,
     * then city, then county. Each level clears and refills the level below. If chinaAreas is
     * empty, the province list stays empty and no cascade can start.
     */
    public final void setupProvinceList() {
        // These lists are cleared first so calling this again does not append duplicates.
        placeAreas.clear();
        areaOptionsB.clear();
        areaOptionsC.clear();

        for (int i = 0; i < chinaAreas.size(); i++) {
            placeAreas.add(new ApiFarmPlaceArea(chinaAreas.get(i).getName(), false));
        }

        linearLayoutManager = new LinearLayoutManager(this);
        groupRecycler.setLayoutManager(linearLayoutManager);
        placeAdapter = new MyFarmChoosePlaceAdapter(placeAreas, this);
        groupRecycler.setAdapter(placeAdapter);

        placeAdapter.setListener(new MyFarmChoosePlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(int index) {
                // This captures the outer instance once so the nested province, city and county
                // listeners share it through the static accessors.
                FarmServiceTaskMapPageActivity activity = FarmServiceTaskMapPageActivity.this;
                setOverlayIndex(activity, index);

                setPendingOverlayName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getName());
                getStartTimeText(activity).setText(getPendingOverlayName(activity));
                // Picking a province invalidates any earlier city and county choice, so both
                // labels are cleared.
                getDurationText(activity).setText("");
                getWidthText(activity).setText("");

                getCropPanel(activity).setVisibility(View.VISIBLE);
                getMachineRecycler(activity).setVisibility(View.VISIBLE);
                // The county list stays hidden until a city is picked. The city listener below
                // makes it visible again.
                getMaterialRecycler(activity).setVisibility(View.INVISIBLE);

                // This keeps single selection: exactly the clicked row is flagged, and every other
                // row is reset.
                for (int x = 0; x < getPlaceAreas(activity).size(); x++) {
                    if (x == getOverlayIndex(activity)) {
                        getPlaceAreas(activity).get(x).isSelect = true;
                    } else {
                        getPlaceAreas(activity).get(x).isSelect = false;
                    }
                }
                getPlaceAdapter(activity).notifyDataSetChanged();

                // The list is cleared and refilled in place rather than replaced, because an
                // existing city adapter keeps pointing at this same list and is only notified.
                getFilteredAreas(activity).clear();
                for (int x = 0; x < getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().size(); x++) {
                    getFilteredAreas(activity).add(new ApiFarmPlaceArea(getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(x).getName(), false));
                }

                // The adapter and its layout manager are created on the first province click only.
                // Later clicks reuse them.
                if (getCityAdapter(activity) == null) {
                    LinearLayoutManager lm = new LinearLayoutManager(activity);
                    getMachineRecycler(activity).setLayoutManager(lm);
                    setCityAdapter(activity, new MyFarmChooseCityAdapter(getFilteredAreas(activity), activity));
                    getMachineRecycler(activity).setAdapter(getCityAdapter(activity));
                } else {
                    getCityAdapter(activity).notifyDataSetChanged();
                }

                // 城市点击事件
                getCityAdapter(activity).setListener(new MyFarmChooseCityAdapter.OnCityClickListener() {
                    @Override
                    public void onCityClick(int index) {
                        setDistrictIndex(activity, index);
                        setPendingDistrictName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getName());
                        getDurationText(activity).setText(getPendingDistrictName(activity));
                        // Changing the city invalidates the county choice, so only the county
                        // label is cleared.
                        getWidthText(activity).setText("");

                        getMaterialRecycler(activity).setVisibility(View.VISIBLE);

                        for (int j = 0; j < getFilteredAreas(activity).size(); j++) {
                            if (j == getDistrictIndex(activity)) {
                                getFilteredAreas(activity).get(j).isSelect = true;
                            } else {
                                getFilteredAreas(activity).get(j).isSelect = false;
                            }
                        }

                        getCityAdapter(activity).notifyDataSetChanged();

                        getSelectedAreas(activity).clear();
                        // The county entries are the third level under the chosen province and
                        // city. A province or city with no children leaves this list empty.
                        for (int j = 0; j < getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().size(); j++) {
                            getSelectedAreas(activity).add(new ApiFarmPlaceArea(getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().get(j), false));
                        }

                        // 区域选择适配器
                        if (getDistrictAdapter(activity) == null) {
                            LinearLayoutManager lm = new LinearLayoutManager(activity);
                            getMaterialRecycler(activity).setLayoutManager(lm);
                            setDistrictAdapter(activity, new MyFarmChooseQuAdapter(getSelectedAreas(activity), activity));
                            getMaterialRecycler(activity).setAdapter(getDistrictAdapter(activity));
                        } else {
                            getDistrictAdapter(activity).notifyDataSetChanged();

                        }
                        // 点击区域选择事件
                        getDistrictAdapter(activity).setListener(new MyFarmChooseQuAdapter.QuClickListener() {
                            @Override
                            public void onQuClick(int index) {
                                setQuIndex(activity, index);
                                // The county name is read again from the source tree by index, not
                                // from the clicked row.
                                setAreaName(activity, getChinaAreas(activity).get(getOverlayIndex(activity)).getArea().get(getDistrictIndex(activity)).getArea().get(getQuIndex(activity)));
                                getWidthText(activity).setText("");

                                // 展示当前选中区域
                                getWidthText(activity).setText(getAreaName(activity));

                                for (int y = 0; y < getSelectedAreas(activity).size(); y++) {
                                    if (y == getQuIndex(activity)) {
                                        getSelectedAreas(activity).get(y).isSelect = true;
                                    } else {
                                        getSelectedAreas(activity).get(y).isSelect = false;
                                    }
                                }

                                getDistrictAdapter(activity).notifyDataSetChanged();

                                // 保存区域
                                ApiFarmPlaceArea am = new ApiFarmPlaceArea(getGroupIdFilter(activity), getPlaceIdFilter(activity), getFarmIdFilter(activity));

                                // Both branches add the entry only when no equal entry is already
                                // present. The empty-list case just skips the contains call.
                                if (getFarmPlaceAreas(activity).size() == 0) {
                                    getFarmPlaceAreas(activity).add(am);
                                } else {
                                    if (getFarmPlaceAreas(activity).contains(am) == false) {
                                        getFarmPlaceAreas(activity).add(am);
                                    }
                                }
                                // 新 RecyclerView 的适配器
                                if (getPlaceListAdapter(activity) == null) {
                                    // Saved areas are shown as a three-column grid. The adapter is
                                    // created once and then only notified, so it always reads the
                                    // same list.
                                    GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                                    getPlaceRecyclerView(activity).setLayoutManager(layoutManager);
                                    setPlaceListAdapter(activity, new MyFarmChoosePlaceListAdapter(getFarmPlaceAreas(activity), activity));
                                    getPlaceRecyclerView(activity).setAdapter(getPlaceListAdapter(activity));
                                } else {
                                    getPlaceListAdapter(activity).notifyDataSetChanged();
                                }
                                getPlaceListAdapter(activity).setListener(new MyFarmChoosePlaceListAdapter.PlaceClickListener() {
                                    @Override
                                    public void onPlaceClick(int index) {
                                        // Tapping a saved area removes it by its position in the
                                        // saved list. The grid is then redrawn from that list.
                                        getFarmPlaceAreas(activity).remove(index);
                                        getPlaceListAdapter(activity).notifyDataSetChanged();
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
     * This shows the add/rename group dialog. The entered name is trimmed and checked before it is
     * submitted for farmId.
     */
    public void showGroupDialog(String title, String currentGroupName, String farmId, boolean isAdd, String extraId) {
        DialogHelper dialogHelper = new DialogHelper(pageContext);
        // The dialog and its text, color and size resources are created for this call only. All
        // the listeners below close over these local views, so each call gets its own independent
        // dialog.
        View dialog = dialogHelper.showMessageDialog(R.layout.layout_add_group_dialog, 2131886873, Gravity.CENTER, 2131820881, false);

        TextView typeText = dialog.findViewById(R.id.textView_group_type);
        typeText.setText(title);

        EditText editText = dialog.findViewById(R.id.editText_group_name_input);
        TextView countText = dialog.findViewById(R.id.textView_group_name_count);
        editText.setText(currentGroupName);
        // The initial count uses the untrimmed text, but later edits count trimmed text. For "  ab
        // " the counter first shows 5/10, then 2/10 after any edit.
        countText.setText(currentGroupName.length() + "/10");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString().trim();
                countText.setText(s1.length() + "/10");
            }
        });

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

        // A non-empty extraId overwrites the groupName field. An empty one leaves the previous
        // value in place.
        if (!extraId.equals("")) {
            groupName = extraId;
        }

        TextView closeButton = dialog.findViewById(R.id.textView_close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissDialog();
            }
        });

        TextView addButton = dialog.findViewById(R.id.textView_add_group);
        // The same dialog serves both creating and renaming. Only the button label differs; the
        // submit path is identical.
        if (isAdd == true) {
            addButton.setText("创建");
        } else if (isAdd == false) {
            addButton.setText("保存");
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before this check, so " 无分组 " is rejected as well.
                if (editText.getText().toString().trim().equals("无分组")) {
                    Toast.makeText(getPageContext(FarmServiceTaskMapPageActivity.this), "不可创建无分组", Toast.LENGTH_SHORT).show();
                } else {
                    // A name that is blank after trimming is never sent.
                    if (editText.getText().toString().trim().length() > 0) {
                        // The button is disabled until the request settles so repeated taps cannot
                        // send duplicate requests. submitFarmGroup re-enables it on every path
                        // that leaves the dialog open.
                        addButton.setClickable(false);
                        FarmServiceTaskMapPageActivity.this.submitFarmGroup(editText.getText().toString().trim(), dialogHelper, addButton, farmId, getSelectedFarmMode(FarmServiceTaskMapPageActivity.this));
                    } else {
                        Toast.makeText(getPageContext(FarmServiceTaskMapPageActivity.this), "请输入要添加的内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 创建分组请求
    public void submitFarmGroup(String groupName, DialogHelper dialogHelper, View button, String farmId, String selectedFarmMode) {
        Retrofit retrofit = RetrofitFactory.createRetrofit("https://measure.fieldapp.example", true);
        FarmApi farmApi = retrofit.create(FarmApi.class);

        // enqueue runs the request asynchronously, and Retrofit on Android delivers both callbacks
        // on the main thread. That is why the views can be touched directly here.
        farmApi.setFarmGroup(apiToken, groupName, farmId, selectedFarmMode).enqueue(new Callback<ApiSetFarmGroup>() {
            @Override
            public void onResponse(Call<ApiSetFarmGroup> call, Response<ApiSetFarmGroup> response) {
                ApiSetFarmGroup setFarmGroup = response.body();
                // Only code 1 counts as success. On success the dialog closes and the map reloads.
                // On any other code the dialog stays open with the button usable again.
                if (setFarmGroup.getCode() == 1) {
                    dialogHelper.dismissDialog();
                    refreshFarmMap(FarmServiceTaskMapPageActivity.this);
                } else {
                    button.setClickable(true);
                }

            }

            @Override
            public void onFailure(Call<ApiSetFarmGroup> call, Throwable t) {
                // Network or parse failures only restore the button; the user sees no message and
                // can retry.
                button.setClickable(true);
            }
        });
    }

}
