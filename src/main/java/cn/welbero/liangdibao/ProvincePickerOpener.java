/*
 * Opens the region picker when the area field is tapped. It loads provinces from the MMKV cache,
 * or starts a fetch when the cache is empty. Then it clears all three row lists and binds a fresh
 * province adapter. Its fields carry the owner activity and dialog views, which
 * ProvinceSelectListener, CitySelectListener and DistrictSelectListener reach through their chain
 * of references.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ProvincePickerOpener implements View.OnClickListener {
    public final NoAdPayNewActivity owner;
    public final TextView areaText;
    public final LinearLayout pickerLayout;
    public final Activity pickerActivity;
    public final RecyclerView provinceList;
    public final RecyclerView cityList;
    public final RecyclerView districtList;

    public ProvincePickerOpener(NoAdPayNewActivity activity, TextView tv, LinearLayout ll,
                         Activity pickerActivity, RecyclerView rvProvince, RecyclerView rvCity,
                         RecyclerView rvDistrict) {
        owner = activity;
        areaText = tv;
        pickerLayout = ll;
        this.pickerActivity = pickerActivity;
        provinceList = rvProvince;
        cityList = rvCity;
        districtList = rvDistrict;
    }

    @Override
    public void onClick(View view) {
        areaText.setTextColor(Color.parseColor("#333333"));
        pickerLayout.setVisibility(View.VISIBLE);
        // With an empty cache the fetch is asynchronous, so this tap builds rows from whatever the
        // province list already holds, which may be nothing. The fetch fills that list in place
        // for later taps.
        String cachedData = NoAdPayNewActivity.getMmkv(owner).decodeString("getChinaArea", "");
        if (cachedData.equals("")) {
            owner.fetchChinaArea();
        } else {
            Type listType = new TypeToken<List<ApiGetChinaArea.DataBean>>() {
            }.getType();
            // The decoded cache replaces the activity's province list object.
            NoAdPayNewActivity.setProvinces(owner, (List) new Gson().fromJson(cachedData, listType));
        }
        // City and district rows are emptied, and their adapters refreshed, so a reopened picker
        // shows no leftover rows from an earlier pick.
        NoAdPayNewActivity.getProvinceItems(owner).clear();
        NoAdPayNewActivity.getCityItems(owner).clear();
        NoAdPayNewActivity.getDistrictItems(owner).clear();
        if (cityList.getAdapter() != null) {
            cityList.getAdapter().notifyDataSetChanged();
        }
        if (districtList.getAdapter() != null) {
            districtList.getAdapter().notifyDataSetChanged();
        }
        for (int provIndex = 0; provIndex < NoAdPayNewActivity.getProvinces(owner).size(); provIndex++) {
            NoAdPayNewActivity.getProvinceItems(owner).add(
                    new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(owner).get(provIndex)).getName(), false));
        }
        // A new layout manager, adapter and listener are made on each tap, while the city and
        // district adapters are reused from the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(pickerActivity);
        provinceList.setLayoutManager(linearLayoutManager);
        MyFarmChoosePlaceAdapter placeAdapter = new MyFarmChoosePlaceAdapter(NoAdPayNewActivity.getProvinceItems(owner), pickerActivity);
        provinceList.setAdapter(placeAdapter);
        placeAdapter.setListener(new ProvinceSelectListener(this, placeAdapter));
    }
}
