/*
 * Runs a screen that pages through a remote list of entries, filtered by area, category, keyword
 * and order, and shows each entry's straight-line distance from the device. The location comes
 * from a one-shot AMap fix that is stored in the MMKV store, and each list load reads it back from
 * there. The area and category trees are fetched, cached as JSON in the same store and read by the
 * three dropdown popups. Each popup click writes a filter string and a history string, resets to
 * page 1 and reloads; the history string lets the popup reopen with the earlier choice
 * highlighted. Filters and histories are passed to the map screen in intent extras and read back
 * from them.
 */
package cn.welbero.liangdibao.LightV2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.LightV2.adapter.LightV2DiaLogTextAdapter;
import cn.welbero.liangdibao.LightV2.adapter.LightV2OperatorListAdapter;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorList;
import cn.welbero.liangdibao.view.BottomView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.tencent.mmkv.MMKV;

import app.api.FarmApi;
import app.helper.BottomNavigationSetup;
import app.helper.RetrofitFactory;
import app.ui.DialogHelper;
import app.ui.StatusBarHelper;

import app.permission.PermissionHelper;
import app.permission.PermissionRequest;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so a single onClick dispatches the header tabs, search,
 * publish, map and work-list buttons by view id. Most state lives in public fields shared by the
 * popups, their click handlers and the Retrofit callbacks.
 */
public class LightV2OperatorListHomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are requested together in one runtime request. hasLocationPermissions needs every one
     * of them, so missing any single one brings up the dialog.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    public Context context = this;
    public Activity activity = this;
    /**
     * Opened in onCreate with id "measurement". It holds the API token, the last stored
     * coordinates and both cached JSON configs, so every method that touches it assumes onCreate
     * has already run.
     */
    public MMKV kv;
    public XRecyclerView recyclerView;
    public TextView workListButton;
    public TextView areaLabel;
    public ImageView areaIcon;
    public TextView categoryLabel;
    public ImageView categoryIcon;
    public TextView orderText;
    public ImageView orderIcon;
    public EditText keywordInput;
    public ConstraintLayout emptyView;
    public LinearLayout headerLayout;
    public RecyclerView districtList;
    public RecyclerView cityList;
    public RecyclerView categoryList;
    public PopupWindow addressPopup;
    public PopupWindow categoryPopup;
    public DialogHelper permissionDialog;
    public String apiToken;
    /**
     * Area tree built by loadProvinces. Index 0 is the all-areas entry with a null city list. In
     * every other province, city 0 is an all-of-province entry with null districts, and in every
     * real city, district 0 is an all-of-city label. It stays null until the cache or the network
     * fills it.
     */
    public List<ApiGetChinaArea.DataBean> provinces;
    /**
     * These index into provinces and into the selected province's city and district lists.
     * showDistrictList reads selectedProvince, so it must already point at the province whose
     * cities are showing.
     */
    public int selectedProvince;
    public int selectedCity;
    public int selectedDistrict;
    /**
     * Used only to pick which row the city and district adapters highlight, matched by name rather
     * than by index.
     */
    public String selectedCityName;
    public String selectedDistrictName;
    /**
     * Parsed from the cached config each time the category popup opens. categoryNames holds the
     * same names shifted one place behind a leading all-categories label, so for i of 1 or more,
     * categoryNames[i] is the name of categories[i - 1].
     */
    public List<ApiGetLightV2Config.DataBean.CategoryBean> categories;
    public List<String> categoryNames;
    /**
     * Labels to highlight in the category popup. Both are cleared each time that popup opens and
     * rebuilt from categoryHistory.
     */
    public String selectedCategory = "";
    public String selectedSubCategory = "";
    public Gson gson;
    public LightV2OperatorListAdapter operatorAdapter;
    /**
     * Strings read from the store before each load; "0" when no fix has ever been stored.
     */
    public String currentLat;
    public String currentLng;
    /**
     * Set only when both stored coordinates are non-empty and not "0". Nothing here clears it, so
     * later loads keep measuring from the last valid point.
     */
    public LatLng currentLocation;
    /**
     * Holds every page loaded since the last successful page-1 load. The adapter and the
     * item-click handler both index into this list.
     */
    public List<ApiGetLightV2OperatorList.DataBean> operatorList = new ArrayList<>();
    /**
     * Category filter sent to the server: empty for all categories, otherwise the category name,
     * optionally followed by a comma and a child value.
     */
    public String categoryFilter = "";
    /**
     * Area filter sent to the server: empty for all areas, otherwise province, city and district
     * names joined by commas, stopping at the level where an all-entry was picked.
     */
    public String areaFilter = "";
    /**
     * Records the exact labels that were clicked, so an all-of-city pick stores filter "P,C" but
     * history "P,C,<index-0 label>". getPopupWindowAddreess splits it on commas to restore the
     * highlighted rows.
     */
    public String areaHistory = "";
    public String keyword = "";
    /**
     * One of the three order labels shown in the order popup. It defaults to the first label,
     * which is the only one that turns on client-side distance sorting.
     */
    public String orderType = "最近距离";
    /**
     * One-based page number. Load-more increments it before requesting, and a rejected or failed
     * reply from the newest request steps it back.
     */
    public int pageNum = 1;
    /**
     * Holds the category name and the clicked child label joined by a comma. It is empty when all
     * categories are selected.
     */
    public String categoryHistory = "";
    /**
     * Rewritten at the start of every load from orderType.
     */
    public boolean sortByDistance = false;
    /**
     * At most one client is live: startLocation destroys the previous one before creating another,
     * and onDestroy releases the last.
     */
    private AMapLocationClient activeLocationClient;
    /**
     * Incremented for each list request. A reply whose captured value no longer matches belongs to
     * a superseded request and is dropped, so a slow page-1 reply cannot overwrite the results of
     * a newer filter.
     */
    private int operatorRequestSerial;

    /**
     * True only when all four permissions are held; the chained AND stops at the first missing
     * one.
     */
    public final boolean hasLocationPermissions() {
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) &&
                PermissionChecker.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
    }

    public void showPermissionDialog() {
        if (hasLocationPermissions()) {
            return;
        }
        // A new helper is created on each call and replaces the field that the button handlers
        // read, so any handler dismisses the most recently shown dialog.
        permissionDialog = new DialogHelper(context);
        View dialogView = permissionDialog.showConfigurableDialog(
                R.layout.publish_dialog, Gravity.CENTER, true, true);
        TextView titleView = dialogView.findViewById(R.id.dialog_title);
        Button leftButton = dialogView.findViewById(R.id.left_btn);
        Button rightButton = dialogView.findViewById(R.id.right_btn);
        titleView.setText(getString(R.string.permission_location_function));
        TextView messageView = dialogView.findViewById(R.id.dialog_content);
        messageView.setText(getString(R.string.sdk_permissions_never_message));
        leftButton.setOnClickListener(v -> {
            if (permissionDialog != null) {
                permissionDialog.dismissDialog();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (permissionDialog != null) {
                permissionDialog.dismissDialog();
            }
            // The right button closes the dialog and then asks for all four permissions at once.
            // The granted callback starts a location fix, whose listener loads the categories and
            // the list. The denied callback only closes the dialog, so any list already loaded
            // stays without distances.
            PermissionRequest request = PermissionHelper.with(context)
                    .runtime()
                    .permission(PERMISSIONS);
            request.onGranted(permissions -> {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
                startLocation();
            });
            request.onDenied(permissions -> {
                if (permissionDialog != null) {
                    permissionDialog.dismissDialog();
                }
            });
            request.start();
        });
    }

    /**
     * Returns all three header tabs to grey text with a down arrow. onClick calls it before
     * highlighting the tapped tab, so only that tab appears active.
     */
    public void resetTabColors() {
        areaLabel.setTextColor(Color.parseColor("#ff666666"));
        areaIcon.setImageResource(R.drawable.down);
        categoryLabel.setTextColor(Color.parseColor("#ff666666"));
        categoryIcon.setImageResource(R.drawable.down);
        orderText.setTextColor(Color.parseColor("#ff666666"));
        orderIcon.setImageResource(R.drawable.down);
    }

    /**
     * The SDK requires privacy consent to be recorded before a client is built, so these two calls
     * come first. Any exception from building or starting the client is printed and swallowed, and
     * then this path neither stores a fix nor loads anything.
     */
    public void startLocation() {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            // Destroys any earlier client, for example one started in onCreate before a later
            // permission grant, so two clients are never left running.
            if (activeLocationClient != null) {
                activeLocationClient.onDestroy();
            }
            AMapLocationClient locationClient = new AMapLocationClient(context);
            activeLocationClient = locationClient;
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A fix with positive accuracy is taken as valid. Its coordinates are stored
                    // as strings for loadOperatorList to read back, and the client stops. Any
                    // other callback stores nothing.
                    if (location.getAccuracy() > 0.0f) {
                        kv.encode("current_lat", String.valueOf(location.getLatitude()));
                        kv.encode("current_lng", String.valueOf(location.getLongitude()));
                        locationClient.stopLocation();
                    }
                    // Both loads run on every callback, valid or not, so the list still appears
                    // when locating fails. It then uses whatever coordinates were stored before,
                    // or none.
                    loadCategories();
                    loadOperatorList();
                }
            });
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Once-location mode asks the SDK for a single fix, so this listener is meant to fire
            // once per startLocation call.
            clientOption.setOnceLocation(true);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches one page with the current filters and merges it into operatorList: page 1 replaces
     * the list and later pages append to it. Each entry gets a distance in km or a sort-last
     * sentinel, and the whole accumulated list is re-sorted when distance order is active.
     */
    public void loadOperatorList() {
        currentLat = kv.decodeString("current_lat", "0");
        currentLng = kv.decodeString("current_lng", "0");
        // When no fix has ever been stored, the "0" defaults leave currentLocation unset, so no
        // distance is measured from 0,0.
        if (!currentLat.equals("") && !currentLng.equals("") && !currentLat.equals("0") && !currentLng.equals("0")) {
            currentLocation = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLng));
        }
        // A service is built for each call. The token, filters, keyword, order code and page all
        // come from fields, so callers set those fields and then call this method.
        FarmApi api = RetrofitFactory.createRetrofit("https://api.example", false).create(FarmApi.class);
        String order;
        // The second label sends "1" and the third sends "2". Anything else sends "1", and only
        // the first label also sets sortByDistance, so distance ordering is done on the client on
        // top of server order "1".
        sortByDistance = false;
        if (orderType.equals("最新刷新")) {
            order = "1";
        } else if (orderType.equals("最新发布")) {
            order = "2";
        } else {
            if (orderType.equals("最近距离")) {
                sortByDistance = true;
            }
            order = "1";
        }
        // Captured before enqueueing and compared in both callbacks against the field, which may
        // have moved on by then.
        final int requestSerial = ++operatorRequestSerial;
        api.getLightV2OperatorList(apiToken, categoryFilter, areaFilter, keyword, order, String.valueOf(pageNum)).enqueue(new Callback<ApiGetLightV2OperatorList>() {
            @Override
            public void onResponse(Call<ApiGetLightV2OperatorList> call, Response<ApiGetLightV2OperatorList> response) {
                // The refresh and load-more indicators are stopped before the staleness check, so
                // even a dropped reply ends the spinner.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (requestSerial != operatorRequestSerial) {
                    return;
                }
                // A null body or a code other than 1 counts as a rejection. For pages above 1 the
                // page number is stepped back, so the next load-more asks for the same page again.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (pageNum == 1) {
                        operatorList.clear();
                    }
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // A distance is computed only when the entry has both coordinates and the
                        // device has a known point. The entry's coordinates are parsed with
                        // Double.valueOf.
                        if (!response.body().getData().get(i).getLat().equals("") && !response.body().getData().get(i).getLng().equals("") && currentLocation != null) {
                            LatLng point = new LatLng(Double.valueOf(response.body().getData().get(i).getLat()), Double.valueOf(response.body().getData().get(i).getLng()));
                            // AMapUtils.calculateLineDistance returns metres; dividing by 1000
                            // gives kilometres.
                            float distance = AMapUtils.calculateLineDistance(LightV2OperatorListHomeActivity.this.currentLocation, point) / 1000.0f;
                            // Going through BigDecimal.toPlainString avoids exponent notation:
                            // 0.0001f prints as 1.0E-4, becomes 0.00010, and the cut below turns
                            // that into 0.00.
                            String distanceText = new BigDecimal(String.valueOf(distance)).toPlainString();
                            // Keep at most two decimals of the distance in km
                            if (distanceText.contains(".")) {
                                String[] parts = distanceText.split("\\.");
                                // Digits are truncated, not rounded: 12.3456 becomes 12.34, while
                                // 3.9 stays 3.9.
                                if (parts[1].length() > 2) {
                                    parts[1] = parts[1].substring(0, 2);
                                }
                                distanceText = parts[0] + "." + parts[1];
                            }
                            // The distance is stored as text, and the comparator below parses it
                            // back to a double.
                            response.body().getData().get(i).setMent(String.valueOf(distanceText));
                        } else {
                            // Entries without a known distance sort last
                            response.body().getData().get(i).setMent("999999999999999999999999999999999999999");
                        }
                        operatorList.add(response.body().getData().get(i));
                    }
                    // The sort covers every accumulated page, not just the new one, so after a
                    // load-more, entries from page 2 can move above entries from page 1. The
                    // sentinel parses to about 1e39 and sorts after every real distance.
                    if (sortByDistance) {
                        Collections.sort(operatorList, new Comparator<ApiGetLightV2OperatorList.DataBean>() {
                            @Override
                            public int compare(ApiGetLightV2OperatorList.DataBean bean1, ApiGetLightV2OperatorList.DataBean bean2) {
                                return Double.compare(Double.valueOf(bean1.getMent()), Double.valueOf(bean2.getMent()));
                            }
                        });
                    }
                    // The empty view is hidden first and shown only when nothing has accumulated.
                    // A page with fewer than 10 entries is taken as the last page and the footer
                    // shows its end text. A full page of 10 leaves the footer as it was.
                    emptyView.setVisibility(View.GONE);
                    if (operatorList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setFootViewText("", "");
                        recyclerView.setNoMore(true);
                    } else if (response.body().getData().size() < 10) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setFootViewText("", "我是有底线的");
                        recyclerView.setNoMore(true);
                    }
                    Calendar calendar = Calendar.getInstance();
                    Date now = new Date();
                    calendar.setTime(now);
                    // The adapter is created on the first successful reply and attached to the
                    // list. Later replies pass it a new timestamp through setNow and refresh it
                    // with notifyDataSetChanged.
                    if (operatorAdapter == null) {
                        operatorAdapter = new LightV2OperatorListAdapter(context, operatorList);
                        operatorAdapter.setNow(now.getTime());
                        recyclerView.setAdapter(operatorAdapter);
                    } else {
                        operatorAdapter.setNow(now.getTime());
                        operatorAdapter.notifyDataSetChanged();
                    }
                    // Reattached on every successful reply. It opens the detail screen for
                    // operatorList.get(position), passing that entry's id and an empty is_me
                    // extra.
                    operatorAdapter.setOnItemClickListener(new LightV2OperatorListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, LightV2OperatorInfoActivity.class);
                            intent.putExtra("id", operatorList.get(position).getId());
                            intent.putExtra("is_me", "");
                            startActivity(intent);
                        }
                    });
                } else if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFailure(Call<ApiGetLightV2OperatorList> call, Throwable t) {
                // On a network failure the page number is stepped back only for the newest
                // request, since an older request's page no longer matches pageNum.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (requestSerial == operatorRequestSerial && pageNum > 1) {
                    pageNum--;
                }
            }
        });
    }

    /**
     * Fetches the category config and caches it as JSON under getLightV2Config. It does not set
     * the categories field; the category popup parses this cache when it next opens. Failures are
     * ignored, so any older cache stays in place.
     */
    public void loadCategories() {
        RetrofitFactory.createRetrofit("https://api.example", false)
                .create(FarmApi.class)
                .getLightV2Config()
                .enqueue(new Callback<ApiGetLightV2Config>() {
                    @Override
                    public void onFailure(Call<ApiGetLightV2Config> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<ApiGetLightV2Config> call, Response<ApiGetLightV2Config> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            // Entries are copied into a new list before serialising, so the cache
                            // holds a plain JSON list of category beans that
                            // getPopupWindowCategory1 reads back with the matching TypeToken.
                            List<ApiGetLightV2Config.DataBean.CategoryBean> categoryList = new ArrayList<>();
                            for (int i = 0; i < response.body().getData().getCategory().size(); i++) {
                                ApiGetLightV2Config.DataBean.CategoryBean category = response.body().getData().getCategory().get(i);
                                categoryList.add(category);
                            }
                            String categoryJson = gson.toJson(categoryList);
                            kv.encode("getLightV2Config", categoryJson);
                        }
                    }
                });
    }

    /**
     * Builds the area tree with an all-entry added at each level, stores it as JSON under
     * lightv2_getChinaArea for later launches, and sets provinces. Failures are ignored.
     */
    public void loadProvinces() {
        RetrofitFactory.createRetrofit("https://api.example", false)
                .create(FarmApi.class)
                .getChinaArea()
                .enqueue(new Callback<ApiGetChinaArea>() {
                    @Override
                    public void onFailure(Call<ApiGetChinaArea> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<ApiGetChinaArea> call, Response<ApiGetChinaArea> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            provinces = new ArrayList<>();
                            provinces.clear();
                            List<ApiGetChinaArea.DataBean> provinceList = new ArrayList<>();
                            provinceList.clear();
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                // The all-areas entry is added inside the loop when i is 0, so an
                                // empty province list from the server gives an empty tree with no
                                // all-entry. Cities and districts below follow the same rule.
                                if (i == 0) {
                                    ApiGetChinaArea.DataBean allProvince = new ApiGetChinaArea.DataBean("全部区域", null);
                                    provinceList.add(allProvince);
                                }
                                List<ApiGetChinaArea.DataBean.AreaBean> cityList = new ArrayList<>();
                                cityList.clear();
                                for (int j = 0; j < response.body().getData().get(i).getArea().size(); j++) {
                                    if (j == 0) {
                                        // City slot 0 of each province is an all-of-province entry
                                        // with null districts. showCityList handles position 0
                                        // separately and never opens districts for it.
                                        ApiGetChinaArea.DataBean.AreaBean allCity = new ApiGetChinaArea.DataBean.AreaBean("全" + response.body().getData().get(i).getName(), null);
                                        cityList.add(allCity);
                                    }
                                    List<String> districtList = new ArrayList<>();
                                    districtList.clear();
                                    for (int k = 0; k < response.body().getData().get(i).getArea().get(j).getArea().size(); k++) {
                                        if (k == 0) {
                                            // District slot 0 of each city is the all-prefix
                                            // joined to the city name.
                                            String allDistrict = "全" + response.body().getData().get(i).getArea().get(j).getName();
                                            districtList.add(allDistrict);
                                        }
                                        String district = response.body().getData().get(i).getArea().get(j).getArea().get(k);
                                        districtList.add(district);
                                    }
                                    // For example, one province P with city C holding district D
                                    // becomes [all-areas, P with cities [all-P, C with districts
                                    // [all-C, D]]].
                                    ApiGetChinaArea.DataBean.AreaBean city = new ApiGetChinaArea.DataBean.AreaBean(response.body().getData().get(i).getArea().get(j).getName(), districtList);
                                    cityList.add(city);
                                }
                                ApiGetChinaArea.DataBean province = new ApiGetChinaArea.DataBean(response.body().getData().get(i).getName(), cityList);
                                provinceList.add(province);
                            }
                            // The tree is serialised, stored, and then parsed back from the same
                            // JSON, so provinces holds the same shape that onCreate parses from
                            // the cache.
                            Gson gson = new Gson();
                            String provinceJson = gson.toJson(provinceList);
                            kv.encode("lightv2_getChinaArea", provinceJson);
                            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
                            }.getType();
                            provinces = gson.fromJson(provinceJson, type);
                        }
                    }
                });
    }

    /**
     * Fills the city column for the given province and highlights the city named selectedCityName.
     * Position 0 is the all-of-province entry: it sets the filter to the province name alone and
     * reloads. Any other position opens the district column.
     */
    public void showCityList(int provinceIndex) {
        cityList.setVisibility(View.VISIBLE);
        List<String> cities = new ArrayList<>();
        cities.clear();
        for (int i = 0; i < provinces.get(provinceIndex).getArea().size(); i++) {
            String city = provinces.get(provinceIndex).getArea().get(i).getName();
            cities.add(city);
        }
        LightV2DiaLogTextAdapter cityAdapter = new LightV2DiaLogTextAdapter(context, cities, selectedCityName, false);
        cityAdapter.setItemHeight(44);
        cityAdapter.setTextSizes(12, 12);
        cityAdapter.setColors("#FF195EE1", "#FF333333");
        cityAdapter.setBoldSelected(false);
        cityList.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cityAdapter.notifyDataSetChanged();
                selectedCity = position;
                if (position == 0) {
                    areaFilter = provinces.get(provinceIndex).getName();
                    // The history keeps the all-entry's own label as its second part, for example
                    // "P,<all-P label>", so reopening the popup goes through the two-part branch
                    // and highlights city 0.
                    areaHistory = provinces.get(provinceIndex).getName() + "," + provinces.get(provinceIndex).getArea().get(position).getName();
                    areaLabel.setText(cities.get(position));
                    addressPopup.dismiss();
                    pageNum = 1;
                    loadOperatorList();
                } else {
                    districtList.setVisibility(View.VISIBLE);
                    // showDistrictList looks up cities through selectedProvince, not
                    // provinceIndex. The province click sets selectedProvince before calling
                    // showCityList, which keeps the two equal.
                    showDistrictList(position);
                }
            }
        });
    }

    /**
     * Fills the district column for cityIndex within selectedProvince and highlights
     * selectedDistrictName. Every click writes a three-part history, updates the label, reloads
     * page 1 and closes the popup.
     */
    public void showDistrictList(int cityIndex) {
        districtList.setVisibility(View.VISIBLE);
        List<String> districts = new ArrayList<>();
        districts.clear();
        for (int i = 0; i < provinces.get(selectedProvince).getArea().get(cityIndex).getArea().size(); i++) {
            districts.add(provinces.get(selectedProvince).getArea().get(cityIndex).getArea().get(i));
        }
        LightV2DiaLogTextAdapter districtAdapter = new LightV2DiaLogTextAdapter(context, districts, selectedDistrictName, false);
        districtAdapter.setItemHeight(44);
        districtAdapter.setTextSizes(12, 12);
        districtAdapter.setColors("#FF195EE1", "#FF333333");
        districtAdapter.setBoldSelected(false);
        districtList.setAdapter(districtAdapter);
        districtAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedDistrict = position;
                // Position 0 is the all-of-city label, so the filter stops at "P,C"; other
                // positions give "P,C,D". The history always has three parts ending with the
                // clicked label, so the restore highlights that same row.
                if (position == 0) {
                    areaFilter = provinces.get(selectedProvince).getName() + "," + provinces.get(selectedProvince).getArea().get(cityIndex).getName();
                } else {
                    areaFilter = provinces.get(selectedProvince).getName() + "," + provinces.get(selectedProvince).getArea().get(cityIndex).getName() + "," + districts.get(position);
                }
                areaHistory = provinces.get(selectedProvince).getName() + "," + provinces.get(selectedProvince).getArea().get(cityIndex).getName() + "," + districts.get(position);
                pageNum = 1;
                areaLabel.setText(districts.get(position));
                loadOperatorList();
                districtAdapter.notifyDataSetChanged();
                addressPopup.dismiss();
            }
        });
    }

    /**
     * When the area tree is not loaded yet, this tap only starts loading it and shows nothing; a
     * later tap opens the popup. The popup uses one layout with province, city and district
     * columns.
     */
    public void getPopupWindowAddreess(View anchorView) {
        if (provinces == null) {
            loadProvinces();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_popup_address, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width popup as tall as its
        // content. Focusable lets it take input focus while it is open.
        addressPopup = new PopupWindow(popupView, -1, -2);
        addressPopup.setFocusable(true);
        addressPopup.setOutsideTouchable(false);
        RecyclerView provinceRecycler = popupView.findViewById(R.id.lightv2_address_province);
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(context);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceRecycler.setLayoutManager(provinceLayoutManager);
        // cityList and districtList are set to this popup's views before the restore below calls
        // showCityList and showDistrictList, which fill whatever these fields point at.
        cityList = popupView.findViewById(R.id.lightv2_address_city);
        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(context);
        cityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityList.setLayoutManager(cityLayoutManager);
        districtList = popupView.findViewById(R.id.lightv2_address_district);
        districtList.setVisibility(View.INVISIBLE);
        LinearLayoutManager districtLayoutManager = new LinearLayoutManager(context);
        districtLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        districtList.setLayoutManager(districtLayoutManager);
        // The confirm and clear buttons both only dismiss the popup. Choices take effect when a
        // row is clicked.
        popupView.findViewById(R.id.popup_lightv2_address_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.popup_lightv2_address_qingkong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopup.dismiss();
            }
        });
        // Restores the selection indexes from areaHistory, chosen by the number of comma parts.
        // Empty history gives zero parts. A one-part history, which is the all-areas pick, matches
        // no branch and leaves the indexes as they were.
        String[] areaParts = new String[0];
        if (areaHistory != null && !areaHistory.equals("")) {
            areaParts = areaHistory.split(",");
        }
        if (areaParts.length == 0) {
            // With no parts, the loop compares names against the empty history and ends at 0
            // unless a name equals it.
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getName().equals(areaHistory)) {
                    selectedProvince = i;
                    break;
                }
                selectedProvince = 0;
            }
        }
        // Each lookup loop ends at the matching index, or at 0 when nothing matches, because every
        // non-matching pass writes 0 before the next compare.
        if (areaParts.length == 2) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getName().equals(areaParts[0])) {
                    selectedProvince = i;
                    break;
                }
                selectedProvince = 0;
            }
            for (int i = 0; i < provinces.get(selectedProvince).getArea().size(); i++) {
                if (provinces.get(selectedProvince).getArea().get(i).getName().equals(areaParts[1])) {
                    selectedCity = i;
                    break;
                }
                selectedCity = 0;
            }
            selectedCityName = areaParts[1];
            showCityList(selectedProvince);
        }
        // A three-part history restores the province and city indexes, keeps the city and district
        // names for highlighting, and opens both columns.
        if (areaParts.length == 3) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getName().equals(areaParts[0])) {
                    selectedProvince = i;
                    break;
                }
                selectedProvince = 0;
            }
            for (int i = 0; i < provinces.get(selectedProvince).getArea().size(); i++) {
                if (provinces.get(selectedProvince).getArea().get(i).getName().equals(areaParts[1])) {
                    selectedCity = i;
                    break;
                }
                selectedCity = 0;
            }
            for (int i = 0; i < provinces.get(selectedProvince).getArea().get(selectedCity).getArea().size(); i++) {
                if (provinces.get(selectedProvince).getArea().get(selectedCity).getArea().get(i).equals(areaParts[1])) {
                    break;
                }
            }
            selectedCityName = areaParts[1];
            selectedDistrictName = areaParts[2];
            showCityList(selectedProvince);
            // showDistrictList reads the selectedProvince and selectedCity restored just above.
            showDistrictList(selectedCity);
        }
        List<String> provinceNames = new ArrayList<>();
        provinceNames.clear();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getName());
        }
        // provinceNames mirrors provinces entry by entry, so selectedProvince picks the row to
        // highlight: the restored province or the last one clicked.
        String provinceName = provinceNames.get(selectedProvince);
        LightV2DiaLogTextAdapter provinceAdapter = new LightV2DiaLogTextAdapter(context, provinceNames, provinceName, false);
        provinceAdapter.setItemHeight(44);
        provinceAdapter.setTextSizes(14, 14);
        provinceAdapter.setColors("#FF195EE1", "#FF333333");
        provinceAdapter.setBoldSelected(true);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedProvince = position;
                // Position 0 is the all-areas entry, which has no cities. It clears the area
                // filter, records that entry's name as a one-part history, resets the label and
                // reloads page 1.
                if (position == 0) {
                    areaFilter = "";
                    areaHistory = provinces.get(position).getName();
                    areaLabel.setText("选择区域");
                    addressPopup.dismiss();
                    pageNum = 1;
                    loadOperatorList();
                } else {
                    // Any other province hides the district column until a city is picked, then
                    // shows that province's cities.
                    provinceAdapter.notifyDataSetChanged();
                    cityList.setVisibility(View.VISIBLE);
                    districtList.setVisibility(View.INVISIBLE);
                    showCityList(position);
                }
            }
        });
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        addressPopup.showAsDropDown(anchorView);
    }

    /**
     * Fills the child column of the category popup for categories[categoryIndex], starting with an
     * all-of-category label, and highlights selectedSubCategory.
     */
    public void showCategoryChildren(int categoryIndex) {
        categoryList.setVisibility(View.VISIBLE);
        List<String> children = new ArrayList<>();
        children.clear();
        children.add("全部" + categories.get(categoryIndex).getName());
        for (int i = 0; i < categories.get(categoryIndex).getValue().size(); i++) {
            children.add(categories.get(categoryIndex).getValue().get(i));
        }
        LightV2DiaLogTextAdapter childAdapter = new LightV2DiaLogTextAdapter(context, children, selectedSubCategory, false);
        childAdapter.setItemHeight(44);
        childAdapter.setTextSizes(12, 12);
        childAdapter.setColors("#FF195EE1", "#FF333333");
        childAdapter.setBoldSelected(false);
        categoryList.setAdapter(childAdapter);
        childAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // categoryNames is offset by one from categories, hence categoryIndex + 1.
                // Example: with categories [A, B], B's children show as [all-B, x, y]. Clicking x
                // gives filter "B,x" and history "B,x"; clicking all-B gives filter "B" and
                // history "B,all-B".
                if (position == 0) {
                    categoryFilter = categoryNames.get(categoryIndex + 1);
                } else {
                    categoryFilter = categoryNames.get(categoryIndex + 1) + "," + children.get(position);
                }
                categoryHistory = categoryNames.get(categoryIndex + 1) + "," + children.get(position);
                categoryLabel.setText(children.get(position));
                childAdapter.notifyDataSetChanged();
                categoryPopup.dismiss();
                pageNum = 1;
                loadOperatorList();
            }
        });
    }

    /**
     * Opens the category popup on the area popup layout: the first column lists categories, the
     * second lists their children, and the third is hidden. The highlight state is cleared and
     * rebuilt from categoryHistory on each open.
     */
    public void getPopupWindowCategory1(View anchorView) {
        selectedCategory = "";
        selectedSubCategory = "";
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_popup_address, null);
        categoryPopup = new PopupWindow(popupView, -1, -2);
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(false);
        RecyclerView categoryRecycler = popupView.findViewById(R.id.lightv2_address_province);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryList = popupView.findViewById(R.id.lightv2_address_city);
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(context);
        childLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(childLayoutManager);
        RecyclerView districtRecycler = popupView.findViewById(R.id.lightv2_address_district);
        districtRecycler.setVisibility(View.GONE);
        popupView.findViewById(R.id.popup_lightv2_address_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.popup_lightv2_address_qingkong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
            }
        });
        // Categories come from the cache written by loadCategories. Gson parses an empty cache to
        // null, so the tap only starts a fetch and returns without a popup; a later tap shows it.
        String categoryConfig = kv.decodeString("getLightV2Config", "");
        Type type = new TypeToken<List<ApiGetLightV2Config.DataBean.CategoryBean>>() {
        }.getType();
        categories = gson.fromJson(categoryConfig, type);
        if (categories == null) {
            loadCategories();
            return;
        }
        // The list is reused, cleared and rebuilt with the all-categories label at index 0, which
        // keeps the one-place offset from categories.
        if (categoryNames == null) {
            categoryNames = new ArrayList<>();
        }
        categoryNames.clear();
        categoryNames.add("全部工种");
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
        // A two-part history is split into a category name and a child label. The loop has no
        // break, so if names repeat, the last match wins. A history whose category name is not
        // listed skips this branch.
        if (categoryHistory.contains(",") && categoryNames.indexOf(categoryHistory.split(",")[0]) > 0) {
            String[] parts = categoryHistory.split(",");
            int index = 0;
            for (int i = 0; i < categoryNames.size(); i++) {
                if (categoryNames.get(i).equals(parts[0])) {
                    index = i;
                }
            }
            // The indexOf check guarantees an index of at least 1, so index - 1 is a valid
            // categories slot.
            selectedCategory = categoryNames.get(index);
            List<String> subList = new ArrayList<>();
            subList.clear();
            subList.add("全部" + categories.get(index - 1).getName());
            for (int i = 0; i < categories.get(index - 1).getValue().size(); i++) {
                subList.add(categories.get(index - 1).getValue().get(i));
            }
            // When the child label is not in the rebuilt child list, subIndex stays 0 and the
            // all-of-category row is highlighted.
            int subIndex = 0;
            for (int i = 0; i < subList.size(); i++) {
                if (subList.get(i).equals(parts[1])) {
                    subIndex = i;
                    break;
                }
            }
            selectedSubCategory = subList.get(subIndex);
            showCategoryChildren(index - 1);
        } else if (!categoryHistory.equals("")) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equals(categoryHistory)) {
                    selectedCategory = categories.get(i).getName();
                    break;
                }
                for (int j = 0; j < categories.get(i).getValue().size(); j++) {
                    if (categories.get(i).getValue().get(j).equals(categoryHistory)) {
                        selectedCategory = categories.get(i).getName();
                        selectedSubCategory = categories.get(i).getValue().get(j);
                        showCategoryChildren(i);
                        break;
                    }
                }
            }
        } else {
            // With no history, the all-categories row is highlighted and the filter and history
            // are kept empty.
            selectedCategory = "全部工种";
            categoryFilter = "";
            categoryHistory = "";
        }
        LightV2DiaLogTextAdapter categoryAdapter = new LightV2DiaLogTextAdapter(context, categoryNames, selectedCategory, false);
        categoryAdapter.setItemHeight(44);
        categoryAdapter.setTextSizes(14, 12);
        categoryAdapter.setColors("#FF195EE1", "#FF333333");
        categoryAdapter.setBoldSelected(false);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                categoryAdapter.notifyDataSetChanged();
                // Position 0 is the all-categories entry: it clears the filter, history and child
                // highlight, hides the child column and reloads page 1. Any other position maps to
                // categories[position - 1].
                if (position == 0) {
                    categoryFilter = "";
                    categoryHistory = "";
                    categoryLabel.setText("选择工种");
                    categoryList.setVisibility(View.GONE);
                    selectedSubCategory = "";
                    pageNum = 1;
                    categoryPopup.dismiss();
                    loadOperatorList();
                } else {
                    showCategoryChildren(position - 1);
                }
            }
        });
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        categoryPopup.showAsDropDown(anchorView);
    }

    /**
     * Shows the three order labels in one column with the current orderType highlighted. A click
     * stores the label, updates the header text and reloads page 1; loadOperatorList turns the
     * label into the server order code.
     */
    public void getPopupWindowRefresh(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lightv2_popup_address, null);
        // Kept in a local variable that its handlers capture, unlike the area and category popups,
        // which other methods reach through fields.
        final PopupWindow orderPopup = new PopupWindow(popupView, -1, -2);
        orderPopup.setFocusable(true);
        orderPopup.setOutsideTouchable(false);
        RecyclerView orderRecycler = popupView.findViewById(R.id.lightv2_address_province);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecycler.setLayoutManager(layoutManager);
        popupView.findViewById(R.id.lightv2_address_city).setVisibility(View.GONE);
        popupView.findViewById(R.id.lightv2_address_district).setVisibility(View.GONE);
        popupView.findViewById(R.id.popup_lightv2_address_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.popup_lightv2_address_qingkong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPopup.dismiss();
            }
        });
        List<String> orderOptions = new ArrayList<>();
        orderOptions.add("最近距离");
        orderOptions.add("最新刷新");
        orderOptions.add("最新发布");
        LightV2DiaLogTextAdapter orderAdapter = new LightV2DiaLogTextAdapter(context, orderOptions, orderType, true);
        orderAdapter.setItemHeight(44);
        orderAdapter.setTextSizes(14, 12);
        orderAdapter.setColors("#FF195EE1", "#FF333333");
        orderAdapter.setBoldSelected(true);
        orderRecycler.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new LightV2DiaLogTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                orderAdapter.notifyDataSetChanged();
                orderType = orderOptions.get(position);
                orderText.setText(orderType);
                pageNum = 1;
                loadOperatorList();
                orderPopup.dismiss();
            }
        });
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        orderPopup.showAsDropDown(anchorView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lightv2_operatorlist_zhaoren:
                Intent releaseIntent = new Intent(context, LightV2ReleaseActivity.class);
                startActivity(releaseIntent);
                break;
            // Passes the order, both filters and both histories to the map screen and finishes.
            // When this screen is launched with type "operator", onCreate reads the same extras
            // back and restores the filters.
            case R.id.lightv2_operatorlist_ditu:
                Intent mapIntent = new Intent(context, LightV2ListMapHomeActivity.class);
                mapIntent.putExtra("type", "operator");
                mapIntent.putExtra("operator_order", orderType);
                mapIntent.putExtra("operator_area", areaFilter);
                mapIntent.putExtra("operator_area_jilu", areaHistory);
                mapIntent.putExtra("operator_category", categoryFilter);
                mapIntent.putExtra("operator_category_jilu", categoryHistory);
                startActivity(mapIntent);
                finish();
                break;
            case R.id.lightv2_area_title:
                // Each header tab resets all tabs, highlights itself and opens its popup below
                // headerLayout.
                resetTabColors();
                areaLabel.setTextColor(Color.parseColor("#ff195ee1"));
                areaIcon.setImageResource(R.drawable.up);
                getPopupWindowAddreess(headerLayout);
                break;
            case R.id.lightv2_category_title:
                resetTabColors();
                categoryLabel.setTextColor(Color.parseColor("#ff195ee1"));
                categoryIcon.setImageResource(R.drawable.up);
                getPopupWindowCategory1(headerLayout);
                break;
            case R.id.lightv2_refresh_title:
                resetTabColors();
                orderText.setTextColor(Color.parseColor("#ff195ee1"));
                orderIcon.setImageResource(R.drawable.up);
                getPopupWindowRefresh(headerLayout);
                break;
            case R.id.lightv2_operatorlist_search:
                // The keyword is stored before the empty check, so an empty search shows a hint
                // without reloading, but later loads then send an empty keyword.
                keyword = keywordInput.getText().toString();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
                if (keyword.equals("")) {
                    Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
                } else {
                    pageNum = 1;
                    loadOperatorList();
                }
                break;
            case R.id.lightv2_operatorlist_home:
                // Opens the work-list screen and finishes this one.
                Intent workListIntent = new Intent(context, LightV2WorkListHomeNewActivity.class);
                startActivity(workListIntent);
                finish();
                break;
        }
    }

    /**
     * Order matters. The store must be open before the token, caches and coordinates are read, and
     * views must be found before the intent restore writes their labels. The restore must also
     * come before the first load so that the load uses the restored filters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomView.selectedTab = 3;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        new StatusBarHelper(this).setWhiteStatusBar();
        setContentView(R.layout.lightv2_operatorlist_home);
        kv = MMKV.mmkvWithID("measurement");
        apiToken = kv.decodeString("api_token", "");
        gson = new Gson();
        // The dialog does not block; setup continues below and a load starts either way.
        if (!hasLocationPermissions()) {
            showPermissionDialog();
        }
        // A cached area tree is parsed directly. With no cache, loadProvinces fetches it, and
        // until that returns the area tab only triggers another fetch.
        String provinceJson = kv.decodeString("lightv2_getChinaArea", "");
        if (provinceJson.equals("")) {
            loadProvinces();
        } else {
            Type type = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            provinces = gson.fromJson(provinceJson, type);
        }
        currentLat = kv.decodeString("current_lat", "0");
        currentLng = kv.decodeString("current_lng", "0");
        BottomNavigationView bottomNav = findViewById(R.id.activity_main_bottom_navigationview);
        BottomNavigationSetup.setupNavigation(context, bottomNav, 2, R.id.nav_lightv2_no, R.drawable.tab_selector_lightv2_no);
        emptyView = findViewById(R.id.lightv2_zanwushuju);
        headerLayout = findViewById(R.id.lightv2_top);
        recyclerView = findViewById(R.id.lightv2_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Load-more bumps the page before requesting, and a rejected or failed reply steps it
        // back. Pull-to-refresh returns to page 1, which clears operatorList on success.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                pageNum++;
                loadOperatorList();
            }

            @Override
            public void onRefresh() {
                pageNum = 1;
                loadOperatorList();
            }
        });
        workListButton = findViewById(R.id.lightv2_operatorlist_home);
        workListButton.setOnClickListener(this);
        TextView mapButton = findViewById(R.id.lightv2_operatorlist_ditu);
        mapButton.setOnClickListener(this);
        ImageView publishButton = findViewById(R.id.lightv2_operatorlist_zhaoren);
        publishButton.setOnClickListener(this);
        LinearLayout areaLayout = findViewById(R.id.lightv2_area_title);
        areaLayout.setOnClickListener(this);
        LinearLayout categoryLayout = findViewById(R.id.lightv2_category_title);
        categoryLayout.setOnClickListener(this);
        LinearLayout orderLayout = findViewById(R.id.lightv2_refresh_title);
        orderLayout.setOnClickListener(this);
        areaLabel = findViewById(R.id.lightv2_area_label);
        areaIcon = findViewById(R.id.lightv2_area_icon);
        categoryLabel = findViewById(R.id.lightv2_category_label);
        categoryIcon = findViewById(R.id.lightv2_category_icon);
        orderText = findViewById(R.id.lightv2_refresh_text);
        orderIcon = findViewById(R.id.lightv2_refresh_icon);
        TextView searchButton = findViewById(R.id.lightv2_operatorlist_search);
        searchButton.setOnClickListener(this);
        keywordInput = findViewById(R.id.lightv2_operatorlist_keyword);
        Intent intent = getIntent();
        String backType = intent.getStringExtra("type");
        // Only extras tagged "operator" are restored; other launches keep the field defaults.
        if (backType != null && backType.equals("operator")) {
            orderType = intent.getStringExtra("operator_order");
            areaFilter = intent.getStringExtra("operator_area");
            areaHistory = intent.getStringExtra("operator_area_jilu");
            categoryFilter = intent.getStringExtra("operator_category");
            categoryHistory = intent.getStringExtra("operator_category_jilu");
            // Each label shows the last part of its history: "P,C,D" shows D, and a one-part
            // history shows itself.
            if (!areaHistory.equals("")) {
                String[] parts = areaHistory.split(",");
                areaLabel.setText(parts[parts.length - 1]);
            }
            if (!categoryHistory.equals("")) {
                String[] parts = categoryHistory.split(",");
                categoryLabel.setText(parts[parts.length - 1]);
            }
            orderText.setText(orderType);
        }
        // When either stored coordinate contains the character 0, including the "0" default, a new
        // fix is requested and its callback performs both loads. Otherwise both loads start at
        // once from the stored point.
        if (currentLat.contains("0") || currentLng.contains("0")) {
            startLocation();
        } else {
            loadOperatorList();
            loadCategories();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the client created by startLocation and drops the reference, matching the
        // cleanup that startLocation does before making a new one.
        if (activeLocationClient != null) {
            activeLocationClient.onDestroy();
            activeLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ToolNewActivity and finishes this screen, returning true so the default back
        // handling does not run; other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, ToolNewActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
