/*
 * Handles a province tap in the picker. It stores the province index and name on the owner
 * activity and flags that row alone as selected. It rebuilds the city rows from the province's
 * area list, then shows the city list and hides the districts until a city is chosen. It builds
 * the shared city adapter on first use and attaches a CitySelectListener that carries the chain
 * on.
 */
package cn.welbero.liangdibao;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welbero.liangdibao.adapter.MyFarmChooseCityAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChoosePlaceAdapter;
import cn.welbero.liangdibao.util.ApiFarmPlaceArea;
import cn.welbero.liangdibao.util.ApiGetChinaArea;

public class ProvinceSelectListener implements MyFarmChoosePlaceAdapter.OnPlaceClickListener {
    public final ProvincePickerOpener opener;
    /**
     * The province adapter built by the opener. It is refreshed here after the selection flags
     * change.
     */
    public final MyFarmChoosePlaceAdapter provinceAdapter;

    public ProvinceSelectListener(ProvincePickerOpener opener, MyFarmChoosePlaceAdapter adapter) {
        this.opener = opener;
        provinceAdapter = adapter;
    }

    @Override
    public void onPlaceClick(int selectedProvince) {
        NoAdPayNewActivity.setProvinceIndex(opener.owner, selectedProvince);
        NoAdPayNewActivity.setProvinceName(opener.owner, ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(opener.owner).get(NoAdPayNewActivity.getProvinceIndex(opener.owner))).getName());
        opener.cityList.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the district list's space while its rows still belong to the previous
        // city.
        opener.districtList.setVisibility(View.INVISIBLE);
        // The area text restarts at the province name alone. The city and district names are
        // appended by the later steps.
        opener.areaText.setText(NoAdPayNewActivity.getProvinceName(opener.owner));
        for (int index = 0; index < NoAdPayNewActivity.getProvinceItems(opener.owner).size(); index++) {
            if (index == NoAdPayNewActivity.getProvinceIndex(opener.owner)) {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getProvinceItems(opener.owner).get(index)).isSelect = true;
            } else {
                ((ApiFarmPlaceArea) NoAdPayNewActivity.getProvinceItems(opener.owner).get(index)).isSelect = false;
            }
        }
        provinceAdapter.notifyDataSetChanged();
        // Cities are rebuilt from the names in provinces[provinceIndex].area, all unselected, so a
        // province with 5 areas yields 5 rows.
        NoAdPayNewActivity.getCityItems(opener.owner).clear();
        for (int index = 0; index < ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(opener.owner).get(NoAdPayNewActivity.getProvinceIndex(opener.owner))).getArea().size(); index++) {
            NoAdPayNewActivity.getCityItems(opener.owner).add(
                    new ApiFarmPlaceArea(((ApiGetChinaArea.DataBean.AreaBean) ((ApiGetChinaArea.DataBean) NoAdPayNewActivity.getProvinces(opener.owner).get(NoAdPayNewActivity.getProvinceIndex(opener.owner))).getArea().get(index)).getName(), false));
        }
        // The city adapter lives on the activity, so it survives reopening the picker. Only the
        // first province tap builds it and binds the layout manager.
        if (NoAdPayNewActivity.getCityAdapter(opener.owner) == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(opener.pickerActivity);
            opener.cityList.setLayoutManager(linearLayoutManager);
            NoAdPayNewActivity.setCityAdapter(opener.owner, new MyFarmChooseCityAdapter(NoAdPayNewActivity.getCityItems(opener.owner), opener.pickerActivity));
            opener.cityList.setAdapter(NoAdPayNewActivity.getCityAdapter(opener.owner));
        } else {
            NoAdPayNewActivity.getCityAdapter(opener.owner).notifyDataSetChanged();
        }
        // A fresh CitySelectListener replaces the old one on each tap.
        NoAdPayNewActivity.getCityAdapter(opener.owner).setListener(new CitySelectListener(this));
    }
}
